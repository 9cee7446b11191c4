/*
 * Rebuilds ShareVideoInfo objects from a parcel through their Parcel constructor. newArray returns
 * an array of the requested size with every slot null.
 */
package app.square.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.square.bean.ShareVideoInfo;

public final class ShareVideoInfoCreator implements Parcelable.Creator<ShareVideoInfo> {
    @Override
    public ShareVideoInfo createFromParcel(Parcel source) {
        return new ShareVideoInfo(source);
    }

    @Override
    public ShareVideoInfo[] newArray(int size) {
        return new ShareVideoInfo[size];
    }

}
