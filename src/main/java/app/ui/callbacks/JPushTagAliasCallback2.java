/*
 * JPush tag/alias result callback that holds a MainActivityBk reference. gotResult ignores the
 * code, alias and tag set it is given.
 */
package app.ui.callbacks;

import cn.jpush.android.api.TagAliasCallback;

import com.prilalio.cartools.activity.MainActivityBk;

import java.util.Set;

/**
 * 极光推送设置标签回调
 */

public class JPushTagAliasCallback2 implements TagAliasCallback {
    public final MainActivityBk activity;

    public JPushTagAliasCallback2(MainActivityBk activity) {
        this.activity = activity;
    }

    @Override
    public void gotResult(int i, String s, Set<String> set) {

    }
}
