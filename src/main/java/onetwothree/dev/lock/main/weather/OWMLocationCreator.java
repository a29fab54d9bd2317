/*
 * Parcelable creator that rebuilds an OWMLocation through its Parcel constructor, and makes
 * OWMLocation arrays of the requested length whose elements start null.
 */
package onetwothree.dev.lock.main.weather;

import android.os.Parcel;
import android.os.Parcelable;

final class OWMLocationCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return readLocation(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newLocationArray(size);
    }

    public OWMLocation readLocation(Parcel source){
        return new OWMLocation(source);
    }

    public OWMLocation[] newLocationArray(int size){
        return new OWMLocation[size];
    }
}
