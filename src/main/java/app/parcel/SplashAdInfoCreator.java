/*
 * Creator for SplashAdInfo: the Parcel constructor reads the parceled fields, and newArray returns
 * arrays of the requested size.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.SplashAdInfo;

public final class SplashAdInfoCreator implements Parcelable.Creator<SplashAdInfo> {
    @Override
    public SplashAdInfo createFromParcel(Parcel source) { return new SplashAdInfo(source); }
    
    @Override
    public SplashAdInfo[] newArray(int size) { return new SplashAdInfo[size]; }
}
