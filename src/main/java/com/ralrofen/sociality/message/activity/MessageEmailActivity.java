/*
 * Loads one mail from the server and shows who it was from or to, its time and its body. The
 * extras read in getExtraData must already be set when initUI sends the request, because the
 * success callback reads isReceiver again to choose between the "from" line and the "to" line. The
 * progress view stays on loading until a reply is parsed. An error toasts the server message and
 * closes the page, so the content is never shown half-filled.
 */
package com.ralrofen.sociality.message.activity;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.TimeUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.ProgressCombineView;
import com.ralrofen.sociality.message.R;

import java.text.ParseException;

/**
 * Shows one mail of a chat in full. Extras: "msgId" (the message's msgid) and "is_receiver" ("1"
 * when the mail was sent to me, "0" when I sent it).
 */
@BindLayoutById(layoutId = "activity_message_email")
public class MessageEmailActivity extends ToolbarActivity {

    @BindViewById(id = "message_email_progress")
    private ProgressCombineView mProgressCombineView;
    @BindViewById(id = "message_email_from")
    private TextView mTextViewFrom;
    @BindViewById(id = "message_email_time")
    private TextView mTextViewTime;
    @BindViewById(id = "message_email_content")
    private TextView mTextViewContent;

    private String msgId;
    private String isReceiver;

    @Override
    protected void getExtraData() {
        msgId = getIntent().getStringExtra("msgId");
        isReceiver = getIntent().getStringExtra("is_receiver");
    }

    @Override
    protected void initTopBar() {
        mToolbar.setTitle(R.string.message_email_title);
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
    }

    @Override
    protected void initUI() {
        // Only onSuccess switches to the content view. onError finishes the page instead, so there
        // is no failed state to show here.
        mProgressCombineView.showLoading();
        RequestHelper.showMail(new HttpHelper(), msgId, isReceiver, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                JSONObject mail = JSON.parseObject(result);
                // "1" shows the sender with message_email_from. Any other value, including a
                // missing extra, shows the recipient with message_email_to.
                if ("1".equals(isReceiver)) {
                    mTextViewFrom.setText(getString(R.string.message_email_from, mail.getString("from")));
                } else {
                    mTextViewFrom.setText(getString(R.string.message_email_to, mail.getString("to")));
                }
                // If TimeUtils cannot parse the server's time, the raw string is shown rather than
                // leaving the field blank.
                try {
                    mTextViewTime.setText(TimeUtils.transformTimeInside(mail.getString("time")));
                } catch (ParseException e) {
                    mTextViewTime.setText(mail.getString("time"));
                }
                mTextViewContent.setText(mail.getString("content"));
                mProgressCombineView.showContent();
            }

            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(MessageEmailActivity.this, errorBean.getErrmsg());
                // Nothing else on this page can be shown without the mail, so an error closes it
                // after the toast.
                finish();
            }
        });
    }
}
