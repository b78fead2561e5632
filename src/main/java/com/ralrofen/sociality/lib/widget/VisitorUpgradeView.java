/*
 * Shows a full-screen overlay that animates a visitor-upgrade dialog in when created. It offers
 * two actions: open the upgrade page, or play an exit animation and hide itself. The constructor
 * inflates the dialog into this frame, and initView wires both buttons to onClick and loads the in
 * and out animations. setText turns a visit-count string into the dialog's message.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ActivityUtils;

public class VisitorUpgradeView extends FrameLayout implements View.OnClickListener {

    private Context context;
    Button mButtonOkay;
    ImageView mImageViewClose;
    LinearLayout mDialogView;
    Animation animationIn;
    Animation animationOut;
    private TextView mViewCountTextView;
    public VisitorUpgradeView(Context context) {
        super(context);
        this.context = context;


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundResource(R.color.transparent);
        // Clickable, so the overlay consumes touches instead of letting them reach views beneath
        // it.
        setClickable(true);
        // Inflates with this view as parent, so the dialog's views become children of this frame
        // and the findViewById calls in initView find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_visitor_upgrade, this);

        initView();
    }

    private void initView() {

        mButtonOkay = (Button)findViewById(R.id.buttonDone);
        mButtonOkay.setOnClickListener(this);
        mImageViewClose = (ImageView)findViewById(R.id.imageview_close);
        mImageViewClose.setOnClickListener(this);
        mDialogView = (LinearLayout)findViewById(R.id.dialog_view);
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.in_top_to_center);
        // The entry animation starts right away, during construction.
        mDialogView.startAnimation(animationIn);
        animationOut = AnimationUtils.loadAnimation(getContext(),R.anim.out_center_to_bottom);
        // The exit listener hides this view itself once the close animation has played out.
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets GONE rather than removing the view, so it stays in its parent's hierarchy.
                VisitorUpgradeView.this.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mViewCountTextView = (TextView)findViewById(R.id.textView1);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.buttonDone) {
            Bundle bundle = new Bundle();
            // Records the simple class name of the context that created this view.
            bundle.putString("masonPayItFrom",context.getClass().getSimpleName());
            ActivityUtils.openPage(context,"Upgrade",bundle);
        } else if (viewId == R.id.imageview_close) {
            mDialogView.startAnimation(animationOut);
        }
    }

    public void setText(String text){

        // text must be a decimal integer, or parseInt throws NumberFormatException. "1" gives the
        // singular message, "5" gives "You've got 5 new visits.", and "0" or a negative count
        // gives the prompt.
        if(Integer.parseInt(text) > 0){
            if(Integer.valueOf(text) == 1){//单数
                mViewCountTextView.setText("You've got 1 new visit.");
            }else if(Integer.valueOf(text) > 1){
                mViewCountTextView.setText("You've got " + text + " new visits.");
            }
        }else {
            mViewCountTextView.setText("Want to see who viewed your profile?");
        }



    }
}
