/*
 * Immutable city search result holding a name, a country code and a numeric id, carried between
 * components as a Parcelable through CREATOR.
 */
package onetwothree.dev.lock.main.weather;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city found by the search: its name, country code and OpenWeatherMap city id.
 */
public class OWMLocation implements Parcelable {

    public static final Parcelable.Creator CREATOR = new OWMLocationCreator();

    private final String name;
    private final String country;
    private final int id;

    public OWMLocation(String name, String country, int id) {
        this.name = name;
        this.country = country;
        this.id = id;
    }

    /**
     * Reads name, country and id in the same order writeToParcel writes them, so changing only one
     * of the two orders would put values in the wrong fields.
     */
    OWMLocation(Parcel source) {
        name = source.readString();
        country = source.readString();
        id = source.readInt();
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(country);
        dest.writeInt(id);
    }

    @Override
    public String toString() {
        // For example, name "Oslo", country "NO" and id 5 give "Oslo, NO (5)".
        return name + ", " + country + " (" + id + ")";
    }
}
