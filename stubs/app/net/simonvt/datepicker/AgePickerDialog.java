// Stand-in for the net.simonvt.datepicker AgePickerDialog fork: an AlertDialog holding an AgePicker.
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AgePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public AgePicker mAgePicker;
    private onAgeSetListner mListener;

    public interface onAgeSetListner {
        void onAgeSet(AgePicker view, int minAge, int maxAge);
    }

    public AgePickerDialog(Context context, int theme) {
        super(context, theme);
        mAgePicker = new AgePicker(getContext());
        setView(mAgePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    public void setOnAgeSetListener(onAgeSetListner listener) {
        mListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mAgePicker.clearFocus();
        if (mListener != null) {
            mListener.onAgeSet(mAgePicker, mAgePicker.getCurrentLowAgeValue(), mAgePicker.getCurrentHighAgeValue());
        }
    }
}
