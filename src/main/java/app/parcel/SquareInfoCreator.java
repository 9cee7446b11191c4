/*
 * Unparcels SquareInfo through its Parcel constructor, and creates SquareInfo arrays of the
 * requested length.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.SquareInfo;

public final class SquareInfoCreator implements Parcelable.Creator<SquareInfo> {
    @Override
    public SquareInfo createFromParcel(Parcel source) { return new SquareInfo(source); }
    
    @Override
    public SquareInfo[] newArray(int size) { return new SquareInfo[size]; }
}
