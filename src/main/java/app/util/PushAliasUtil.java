package app.util;

import android.content.Context;

import com.prilalio.cartools.GlobalUserInfo;

/**
 * JPush names: the tag is the bound device, the alias the logged-in user.
 */
public class PushAliasUtil {

    /**
     * The IMEI of the bound device, "" when none is bound.
     */
    public static String getPushAlias(Context context) {
        return PreferenceUtil2.getString("peference_location_imei", "");
    }

    /**
     * The user id; only called while a user is logged in.
     */
    public static String getPushAliasForUser() {
        return String.valueOf(GlobalUserInfo.getUserInfo().getUserid());
    }
}
