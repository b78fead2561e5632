package com.ralrofen.sociality.lib.app;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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

    @Override
    protected void setLayout(int layoutId) {
        setContentView(R.layout.activity_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        myCache = ACache.get(this);
        LayoutInflater.from(this).inflate(layoutId, (ViewGroup) findViewById(R.id.tool_bar_content), true);
        initTopBar();
    }

    protected void initTopBar() {
    }

    public void closeKeyBoard() {
        ScreenUtils.hideSoftKeyboardIfShow(this);
    }
}
