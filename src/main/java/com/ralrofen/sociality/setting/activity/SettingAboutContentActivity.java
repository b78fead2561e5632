/*
 * Shows either the privacy policy or the terms of service, choosing both the title and the text
 * from the "type" extra. Only "2" selects the privacy policy. Any other value, including a missing
 * extra, shows the terms.
 */
package com.ralrofen.sociality.setting.activity;

import android.widget.TextView;

import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.setting.R;

/**
 * Shows the terms of service (extra "type" = "1") or the privacy policy ("2").
 */
@BindLayoutById(layoutId = "activity_setting_about_content")
public class SettingAboutContentActivity extends ToolbarActivity {

    @BindViewById(id = "textview_about_content")
    private TextView mTextViewContent;

    private String type;

    @Override
    protected void getExtraData() {
        // The base extra handling runs before "type" is read.
        super.getExtraData();
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
    }

    @Override
    protected void initUI() {
        // The title is set here rather than in initTopBar because it depends on type, just like
        // the text.
        if ("2".equals(type)) {
            mToolbar.setTitle(R.string.about_privacy_policy);
            mTextViewContent.setText(R.string.about_privacy_policy_text);
        } else {
            mToolbar.setTitle(R.string.about_terms_of_service);
            mTextViewContent.setText(R.string.about_terms_of_service_text);
        }
    }
}
