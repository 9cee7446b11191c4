/*
 * Receives the push service's tag and alias result for the main screen; the callback takes no
 * action on the code, message or tag set.
 */
package app.ui.callbacks;

import cn.jpush.android.api.TagAliasCallback;

import com.prilalio.cartools.activity.MainActivity;

import java.util.Set;

public class JPushTagAliasCallback implements TagAliasCallback {

    public final MainActivity activity;

    public JPushTagAliasCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {
    }
}
