package com.ralrofen.sociality.lib.google.pay;

import com.ralrofen.sociality.lib.bean.payment.PaymentInfo;

public interface PaymentServiceListener { 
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
