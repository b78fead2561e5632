/*
 * Lets a signed-in user either hold or delete their account after entering a password. The action
 * row opens a two-option spinner. Its choice sets delete_account, swaps the prompt text, and shows
 * the reason list only for deletion. Tapping a reason stores its title in text and sets
 * hasSelectOption. The log-out button checks the password length, then for deletion requires a
 * reason and runs checkGoogleRecurringStatus, while hold goes straight to showConfirmDialog.
 * Confirming calls disableAccount, which sends the request and logs out on success. Both
 * checkGoogleRecurringStatus and disableAccount stop with a one-button warning while the payment
 * service reports an unhandled payment.
 */
package com.ralrofen.sociality.setting.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gcm.GCMRegistrar;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.ToolbarActivity;
import com.ralrofen.sociality.lib.bean.AutoRenewalStatusBean;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.clickable.MasonClickableSpan;
import com.ralrofen.sociality.lib.dialog.CustomAlertDialog;
import com.ralrofen.sociality.lib.dialog.CustomProgressDialog;
import com.ralrofen.sociality.lib.dialog.SpinnerDialogFragment;
import com.ralrofen.sociality.lib.google.pay.PaymentService;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;
import com.ralrofen.sociality.lib.mustache.MustacheBean;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.ProgressDialogUtil;
import com.ralrofen.sociality.lib.utils.ToastUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindLayoutById;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BeautifulEdittext;
import com.ralrofen.sociality.lib.widget.BeautifulSelectionItem;
import com.ralrofen.sociality.setting.R;

/**
 * disable account
 *
 */
@BindLayoutById(layoutId = "activity_setting_account_disable")
public class SettingAccountDisable extends ToolbarActivity
{
    @BindViewById(id = "textview_forgot_password")
    TextView mTextViewForgotPwd;

    @BindViewById(id = "relativelayout_action")
    RelativeLayout mRelativeLayoutAction;

    @BindViewById(id = "textview_action")
    TextView mTextViewActivon;

	@BindViewById(id = "textview_prompt")
    TextView mTextViewPrompt;

    @BindViewById(id = "beautifulselection_app_is_hard_to_use")
    BeautifulSelectionItem mBeautifulSelectionItemIsHardtouse;

    @BindViewById(id = "beautifulselection_found_someone_on_other_site")
    BeautifulSelectionItem mBeautifulSelectionItemFoundSomeoneOnOtherSites;

    @BindViewById(id = "beautifulselection_found_someone_on_ps")
    BeautifulSelectionItem mBeautifulSelectionItemFoundSomeoneOnPS;

    @BindViewById(id = "beautifulselection_found_someone_offline")
    BeautifulSelectionItem mBeautifulSelectionItemFoundSomeoneOffline;

    @BindViewById(id = "beautifulselection_did_not_find_anybody_on_ps")
    BeautifulSelectionItem mBeautifulSelectionItemDidnotFindAnybody;

    @BindViewById(id = "beautifulselection_other")
    BeautifulSelectionItem mBeautifulSelectionItemOther;

    @BindViewById(id = "linearlayout_choosing_item")
    LinearLayout mLinearLayoutChoosingItem;

    @BindViewById(id = "button_log_out")
    Button mButtonLogOut;

    @BindViewById(id = "beautifuledittext_password")
    BeautifulEdittext mBeautifulEdittextPassword;
	
	@BindViewById(id = "tv_cancel")
	TextView mTextViewCancel;

    
    @BindViewById(id = "et_hide_focus")
    EditText et_hide_focus;

	/**
	 * false means hold and true means delete; it is set only by the spinner choice and sent
	 * unchanged to RequestHelper.disableAccount.
	 */
	boolean delete_account = false;

	/**
	 * Title of the chosen leaving reason, or "" when none; it is written only by switchChoose and
	 * unselectAllLeavingItem.
	 */
	String text = "";
	
	/**
	 * Shared by disableAccount and checkGoogleRecurringStatus; the focus-loss password check
	 * builds its own HttpHelper instead.
	 */
	private HttpHelper httpHelper = new HttpHelper();

	/**
	 * Set to true by any reason tap and not reset afterward; unselectAllLeavingItem clears the
	 * items and text but leaves this flag as it is.
	 */
	boolean hasSelectOption = false;
	
	@Override
	protected void initUI()
	{
		initView();
		setClickListener();
	}

	private void initView()
	{
		// When the password field loses focus, a value under 6 characters shows a toast and sends
		// nothing (e.g. "abc12"). A longer value is checked with the server, and only a failure is
		// reported, since onSuccess is empty.
		mBeautifulEdittextPassword.setFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
	                if(mBeautifulEdittextPassword.getContent().length() < 6) {
	                    ToastUtils.textToast(SettingAccountDisable.this, "Password is less than 6 characters.");
	                } else {
						RequestHelper.checkPass(new HttpHelper(), mBeautifulEdittextPassword.getContent(), new CustomRequestCallBack(mContext) {
							
							@Override
							public void onSuccess(String result) {
								
							}
							
							@Override
							public void onError(ErrorBean errorBean) {
								ToastUtils.textToast(SettingAccountDisable.this, errorBean.getErrmsg());
							}
						});
	                }
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clears text and deselects all six reason items; callers that want one item chosen select it
	 * after this call.
	 */
	private void unselectAllLeavingItem()
	{
		text = "";
		mBeautifulSelectionItemDidnotFindAnybody.unSelectedOption();
		mBeautifulSelectionItemFoundSomeoneOffline.unSelectedOption();
		mBeautifulSelectionItemFoundSomeoneOnOtherSites.unSelectedOption();
		mBeautifulSelectionItemFoundSomeoneOnPS.unSelectedOption();
		mBeautifulSelectionItemIsHardtouse.unSelectedOption();
		mBeautifulSelectionItemOther.unSelectedOption();
	}

	/**
	 * Makes the reasons act like radio buttons: every item is cleared and text takes the new
	 * title. The caller must mark its own item selected after this call, or the clearing would
	 * undo that selection.
	 */
	private void switchChoose(String title)
	{

		unselectAllLeavingItem();

		text = title;
	}

	private void setClickListener()
	{
		mTextViewForgotPwd.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/** hide keyboard **/
				et_hide_focus.performClick();
				// "ForgotPsw" is the page name passed to ActivityUtils.openPage as given.
				ActivityUtils.openPage(SettingAccountDisable.this,
						"ForgotPsw");
			}
		});

		mRelativeLayoutAction.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				FragmentManager fm = getSupportFragmentManager();
				// Two options with keys "0" for hold and "1" for delete; onItemClick branches on
				// the key, not on the shown value.
				MustacheBean[] mOptions = new MustacheBean[2];
				mOptions[0] = new MustacheBean();
				mOptions[0].setValue("Hold account");
				mOptions[0].setKey("0");
				
				mOptions[1] = new MustacheBean();
				mOptions[1].setValue("Delete account");
				mOptions[1].setKey("1");
				
				// The preselected value comes from the label text. It is "0" only when the label
				// reads exactly "Hold account", and "1" for any other text.
				new SpinnerDialogFragment.Builder(fm)
						.setTitle(getString(R.string.Delete_or_Hold_your_account))
						.setData(mOptions)
						.setValue(mTextViewActivon.getText().toString().equals("Hold account")?"0":"1")
							.setItemSelected(new SpinnerDialogFragment.ItemSelected()
							{

								@Override
								public void onItemClick(MustacheBean mustacheBean)
								{
									mTextViewActivon.setText(mustacheBean
											.getValue());
									// Hold clears any chosen reason and hides the list, so a later
									// switch to delete shows no item selected, although
									// hasSelectOption keeps its earlier value.
									if (mustacheBean.getKey().equals("0"))
									{
										delete_account = false;
										unselectAllLeavingItem();
										mTextViewPrompt.setText(getResources().getString(R.string.Disable_Description));
										mLinearLayoutChoosingItem.setVisibility(View.GONE);
									}
									else
									{
										// Delete shows the reason list, and the log-out button
										// then requires a reason to have been tapped.
										delete_account = true;
										mTextViewPrompt.setText(getResources().getString(R.string.Delete_prompt));
										mLinearLayoutChoosingItem.setVisibility(View.VISIBLE);

									}

								}
							}).show();
			}
		});

		mBeautifulSelectionItemFoundSomeoneOnPS
				.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						/** get focus **/
						et_hide_focus.requestFocus();
						// Each reason listener repeats the same steps for its own item. Focus
						// moves to et_hide_focus, a reason is marked as chosen, switchChoose
						// clears the others and stores this title, and then this item is selected.
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemFoundSomeoneOnPS.getTitle());
						mBeautifulSelectionItemFoundSomeoneOnPS
								.selectedOption();
					}
				});

		mBeautifulSelectionItemFoundSomeoneOnOtherSites
				.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						/** get focus **/
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemFoundSomeoneOnOtherSites.getTitle());
						mBeautifulSelectionItemFoundSomeoneOnOtherSites
								.selectedOption();
					}
				});

		mBeautifulSelectionItemFoundSomeoneOffline
				.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						/** get focus **/
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemFoundSomeoneOffline.getTitle());
						mBeautifulSelectionItemFoundSomeoneOffline
								.selectedOption();
					}
				});

		mBeautifulSelectionItemDidnotFindAnybody
				.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						/** get focus **/
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemDidnotFindAnybody.getTitle());
						mBeautifulSelectionItemDidnotFindAnybody
								.selectedOption();
					}
				});

		mBeautifulSelectionItemIsHardtouse
				.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						/** get focus **/
						et_hide_focus.requestFocus();
						hasSelectOption = true;
						switchChoose(mBeautifulSelectionItemIsHardtouse.getTitle());
						mBeautifulSelectionItemIsHardtouse
								.selectedOption();
					}
				});

		mBeautifulSelectionItemOther.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				/** get focus **/
				et_hide_focus.requestFocus();
				hasSelectOption = true;
				switchChoose(mBeautifulSelectionItemOther.getTitle());
				mBeautifulSelectionItemOther.selectedOption();
			}
		});

		mButtonLogOut.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				// Checks run in order: first the password length, with the same 6-character rule
				// as the focus check, then for deletion a chosen reason, then the subscription
				// check. Hold skips the reason and subscription steps. Example: an 8-character
				// password with delete and no reason gives the "Please choose a reason" toast.
				if (mBeautifulEdittextPassword.getContent().length() < 6)
				{
					ToastUtils
							.textToast(
									SettingAccountDisable.this,
									"Password is less than 6 characters.");
				}
				else if (delete_account)
				{
					// 检测理由是否选择
					if (!hasSelectOption)
					{
						ToastUtils
								.textToast(
										SettingAccountDisable.this,
										"Please choose a reason for confirm leaving.");
					}
					else
					{
						checkGoogleRecurringStatus();
					}
				}
				else
				{
					showConfirmDialog(getResources().getString(R.string.Confirm_Disable),
							getResources().getString(R.string.Hold));
				}
			}

		});
		
		mTextViewCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Closes without the push-right animation that the back key uses.
				finish();
			}
		});
	}

	/**
	 * Shared confirmation step for hold and delete, with only the title and positive-button text
	 * differing. Cancel only dismisses. The positive button dismisses and then calls
	 * disableAccount, so no request is sent until the user confirms.
	 */
	public void showConfirmDialog(String title, String btnStr) {
		
  	  // Declared final so the anonymous button listeners can dismiss it.
  	  final CustomAlertDialog confirmDialog = new CustomAlertDialog(SettingAccountDisable.this);
	  confirmDialog.builder().setTitle(title).setNegativeButton("Cancel", new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			confirmDialog.dismiss();
			
		}
	}).setPositiveButton(btnStr, new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			confirmDialog.dismiss();
			disableAccount();
		}
	}).show();
	}
	
	/**
	 * Builds a message-only dialog whose OK button gets the activity itself as its listener.
	 */
	private void show1BtnDialog(int content) {
        CustomAlertDialog dialog = new CustomAlertDialog(this).builder();
        dialog.setMsg(content).setPositiveButton(R.string.payment_button_ok, this).show();
    }
	/**
	 * 禁用用户网络请求
	 */
	public void disableAccount() {
        // Checked here as well as in checkGoogleRecurringStatus because the hold path reaches this
        // method without passing through that check.
        PaymentService instance = Utils.getPaymentService();
        if(instance.isUnhandPayment()) {
            // While a payment is unhandled, no request is sent; the warning is shown and the
            // payment service's setup is started.
            show1BtnDialog(R.string.Play_has_charged_on_you_Please_do_not_log_out);
            instance.startSetup();

        } else {
        	final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(SettingAccountDisable.this);
    		dialog.show();
    		// Sends the typed password, the GCM registration id, the cached user id made into a
    		// string by + "", and delete_account to choose hold or delete.
    		RequestHelper.disableAccount(httpHelper,mBeautifulEdittextPassword.getContent(), GCMRegistrar.getRegistrationId(BaseApplication.getInstance()),
    				CacheUtils.getInstance().getUserBean().getUsr_id()+"",delete_account,new CustomRequestCallBack(this) {
    					@Override
    					public void onSuccess(String s) {
    						// The progress dialog is cancelled on both outcomes. On success
    						// Utils.logout runs. On error the server message is shown and the user
    						// stays on this screen.
    						dialog.cancel();
    						Utils.logout(SettingAccountDisable.this);
    					}
    					@Override
    					public void onError(ErrorBean errorBean) {
    						ToastUtils.textToast(SettingAccountDisable.this, errorBean.getErrmsg());
    						dialog.cancel();
    					}
    				});
        }
	}

	/**
	 * Runs only on the delete path. For a cached user whose isGolden is true, it first sends a get
	 * request carrying this package name. If the returned autorenewing count is above zero, it
	 * shows a tip that links to the app's store page before the delete confirmation. Otherwise it
	 * goes straight to the confirmation.
	 */
	public void checkGoogleRecurringStatus() {
	    PaymentService instance = Utils.getPaymentService();
	    if(instance.isUnhandPayment()) {
	        show1BtnDialog(R.string.Play_has_charged_on_you_Please_do_not_log_out);
            instance.startSetup();
        } else {
            UserBean userBean = CacheUtils.getInstance().getUserBean();
            // delete_account is already true when called from the log-out button; other users skip
            // the server call and get the confirmation at once.
            if(delete_account && userBean.isGolden()) {
                final CustomProgressDialog dialog = ProgressDialogUtil.getCustomProgressDialog(SettingAccountDisable.this);
                dialog.show();
                RequestParams requestParams = new RequestParams();
                requestParams.addBodyParameter("package", getPackageName());

                httpHelper.get(65538, requestParams, new CustomRequestCallBack(SettingAccountDisable.this) {
                    @Override
                    public void onSuccess(String s) {
                        dialog.cancel();

                        // The response is parsed with fastjson; e.g. autorenewing 1 shows the tip
                        // first, while 0 goes straight to the confirmation.
                        AutoRenewalStatusBean bean = JSONObject.parseObject(s, AutoRenewalStatusBean.class);
                        
                        if(bean.autorenewing > 0) {
                            
                            final CustomAlertDialog confirmDialog = new CustomAlertDialog(SettingAccountDisable.this);
                            
                            MasonClickableSpan clickableSpan = new MasonClickableSpan(getResources().getColor(R.color.text_theme),
                                    false, new MasonClickableSpan.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tries the market: scheme first. If startActivity
                                            // throws, for example when no app handles that scheme,
                                            // it falls back to the https store page.
                                            try {
                                                String url = "market://details?id=" + getPackageName();
                                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            }catch (Exception e){
                                                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                                final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);   
                                            }
                                        }
                                    });
                            // getSpannableString gets the full tip and the substring indexStr,
                            // which becomes the clickable link inside the message.
                            String tipStr = getString(R.string.settting_disable_tip);
                            String indexStr = getString(R.string.setting_google_play_store);
                            // The dialog's only button is labelled OK but is set as the negative
                            // button. It dismisses the tip and opens the delete confirmation, so
                            // the user must still confirm deletion.
                            confirmDialog.builder().setMsg(MasonClickableSpan.getSpannableString(tipStr, indexStr, clickableSpan)).setNegativeButton(R.string.OK, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    String title = SettingAccountDisable.this.getResources().getString(R.string.Confirm_Deletion);
                                    String confirmText = SettingAccountDisable.this.getResources().getString(R.string.Delete);
                                    showConfirmDialog(title, confirmText);
                                }
                            }).show();
                        } else {
                            String title = SettingAccountDisable.this.getResources().getString(R.string.Confirm_Deletion);
                            String confirmText = SettingAccountDisable.this.getResources().getString(R.string.Delete);
                            showConfirmDialog(title, confirmText);
                        }
                    }

                    @Override
                    public void onError(ErrorBean errorBean) {
                        // On error the progress dialog closes and no confirmation appears; the
                        // user can tap the log-out button again.
                        ToastUtils.textToast(SettingAccountDisable.this, errorBean.getErrmsg());
                        dialog.cancel();
                    }

                });
            } else {
                
                String title = getResources().getString(R.string.Confirm_Deletion);
                String confirmText = getResources().getString(R.string.Delete);
                showConfirmDialog(title, confirmText);
            }
            
        }

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{

		case KeyEvent.KEYCODE_BACK:
			// Closes with the push-right slide and still hands the key to super.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void initTopBar()
	{
		mToolbar.setNavigationIcon(R.drawable.tool_bar_back_button_select);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Set in onStart so the title is applied again each time the screen returns to the front.
		mToolbar.setTitle(R.string.Disable_Account);
	}
}
