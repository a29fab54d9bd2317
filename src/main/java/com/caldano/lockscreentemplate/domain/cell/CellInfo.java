/*
 * A value object for a cell reading, sent by LockScreenService to the lock screen as a Parcelable
 * extra and shown by LockView.updateCellInfo. equals and hashCode both use the level and the
 * operator, so two identical readings compare equal.
 */
package com.caldano.lockscreentemplate.domain.cell;

import android.os.Parcel;
import android.os.Parcelable;

/** Cell signal level (0..4) and network operator name. */
public final class CellInfo implements Parcelable {

  public final int level;
  public final String operator;

  public CellInfo(int level, String operator) {
    this.level = level;
    this.operator = operator;
  }

  private CellInfo(Parcel in) {
    // Reads the level, then the operator, in the same order writeToParcel writes them.
    this(in.readInt(), in.readString());
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof CellInfo)) {
      return false;
    }
    CellInfo other = (CellInfo) o;
    // The operator may be null, and null matches only null.
    return level == other.level
        && (operator == null ? other.operator == null : operator.equals(other.operator));
  }

  @Override public int hashCode() {
    // Example: level 3 with a null operator hashes to 31 * 3 + 0 = 93.
    return 31 * level + (operator == null ? 0 : operator.hashCode());
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(level);
    dest.writeString(operator);
  }

  public static final Creator<CellInfo> CREATOR = new Creator<CellInfo>() {
    @Override public CellInfo createFromParcel(Parcel in) {
      return new CellInfo(in);
    }

    @Override public CellInfo[] newArray(int size) {
      return new CellInfo[size];
    }
  };
}
