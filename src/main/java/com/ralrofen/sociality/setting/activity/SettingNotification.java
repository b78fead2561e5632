/*
 * Shows three on/off switches for message, connection and private-album-request notifications and
 * keeps them in step with the server. Each time the screen resumes, requestNotification sends a
 * request with all three values null and sets the switches from keys in the JSON reply. Flipping a
 * switch sends "1" or "0" for that one setting, with null for the other two. The switch keeps its
 * new position unless the request fails, in which case it is flipped back. Only the message
 * setting is also mirrored into the cached user bean: it is written before the request and
 * restored on failure.
 */
package com.ralrofen.sociality.setting.activity;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulSlipButton;
import com.ralrofen.sociality.setting.R;

@BindLayoutById(layoutId = "activity_setting_notification")
public class SettingNotification extends ToolbarActivity {
    @BindViewById(id = "slipbutton_message")
    BeautifulSlipButton mBeautifulSlipButtonMessage;
    @BindViewById(id = "slipbutton_connection")
    BeautifulSlipButton mBeautifulSlipButtonConnections;
    @BindViewById(id = "slipbutton_requests")
    BeautifulSlipButton mBeautifulSlipButtonRequests;

    @BindViewById(id = "slipTextView_requests")
    TextView mTextViewRequests;
    /**
     * One helper is reused for the fetch and for every update request made from this screen.
     */
    private HttpHelper httpHelper = new HttpHelper();
    /**
     * These are JSON keys in the fetched settings; a value of "1" means on, and any other value is
     * shown as off.
     */
    private static final String MATCH_STATUS = "connection_notice_on";
    private static final String MSG_STATUS="message_notice_on";
    private static final String REQUEST_STATUS="private_album_req_notice_on";
    private static final String UPDATE="update";

    @Override
    protected void initUI() {
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once in initUI reloads the switches every time the user
        // returns to this screen, replacing whatever was shown before.
        requestNotification();
    }

    private void initView() {
        // The request-notification row is shown only when the is_stuff_app resource is false. When
        // it is true, the switch and its label are both removed from the layout with GONE, though
        // the listener below is still attached.
        if (!getResources().getBoolean(R.bool.is_stuff_app)) {
            mBeautifulSlipButtonRequests.setVisibility(View.VISIBLE);
            mTextViewRequests.setVisibility(View.VISIBLE);
        } else {
            mBeautifulSlipButtonRequests.setVisibility(View.GONE);
            mTextViewRequests.setVisibility(View.GONE);
        }
        // Each listener turns the new switch position into the string sent to the server: on
        // becomes "1" and off becomes "0".
        this.mBeautifulSlipButtonMessage.setOnSwitchExtentListener(
                new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean bIsSwitchOn) {
                if(bIsSwitchOn){
                    updateNotificationMsg("1");

                }else {
                    updateNotificationMsg("0");

                }
            }
        });

        this.mBeautifulSlipButtonConnections.setOnSwitchExtentListener(
                new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean bIsSwitchOn) {
                if(bIsSwitchOn){
                    updateNotificationConn("1");
                }else {
                    updateNotificationConn("0");
                }
            }
        });
        this.mBeautifulSlipButtonRequests.setOnSwitchExtentListener(
                new BeautifulSlipButton.OnSwitchExtendListener() {

            @Override
            public void onSwitchExtend(boolean bIsSwitchOn) {
                if(bIsSwitchOn){
                    updateNotificationRequest("1");
                }else {
                    updateNotificationRequest("0");

                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with a slide-out animation, then still passes the key on to the
                // superclass.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 请求通知设置
     */
    private void requestNotification(){
           // Because all three setting arguments are null, this call sends no new values and is
           // used only to read the current ones from the reply.
           RequestHelper.setNotification(httpHelper, null, null, null, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
                       // For example, a reply with message_notice_on "1", connection_notice_on "0"
                       // and private_album_req_notice_on "1" turns on the message and request
                       // switches and turns off the connection switch.
                       JSONObject jsonObject = JSONObject.parseObject(result.toString());
                       if (jsonObject.getString(MSG_STATUS).equals("1")) {
                           mBeautifulSlipButtonMessage.updateSwichState(true);
                       } else {
                           mBeautifulSlipButtonMessage.updateSwichState(false);
                       }
                       if (jsonObject.getString(MATCH_STATUS).equals("1")) {
                           mBeautifulSlipButtonConnections.updateSwichState(true);
                       } else {
                           mBeautifulSlipButtonConnections.updateSwichState(false);
                       }
                       if (jsonObject.getString(REQUEST_STATUS).equals("1")) {
                           mBeautifulSlipButtonRequests.updateSwichState(true);
                       } else {
                           mBeautifulSlipButtonRequests.updateSwichState(false);
                       }
                   }

            @Override
            public void onError(ErrorBean errorBean) {
                       // On failure the switches keep their previous positions, and only the
                       // server's message is shown.
                       ToastUtils.textToast(SettingNotification.this,errorBean.getErrmsg());
            }
        });
    }
    /**
     * Only "1" or "0" is ever written into the cached user bean; any status other than "1" is
     * stored as "0".
     */
    private void setMessageOFFORON(String status){
                       if(status.equals("1")){
                           CacheUtils.getInstance().getUserBean().setMessage_notice_on("1");
                       }else {
                           CacheUtils.getInstance().getUserBean().setMessage_notice_on("0");
                       }
    }

    private void updateNotificationMsg(final String status){
                  // The cache is updated before the request is sent, so code reading the cached
                  // user bean sees the new value while the request is still pending.
                  setMessageOFFORON(status);
        RequestHelper.setNotification(httpHelper, status, null, null, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {

            }
            @Override
            public void onError(ErrorBean errorBean) {
                  ToastUtils.textToast(SettingNotification.this, errorBean.getErrmsg());
                  // Undo the flip: a failed attempt to turn the switch on puts it back to off, and
                  // the reverse.
                  if(status.equals("1")){
                      mBeautifulSlipButtonMessage.updateSwichState(false);
                  }else{
                      mBeautifulSlipButtonMessage.updateSwichState(true);
                  }
                  // Restores the cached flag to the opposite of the status that was sent, to match
                  // the switch that was just reverted.
                  setMessageOFFORON(status.equals("1") ? "0" : "1");
            }
        });

    }

    //update
    private void updateNotificationConn(final String status){
        // Same pattern as the message switch, but no cached value is kept, so on error only the
        // switch itself is reverted.
        RequestHelper.setNotification(httpHelper, null, status, null, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
            }
            @Override
            public void onError(ErrorBean errorBean) {
                ToastUtils.textToast(SettingNotification.this, errorBean.getErrmsg());
                if(status.equals("1")){
                    mBeautifulSlipButtonConnections.updateSwichState(false);
                }else {
                    mBeautifulSlipButtonConnections.updateSwichState(true);

                }
            }
        });

    }
    //update
    private void updateNotificationRequest(final String status){
        // The private-album-request setting goes in the third position; on error only the switch
        // is reverted.
        RequestHelper.setNotification(httpHelper, null, null, status, new CustomRequestCallBack(this) {
            @Override
            public void onSuccess(String result) {
            }
            @Override
            public void onError(ErrorBean errorBean) {
                 ToastUtils.textToast(SettingNotification.this, errorBean.getErrmsg());
                if(status.equals("1")){
                    mBeautifulSlipButtonRequests.updateSwichState(false);
                }else {
                    mBeautifulSlipButtonRequests.updateSwichState(true);
                }
            }
        });
    }


    @Override
    protected void initTopBar() {
        // The toolbar back arrow finishes the screen without the slide animation used for the
        // hardware back key.
        mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mToolbar.setTitle(R.string.Notification);
    }
}
