/*
 * ClickableSpan base that draws its text without an underline; a click shows a fixed toast unless
 * a subclass overrides onClick.
 */
package com.ralrofen.sociality.activity.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralrofen.sociality.lib.utils.ToastUtils;

public abstract class NoLineSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        ToastUtils.textToast("1");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false); // 去掉下划线
    }
}
