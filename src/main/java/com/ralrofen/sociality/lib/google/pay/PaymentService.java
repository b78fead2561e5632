/*
 * Defines the contract for a payment backend. A caller runs startSetup and registers a
 * PaymentServiceListener to receive results. It then launches a purchase from an activity with a
 * request code, forwards that activity's results through handleActivityResult, and calls release
 * when done.
 */
package com.ralrofen.sociality.lib.google.pay;

import android.app.Activity;
import android.content.Intent;

public interface PaymentService { 
    /**
     * 启动初始化
     */  
    void    startSetup();
    /**
     * 释放内存资源
     */
    void    release();
    /**
     * 设置pay service 监听listener，pay service在运行中产生的事件会
     * 通知该listener
     * @param listener
     */
    void    setServiceListener(PaymentServiceListener listener);
    /**
     * activity对应的操作监听
     * @param requestCode
     * @param responseCode
     * @param data
     */
    boolean   handleActivityResult(int requestCode, int responseCode, Intent data);
    /**
     * 付款流程
     * @param activity {@link Activity}
     * @param productType {@link Integer}
     * @param productTag {@link Integer}<br>
     *        the product 's tag 
     * @param productId {@link String}<br>
     */
    void    launchPSPurchaseFlow(final Activity activity, 
                final int requestCode, final int productType, final int productTag, 
                final String productId);
    /**
     * 是否有未处理的支付
     */
    boolean isUnhandPayment();
}
