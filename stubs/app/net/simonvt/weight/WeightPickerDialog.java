// Stand-in for the net.simonvt.weight WeightPickerDialog fork: an AlertDialog holding a WeightPicker.
package net.simonvt.weight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class WeightPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public WeightPicker mWeigthPicker;
    private onWeightSetListener mListener;

    public interface onWeightSetListener {
        void onWeightSet(WeightPicker weightPicker, int minWeight, int maxWeight);
    }

    public WeightPickerDialog(Context context, int theme) {
        super(context, theme);
        mWeigthPicker = new WeightPicker(getContext());
        setView(mWeigthPicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public void setOnWeightSetListener(onWeightSetListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mWeigthPicker.clearFocus();
        if (mListener != null) {
            mListener.onWeightSet(mWeigthPicker, mWeigthPicker.getCurrentLowAgeValue(), mWeigthPicker.getCurrentHighAgeValue());
        }
    }
}
