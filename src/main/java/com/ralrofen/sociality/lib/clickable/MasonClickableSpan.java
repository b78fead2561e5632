/*
 * A clickable text span drawn in a fixed colour, with optional underline, that hands clicks to its
 * own nested listener. A static helper attaches any ClickableSpan to the first occurrence of a
 * substring.
 */
package com.ralrofen.sociality.lib.clickable;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MasonClickableSpan extends ClickableSpan {

    private int mColor;
    private OnClickListener mListener = null;
    private boolean isUnderlineText = false;

    public MasonClickableSpan(int color, boolean isUnderlineText, OnClickListener listeneristener) {
        mColor = color;
        this.isUnderlineText = isUnderlineText;
        mListener = listeneristener;
    }

    @Override
    public void onClick(View widget) {
        // The listener may be null, and the click is then ignored.
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Colour and underline come from the constructor, so every span instance always draws the
        // same way.
        ds.setColor(mColor);
        ds.setUnderlineText(isUnderlineText);
    }

    public interface OnClickListener {
        void onClick(View widget);
    }

    public static SpannableString getSpannableString(String txt, String indexStr, ClickableSpan clickableSpan) {
        SpannableString spanableInfo = new SpannableString(txt);
        // Only the first match gets the span. indexStr must occur in txt, because indexOf returns
        // -1 otherwise and setSpan rejects a negative start. For example, "Read terms" with
        // "terms" spans 5 to 10.
        int start = txt.indexOf(indexStr);
        int end = start + indexStr.length();
        spanableInfo.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
