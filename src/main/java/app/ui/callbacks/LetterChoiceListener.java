/*
 * Click handler for one row of ChoiceLetterActivity's letter list. It returns the letter at its
 * position to the caller with result code 100 and finishes the picker.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.prilalio.cartools.activity.ChoiceLetterActivity;

public class LetterChoiceListener implements View.OnClickListener {
    public final ChoiceLetterActivity.LetterAdapter adapter;
    public final int position;

    public LetterChoiceListener(ChoiceLetterActivity.LetterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // position must index into adapter.items; an index outside the array throws instead of
        // returning a result.
        intent.putExtra("letter", adapter.items[position]);
        adapter.activity.setResult(100, intent);
        adapter.activity.finish();
    }
}
