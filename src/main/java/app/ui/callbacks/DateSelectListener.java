/*
 * Checks a date chosen in the picker before accepting it. It rejects a future date, an end before
 * the start, or a gap of seven days plus two minutes or more from either bound. A rejection shows
 * a toast and resets the picker to the last accepted dateText. Otherwise the date is formatted
 * into dateText, passed to the range's DateSelectedListener and shown in the text view.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;

import java.text.ParseException;
import java.util.Date;

public class DateSelectListener implements TimePickerView.OnTimeSelectListener {
    public final DateRangePicker picker;

    public DateSelectListener(DateRangePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onTimeSelect(Date date) {
        // Compared with the current moment; this branch only resets the picker, so nothing in the
        // else part runs.
        if (date.after(new Date())) {
            Toast.makeText(DateRangePicker.getContext(picker), "超出可选日期范围", Toast.LENGTH_SHORT).show();
            try {
                // Reparses the last accepted text so the wheels return to it; a parse failure is
                // only logged.
                DateRangePicker.getPicker(picker).setTime(DateRangePicker.getSdf(picker).parse(DateRangePicker.getDateText(picker)));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        } else {
            if (DateRangePicker.getStartDate(picker) != null) {
                if (DateRangePicker.getStartDate(picker).after(date)) {
                    Toast.makeText(DateRangePicker.getContext(picker), "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
                    try {
                        DateRangePicker.getPicker(picker).setTime(DateRangePicker.getSdf(picker).parse(DateRangePicker.getDateText(picker)));
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    return;
                } else {
                    // The limit is 604,800,000 ms for seven days plus 120,000 ms, giving
                    // 604,920,000. With equal times of day, start plus seven days gives
                    // 604,800,000 and passes, while start plus eight days gives 691,200,000 and is
                    // refused.
                    if ((date.getTime() - DateRangePicker.getStartDate(picker).getTime() >= 7 * 24 * 60 * 60 * 1000 + 2 * 60 * 1000)) {
                        Toast.makeText(DateRangePicker.getContext(picker), "开始时间与结束时间相差不能超过7天哦", Toast.LENGTH_SHORT).show();
                        try {
                            DateRangePicker.getPicker(picker).setTime(DateRangePicker.getSdf(picker).parse(DateRangePicker.getDateText(picker)));
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                        return;
                    }
                }
            }
            if (DateRangePicker.getEndDate(picker) != null) {
                if ((DateRangePicker.getEndDate(picker).getTime() - date.getTime() >= 7 * 24 * 60 * 60 * 1000 + 2 * 60 * 1000)) {
                    Toast.makeText(DateRangePicker.getContext(picker), "开始时间与结束时间相差不能超过7天哦", Toast.LENGTH_SHORT).show();
                    try {
                        DateRangePicker.getPicker(picker).setTime(DateRangePicker.getSdf(picker).parse(DateRangePicker.getDateText(picker)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            // dateText is updated before the listener and the view run, so both see the new value.
            DateRangePicker.setDateText(picker, DateRangePicker.getSdf(picker).format(date));
            DateRangePicker.getListener(picker).onDateSelected(date);
            DateRangePicker.getDateView(picker).setText(DateRangePicker.getDateText(picker));
        }
    }
}
