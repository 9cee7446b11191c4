/*
 * Rebuilds a SquareInfo.CommentTempInfo by passing the Parcel to its parcel constructor, and
 * creates typed arrays of the requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.SquareInfo;

public final class CommentTempInfoCreator implements Parcelable.Creator<SquareInfo.CommentTempInfo> {
    @Override
    public SquareInfo.CommentTempInfo createFromParcel(Parcel source) { return new SquareInfo.CommentTempInfo(source); }
    
    @Override
    public SquareInfo.CommentTempInfo[] newArray(int size) { return new SquareInfo.CommentTempInfo[size]; }
}
