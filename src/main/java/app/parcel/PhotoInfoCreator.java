/*
 * Rebuilds PhotoInfo objects through PhotoInfo's Parcel constructor and allocates null-filled
 * PhotoInfo arrays when a Parcel is unpacked.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.PhotoInfo;

public final class PhotoInfoCreator implements Parcelable.Creator<PhotoInfo> {
    @Override
    public PhotoInfo createFromParcel(Parcel source) { return new PhotoInfo(source); }
    
    @Override
    public PhotoInfo[] newArray(int size) { return new PhotoInfo[size]; }
}
