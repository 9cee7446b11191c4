/*
 * Restores HomeNavInfoBean from a Parcel through its parcel constructor, and supplies arrays of
 * the requested length for unparceling.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.HomeNavInfoBean;

public final class HomeNavInfoBeanCreator implements Parcelable.Creator<HomeNavInfoBean> {
    @Override
    public HomeNavInfoBean createFromParcel(Parcel source) { return new HomeNavInfoBean(source); }
    
    @Override
    public HomeNavInfoBean[] newArray(int size) { return new HomeNavInfoBean[size]; }
}
