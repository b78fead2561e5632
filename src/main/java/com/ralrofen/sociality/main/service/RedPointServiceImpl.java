package com.ralrofen.sociality.main.service;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.RedPointBean;
import com.ralrofen.sociality.lib.bean.profile.NoticeBean;
import com.ralrofen.sociality.lib.event.NoticeEvent;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.utils.EventUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPointServiceImpl implements RedPointService {

    @Override
    public void register() {
        EventUtils.registerEventBus(this);
    }

    @Override
    public void refreshRedPoint() {
        HttpHelper httpHelper = new HttpHelper();
        RequestParams params = new RequestParams();
        httpHelper.post(46, params, new CustomRequestCallBack(BaseApplication.getInstance()) {

            @Override
            public void onSuccess(String result) {
                RedPointBean redPointBean = JSON.parseObject(result, RedPointBean.class);
                RedPointServiceEvent event = new RedPointServiceEvent();
                event.type = RedPointServiceEvent.RED_POINT_RESPONSE;
                event.redPointBean = redPointBean;
                EventUtils.post(event);
                BaseApplication.getInstance().cache_noticeBean = JSON.parseObject(result, NoticeBean.class);
                EventUtils.post(new NoticeEvent(BaseApplication.getInstance().cache_noticeBean));
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onError(ErrorBean errorBean) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void refreshRedPoint(RedPointServiceEvent event) {
        if(event.type == RedPointServiceEvent.RED_POINT_REQUEST) {
            refreshRedPoint();
        }
    }

    @Override
    public void unregister() {
        EventUtils.unregisterEventBus(this);
    }
}
