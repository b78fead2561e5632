/*
 * Shows a purchase screen with up to three plans, fills their prices from the payment service's
 * inventory, and starts a purchase when a plan is tapped. initUI ties each plan box to a sku
 * index, starts the service setup and shows a loading view. The service answers through
 * onObtainInfoFinished, which hands the Inventory to setGoogleInfo to fill in prices and reveal
 * the content. A tap goes through onClick to pay2Gold, which handles pending or owned purchases,
 * then refreshes the user's profile from the server before launching the purchase flow. Results
 * come back through onActivityResult into the service and then onPlayFinished, which upgrades the
 * cached user, logs an AppsFlyer event and closes the screen.
 */
package com.ralrofen.sociality.payment.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.payment.IABExtraData;
import com.ralrofen.sociality.lib.bean.payment.PaymentInfo;
import com.ralrofen.sociality.lib.bean.profile.UserProfileBean;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.event.UserGoldServiceEvent;
import com.ralrofen.sociality.lib.google.pay.Inventory;
import com.ralrofen.sociality.lib.google.pay.PaymentService;
import com.ralrofen.sociality.lib.google.pay.PaymentServiceListener;
import com.ralrofen.sociality.lib.google.pay.Purchase;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.NetworkRequestView;
import com.ralrofen.sociality.payment.R;
import com.ralrofen.sociality.payment.service.GooglePlayServiceImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 充值界面
@BindLayoutById(layoutId = "activity_payment")
public class PaymentActivity extends ToolbarActivity implements
		PaymentServiceListener, NetworkRequestView.ReloadOnClickListener {
	/**
	 * Request code passed to launchPSPurchaseFlow; onActivityResult forwards every result to the
	 * payment service together with the code it received.
	 */
	private final static int ACITIVY_REQUEST_CODE = 806;

	/**
	 * Top plan box: its textbox is tagged with sku index 2, and it is the only box that shows the
	 * best-value badge.
	 */
	@BindViewById(id = "payment_item_one")
	private View mItemOneContainer = null;
	@BindViewById(id = "payment_item_two")
	private View mItemTwoContainer = null;
	@BindViewById(id = "payment_item_three")
	private View mItemThreeContainer = null;
	@BindViewById(id = "payment_root")
	private ViewGroup mRootView = null;
	@BindViewById(id = "payment_content")
	private View mContentView = null;

	private PaymentService mPaymentService = null;
	private NetworkRequestView mRequestView = null;
	private CustomProgressDialog mLoadingDialog = null;

	private final String mMarkNum;
	public PaymentActivity() {
		// Matches the numeric part of a store price string, so replaceAll leaves only the currency
		// text; for example "US$14.99" becomes "US$" because "1", "4", the dot and "99" all match.
		mMarkNum = "\\d+,?\\d+\\.?\\d*";
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initTopBar() {
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
		mToolbar.setTitle(R.string.payment_title);
	}

	/**
	 * Hides the plans behind the request view; mRequestView is only created in initUI, so this may
	 * only run after initUI.
	 */
	private void showLoadingView() {
		mContentView.setVisibility(View.GONE);
		mRequestView.setVisibility(View.VISIBLE);
		mRequestView.startAnimation();
	}

	private void hideLoadingView() {
		mRequestView.loadFailed();
		mContentView.setVisibility(View.VISIBLE);
		mRequestView.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void initUI() {
		// The service comes from getInstance with this activity as its listener, so setup and
		// purchase results arrive in onObtainInfoFinished and onPlayFinished.
		mPaymentService = GooglePlayServiceImpl.getInstance(this);
		mPaymentService.setServiceListener(this);

		View bestValueView = mItemOneContainer
				.findViewById(R.id.payment_best_value);
		bestValueView.setVisibility(View.VISIBLE);

		View oneView = mItemOneContainer.findViewById(R.id.payment_textbox);
		oneView.setOnClickListener(this);
		// Tags are indices into the service's sku list: the top box reads skus.get(2), the middle
		// one skus.get(1) and the bottom one skus.get(0), and onClick passes the tag on to
		// pay2Gold as the purchase index.
		oneView.setTag(new Integer(2));

		View twoView = mItemTwoContainer.findViewById(R.id.payment_textbox);
		twoView.setOnClickListener(this);
		twoView.setTag(new Integer(1));

		View threeView = mItemThreeContainer.findViewById(R.id.payment_textbox);
		threeView.setOnClickListener(this);
		threeView.setTag(new Integer(0));

		TextView item1 = (TextView) mItemOneContainer
				.findViewById(R.id.payment_textview_num);
		TextView item2 = (TextView) mItemTwoContainer
				.findViewById(R.id.payment_textview_num);
		TextView item3 = (TextView) mItemThreeContainer
				.findViewById(R.id.payment_textview_num);

		// Plan lengths are fixed text here, while prices are filled in later by setGoogleInfo.
		item1.setText("6 \n Months");
		item1.setTextSize(14);
		item1.setGravity(Gravity.CENTER);

		item2.setText("3 \n Months");
		item2.setTextSize(14);
		item2.setGravity(Gravity.CENTER);

		item3.setText("1 \n Month");
		item3.setTextSize(14);
		item3.setGravity(Gravity.CENTER);

		// The request view is added to the root and shown before setup starts, so the loading
		// state stays up until onObtainInfoFinished reports.
		mRequestView = new NetworkRequestView(this);
		mRequestView.setReloadOnClickListener(this);
		mRootView.addView(mRequestView);

		showLoadingView();

		mPaymentService.startSetup();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the payment service that initUI set up, after the activity's own teardown.
		mPaymentService.release();
	}

	/**
	 * Marks the cached user as a non-guest and saves it, then posts an event with isGold set, so
	 * any subscribers can react to the upgrade.
	 */
	private void update2Gold() {
		CacheUtils.getInstance().getUserBean().setIsGuest(0);
		CacheUtils.getInstance().updateUserBean();
		UserGoldServiceEvent event = new UserGoldServiceEvent();
		event.isGold = true;
		EventUtils.post(event);
	}

	/**
	 * Fills each plan from the Inventory passed in info. The loop leaves OK true only when every
	 * sku in the list has details; if any one is missing, the load is marked failed and the
	 * content stays hidden.
	 */
	private void setGoogleInfo(Object info) {
		Inventory inv = (Inventory) info;
		GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService;
		ArrayList<String> skus = googlePlayService.getSkus();

		boolean OK = true;
		for (String sku : skus)
			if (OK && inv.hasDetails(sku))
				OK = true;
			else
				OK = false;
		if (OK == false) {
			mRequestView.loadFailed();
		} else {
			// With exactly three skus all boxes are filled; with any other count the top box is
			// hidden and only indices 0 and 1 are read, so the list must hold at least two skus.
			if (skus.size() == 3) {
				String priceInfo2 = inv.getSkuDetails(skus.get(2)).getPrice();
				String priceInfo1 = inv.getSkuDetails(skus.get(1)).getPrice();
				String priceInfo0 = inv.getSkuDetails(skus.get(0)).getPrice();
				((TextView) mItemOneContainer
						.findViewById(R.id.payment_currency_sign))
						.setText(priceInfo2.replaceAll(mMarkNum, ""));
				((TextView) mItemTwoContainer
						.findViewById(R.id.payment_currency_sign))
						.setText(priceInfo1.replaceAll(mMarkNum, ""));
				((TextView) mItemThreeContainer
						.findViewById(R.id.payment_currency_sign))
						.setText(priceInfo0.replaceAll(mMarkNum, ""));

				// findPrice's result goes through Float.parseFloat, so a string that is not a
				// plain decimal throws NumberFormatException and ends the method before
				// hideLoadingView.
				float month6 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo2));
				float month3 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo1));
				float month1 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo0));


				// Savings against buying single months, truncated by the int cast: with month1 =
				// 10 and month6 = 48, (60 - 48) / 60 * 100 = 20, shown as "20%".
				int googleSave6 = (int)(((6 * month1) - month6) / (6 * month1) * 100);
				int googleSave3 = (int) (((3 * month1) - month3) / (3 * month1) * 100);

				((TextView) mItemOneContainer
						.findViewById(R.id.payment_textview_save_percent))
						.setText(getResources().getString(R.string.payment_save)+" "+ googleSave6 +"%");
				((TextView) mItemOneContainer
						.findViewById(R.id.payment_textview_all_price))
						.setText(getResources().getString(R.string.paymenm_all_price) + month6+")");

				((TextView) mItemTwoContainer
						.findViewById(R.id.payment_textview_save_percent))
						.setText(getResources().getString(R.string.payment_save)+" "+ googleSave3 +"%");
				((TextView) mItemTwoContainer
						.findViewById(R.id.payment_textview_all_price))
						.setText(getResources().getString(R.string.paymenm_all_price) + month3+")");

				// The one-month plan is the baseline and shows no saving. The per-month figures
				// below divide the total by the month count and round half up to two places: 48 /
				// 6 gives 8.0, shown as "8.0" because floatValue drops trailing zeros.
				mItemThreeContainer
						.findViewById(R.id.payment_textview_save_percent)
						.setVisibility(View.GONE);

				((TextView) mItemOneContainer
						.findViewById(R.id.payment_textview_money))
						.setText(""+new BigDecimal(month6/6).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

				((TextView) mItemTwoContainer
						.findViewById(R.id.payment_textview_money))
						.setText(""+new BigDecimal(month3/3).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

				((TextView) mItemThreeContainer
						.findViewById(R.id.payment_textview_money))
						.setText(""+new BigDecimal(month1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());



			} else {
				// Two-plan layout: index 1 fills the middle box and index 0 the bottom box.
				String priceInfo1 = inv.getSkuDetails(skus.get(1)).getPrice();
				String priceInfo0 = inv.getSkuDetails(skus.get(0)).getPrice();
				mItemOneContainer.setVisibility(View.GONE);
				((TextView) mItemTwoContainer
						.findViewById(R.id.payment_currency_sign))
						.setText(priceInfo1.replaceAll(mMarkNum, ""));
				((TextView) mItemThreeContainer
						.findViewById(R.id.payment_currency_sign))
						.setText(priceInfo0.replaceAll(mMarkNum, ""));


				float month3 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo1));
				float month1 = Float.parseFloat(GooglePlayServiceImpl.findPrice(priceInfo0));

				// Same formula for three months: month1 = 5 and month3 = 12 give (15 - 12) / 15 *
				// 100 = 20.
				int googleSave3 = (int) (((3 * month1) - month3) / (3 * month1) * 100);

				((TextView) mItemTwoContainer
						.findViewById(R.id.payment_textview_save_percent))
						.setText(getResources().getString(R.string.payment_save)+" "+ googleSave3+"%");
				((TextView) mItemTwoContainer
						.findViewById(R.id.payment_textview_all_price))
						.setText(getResources().getString(R.string.paymenm_all_price) + month3+")");


				mItemThreeContainer
						.findViewById(R.id.payment_textview_save_percent)
						.setVisibility(View.GONE);

				((TextView) mItemTwoContainer
						.findViewById(R.id.payment_textview_money))
						.setText(""+new BigDecimal(month3/3).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());

				((TextView) mItemThreeContainer
						.findViewById(R.id.payment_textview_money))
						.setText(""+new BigDecimal(month1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
			}

			// The content is revealed only after every price has been filled in.
			hideLoadingView();
		}
	}

	@Override
	public void onClick(View v) {
		Resources res = getResources();
		// Only views with the payment_textbox id start a purchase; the tag set in initUI selects
		// both the sku index and the resource flag that says whether the item is a subscription.
		if (v.getId() == R.id.payment_textbox) {
			int index = ((Integer) v.getTag()).intValue();
			if (index == 2) {
				pay2Gold(2, res.getBoolean(R.bool.payment_item_one));
			} else if (index == 1) {
				pay2Gold(1, res.getBoolean(R.bool.payment_item_two));
			} else if (index == 0) {
				pay2Gold(0, res.getBoolean(R.bool.payment_item_three));
			}
		}

	}


	/**
	 * The OK button gets this activity as its listener, so its click goes through onClick, where
	 * only payment_textbox views start a purchase.
	 */
	private void show1BtnDialog(String content) {
		CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
		dialog.setMsg(content)
				.setPositiveButton(R.string.payment_button_ok, this).show();
	}

	/**
	 * Decides, tap by tap, whether a purchase may start. A subscription item is refused while the
	 * service holds mOtherSubPurchase. Pending purchases, or an owned auto-renewing subscription,
	 * are sent again through confirmFromMasonServer with a wait message. Only in any other case
	 * does a new purchase start.
	 */
	private void pay2Gold(final int index,
			final boolean myISSubscribe) {
		if (mPaymentService instanceof GooglePlayServiceImpl) {
			final GooglePlayServiceImpl googlePlayService = (GooglePlayServiceImpl) mPaymentService;
			if (myISSubscribe == true
					&& googlePlayService.mOtherSubPurchase != null) {
				show1BtnDialog(getString(R.string.payment_own_this_item));
			} else if (googlePlayService.isUnhandPurchases() == true
					|| (googlePlayService.isOwnSubPurchase() == true && googlePlayService
							.getSubPurchase().isAutoRenewing() == true)) {
				show1BtnDialog(
						getString(R.string.payment_has_charged_wait_all_ok));
				if (googlePlayService.isUnhandPurchases() == true) {
					for (Purchase p : googlePlayService
							.getUnhandlePurchases())
						googlePlayService.confirmFromMasonServer(p);
				}

				if (googlePlayService.isOwnSubPurchase() == true)
					googlePlayService.confirmFromMasonServer(googlePlayService
							.getSubPurchase());
			} else {
				final PaymentActivity myActivity = this;
				final int myindex = index;
				// Before buying, the current profile is fetched (request 3 with prof_id) and
				// cached. A user the server already lists as golden is then upgraded locally and
				// the screen closes instead of charging again.
				final HttpHelper httpHelper = new HttpHelper();
				RequestParams params = new RequestParams();
				params.addBodyParameter("prof_id", ""
						+ CacheUtils
								.getInstance().getUserBean().getUsr_id());

				// The dialog stays up until the request ends; each callback cancels it and nulls
				// the field, so onPlayFinished does not cancel it a second time.
				mLoadingDialog = ProgressDialogUtil
						.getCustomProgressDialog(this);
				mLoadingDialog.show();
				httpHelper.get(3, params,
						new CustomRequestCallBack(BaseApplication.getInstance()) {
							@Override
							public void onSuccess(String result) {
								UserProfileBean userProfileBean = JSONObject
										.parseObject(
												result,
												UserProfileBean.class);
								CacheUtils
										.getInstance().getUserBean()
										.setUserProfileBean(
												userProfileBean);
								Utils.cancelDialog(mLoadingDialog);
								mLoadingDialog = null;
								if (userProfileBean.getStatus()
										.isGolden()) {
									ToastUtils
											.textToast(
													BaseApplication
															.getInstance(),
													R.string.payment_own_this_item);
									update2Gold();
									finish();
								} else {
									googlePlayService.getSkus();
									// The extra data sends the username and the plan index as JSON
									// along with the purchase.
									IABExtraData extraData = new IABExtraData();
									extraData.username = CacheUtils
											.getInstance()
											.getUserBean()
											.getUsername();
									extraData.index = myindex;
									String extraDataStr = JSON
											.toJSONString(extraData);
									// Items whose resource flag marks them as subscriptions launch
									// with type 2, and the others with type 1.
									if (myISSubscribe) {
										googlePlayService
												.launchPSPurchaseFlow(
														myActivity,
														myindex,
														2,
														ACITIVY_REQUEST_CODE,
														extraDataStr);
									} else {
										googlePlayService
												.launchPSPurchaseFlow(
														myActivity,
														myindex,
														1,
														ACITIVY_REQUEST_CODE,
														extraDataStr);
									}
								}
							}

							@Override
							public void onError(ErrorBean errorBean) {
								// A failed profile request marks the request view as failed and
								// removes the dialog; no purchase is launched.
								mRequestView.loadFailed();
								Utils.cancelDialog(mLoadingDialog);
								mLoadingDialog = null;
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								mRequestView.loadFailed();
								Utils.cancelDialog(mLoadingDialog);
								mLoadingDialog = null;
							}
						});

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever its request code, goes to the payment service, which then reports
		// back through onPlayFinished.
		mPaymentService.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onObtainInfoFinished(PaymentInfo result) {
		// Only paymentStyle 0 is handled. Status 11005 is the one case treated as carrying an
		// Inventory; any other status shows the result's message, or a generic failure, on the
		// request view.
		switch (result.paymentStyle) {
		case 0:
			if (result.resultStatus == 11005) {
				setGoogleInfo(result.obj);
			} else {
				if (result.msg != null) {
					mRequestView.showErrorText(result.msg);
				} else {
					mRequestView.showErrorText(R.string.request_failed);
				}

				mRequestView.loadFailed();

			}
			break;
		}
	}

	@Override
	public void onPlayFinished(PaymentInfo result) {

		// Any dialog left from an earlier step is cancelled first, so at most one is shown.
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}

		switch (result.resultStatus) {
		// 10000 puts up a fresh progress dialog and returns without closing the screen, leaving a
		// later call to clear it.
		case 10000:
			mLoadingDialog = ProgressDialogUtil
					.getCustomProgressDialog(this);
			mLoadingDialog.show();
			return;

		// 10002 swaps the content back for the request view with an error, where a reload tap runs
		// setup again.
		case 10002:
			showLoadingView();
			if (result.msg != null) {
				mRequestView.showErrorText(result.msg);
			} else {
				mRequestView.showErrorText(R.string.request_failed);
			}
			mRequestView.loadFailed();
			break;

		// Both 10006 and 11007 count as a completed purchase: the user is upgraded, an af_purchase
		// event records price, item type and sku with the currency fixed at USD, and the screen
		// closes.
		case 10006:
		case 11007:
			update2Gold();
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_revenue",
					result.price);
			eventValue.put("af_content_type",
					result.itemType);
			eventValue.put("af_content_id",
					result.sku);
			eventValue.put("af_currency", "USD");
			AppsFlyerLib.getInstance().trackEvent(
					getApplicationContext(),
					"af_purchase", eventValue);
			finish();
			break;

		// Any other status only shows a failure toast and leaves the screen open.
		default:
			ToastUtils.textToast(this,
					R.string.payment_fail_2_pay);
		}
	}

	@Override
	public void onClickListener() {
		// Reload runs setup again, and its result arrives in onObtainInfoFinished as before.
		mPaymentService.startSetup();
	}

}
