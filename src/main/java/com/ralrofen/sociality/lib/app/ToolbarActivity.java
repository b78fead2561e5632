/*
 * Puts each page's layout inside a shared toolbar frame. setLayout sets activity_toolbar as the
 * content view, makes its Toolbar the action bar, inflates the page layout into tool_bar_content,
 * and then calls initTopBar so subclasses can configure the toolbar once both views exist.
 */
package com.ralrofen.sociality.lib.app;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.am.utility.cache.ACache;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.utils.ScreenUtils;

/**
 * A BaseActivity whose layout sits under a Toolbar (R.id.tool_bar inside R.id.tool_bar_container).
 */
public class ToolbarActivity extends BaseActivity {
    protected Toolbar mToolbar;
    protected ACache myCache;
    /**
     * The root of the page's own layout, below the toolbar.
     */
    protected View mContentView;

    @Override
    protected void setLayout(int layoutId) {
        setContentView(R.layout.activity_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        // Pages set their own titles on mToolbar; the activity label must not replace them.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        myCache = ACache.get(this);
        ViewGroup content = (ViewGroup) findViewById(R.id.tool_bar_content);
        // attachToRoot is false so that inflate returns the page's own root, with the container's
        // layout params, which is what mContentView needs. The view is then added to the container
        // explicitly on the next line.
        mContentView = LayoutInflater.from(this).inflate(layoutId, content, false);
        content.addView(mContentView);
        initTopBar();
    }

    protected void initTopBar() {
    }

    /**
     * The toolbar's navigation arrow leaves the page as the Back key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Returning true keeps the home item from being handled again further down.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void closeKeyBoard() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }
}
