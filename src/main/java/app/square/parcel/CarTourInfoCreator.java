/*
 * Rebuilds CarTourInfo objects from a parcel through their Parcel constructor. newArray returns an
 * array of the requested size with every slot null.
 */
package app.square.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.square.bean.CarTourInfo;

public final class CarTourInfoCreator implements Parcelable.Creator<CarTourInfo> {

    @Override
    public CarTourInfo createFromParcel(Parcel source) {
        return new CarTourInfo(source);
    }

    @Override
    public CarTourInfo[] newArray(int size) {
        return new CarTourInfo[size];
    }

}
