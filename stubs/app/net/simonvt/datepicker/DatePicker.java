// Stand-in for the net.simonvt.datepicker DatePicker fork: month, day and year NumberPicker wheels within a min and max date.
package net.simonvt.datepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private static final String[] MONTHS = new DateFormatSymbols().getShortMonths();

    private final NumberPicker mMonthPicker;
    private final NumberPicker mDayPicker;
    private final NumberPicker mYearPicker;
    private final Calendar mMinDate = Calendar.getInstance();
    private final Calendar mMaxDate = Calendar.getInstance();
    private final Calendar mDate = Calendar.getInstance();

    public DatePicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mMonthPicker = addWheel(context);
        mDayPicker = addWheel(context);
        mYearPicker = addWheel(context);
        mMinDate.set(1900, Calendar.JANUARY, 1);
        mMaxDate.set(2100, Calendar.DECEMBER, 31);
        updateWheels();
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setOnValueChangedListener(this);
        addView(wheel);
        return wheel;
    }

    /** monthOfYear is 0-based, as in Calendar. */
    public void init(int year, int monthOfYear, int dayOfMonth) {
        setDate(year, monthOfYear, dayOfMonth);
    }

    public void setMinDate(long minDate) {
        mMinDate.setTimeInMillis(minDate);
        updateWheels();
    }

    public void setMaxDate(long maxDate) {
        mMaxDate.setTimeInMillis(maxDate);
        updateWheels();
    }

    public int getYear() {
        return mDate.get(Calendar.YEAR);
    }

    public int getMonth() {
        return mDate.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return mDate.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Unlike Android's DatePicker, which moves to the next or previous month when the day
        // wheel wraps past its end (and to the next or previous year when the month wheel wraps),
        // this stub only reads the three wheel values, so a wrap changes just that one field.
        setDate(mYearPicker.getValue(), mMonthPicker.getValue(), mDayPicker.getValue());
    }

    private void setDate(int year, int month, int day) {
        mDate.set(year, month, 1);
        mDate.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(day, 1), mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updateWheels();
    }

    /** Keeps the date within the bounds and limits each wheel to the values that stay within them. */
    private void updateWheels() {
        if (mDate.before(mMinDate)) {
            mDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mDate.after(mMaxDate)) {
            mDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
        boolean minYear = getYear() == mMinDate.get(Calendar.YEAR);
        boolean maxYear = getYear() == mMaxDate.get(Calendar.YEAR);
        boolean minMonth = minYear && getMonth() == mMinDate.get(Calendar.MONTH);
        boolean maxMonth = maxYear && getMonth() == mMaxDate.get(Calendar.MONTH);

        mYearPicker.setMinValue(mMinDate.get(Calendar.YEAR));
        mYearPicker.setMaxValue(mMaxDate.get(Calendar.YEAR));
        mYearPicker.setWrapSelectorWheel(false);
        mMonthPicker.setDisplayedValues(null);
        mMonthPicker.setMinValue(minYear ? mMinDate.get(Calendar.MONTH) : Calendar.JANUARY);
        mMonthPicker.setMaxValue(maxYear ? mMaxDate.get(Calendar.MONTH) : Calendar.DECEMBER);
        mMonthPicker.setDisplayedValues(Arrays.copyOfRange(MONTHS, mMonthPicker.getMinValue(), mMonthPicker.getMaxValue() + 1));
        mDayPicker.setMinValue(minMonth ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1);
        mDayPicker.setMaxValue(maxMonth ? mMaxDate.get(Calendar.DAY_OF_MONTH) : mDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        mYearPicker.setValue(getYear());
        mMonthPicker.setValue(getMonth());
        mDayPicker.setValue(getDayOfMonth());
    }
}
