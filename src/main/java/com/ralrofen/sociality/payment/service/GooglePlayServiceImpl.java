/*
 * Wraps Google Play in-app billing as a process-wide singleton that runs blocking billing work on
 * one background thread fed by a first-in-first-out task queue. startSetup moves through numeric
 * states (the codes in the field comment), and a successful setup queues an inventory query. The
 * inventory result is split by the username stored in each purchase's developer payload, fills the
 * SKU price map, and sends the current user's pending purchases to the app server. The server
 * reply decides whether an in-app item is consumed. Every outcome reaches the registered listener
 * on the main thread.
 */
package com.ralrofen.sociality.payment.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.payment.IABExtraData;
import com.ralrofen.sociality.lib.bean.payment.PaymentInfo;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.google.pay.IabException;
import com.ralrofen.sociality.lib.google.pay.IabHelper;
import com.ralrofen.sociality.lib.google.pay.IabResult;
import com.ralrofen.sociality.lib.google.pay.Inventory;
import com.ralrofen.sociality.lib.google.pay.PaymentService;
import com.ralrofen.sociality.lib.google.pay.PaymentServiceListener;
import com.ralrofen.sociality.lib.google.pay.Purchase;
import com.ralrofen.sociality.lib.google.pay.SkuDetails;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.JsonValidator;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.payment.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GooglePlay支付SDK辅助类,父类封装了支付的方法
 * 
 */
public class GooglePlayServiceImpl extends IabHelper implements
		IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener,
		IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener , Runnable, PaymentService {
	
	/**
	 * Type codes for launchPSPurchaseFlow; any other value falls through to the in-app flow.
	 */
	public static final int GOOGLE_PLAY_TYPE_INAPP = 1;
	public static final int GOOGLE_PLAY_TYPE_SUBS = 2;

	/**
	 * Created lazily by getInstance and cleared by release, so the next getInstance builds a fresh
	 * helper with a new worker thread.
	 */
	private static GooglePlayServiceImpl mHelper = null;
	/**
	 * Kept in resource order; launchPSPurchaseFlow picks a SKU by its index in this list.
	 */
	private ArrayList<String> mSkus = null;
	//key对应价格
	private HashMap<String, String> mAmountHashMap = null;
	/**
	 * Callbacks are skipped while this is null, so results that arrive before setServiceListener
	 * or after release are dropped.
	 */
	private PaymentServiceListener mServiceListener = null;
	
	/**
	 * In-app purchases of the current user waiting for server confirmation and consumption: filled
	 * by inventory queries and successful purchases, shrunk by successful consumes.
	 */
	private ArrayList<Purchase> mUnhandlePurchases = new ArrayList<Purchase>();
	/**
	 * Subscription whose payload username matches the cached user.
	 */
	private Purchase  mSubPurchase = null;
	/**
	 * Last subscription seen in the inventory whose payload names another user or none.
	 */
	public  Purchase mOtherSubPurchase = null;
	
	/**
	 * Used for resources, toasts, unbinding the billing service and the HTTP callback.
	 */
	protected Context mContext = null;
	/**
	 * -- SetupIab: 9995没有安装Google 9996初始值,需要执行SetupIab 9997正在执行SetupIab 9998才进行查询
	 * 9999表明有问题,需要重新setupIab
	 */
	private int mStartUpStatus = 9996;
	
	/**
	 * 等待执行的任务队列
	 */
	private LinkedList<Runnable> mPerformedQuene = new LinkedList<Runnable>();
	
	/**
	 * 默认进行加锁
	 */
	public boolean mIsNeedLock = true;
	
	/**
	 * Every listener callback is posted through this main-looper handler, so the listener runs on
	 * the UI thread while billing work stays on the worker thread.
	 */
	private Handler mHandler = null;
	/**
	 * The worker loop checks this after each dequeue; release sets it false so the loop ends at
	 * its next check.
	 */
	private boolean isOK = true;

	/**
	 * Copies the SKUs and sizes the price map to match. The worker thread starts last, after the
	 * handler and lists exist, because queued tasks use them.
	 */
	private GooglePlayServiceImpl(Context context, String base64PublicKey, String[] skus) {
		super(context, base64PublicKey);
		
		mContext = context;
		int len = skus.length;
		
		if (len > 0) {
			mSkus = new ArrayList<String>(len);
			mAmountHashMap = new HashMap<String, String>(len);
			
			for (int i = 0; i < len; i++) {
				mSkus.add(skus[i]);
			}
			
		}
		
		mHandler = new Handler(Looper.getMainLooper());//获得主线程Handler
		
		/*
		 * 开始线程执行一些任务
		 */
		new Thread(this).start();

	}

	/**
	 * Double-checked lazy creation; once the instance exists, the context passed on later calls is
	 * ignored.
	 */
	public static GooglePlayServiceImpl getInstance(Context context) {
		if (mHelper == null) {
			synchronized (GooglePlayServiceImpl.class) {
				if (mHelper == null) {
					String base64EncodedPublicKey = context.getResources()
							.getString(R.string.google_play_key);
					// Example: a resource value "a,b,c" yields three SKUs with indices 0 to 2.
					String[] skus = context.getResources()
							.getString(R.string.google_play_skus).split(",");

					mHelper = new GooglePlayServiceImpl(context, base64EncodedPublicKey, skus);
				}
			}
		}

		return mHelper;
	}

	/**
	 * 入队出队循环
	 * 
	 * @param runnable
	 * @return
	 */
	public synchronized Runnable enquenuOrDequeue(Runnable runnable) {
		// Enqueue adds at the head and dequeue takes from the tail, giving first-in-first-out
		// order. When the queue is empty, the dequeue waits for notify and returns null, so run
		// loops and asks again.
		if (runnable == null) {// 出队
			if (mPerformedQuene.size() > 0) {
				return mPerformedQuene.removeLast();
			} else {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		} else {// 入队
			// Wakes the worker waiting in the dequeue branch; both branches hold this object's
			// monitor because the method is synchronized.
			mPerformedQuene.addFirst(runnable);

			notify();
		}

		return null;
	}

	@Override
	public void run() {
		// Each pass takes at most one task and runs it outside the queue lock, so other threads
		// can enqueue while a task runs.
		while (isOK) {
			Runnable runnable = enquenuOrDequeue(null);

			if (runnable != null) {
				runnable.run();
			}
		}
	}

	/**
	 * 启动谷歌支付服务
	 */
	@Override
	public void startSetup() {
		// Example: the first call finds 9996, moves to 9997 and queues the real setup; a repeat
		// call while setup is pending hits 9997 and does nothing; after success (9998) a call only
		// refreshes the inventory.
		switch (mStartUpStatus) {
		case 9995:

			String info = mContext
					.getString(R.string.payment_should_install_google);

			ToastUtils.textToast(mContext, info);

			callBackForInfo(PaymentServiceListener.PLAY_FAIED_9995,
					info, 0);

			break;

		case 9996:// 此时应该setup 现在正在setup
			// The state changes before queueing, so a repeated call cannot queue a second setup.
			mStartUpStatus = 9997;

			enquenuOrDequeue(new Runnable() {
				@Override
				public void run() {
					// Runs the base setup on the worker thread with this object as listener, which
					// leads to onIabSetupFinished.
					GooglePlayServiceImpl.super.startSetup(GooglePlayServiceImpl.this);
				}
			});

			break;
		case 9997:// 正在进行setup,所以就不要启动mSetUp

			break;

		case 9998:// 获取价格
			queryInventoryAsync(true, mSkus, this);

			break;

		case 9999:
			// Retry after a failed setup: the connection is disposed and mDisposed is reset to
			// false before setting up again, because executeInventoryTask and the consume path
			// check that flag.
			mStartUpStatus = 9996;
			enquenuOrDequeue(new Runnable() {
				public void run() {
					GooglePlayServiceImpl.this.dispose();

					GooglePlayServiceImpl.this.mDisposed = false;

					GooglePlayServiceImpl.super.startSetup(GooglePlayServiceImpl.this);
				}
			});
			break;
		}
	}

	@Override
	public void launchPSPurchaseFlow(final Activity act, final int index, int type,
			final int resCode, final String extraData) {
		
		// index must be valid for mSkus; this object receives the result in onIabPurchaseFinished.
		switch (type) {
		case GOOGLE_PLAY_TYPE_INAPP:

			super.launchPurchaseFlow(act, mSkus.get(index),
					resCode, this, extraData);
			
			break;
			
		case GOOGLE_PLAY_TYPE_SUBS:
			super.launchSubscriptionPurchaseFlow(act, mSkus.get(index), resCode,
					this, extraData);
			
			break;
		
		default:super.launchPurchaseFlow(act, mSkus.get(index), resCode,
				this, extraData);
			break;
		}
		
	}

	@Override
	public void release() {//归还资源
		// Stops the worker loop, queues disconnection and drops the listener and singleton
		// reference.
		isOK = false;

		enquenuOrDequeue(new Runnable() {
			
			@Override
			public void run() {
				GooglePlayServiceImpl.this.dispose();
			}
		});
		
		mServiceListener = null;
		mHelper = null;
	}
	
	@Override
	public void dispose() {//关闭链接
		// Unbind errors are ignored. The price map is emptied and refilled by the next successful
		// inventory query.
		if (mServiceConn != null) {
			try {
				if(mContext != null)
					mContext.unbindService(mServiceConn);
			} catch (Exception e) {
			}
		}

		if (mAmountHashMap != null) {
			mAmountHashMap.clear();
		}
	}

	/**
	 * queryInventory(boolean, List) 是阻塞方法,因此需要放在异步线程中
	 * 
	 * @param querySkuDetails
	 * @param moreItemSkus
	 * @param listener
	 */
	@Override
	public void queryInventoryAsync(final boolean querySkuDetails,
			final List<String> moreItemSkus, final QueryInventoryFinishedListener listener) {
		// The listener is then called on the worker thread, not on the caller's thread.
		enquenuOrDequeue(new Runnable() {
			@Override
			public void run() {
				executeInventoryTask(querySkuDetails, moreItemSkus, listener);
			}
		});
	}
	
	/**
	 * 执行查询获得真正的第二步
	 * @param querySkuDetails
	 * @param moreItemSkus
	 * @param listener
	 */
	private void executeInventoryTask(boolean querySkuDetails,
			List<String> moreItemSkus,
			QueryInventoryFinishedListener listener) {
		// These checks run when the task executes on the worker thread, not when it was queued.
		checkNotDisposed();
		checkSetupDone("queryInventory");

		Inventory inv = null;

		IabResult result = null;

		try {
			// A failure reaches the listener as the exception's result with a null inventory.
			inv = super.queryInventory(querySkuDetails, moreItemSkus);
			
			result = new IabResult(BILLING_RESPONSE_RESULT_OK,
					"Inventory refresh successful.");
		} catch (IabException ex) {
			result = ex.getResult();
		}
		
		final QueryInventoryFinishedListener myListener = listener;
		final IabResult result_f = result;
		final Inventory inv_r = inv;

		// The listener is skipped if the helper was disposed while the query ran.
		if (!mDisposed && listener != null) {
			myListener.onQueryInventoryFinished(result_f, inv_r);
		}
	}

	/**
	 * 只消耗非包月的商品
	 * 
	 * @param purchase
	 * @param listener
	 */
	@Override
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Returns silently for subscriptions. consumeMyAsync calls consume directly rather than
		// through the worker queue, so it runs on the caller's thread.
		if ("subs".equals(purchase.getItemType())) return;
		
		checkNotDisposed();
		checkSetupDone("consume");
		
		consumeMyAsync(purchase, listener);
	}
	
	private void consumeMyAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		IabResult result;

		try {
			// On failure the exception's result is passed on; this class, as listener, removes the
			// purchase from the pending list only on success.
			consume(purchase);
			result = new IabResult(BILLING_RESPONSE_RESULT_OK,
					"Successful consume of sku " + purchase.getSku());
		} catch (IabException ex) {
			result = ex.getResult();
		}
		
		final OnConsumeFinishedListener myListener = listener;
		final IabResult result_f = result;
		final Purchase myPurchase = purchase;

		if (!mDisposed && myListener != null) {
			myListener.onConsumeFinished(myPurchase, result_f);
		}
	}

	/**
	 * 第三步 和 涉及到网络操作
	 * @param purchase
	 * @return
	 */
	private RequestParams obtainMasonServerParam(Purchase purchase) {
		// Builds the server confirmation body: subscription is 1 for "subs" items and 0 otherwise,
		// plus order id, SKU, package, token and the price last parsed for that SKU.
		RequestParams userParams = new RequestParams();
		
		if("subs".equals(purchase.getItemType())) {
			userParams.addBodyParameter("subscription", "1");
		}else {
			userParams.addBodyParameter("subscription", "0");
		}
		
		userParams.addBodyParameter("orderid", purchase.getOrderId());
		userParams.addBodyParameter("sku", purchase.getSku());
		userParams.addBodyParameter("package", purchase.getPackageName());
		userParams.addBodyParameter("token", purchase.getToken());
		// Null when no inventory query has stored a price for this SKU.
		userParams.addBodyParameter("amount", mAmountHashMap.get(purchase.getSku()));

		return userParams;
	}

	/**
	 * 结果回调的方法
	 * @param status
	 * @param msg
	 * @param type  0-查询结果 其他-支付结果
	 * @param obj
	 */
	private void callBackForInfo(final int status, final String msg,
			final int type, final Object obj, final PaymentInfo infoo) {
		// PaymentInfo is filled on the main thread, or created if none was passed; type 0 goes to
		// onObtainInfoFinished and any other type goes to onPlayFinished.
		if(mServiceListener != null) {//切换到主线程|控件更新
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					PaymentInfo myInfo = infoo;
					
					if(myInfo == null) 
						myInfo = new PaymentInfo();//赋初值
					
					if(type == 0) {//初始化查询结果
						myInfo.msg = msg;
						myInfo.obj = obj;
						myInfo.resultStatus = status;
						mServiceListener.onObtainInfoFinished(myInfo);
					}else {
						myInfo.msg = msg;
						myInfo.resultStatus = status;
						myInfo.obj = obj;
						mServiceListener.onPlayFinished(myInfo);
					}
				}
			});
		}
	}
	
	/**
	 * 结果回调的方法
	 * @param status
	 * @param msg
	 * @param type  0-查询结果 其他-支付结果
	 */
	private void callBackForInfo(int status, final String msg, final int type) {
		callBackForInfo(status, msg, type, null, null);
	}
	
	//---------------------------------------------------------------------------------------------------
	
	public ArrayList<String> getSkus() {
		return mSkus;
	}

	/**
	 * Returns the live list, so callers see later changes made on the worker thread.
	 */
	public ArrayList<Purchase> getUnhandlePurchases() {
		return mUnhandlePurchases;
	}
	
	public boolean isUnhandPurchases() {
		return mUnhandlePurchases.size() > 0;
	}	
	
	public Purchase getSubPurchase() {
		return mSubPurchase;
	}
	
	/**
	 * 包月是否属于用户自己的
	 * @return true 属于  false-不是
	 */
	public boolean isOwnSubPurchase() {
		// A payload that is null or fails JsonValidator leaves the result false; otherwise the
		// payload username must equal the cached user's name.
		boolean isOwnSubPurchase = false;
		
		if(mSubPurchase != null) {
			String extraDataStr = mSubPurchase.getDeveloperPayload();

			//解析我们自己的自定义参数类
			if(extraDataStr != null && JsonValidator.validate(extraDataStr)) {
				IABExtraData extraData = JSON.parseObject(extraDataStr, IABExtraData.class);
				
				UserBean userBean = CacheUtils.getInstance().getUserBean();
				
				if(userBean.getUsername().equals(extraData.username)) {//这是购买订单的当前用户
					isOwnSubPurchase = true;
				}
			}
		}
		
		return isOwnSubPurchase;
	}

	@Override
	public void setServiceListener(PaymentServiceListener listener) {
		mServiceListener = listener;
	}
	
	@Override
	public synchronized boolean isUnhandPayment() {
		// Pending work exists if an in-app purchase still waits for confirmation or consumption,
		// or if the current user's subscription is still auto-renewing. Synchronized with the
		// inventory rebuild, which clears and refills these fields on the billing thread.
		return isUnhandPurchases() || (isOwnSubPurchase() && getSubPurchase().isAutoRenewing());
	}

	// -------------------------------------------------------------------------------------------

	private void check2Consume(Purchase purchase) {
		if("inapp".equals(purchase.getItemType())) {//如果属于消费型,才进行具体的消耗
			consumeAsync(purchase, this);
		}
	}
	
	/**
	 * 向服务器确认购买
	 * @param p
	 */
	public void confirmFromMasonServer(final Purchase p) {
        // Gold members skip confirming subscriptions; their in-app purchases are still confirmed.
        boolean isGold  = CacheUtils.getInstance().getUserBean().isGolden();
        if(isGold && "subs".equals(p.getItemType())) return;//如果是黄金会员,不要进行包月的支付

		RequestParams googleParams = obtainMasonServerParam(p);

		HttpHelper httpHelper = new HttpHelper();
		// A non-empty pid means success: the in-app item is consumed and success is reported with
		// SKU, item type and price. Example: a stored price "30" sets info.price to 30, while
		// "4.99" fails Integer.parseInt and leaves the price unset.
		httpHelper.post(58, googleParams, new CustomRequestCallBack(mContext){//确认购买回调
			@Override
			public void onSuccess(String msg) {
				JSONObject json = JSONObject.parseObject(msg);
				String pid = json.getString("pid");
				
				if(pid != null && !"".equals(pid)) {//购买成功
					check2Consume(p);
					
					PaymentInfo info = new PaymentInfo();
					info.itemType = p.getItemType();
					try {
						String priceStr = mAmountHashMap.get(p.getSku());
						if (!TextUtils.isEmpty(priceStr))
							info.price = Integer.parseInt(priceStr);
					} catch (Exception e) {
					}
					info.sku = p.getSku();
					
					callBackForInfo(PaymentServiceListener.PLAY_SUCCESS_10006, "OK.",
							1,
							null, info);
				}else {
					callBackForInfo(PaymentServiceListener.PLAY_FAILED_10003, "No pid.",
							1);//回调失败
				}
			}

			@Override
			public void onError(ErrorBean errorBean) {
				// Codes 903 and 907 are handled like an accepted order: the item is consumed and a
				// prepare-consume status is reported instead of a failure.
				if("903".equals(errorBean.getErrcode().trim()) || "907".equals(errorBean.getErrcode().trim())) {// 903 服务器已经收到
					check2Consume(p);
					callBackForInfo(PaymentServiceListener.PLAY_PREPARE_CONSUME_11007,
							null, 1);
				}else {
					callBackForInfo(PaymentServiceListener.PLAY_FAILED_10003,
							errorBean.getErrmsg(), 1);//回调失败
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure reports 10004 without consuming, so the purchase stays pending
				// until the next inventory query sends it again.
				super.onFailure(error, msg);

				callBackForInfo(PaymentServiceListener.PLAY_FAILED_10004,
						null, 1);//回调失败
			}

		});

	}
	
	/**
	 * True only when Play services reports SUCCESS for this context.
	 */
	private boolean checkPlayServices() {
	    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
	    int resultCode = apiAvailability.isGooglePlayServicesAvailable(mContext);
	    
	    return resultCode == ConnectionResult.SUCCESS;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		// Success moves to 9998 and queries inventory with SKU details. Both failure branches set
		// 9999 so the next startSetup disposes and retries. The billing-unavailable message asks
		// the user to log in to Google Play if Play services is present, and to install it
		// otherwise.
		if (result.isSuccess()) {
			mStartUpStatus = 9998;
			queryInventoryAsync(true, mSkus, this);

		} else if(result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {//没有安装Google Play
			mStartUpStatus = 9999;
			String errorMsg = mContext.getString(R.string.payment_should_install_google);

			if(checkPlayServices()) {
				errorMsg = mContext.getString(R.string.payment_login_your_googleplay);
			}

			callBackForInfo(PaymentServiceListener.PLAY_FAIED_9995,
					errorMsg,
					0);
		}else {
			mStartUpStatus = 9999;
			callBackForInfo(PaymentServiceListener.PLAY_FAIED_9999,
					result.getMessage(),
					0);
		}
	}

	/**
	 * 查询价格包含特殊字符,返回的price就是一个大概的值
	 * @return
	 */
	public static String findPrice(String source) {
		//正则表达式规则

		String regEx="\\d+,?\\d+\\.?\\d*";
		//编译正则表达式
		Pattern pattern = Pattern.compile(regEx);
		// The pattern takes the first run of digits with an optional thousands comma and decimal
		// part, and the comma is then stripped. Example: "US$1,234.50" gives "1234.50". The result
		// is null when nothing matches.
		Matcher matcher = pattern.matcher(source);

		String priceStr = null;

		if(matcher.find()) {
			priceStr = matcher.group();

			if(priceStr != null && priceStr.contains(",")) { // 123,456.0
				priceStr = priceStr.replaceAll(",", "");
			}
		}

		return priceStr;
	}

	@Override
	public synchronized void onQueryInventoryFinished(IabResult result, Inventory inv) {
		// Runs on the worker thread and shares the monitor with the queue methods and
		// isUnhandPayment. On success it rebuilds the pending list, the subscription fields and
		// the price map from scratch before confirming.
		Inventory inventory = inv;
		
		if (inventory != null && result.isSuccess()) {
			mOtherSubPurchase = null;//归零包月
			mSubPurchase = null;
			mUnhandlePurchases.clear();
			
			List<Purchase> purchases =  inventory.getAllPurchases();
			mSubPurchase = null;
			String username = null;

            // Without a cached user the method returns before pricing, confirmation and the
            // listener callback.
            final UserBean userBean = CacheUtils.getInstance().getUserBean();

            if (userBean == null) {
                return;
            }

            username = userBean.getUsername();
			
			if(purchases != null) {
				for(Purchase p : purchases) {
					String extraDataStr = p.getDeveloperPayload();
					String tempUsername = null;
					//解析我们自己的自定义参数类
					try {
						// The payload is read as IABExtraData JSON first; if that throws, the
						// older format is tried, taking the text after the first "@". Example:
						// "abc@user1" gives "user1".
						IABExtraData extraData = JSON.parseObject(extraDataStr, IABExtraData.class);
						tempUsername = extraData.username;
					} catch (Exception e) {
						if (extraDataStr != null) {//进行第二谷歌数据的解析---->之前上传的弃用的格式
							int index = extraDataStr.indexOf("@");
							if(index > -1) {
								tempUsername = extraDataStr.substring(index + 1);
							}
						}
					}
					
					// In-app items are queued once each; a matching subscription replaces
					// mSubPurchase, so the last one seen wins.
					if (username.equals(tempUsername)) { //属于本用户购买的情况
						if(!mUnhandlePurchases.contains(p) && "inapp".equals(p.getItemType())) {
							mUnhandlePurchases.add(p);
						}else if ("subs".equals(p.getItemType())){
							mSubPurchase = p;
						}
					}else {
						if("subs".equals(p.getItemType())) {
							mOtherSubPurchase = p;
						}
					}
				}
			}
			
			
			int len = mSkus.size();
			SkuDetails  skuDetails = null;
			
			// Only SKUs with details get a price entry; the others send no amount when confirmed.
			if(mAmountHashMap.size() > 0) {
				mAmountHashMap.clear();
			}
			
            for (int i = 0; i < len; i++) {
            	skuDetails = inventory.getSkuDetails(mSkus.get(i)) ;

            	if(skuDetails != null) {
					String source = skuDetails.getPrice();
					String price = findPrice(source);
					mAmountHashMap.put(skuDetails.getSku(), price);
            	}

			}
            
            // Each pending in-app purchase is confirmed. The subscription is confirmed only for
            // non-gold users, which matches the check inside confirmFromMasonServer.
            for (Purchase p : mUnhandlePurchases) {
            	confirmFromMasonServer(p);
			}
            
            if(mSubPurchase != null && !CacheUtils.getInstance().getUserBean().isGolden()) {
            	confirmFromMasonServer(mSubPurchase);
            }
		}
		
		// Reports 11005 with the inventory as obj when the query succeeded with an inventory, and
		// 11006 otherwise; failed queries also reach this callback because only the rebuild is
		// guarded.
		if(mServiceListener != null) {
			callBackForInfo(result.isSuccess() && inv != null
					? PaymentServiceListener.PLAY_SUCCESS_11005
							: PaymentServiceListener.PLAY_FAILED_11006,
							null, 0, inv, null);
		}
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		// A failed consume leaves the purchase pending, so the next inventory query confirms it
		// again.
		if (result.isSuccess()) {
			mUnhandlePurchases.remove(purchase);
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
		// Records the purchase in the pending state and reports 10000 right away. The server
		// confirmation that follows reports its own success or failure later.
		if (result.isSuccess()) {
			if("inapp".equals(purchase.getItemType())) {
				mUnhandlePurchases.add(purchase);
			}else if("subs".equals(purchase.getItemType())) {
				mSubPurchase = purchase;
			}
			
			callBackForInfo(PaymentServiceListener.PLAY_SUCCESS_10000,
					result.getMessage(), 1);

			confirmFromMasonServer(purchase);
		} else {
			callBackForInfo(PaymentServiceListener.PLAY_FAILED_10002,
					result.getMessage(), 1);
		}
	}
}
