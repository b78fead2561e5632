/*
 * Shows an upgrade prompt that slides in from the top and, when its button is pressed, opens the
 * "Upgrade" page and closes. The constructor inflates the layout, wires the click listeners and
 * starts the entry animation. show() displays the dialog only when the app's gold flag resource is
 * true. The exit animation cancels the dialog from its end callback, so closing through that path
 * waits for the slide-out to finish.
 */
package com.ralrofen.sociality.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ActivityUtils;

public class GoldenUpgradeDialog extends Dialog implements View.OnClickListener {

    ImageView mImageviewClose;
    Button mButtonOkay;
    RelativeLayout mRelativeLayoutParent;
    LinearLayout mDialogView;
    Context context;
    Animation animationIn;
    Animation animationOut;
    int enterview_type = 3;//Default

    public GoldenUpgradeDialog(Context context,int theme){
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_golden_upgrade);
        initView();
    }


    public GoldenUpgradeDialog(Context context){
        this(context,R.style.popup_dialog2);
    }

    public void setEnterview_type(int value){
        enterview_type=value;
    }

    private void initView(){
        mButtonOkay=(Button)this.findViewById(R.id.buttonDone);
        mButtonOkay.setOnClickListener(this);

        mDialogView=(LinearLayout)this.findViewById(R.id.dialog_view);
        animationIn= AnimationUtils.loadAnimation(context,R.anim.in_top_to_center);
        mDialogView.startAnimation(animationIn);
        animationOut = AnimationUtils.loadAnimation(context,R.anim.out_center_to_bottom);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cancels only after the slide-out completes, so the dialog stays visible for the
                // whole animation.
                cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mRelativeLayoutParent=(RelativeLayout)this.findViewById(R.id.relativeLayout_parent);
        mRelativeLayoutParent.setOnClickListener(this);

        // Touching outside the window or pressing back cancels the dialog directly, without the
        // exit animation.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonDone) {

            // Opens the upgrade page and dismisses at once; this path skips the exit animation.
            ActivityUtils.openPage(context,"Upgrade");
            this.dismiss();

        } else if (id == R.id.relativeLayout_parent) {
            // Taps on the backdrop are ignored
        } else if (id == R.id.imageview_close) {
            mDialogView.startAnimation(animationOut);

        }
    }

    @Override
    public void show() {
        // When app_has_gold is false the call does nothing, so the dialog is never displayed even
        // though it was constructed.
        if(getContext().getResources().getBoolean(R.bool.app_has_gold)){
            super.show();
        }
    }
}
