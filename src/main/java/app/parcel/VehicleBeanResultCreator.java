/*
 * Restores VehicleBean.ResultBean from a Parcel through its parcel constructor, and makes typed
 * arrays of the requested size for unparceling.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.VehicleBean;

public final class VehicleBeanResultCreator implements Parcelable.Creator<VehicleBean.ResultBean> {
    @Override
    public VehicleBean.ResultBean createFromParcel(Parcel source) { return new VehicleBean.ResultBean(source); }
    
    @Override
    public VehicleBean.ResultBean[] newArray(int size) { return new VehicleBean.ResultBean[size]; }
}
