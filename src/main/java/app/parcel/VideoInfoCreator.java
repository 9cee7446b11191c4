/*
 * Rebuilds VideoInfo objects through VideoInfo's Parcel constructor and allocates null-filled
 * VideoInfo arrays when a Parcel is unpacked.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.VideoInfo;

public final class VideoInfoCreator implements Parcelable.Creator<VideoInfo> {
    @Override
    public VideoInfo createFromParcel(Parcel source) { return new VideoInfo(source); }
    
    @Override
    public VideoInfo[] newArray(int size) { return new VideoInfo[size]; }
}
