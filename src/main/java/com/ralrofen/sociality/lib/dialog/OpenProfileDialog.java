/*
 * Asks the user to make their profile visible: pressing the single button sends a privacy change
 * with status "0" and closes the dialog. The request runs asynchronously. Only on success is the
 * local hide-to-all flag updated and the optional OpenProfileListener told with isOK true, and by
 * then the dialog has already been dismissed. An error leaves the flag unchanged and the listener
 * uncalled.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.sharedpreference.LockSharedpreferences;

public class OpenProfileDialog extends Dialog  implements View.OnClickListener{

    private Button mButton;
    /**
     * Optional; while null, a successful change is reported to no one.
     */
    private OpenProfileListener openProfileListener = null;

    private Context mContext = null;

    public void setOpenProfileListener(OpenProfileListener listener){
        openProfileListener = listener;
    }

    public OpenProfileDialog(Context context){
        this(context, R.style.Transparent_dialog);
    }

    public OpenProfileDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView(mContext);
    }

    private void initView(Context context){
        this.setContentView(R.layout.openprofile);
        mButton = (Button) this.findViewById(R.id.button_open_profile);
        mButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back cancels explicitly, and then the default key handling runs as well.
                OpenProfileDialog.this.cancel();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Sends the request without waiting for it, so the dialog closes whether or not the
        // request later succeeds.
        hideFromAll("0");
        this.dismiss();
    }




    public interface OpenProfileListener{
        public void onDialogDismiss(boolean isOK, Dialog dialog);
    }


    private void hideFromAll(final String status) {
        HttpHelper mHttpHelper = new HttpHelper();
        RequestHelper.changeProfilePrivacy(mHttpHelper, null, null, status, new CustomRequestCallBack(mContext) {
            @Override
            public void onError(ErrorBean errorBean) {

            }

            @Override
            public void onSuccess(String result) {
                // Maps the sent status onto the stored flag: "1" stores true, "0" stores false,
                // and any other value leaves it untouched.
                if ("1".equals(status)) {//隐私设置开启

                    LockSharedpreferences.saveHideToAll(OpenProfileDialog.this.mContext, true);

                } else if ("0".equals(status)) {

                    LockSharedpreferences.saveHideToAll(OpenProfileDialog.this.mContext, false);


                }

                // Called after the flag is saved, so a listener that reads the preferences sees
                // the new value.
                if (OpenProfileDialog.this.openProfileListener != null) {
                    OpenProfileDialog.this.openProfileListener.onDialogDismiss(true, OpenProfileDialog.this);
                }
            }
        });
    }
}
