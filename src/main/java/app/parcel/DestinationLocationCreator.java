/*
 * Unparcels DestinationLocation through its Parcel constructor, which must read fields in the
 * order they were written; newArray makes sized arrays.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.DestinationLocation;

public final class DestinationLocationCreator implements Parcelable.Creator<DestinationLocation> {
    @Override
    public DestinationLocation createFromParcel(Parcel source) { return new DestinationLocation(source); }
    
    @Override
    public DestinationLocation[] newArray(int size) { return new DestinationLocation[size]; }
}
