/*
 * Carries one notification the user dismissed on the lock screen, as a Parcelable extra of the
 * cancel broadcast that LockView sends and NotificationService's event receiver is registered for.
 * The private Parcel constructor rebuilds it from what writeToParcel wrote.
 */
package com.caldano.lockscreentemplate.budle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notification dismissed on the lock screen: its key (Lollipop on) or its package, tag and id
 * (earlier versions).
 */
public final class NotificationCancelBundle implements Parcelable {

  public final String key;
  public final String packageName;
  public final String tag;
  public final int id;

  public NotificationCancelBundle(String key, String packageName, String tag, int id) {
    this.key = key;
    this.packageName = packageName;
    this.tag = tag;
    this.id = id;
  }

  private NotificationCancelBundle(Parcel in) {
    // The read order must match writeToParcel: key, package, tag, then id. Reordering either side
    // silently swaps the fields. key is null below Lollipop, because LockView passes null there.
    this(in.readString(), in.readString(), in.readString(), in.readInt());
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(key);
    dest.writeString(packageName);
    dest.writeString(tag);
    dest.writeInt(id);
  }

  public static final Creator<NotificationCancelBundle> CREATOR =
      new Creator<NotificationCancelBundle>() {
        @Override public NotificationCancelBundle createFromParcel(Parcel in) {
          return new NotificationCancelBundle(in);
        }

        @Override public NotificationCancelBundle[] newArray(int size) {
          return new NotificationCancelBundle[size];
        }
      };
}
