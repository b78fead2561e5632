/*
 * A full-width, wrap-height frame that inflates the myprofile_edit_item_view layout into itself
 * and sets its title and content text views through setters. Click listeners go to two inner views
 * instead of the frame.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

public class BeautifulEditItem extends FrameLayout {
    public BeautifulEditItem(Context context) {
        super(context);
        initView();
    }

    public BeautifulEditItem(Context context,AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    private void initView() {
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(
                -1, -2);
        setLayoutParams(layoutParams);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        layoutInflater.inflate(R.layout.myprofile_edit_item_view, this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The frame never receives the listener itself, so a click counts only on layout_edit or
        // edit_btn, and both must exist in the inflated layout.
        findViewById(R.id.layout_edit).setOnClickListener(l);
        findViewById(R.id.edit_btn).setOnClickListener(l);
    }

    /**
     * Each setter looks the view up again on every call.
     */
    public void setTitle(String title) {
        ((TextView)findViewById(R.id.title)).setText(title);
    }

    public void setTitle(int resid) {
        ((TextView)findViewById(R.id.title)).setText(resid);
    }

    public void setContent(String content) {
        ((TextView)findViewById(R.id.content)).setText(content);
    }

    public void setContent(int resid) {
        ((TextView)findViewById(R.id.content)).setText(resid);
    }

}
