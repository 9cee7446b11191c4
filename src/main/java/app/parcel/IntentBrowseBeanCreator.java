/*
 * Parcelable creator for IntentBrowseBean; the Parcel constructor does all the reading, and
 * newArray returns a typed array of the requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.IntentBrowseBean;

public final class IntentBrowseBeanCreator implements Parcelable.Creator<IntentBrowseBean> {
    @Override
    public IntentBrowseBean createFromParcel(Parcel source) { return new IntentBrowseBean(source); }
    
    @Override
    public IntentBrowseBean[] newArray(int size) { return new IntentBrowseBean[size]; }
}
