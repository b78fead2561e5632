/*
 * Shows a loading screen that starts one meet-recommendation request as soon as it is built, with
 * a wave animation over the user's avatar while it waits. The isRequest flag is set before the
 * request goes out, and each of the three callbacks clears it. If the result has at least one
 * entry, stored choices are cleared and events carry the list onward. An empty result shows a
 * no-matches panel instead. An error or failure shows a tip that can be tapped to post a cooling
 * event. closeHttp cancels the request through the handler kept from the call.
 */
package com.ralrofen.sociality.letsmeet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.ralrofen.sociality.letsmeet.R;
import com.ralrofen.sociality.letsmeet.cache.LetsMeetChoosePreferences;
import com.ralrofen.sociality.lib.baseenum.LeftMenuItemEnum;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.Letsmeet.LetsMeetGameListBean;
import com.ralrofen.sociality.lib.event.LeetsmeetCoolingEvent;
import com.ralrofen.sociality.lib.event.LeetsmeetLoadingEvent;
import com.ralrofen.sociality.lib.event.LeftMenuItemClickEvent;
import com.ralrofen.sociality.lib.event.LetsMeetMenuEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.manager.PhotoLoader;
import com.ralrofen.sociality.lib.view.LetsMeetWavesView;

import org.greenrobot.eventbus.EventBus;

public class LetsMeetLoadingView extends FrameLayout {
    /**
     * True from the moment sendHttpRequest starts a call until onSuccess, onError or onFailure
     * runs; sendHttpRequest checks it so a second call is not made while one is pending.
     */
    private boolean isRequest = false;
    private LetsMeetWavesView mLetsMeetWavesView;
    private LinearLayout mNomatchesLayout;
    private TextView mTipsView;
    private Bitmap iconBitmap;

    /**
     * Handle returned by RequestHelper.meetRecommend, kept so closeHttp can cancel the call; it is
     * null until the request is made.
     */
    HttpHandler httpHandler;

    /**
     * The bitmap is stored before initView runs, because initView also sends the request, so the
     * network call begins inside the constructor.
     */
    public LetsMeetLoadingView(Context context, Bitmap headIcon) {
        super(context);
        this.iconBitmap = headIcon;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.lets_meet_loading, this);
    
        mNomatchesLayout = (LinearLayout) findViewById(R.id.no_item_tips);
        mTipsView = (TextView) findViewById(R.id.tips_textview);
        mLetsMeetWavesView = (LetsMeetWavesView) findViewById(R.id.loading_view);
        // The waves start here, and every callback turns them off, so the animation runs only
        // while the request is pending.
        mLetsMeetWavesView.setWaveStart(true);
        PhotoLoader.setMyAvatar((SimpleDraweeView) findViewById(R.id.header));
        // The header is shown at first and hidden again in onSuccess when the result list is
        // empty.
        findViewById(R.id.header).setVisibility(View.VISIBLE);
        findViewById(R.id.header).setBackground(null);

        // The request is sent last, because its callbacks use mTipsView, mLetsMeetWavesView and
        // mNomatchesLayout, which are looked up above.
        sendHttpRequest();
    }

    private void sendHttpRequest() {
        if (!isRequest) {
            isRequest = true;
            // Clears any tip left from an earlier error so the waiting screen shows no message.
            mTipsView.setText("");
            // Passing true makes this a timed event, and only onSuccess ends it with
            // endTimedEvent.
            FlurryAgent.logEvent("DurationLetUsMeet", true);
            httpHandler =
                    RequestHelper.meetRecommend(new HttpHelper(),
                            new CustomRequestCallBack(getContext()) {

                                @Override
                                public void onSuccess(String s) {
                                    isRequest = false;
                                    mLetsMeetWavesView.setWaveStart(false);
                                    FlurryAgent.endTimedEvent("DurationLetUsMeet");
                                    LetsMeetGameListBean bean =
                                            JSONObject.parseObject(s, LetsMeetGameListBean.class);
                                    // One or more results takes the first branch, and an empty
                                    // list takes the no-matches branch; for example, size 3 posts
                                    // the list, while size 0 shows the panel.
                                    if (bean.getRes().size() >= 1) {
                                        // Stored choices are cleared before the new list is
                                        // posted, so earlier selections do not carry over to it.
                                        LetsMeetChoosePreferences.clear(LetsMeetLoadingView.this.getContext());
                                        EventBus.getDefault().post(
                                                new LeetsmeetLoadingEvent(bean));
                                        // The menu event's first argument is false here and true
                                        // in the empty branch; the second argument is false in
                                        // both.
                                        EventBus.getDefault().post(
                                                new LetsMeetMenuEvent(false, false));
                                    } else {
                                        EventBus.getDefault().post(
                                                new LetsMeetMenuEvent(true, false));
                                        mNomatchesLayout.setVisibility(View.VISIBLE);
                                        findViewById(R.id.header).setVisibility(View.GONE);
                                        // A resource flag decides the button's role: when it is
                                        // true, the find-people button posts a MATCH left-menu
                                        // click, and when it is false, the button is hidden.
                                        if (getResources().getBoolean(R.bool.left_menu_has_browse_item)) {
                                            ((Button) findViewById(R.id.button_find_people))
                                                    .setOnClickListener(
                                                            new OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                EventBus.getDefault().post(
                                                                        new LeftMenuItemClickEvent(
                                                                                LeftMenuItemEnum.MATCH));
                                                                }
                                                            });
                                        } else
                                            ((Button) findViewById(R.id.button_find_people)).setVisibility(GONE);
                                    }

                                }

                                @Override
                                public void onError(ErrorBean errorBean) {
                                    // The flag is reset before the tip is shown, so isRequest()
                                    // reports no pending call once the error arrives.
                                    isRequest = false;
                                    mLetsMeetWavesView.setWaveStart(false);
                                    // Tapping the tip restarts the waves and posts a COOLING_TYPE_TIPS
                                    // cooling event; it does not call sendHttpRequest itself.
                                    mTipsView.setText(R.string.Theres_no_one_new_around_you);
                                    mTipsView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View paramView) {
                                            mLetsMeetWavesView.setWaveStart(true);
                                            EventBus.getDefault().post(
                                                    new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_TIPS));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    // The base callback handles the failure first; this method
                                    // then runs the same steps as onError, but with the
                                    // no-connection text.
                                    super.onFailure(error, msg);
                                    isRequest = false;
                                    mTipsView.setText(R.string.No_connection);
                                    mLetsMeetWavesView.setWaveStart(false);
                                    mTipsView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View paramView) {
                                            mLetsMeetWavesView.setWaveStart(true);
                                            EventBus.getDefault().post(
                                                    new LeetsmeetCoolingEvent(LeetsmeetCoolingEvent.COOLING_TYPE_TIPS));
                                        }
                                    });
                                }

                            });
        }
    }

    /**
     * Lets owners of this view check whether the recommendation call is still pending.
     */
    public boolean isRequest() {
        return isRequest;
    }

    public void closeHttp() {
        // Cancels only when a handler was stored by sendHttpRequest.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }
}
