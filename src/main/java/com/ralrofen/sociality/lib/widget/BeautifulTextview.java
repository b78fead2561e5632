/*
 * Builds a form-style row by inflating a title, a content text and an arrow icon into itself, then
 * styling it from XML attributes: a background shape, a title color mode and the title text. The
 * content starts invisible. showContent reveals it and hides the arrow, while noContent and
 * resetContent hide it again and bring the arrow back. The title color is state shared by these
 * calls: noContent turns it red, and only showContent or rightTitle restores it from showType,
 * which the constructor stores.
 */
package com.ralrofen.sociality.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrofen.sociality.lib.R;

/**
 * A row with a title, an optional content text and an arrow icon.
 */
public class BeautifulTextview extends RelativeLayout {

    Context mContext;
    LinearLayout mMainView;
    TextView mTextViewTitle;
    TextView mTextViewContent;

    ImageView mImageViewIcon;

    /**
     * Title color mode read from the beautiful_textview attribute in the constructor and read
     * again by rightTitle. It is 0 when the attribute is absent.
     */
    int showType = 0;

    public TextView getmTextViewTitle() {
        return mTextViewTitle;
    }

    public BeautifulTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initView must run before any attribute is read, because setBackgroundType and the title
        // color writes go to the views it looks up.
        initView();
        // init attrs
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.beautiful);
        // An absent attribute gives 3, so a row declared without it gets textbox_background.
        int backgroundType = typedArray.getInt(
                R.styleable.beautiful_beautiful_edittext, 3);
        setBackgroundType(backgroundType);
        showType = typedArray.getInteger(
                R.styleable.beautiful_beautiful_textview, 0);
        // Every value except 4 gives the title R.color.text. A value of 4 keeps whatever color the
        // inflated layout gave it. For example, showType 9 falls to default and still gets
        // R.color.text.
        switch (showType) {
            case 0:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
            case 1:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
            case 2:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
            case 3:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
            case 4:

                break;
            default:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
        }

        // A missing title_text attribute yields null, which the TextView shows as empty.
        String title = typedArray.getString(R.styleable.beautiful_title_text);

        mTextViewTitle.setText(title);

        // Recycled only after the last read, since a TypedArray must not be used once recycled.
        typedArray.recycle();
    }

    /**
     * Maps a position code to the row's background: 0 textbox_top, 1 textbox_middle, 2
     * textbox_bottom and 3 textbox_background. 4 leaves the current background untouched, and any
     * other value, e.g. 5 or -1, uses item_background.
     */
    public void setBackgroundType(int backgroundType) {
        switch (backgroundType) {
            case 0:
                mMainView.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                mMainView.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                mMainView.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
                mMainView.setBackgroundResource(R.drawable.textbox_background);
                break;
            case 4:

                break;
            default:
                mMainView.setBackgroundResource(R.drawable.item_background);
                break;
        }
    }

    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        // This view is the inflation root, so the layout's children attach directly to it and the
        // findViewById calls below find them.
        mLayoutInflater.inflate(R.layout.beautiful_textview, this);
        mMainView = (LinearLayout) findViewById(R.id.ll_beautiful_textview);
        mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);
        mTextViewContent = (TextView) findViewById(R.id.textViewContent);
        // INVISIBLE rather than GONE keeps the content's space in the row while no content is
        // shown.
        mTextViewContent.setVisibility(View.INVISIBLE);
        mImageViewIcon = (ImageView) findViewById(R.id.imageViewArrow);
    }

    public void disableArrow() {
        mImageViewIcon.setVisibility(View.GONE);
    }

    public void enableArrow() {
        mImageViewIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the content in the content color, hides the arrow and restores the title color from
     * showType, which undoes a red title from noContent. Returns false in every case.
     */
    public boolean showContent(String content) {
        mTextViewContent.setText(content);
        mTextViewContent.setTextColor(getResources().getColor(
                R.color.beautiful_textview_content_text));
        mTextViewContent.setVisibility(View.VISIBLE);
        mImageViewIcon.setVisibility(View.GONE);
        rightTitle();
        return false;
    }

    /**
     * Same as the one-argument form, except the arrow is hidden only when isHideIcon is true. A
     * false flag leaves the arrow as it was rather than showing it.
     */
    public boolean showContent(String content, boolean isHideIcon) {
        mTextViewContent.setText(content);
        mTextViewContent.setTextColor(getResources().getColor(
                R.color.beautiful_textview_content_text));
        mTextViewContent.setVisibility(View.VISIBLE);
        if (isHideIcon) {
            mImageViewIcon.setVisibility(View.GONE);
        }
        rightTitle();
        return false;
    }

    public void setSingleline(boolean single) {
        mTextViewContent.setSingleLine(single);
    }

    public void setMultiLines(int lines) {
        mTextViewContent.setLines(lines);
    }

    /**
     * Returns the content text even while the content view is invisible, e.g. the value from an
     * earlier showContent after resetContent.
     */
    public String getText() {
        return mTextViewContent.getText().toString();
    }

    /**
     * Marks the row as missing a value: hides the content, brings back the arrow and paints the
     * title red. Always returns true.
     */
    public boolean noContent() {
        mTextViewContent.setVisibility(View.INVISIBLE);
        mImageViewIcon.setVisibility(View.VISIBLE);
        errorTitle();
        return true;
    }

    /**
     * Like noContent but leaves the title color alone, so a red title stays red until showContent
     * or rightTitle runs.
     */
    public boolean resetContent() {
        mTextViewContent.setVisibility(View.INVISIBLE);
        mImageViewIcon.setVisibility(View.VISIBLE);
        return true;
    }

    public void errorTitle() {
        // ARGB 0xffff0000 is fully opaque red.
        mTextViewTitle.setTextColor(0xffff0000);
    }

    /**
     * Unlike the constructor's switch, this one has no case 4. So showType 4 falls to default and
     * gets R.color.text here, although construction left that title's color untouched.
     */
    public void rightTitle() {
        switch (showType) {
            case 0:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
            case 1:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
            case 2:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
            case 3:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
            default:
                mTextViewTitle.setTextColor(mContext.getResources().getColor(
                        R.color.text));
                break;
        }
    }

    /**
     * Applies exactly the same code-to-drawable mapping as setBackgroundType, case for case.
     */
    public void setTextType(int backgroundType) {
        switch (backgroundType) {
            case 0:
                mMainView.setBackgroundResource(R.drawable.textbox_top);
                break;
            case 1:
                mMainView.setBackgroundResource(R.drawable.textbox_middle);
                break;
            case 2:
                mMainView.setBackgroundResource(R.drawable.textbox_bottom);
                break;
            case 3:
                mMainView.setBackgroundResource(R.drawable.textbox_background);
                break;
            case 4:

                break;
            default:
                mMainView.setBackgroundResource(R.drawable.item_background);
                break;
        }
    }
}
