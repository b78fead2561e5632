/*
 * Receives a PaymentService's results as PaymentInfo objects. The constants give PaymentInfo
 * status codes names that embed a number, but their values come from PaymentInfo itself, so
 * results should be compared against these names, not the digits.
 */
package com.ralrofen.sociality.lib.google.pay;

import com.ralrofen.sociality.lib.bean.payment.PaymentInfo;

public interface PaymentServiceListener { 
    int PLAY_FAIED_9995 = PaymentInfo.PAYMENT_INIT_NOENVIR;
    int PLAY_FAIED_9999 = PaymentInfo.PAYMENT_INIT_FAIL;
    int PLAY_SUCCESS_10000 = PaymentInfo.PAYMENT_PLAY_OK;
    int PLAY_FAILED_10002 = PaymentInfo.PAYMENT_PLAY_FAILED;
    int PLAY_FAILED_10003 = PaymentInfo.MASON_SERVER_UNKOWN_FAILED;
    int PLAY_FAILED_10004 = PaymentInfo.MASON_SERVER_REPONSE_FAILED;
    int PLAY_SUCCESS_10006 = PaymentInfo.MASON_SERVER_REPONSE_SUCCESSFULLY;
    int PLAY_SUCCESS_11005 = PaymentInfo.PAYMENT_OBTAT_INFO_SUCCESSFULLY;
    int PLAY_FAILED_11006 = PaymentInfo.PAYMENT_OBTAT_INFO_FAIL;
    int PLAY_PREPARE_CONSUME_11007 = PaymentInfo.PAYMENT_REPEAT_COMFIRMED;

    /**
     * 充值完成
     * @param info {@link PaymentInfo}<br>
     */
    void onPlayFinished(PaymentInfo info);  
    /**
     * 获取订单信息完成
     * @param info {@link PaymentInfo}<br>
     */
    void onObtainInfoFinished(PaymentInfo info);  
}
