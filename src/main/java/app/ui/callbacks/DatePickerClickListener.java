/*
 * Click handler that opens the time picker held by a DateRangePicker when the bound date text view
 * is tapped.
 */
package app.ui.callbacks;

import android.view.View;

public class DatePickerClickListener implements View.OnClickListener {
    public final DateRangePicker picker;

    public DatePickerClickListener(DateRangePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        DateRangePicker.getPicker(picker).show();
    }
}
