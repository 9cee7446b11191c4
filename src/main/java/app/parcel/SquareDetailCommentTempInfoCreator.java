/*
 * Rebuilds SquareInfo.SquareDetailCommentTempInfo from a Parcel through its parcel constructor,
 * which must read in write order, and makes typed arrays of the requested size for unparceling
 * lists.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.SquareInfo;

public final class SquareDetailCommentTempInfoCreator
    implements Parcelable.Creator<SquareInfo.SquareDetailCommentTempInfo> {
    @Override
    public SquareInfo.SquareDetailCommentTempInfo createFromParcel(Parcel source) { return new SquareInfo.SquareDetailCommentTempInfo(source); }
    
    @Override
    public SquareInfo.SquareDetailCommentTempInfo[] newArray(int size) { return new SquareInfo.SquareDetailCommentTempInfo[size]; }
}
