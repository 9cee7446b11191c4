/*
 * Parcelable creator for SquareInfo.Comment: delegates reading to its Parcel constructor and
 * returns typed arrays of the given size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.SquareInfo;

public final class SquareInfoCommentCreator implements Parcelable.Creator<SquareInfo.Comment> {
    @Override
    public SquareInfo.Comment createFromParcel(Parcel source) { return new SquareInfo.Comment(source); }
    
    @Override
    public SquareInfo.Comment[] newArray(int size) { return new SquareInfo.Comment[size]; }
}
