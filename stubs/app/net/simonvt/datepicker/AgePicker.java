// Stand-in for the net.simonvt.datepicker AgePicker fork: two NumberPicker wheels for a lowest and a highest value.
package net.simonvt.datepicker;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class AgePicker extends LinearLayout {
    private final NumberPicker mLowPicker;
    private final NumberPicker mHighPicker;

    public AgePicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mLowPicker = addWheel(context);
        TextView to = new TextView(context);
        to.setText(" - ");
        addView(to);
        mHighPicker = addWheel(context);
        // The wheels never cross: moving one past the other pulls the other along.
        mLowPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (newVal > mHighPicker.getValue()) {
                mHighPicker.setValue(newVal);
            }
        });
        mHighPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (newVal < mLowPicker.getValue()) {
                mLowPicker.setValue(newVal);
            }
        });
        setStartAge(18);
        setEndAge(99);
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        addView(wheel);
        return wheel;
    }

    public void setStartAge(int startAge) {
        mLowPicker.setMinValue(startAge);
        mHighPicker.setMinValue(startAge);
    }

    public void setEndAge(int endAge) {
        mLowPicker.setMaxValue(endAge);
        mHighPicker.setMaxValue(endAge);
    }

    public void setCurrentLowAgeValue(int age) {
        mLowPicker.setValue(age);
    }

    public void setCurrentHighAgeValue(int age) {
        mHighPicker.setValue(age);
    }

    public int getCurrentLowAgeValue() {
        return mLowPicker.getValue();
    }

    public int getCurrentHighAgeValue() {
        return mHighPicker.getValue();
    }
}
