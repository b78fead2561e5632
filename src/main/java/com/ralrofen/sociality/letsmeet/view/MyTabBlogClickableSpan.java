/*
 * A text span that posts a BLOG left-menu click event on the default EventBus when tapped and
 * draws its text in a fixed color with no underline. The static helper attaches a given span to
 * the first "Blog" in a string.
 */
package com.ralrofen.sociality.letsmeet.view;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;

import org.greenrobot.eventbus.EventBus;

public class MyTabBlogClickableSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
        EventBus.getDefault().post(new LeftMenuItemClickEvent(LeftMenuItemEnum.BLOG));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#fa8658"));//设置文字颜色
        ds.setUnderlineText(false);
    }

    /**
     * 获取SpannableString，"Blog" 部分可点击
     */
    public static SpannableString getSpannableString(String txt, MyTabBlogClickableSpan blogClickableSpan) {
        SpannableString spanableInfo =new SpannableString(txt);
        // Only the first "Blog" is found and matching is case-sensitive. For "Read my Blog", start
        // is 8 and end is 12.
        int start =txt.indexOf("Blog");
        if (start < 0) {
            return spanableInfo;
        }
        int end =start+ "Blog".length();
        // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not made
        // clickable.
        spanableInfo.setSpan(blogClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }
}
