/*
 * Shows a one-button dialog whose tap asks the server to make the user's profile visible and, on
 * success, stores the local hide-from-all flag as false. The layout is set in the constructor, and
 * the back key closes the dialog.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.am.utility.utils.Loger;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.sharedpreference.LockSharedpreferences;

public class UserprofileOpenProfileDialog extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    public Button mButton;

    public UserprofileOpenProfileDialog(Context context) {
        this(context, R.style.Transparent_dialog);
    }

    public UserprofileOpenProfileDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView(mContext);
    }

    private void initView(Context context) {
        setContentView(R.layout.userprofile_openprofile);
        mButton=(Button) this.findViewById(R.id.button_open_profile);
        mButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back dismisses the dialog, and the key still passes on to the default handling.
                this.dismiss();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        // Sends "0" with two null arguments; the dialog dismisses right away, so the callback may
        // run after it has closed, and an error is only logged.
        RequestHelper.changeProfilePrivacy(new HttpHelper(), null, null, "0", new CustomRequestCallBack(this.getContext()) {
            @Override
            public void onSuccess(String result) {
                LockSharedpreferences.saveHideToAll(UserprofileOpenProfileDialog.this.getContext(), false);
            }

            @Override
            public void onError(ErrorBean errorBean) {
                Loger.e(errorBean.getErrmsg());
            }

        });
        this.dismiss();
    }
}
