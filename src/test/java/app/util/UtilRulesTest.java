/*
 * Checks the helper rules the account, start and map screens use. Form checks show their message
 * as a toast, which latestToast reads back. ShadowToast.reset before each passing case makes a
 * null toast prove that no message was shown. The preference test reopens the store to show the
 * flag was persisted, and the coordinate tests compare against fixed expected points.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.prilalio.kkcar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the account, start and map screens rest on: the form checks with their messages, the
 * first-use flag, the password hash and the coordinate conversions.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private String latestToast() {
        // getTextOfLatestToast is null when no toast was shown since the last reset, so the null
        // check avoids calling toString on null.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void phoneCheckRejectsEmptyAndMalformedNumbersWithTheirOwnMessages() {
        EditText field = new EditText(app);

        // The empty number gets its own "null" message, separate from the format error on the next
        // check.
        assertFalse(InputValidator.isPhoneValid(app, "", field));
        assertEquals(app.getString(R.string.account_check_info_phone_error_null), latestToast());

        // Ten digits are rejected with the format message; the eleven-digit number below passes.
        assertFalse(InputValidator.isPhoneValid(app, "1380013800", field));
        assertEquals(app.getString(R.string.account_check_info_phone_error), latestToast());

        ShadowToast.reset();
        assertTrue(InputValidator.isPhoneValid(app, "13800138000", field));
        assertNull(latestToast());
    }

    @Test
    public void passwordCheckWantsSixToTwentyCharacters() {
        // Empty and too-short passwords get different messages: "" gets the null message, and
        // "12345" (5 characters) gets the length message.
        assertFalse(InputValidator.checkPassword(app, ""));
        assertEquals(app.getString(R.string.account_check_info_password_error_null), latestToast());

        assertFalse(InputValidator.checkPassword(app, "12345"));
        assertEquals(app.getString(R.string.account_check_info_password_error), latestToast());

        ShadowToast.reset();
        // Six characters, the lower bound, are accepted with no toast.
        assertTrue(InputValidator.checkPassword(app, "123456"));
        assertNull(latestToast());
    }

    @Test
    public void firstUseFlagWrittenAtTheGuideIsReadAtTheNextSplash() {
        // CartoolsApplication.onCreate
        PreferenceUtil2.init(app);
        // SplashActivity.openNextScreen on a fresh install: the guide opens
        assertTrue(PreferenceUtil2.getBoolean("peference_first_use_app", true));
        // GuideStartClickListener.onClick
        PreferenceUtil2.commitBoolean("peference_first_use_app", false);

        // the next start reads the same store: the main screen opens
        PreferenceUtil2.preferences = null;
        // The cached preferences object was nulled, so this read has to come from the stored file,
        // not from memory.
        PreferenceUtil2.init(app);
        assertFalse(PreferenceUtil2.getBoolean("peference_first_use_app", true));
    }

    @Test
    public void passwordsAreSentAsTheirMd5Hex() {
        // The expected value is the standard MD5 of "123456" in lowercase hex.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Util.md5("123456"));
    }

    @Test
    public void gpsPointsAreShiftedToTheMapsCoordinatesAndBack() {
        // Arguments are latitude then longitude.
        GeoUtil.LatLon wgs = new GeoUtil.LatLon(39.915, 116.404);

        // The expected shift is about +0.00140 in latitude (39.915 to 39.91640) and +0.00624 in
        // longitude (116.404 to 116.41024).
        GeoUtil.LatLon gcj = GeoUtil.convert(wgs);
        assertEquals(39.91640428150164, gcj.getLatitude(), 1e-9);
        assertEquals(116.41024449916938, gcj.getLongitude(), 1e-9);

        // AddressAlterActivity converts a stored point with transformTo and back with transformFrom
        GeoUtil.LatLon back = GeoUtil.transformFrom(GeoUtil.transformTo(wgs));
        // The round trip is approximate, so it is checked to 1e-5 degrees rather than the 1e-9
        // used for the fixed points.
        assertEquals(wgs.getLatitude(), back.getLatitude(), 1e-5);
        assertEquals(wgs.getLongitude(), back.getLongitude(), 1e-5);
    }

    @Test
    public void baiduPointsAreShiftedToTheMapsCoordinates() {
        // From the same input, the Baidu conversion moves the point the other way, by about
        // -0.00634 in latitude and -0.00637 in longitude.
        GeoUtil.LatLon gcj = GeoUtil.convertFromBaidu(new GeoUtil.LatLon(39.915, 116.404));
        assertEquals(39.90865673957631, gcj.getLatitude(), 1e-9);
        assertEquals(116.39762729119315, gcj.getLongitude(), 1e-9);
    }
}
