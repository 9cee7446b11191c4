/*
 * Parcelable creator for UserInfo: it rebuilds an object through UserInfo's Parcel constructor and
 * allocates arrays of the requested size.
 */
package app.common.core.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.UserInfo;

public final class UserInfoCreator implements Parcelable.Creator<UserInfo> {
    @Override
    public UserInfo createFromParcel(Parcel source) { return new UserInfo(source); }
    
    @Override
    public UserInfo[] newArray(int size) { return new UserInfo[size]; }
}
