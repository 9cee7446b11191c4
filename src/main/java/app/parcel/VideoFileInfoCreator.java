/*
 * Creator for VideoFileInfo: the Parcel constructor reads the fields back, and newArray makes
 * sized typed arrays.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.VideoFileInfo;

public final class VideoFileInfoCreator implements Parcelable.Creator<VideoFileInfo> {
    @Override
    public VideoFileInfo createFromParcel(Parcel source) { return new VideoFileInfo(source); }
    
    @Override
    public VideoFileInfo[] newArray(int size) { return new VideoFileInfo[size]; }
}
