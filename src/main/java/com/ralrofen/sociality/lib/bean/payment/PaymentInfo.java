/*
 * Collects integer status codes and a mutable result record for a payment flow. The callers set
 * resultStatus to one of the constants below and fill in the remaining fields.
 */
package com.ralrofen.sociality.lib.bean.payment;

public class PaymentInfo {
	
	/**
	 * The status codes form groups in the 9995–9997, 10000–10006 and 11005–11007 ranges, and no
	 * two codes share a value.
	 */
	public static final int PAYMENT_PLAY_OK = 10000;
	public static final int PAYMENT_PLAY_FAILED = 10002;
	
	public static final int PAYMENT_INIT_OK = 9998;
	public static final int PAYMENT_INIT_FAIL = 9999;
	public static final int PAYMENT_INIT_NOENVIR = 9995;
	public static final int PAYMENT_INIT_START = 9996;
	public static final int PAYMENT_INIT_DEALING = 9997;
	
	public static final int MASON_SERVER_UNKOWN_FAILED = 10003;
	public static final int MASON_SERVER_REPONSE_FAILED = 10004;
	public static final int MASON_SERVER_REPONSE_SUCCESSFULLY = 10006;
	
	public static final int PAYMENT_OBTAT_INFO_SUCCESSFULLY = 11005;
	public static final int PAYMENT_OBTAT_INFO_FAIL = 11006;
	public static final int PAYMENT_REPEAT_COMFIRMED = 11007;
	
	/**
	 * This is a payment-style value, not a status code, and it is also the default of
	 * paymentStyle.
	 */
	public static final int GOOGLE_PLAY_PAYMENT_STYLE = 0;
	/**
	 * The default of 0 matches none of the status codes above, so 0 means no result has been
	 * recorded yet.
	 */
	public int resultStatus = 0;
	public String msg = null;
	/**
	 * Untyped payload, so the reader must know what the producer stored and cast it.
	 */
	public Object obj = null;
	public int paymentStyle = GOOGLE_PLAY_PAYMENT_STYLE;
	public float price  = 0 ;
	public String sku  ;
	public String itemType ;
}
