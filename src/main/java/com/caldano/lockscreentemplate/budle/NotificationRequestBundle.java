/*
 * Carries the package names of the apps whose notifications the lock screen wants. It travels as a
 * Parcelable extra of the request broadcast that LockView sends each time it is attached to a
 * window.
 */
package com.caldano.lockscreentemplate.budle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** The lock screen's request for notifications: the package names of the apps it shows. */
public final class NotificationRequestBundle implements Parcelable {

  public final List<String> ids;

  public NotificationRequestBundle(List<String> ids) {
    // The list is kept as given, not copied. LockView passes a fresh ArrayList, so nothing else
    // holds it.
    this.ids = ids;
  }

  private NotificationRequestBundle(Parcel in) {
    // createStringArrayList rebuilds an ArrayList from what writeStringList wrote.
    this(in.createStringArrayList());
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringList(ids);
  }

  public static final Creator<NotificationRequestBundle> CREATOR =
      new Creator<NotificationRequestBundle>() {
        @Override public NotificationRequestBundle createFromParcel(Parcel in) {
          return new NotificationRequestBundle(in);
        }

        @Override public NotificationRequestBundle[] newArray(int size) {
          return new NotificationRequestBundle[size];
        }
      };
}
