/*
 * Splash view that inflates a logo and a loading icon and sets the icon spinning as soon as it is
 * built. The three resource ids start from field defaults. The XML constructor replaces them with
 * any logoIcon, loadingIcon and loadingAnim attributes before initView applies them. startLoading
 * can be called again later to restart the animation.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrofen.sociality.lib.R;

/**
 * Launch screen view with a logo and a spinning loading icon.
 */
public class LaunchView extends LinearLayout {
    private ImageView ivLogo;
    private ImageView ivLoadingDialog;
    private Context mContext;

    /**
     * Defaults used by the code-only constructor and for any attribute left out in XML.
     */
    private int logoRes = R.drawable.splash_logo_sd;
    private int loadingRes = R.drawable.pub_img_loading;
    private int loadingAnimRes = R.anim.splash_rotate_forever;

    public LaunchView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public LaunchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                R.styleable.LaunchView);

        // These reads must come before initView, which applies the ids as soon as it runs.
        logoRes = typedArray.getResourceId(
                R.styleable.LaunchView_logoIcon, R.drawable.splash_logo_sd);
        loadingRes = typedArray.getResourceId(
                R.styleable.LaunchView_loadingIcon, R.drawable.pub_img_loading);
        loadingAnimRes = typedArray.getResourceId(
                R.styleable.LaunchView_loadingAnim, R.anim.splash_rotate_forever);

        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.splash_view_launch, this);

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        ivLoadingDialog = (ImageView) findViewById(R.id.ivLoadingDialog);
        // The logo is set as the background, not the image source, so it is drawn stretched to the
        // view's bounds.
        ivLogo.setBackgroundResource(logoRes);
        ivLoadingDialog.setImageResource(loadingRes);
        startLoading(context);
    }

    /**
     * Loads a fresh Animation from loadingAnimRes on each call and starts it on the loading icon,
     * replacing any animation already running there.
     */
    public void startLoading(Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, loadingAnimRes);
        ivLoadingDialog.startAnimation(animation);
    }
}
