/*
 * Android Parcelable creator for EventInfo: delegates reading to its Parcel constructor and makes
 * typed arrays.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.prilalio.cartools.bean.EventInfo;

public final class EventInfoCreator implements Parcelable.Creator<EventInfo> {
    @Override
    public EventInfo createFromParcel(Parcel source) { return new EventInfo(source); }
    
    @Override
    public EventInfo[] newArray(int size) { return new EventInfo[size]; }
}
