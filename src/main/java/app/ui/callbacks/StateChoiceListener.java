/*
 * Click handler for one row of ChoiceStateActivity's state list. It returns the state at its
 * position to the caller with result code 100 and finishes the picker.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.prilalio.cartools.activity.ChoiceStateActivity;

public class StateChoiceListener implements View.OnClickListener {
    public final ChoiceStateActivity.StateAdapter adapter;
    public final int position;

    public StateChoiceListener(ChoiceStateActivity.StateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // position must index into adapter.items; an index outside the array throws instead of
        // returning a result.
        intent.putExtra("state", adapter.items[position]);
        adapter.activity.setResult(100, intent);
        adapter.activity.finish();
    }
}
