/*
 * Recreates PositionInfo from a Parcel through its Parcel constructor, and creates empty typed
 * arrays of a given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.PositionInfo;

public final class PositionInfoCreator implements Parcelable.Creator<PositionInfo> {
    @Override
    public PositionInfo createFromParcel(Parcel source) { return new PositionInfo(source); }
    
    @Override
    public PositionInfo[] newArray(int size) { return new PositionInfo[size]; }
}
