/*
 * Text watcher for the POI search screen that asks the activity to refresh its results after each
 * change that leaves text in the search box.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prilalio.cartools.activity.PoiSearchActivity;

// 搜索框文本变化监听
public class PoiSearchTextWatcher implements TextWatcher {

    public final PoiSearchActivity activity;

    public PoiSearchTextWatcher(PoiSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The box is read from the activity rather than from s, and this check guards against that
        // field not being set yet.
        if (PoiSearchActivity.getSearchEdit(activity) == null) return;

        String newText = PoiSearchActivity.getSearchEdit(activity).getText().toString();
        // Emptying the box triggers no refresh.
        if (!TextUtils.isEmpty(newText)) {
            activity.onRefresh();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
