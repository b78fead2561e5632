// Stand-in for the net.simonvt.weight WeightPicker fork: the two-wheel range picker, over 40 to 400 (lb).
package net.simonvt.weight;

import android.content.Context;

import net.simonvt.datepicker.AgePicker;

public class WeightPicker extends AgePicker {

    public WeightPicker(Context context) {
        super(context);
        setStartAge(40);
        setEndAge(400);
    }

    public void setCurrentLowWeightValue(int weight) {
        setCurrentLowAgeValue(weight);
    }

    public void setCurrentHighWeightValue(int weight) {
        setCurrentHighAgeValue(weight);
    }
}
