package app.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device id the speech codec check reads: the IMEI, else the Wi-Fi MAC, else the Android ID.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilTest {

    @Test
    public void withoutAnImeiThePhonesAndroidIdIsUsedNotTheFixedMac() {
        Application app = RuntimeEnvironment.getApplication();
        // no phone permission, so no IMEI; the Wi-Fi info answers the platform's 02:00:00:00:00:00
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1b7d6e5a40");

        assertEquals("3f2a9c1b7d6e5a40", DeviceIdUtil.resolveDeviceId(app));
    }
}
