/*
 * Splits a view's clicks into single and double clicks. A first click arms a 420 ms timer on the
 * shared application Handler. A second click inside that window cancels the timer and fires
 * OnDoubleClick; if no second click comes, the timer fires OnSingleClick. The listener's
 * waitDouble flag is the state shared between onClick and the delayed Runnable.
 */
package com.ralrofen.sociality.lib.utils;

import android.os.Handler;
import android.view.View;

import com.ralrofen.sociality.lib.app.BaseApplication;

/**
 * 双击控件工具类
 */

public class DoubltClickUtils {
    /**
     * 双击控件
     * @param view 需要添加双击事件的控件
     * @param l 监听器
     */
    public static void registerDoubleClickListener(final View view, final OnDoubleClickListener l){
        // A null listener leaves the view untouched. Otherwise any click listener already on the
        // view is replaced.
        if (l!=null){
            final View v=view;
            view.setOnClickListener(new View.OnClickListener() {
                // Single clicks are reported only after this 420 ms window, so OnSingleClick
                // always arrives with at least that delay.
                private static final int DOUBLE_CLICK_TIME = 420;//连续两次点击控件的最大时间间隔，判断为一次双击

                private boolean waitDouble = true;//能否进入双击判断环节

                private Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable acts only while a click is pending, meaning waitDouble is
                        // false. It resets the flag before notifying, so the next click starts a
                        // fresh cycle.
                        if (!waitDouble) {

                            //设定初始状态
                            waitDouble = true;

                            //执行单击监听响应方法
                            l.OnSingleClick(v);

                        }
                    }
                };

                @Override
                public void onClick(View v) {
                    //准备好进入双击机制
                    if (waitDouble){

                        //只做标记，下次点击即可触发双击
                        waitDouble = false;

                        //开始计时
                        Handler mHandler = BaseApplication.getHandler();
                        // The same Runnable instance r is posted each time, so the removeCallbacks
                        // call in the other branch can find and cancel it.
                        mHandler.postDelayed(r, DOUBLE_CLICK_TIME);
                    }else {//执行双击触发内容，并解除双击启动开关，关闭Handler计时器
                        //设定初始状态
                        waitDouble = true;

                        //取消单击任务
                        Handler mHandler = BaseApplication.getHandler();
                        // Removing r before notifying stops the pending single-click callback, so
                        // a double click is never also reported as a single click.
                        mHandler.removeCallbacks(r);

                        //执行双击监听响应方法
                        l.OnDoubleClick(v);
                    }
                }
            });
        }
    }

    //定义点击监听器
    public interface OnDoubleClickListener{
        void OnDoubleClick(View v);
        void OnSingleClick(View v);
    }
}
