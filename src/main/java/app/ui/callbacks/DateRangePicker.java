/*
 * Wraps a year-month-day picker around a text view that shows the chosen date as yyyy-MM-dd. The
 * constructor stores its inputs and calls init. init formats today's date into the view, builds
 * the picker, sets it to now, and registers a click listener that opens it. Selections go to
 * DateSelectListener, which reads and writes this object's fields through the static accessors. It
 * reports each accepted date to the DateSelectedListener.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateRangePicker {

    public TextView date;

    public Context mContext;

    public TimePickerView picker;


    /**
     * Today's date at construction; month is one-based because Calendar months start at zero, so
     * January is stored as 1.
     */
    public int year;
    public int month;
    public int day;

    public String dateText;

    public SimpleDateFormat sdf;

    /**
     * Range bounds that DateSelectListener checks; each check is skipped while its bound is null.
     */
    public Date startDate;
    public Date endDate;

    public DateSelectedListener listener;


    public DateRangePicker(
            Context context,
            TextView dateView,
            DateSelectedListener listener) {

        this.mContext = context;
        this.date = dateView;
        this.listener = listener;

        init();
    }

    public void init() {
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText = sdf.format(new Date());

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        date.setText(dateText);

        // createPicker reads year, so the calendar fields above must be filled before it runs.
        createPicker();

        picker.setTime(new Date());

        bindDateClick();
    }

    public final void createPicker() {
        picker = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        picker.setCyclic(false);
        picker.setCancelable(true);
        // Years run from thirty before the current one up to it: a current year Y gives Y-30
        // through Y.
        picker.setRange(year - 30, year);
        picker.setOnTimeSelectListener(new DateSelectListener(this));
    }

    public final void bindDateClick() {
        date.setOnClickListener(new DatePickerClickListener(this));
    }

    public void show() {
        picker.show();
    }

    public static TimePickerView getPicker(DateRangePicker range) {
        return range.picker;
    }

    public static Context getContext(DateRangePicker range) {
        return range.mContext;
    }

    public static String getDateText(DateRangePicker range) {
        return range.dateText;
    }

    public static SimpleDateFormat getSdf(DateRangePicker range) {
        return range.sdf;
    }

    public static Date getStartDate(DateRangePicker range) {
        return range.startDate;
    }

    public static Date getEndDate(DateRangePicker range) {
        return range.endDate;
    }

    public static DateSelectedListener getListener(DateRangePicker range) {
        return range.listener;
    }

    public static TextView getDateView(DateRangePicker range) {
        return range.date;
    }

    /**
     * Returns the value just assigned and leaves the text view unchanged.
     */
    public static String setDateText(DateRangePicker range, String dateText) {
        return range.dateText = dateText;
    }

    public interface DateSelectedListener {

        void onDateSelected(Date date);
    }
}
