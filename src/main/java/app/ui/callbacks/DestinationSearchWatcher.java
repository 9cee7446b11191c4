/*
 * Drives the destination search list from the search box. An empty box switches the activity to
 * list mode 0 and refreshes the list. Any text switches to mode 1, hides the history panel,
 * empties the adapter and starts an asynchronous input-tips query, and the activity receives the
 * results as the tips listener.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.prilalio.cartools.activity.DestinationOrderSearchActivity;

import app.util.PreferenceUtil2;

// 搜索框文本变化监听
public class DestinationSearchWatcher implements TextWatcher {
    public final DestinationOrderSearchActivity activity;

    public DestinationSearchWatcher(DestinationOrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so each keystroke starts a new query, and length 0 covers the box
        // being cleared.
        if (s.length() <= 0) {
            DestinationOrderSearchActivity.setListMode(activity, 0);
            DestinationOrderSearchActivity.refreshList(activity);
        } else {
            DestinationOrderSearchActivity.setListMode(activity, 1);
            DestinationOrderSearchActivity.getHistoryLayout(activity).setVisibility(View.GONE);
            // Emptied before the request so entries from the previous text are gone while the new
            // tips load.
            DestinationOrderSearchActivity.getAdapter(activity).clear();
            // The query is limited to the city stored under this preference key, or to an empty
            // string when none is stored.
            InputtipsQuery inputquery = new InputtipsQuery(s.toString(), PreferenceUtil2.getString("peference_location_city", ""));
            Inputtips inputTips = new Inputtips(activity, inputquery);
            inputTips.setInputtipsListener(activity);
            inputTips.requestInputtipsAsyn();
        }
    }
}
