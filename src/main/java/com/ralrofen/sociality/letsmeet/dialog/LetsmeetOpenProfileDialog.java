/*
 * Shows a transparent dialog with one button that opens the profile page through
 * LetsMeetFragment.openProfile and reports how the dialog closed to an optional listener. A button
 * click dismisses the dialog and reports ok=true, while cancel, which the back key also reaches,
 * reports ok=false. When no listener is set, closing reports nothing.
 */
package com.ralrofen.sociality.letsmeet.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.fragment.LetsMeetFragment;

public class LetsmeetOpenProfileDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;
    public Button mButton;

    public interface LetsmeetOpenProfileListener {
        public void onDialogDismiss(boolean ok, Dialog dialog);
    }

	private LetsmeetOpenProfileListener openProfileListener = null;

    public void setOpenProfileListener(LetsmeetOpenProfileListener listener) {
        openProfileListener = listener;
    }

    public LetsmeetOpenProfileDialog(Context context) {
        this(context, R.style.Transparent_dialog);
    }

    public LetsmeetOpenProfileDialog(Context context, int style) {
        super(context, style);
        mContext = context;
        initView(mContext);
    }

    private void initView(Context context) {
        setContentView(R.layout.letsmeet_openprofile);
        mButton = (Button) findViewById(R.id.button_open_profile);
        mButton.setOnClickListener(this);
    }

    /*
     * 退出提示框消失
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: { // close dialog when key back
                cancel();
            }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dialog.dismiss does not route through cancel, so the click path in onClick never triggers
     * this false callback.
     */
    @Override
    public void cancel() {
        super.cancel(); // close this dialog
        if (openProfileListener != null)
            openProfileListener.onDialogDismiss(false, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View paramView) {
    	LetsMeetFragment.openProfile(mContext);
    	// Because dismissal happens before notification, the listener sees the dialog already
    	// closed.
    	dismiss();
        if (openProfileListener != null)
            openProfileListener.onDialogDismiss(true, this);
    }

}
