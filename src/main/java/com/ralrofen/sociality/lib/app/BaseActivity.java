/*
 * Base for the app's activities. onCreate runs a fixed order: it stores the context fields,
 * resolves the layout name from @BindLayoutById and sets it, injects annotated views and clicks
 * into the decor view, and only then calls getExtraData and initUI. Subclasses therefore read
 * intent extras in getExtraData and may use injected views and those extras in initUI. isFinished
 * tracks whether the page is closing, and the openPage overloads pass this activity to
 * ActivityUtils.openPage.
 */
package com.ralrofen.sociality.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.utils.MasonViewUtils;

/**
 * Sets the layout named by @BindLayoutById, injects the annotated views and click handlers, then
 * calls getExtraData() and initUI().
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    private boolean isFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mResources = getResources();
        BindLayoutById bindLayout = getClass().getAnnotation(BindLayoutById.class);
        if (bindLayout != null) {
            // The layout is looked up by its resource name in this app's package. Injection has to
            // come after setContentView, or there would be no views to bind.
            setLayout(getResources().getIdentifier(bindLayout.layoutId(), "layout", getPackageName()));
            MasonViewUtils.getInstance(this).inject(this, getWindow().getDecorView());
        }
        getExtraData();
        initUI();
    }

    protected void setLayout(int layoutId) {
        setContentView(layoutId);
    }

    protected void getExtraData() {
    }

    protected void initUI() {
    }

    @Override
    public void onClick(View v) {
    }

    public View bindViewById(int id) {
        return findViewById(id);
    }

    public boolean isFinished() {
        // True once finish or onDestroy has run here, and also whenever the system reports that
        // the activity is finishing.
        return isFinished || isFinishing();
    }

    @Override
    public void finish() {
        isFinished = true;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        isFinished = true;
        super.onDestroy();
    }

    public void openPage(String pageName) {
        ActivityUtils.openPage(this, pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.openPage(this, pageName, bundle);
    }

    public void openPage(String pageName, int flags) {
        // Passes a null bundle, so only the flags go along.
        ActivityUtils.openPage(this, pageName, null, flags);
    }

    public void openPage(String pageName, Bundle bundle, int flags) {
        ActivityUtils.openPage(this, pageName, bundle, flags);
    }
}
