/*
 * Sets up the application at start: the Facebook SDK is initialised after the base onCreate, then
 * the shared static HttpConstant fields receive this app's base URL, payment URL and bundle id.
 * The init override also loads the page table from page_config.json into CorePageManager.
 */
package com.cylatro.app;

import com.facebook.FacebookSdk;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.constant.HttpConstant;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.cylatro.R;

public class SMApplication extends BaseApplication {
	private static final boolean isTest = false;

	@Override
	public void onCreate() {
		super.onCreate();

		FacebookSdk.sdkInitialize(getApplicationContext());

		initConfig();
	}

	@Override
	protected void init() {
		super.init();

		final CorePageManager mCorePageManager = CorePageManager.getInstance();

		mCorePageManager.init(getBaseContext(), "page_config.json");
	}

	private void initConfig() {
		HttpConstant.BASE_URL = "https://mservice.dating.example/";
		HttpConstant.BASE_PAY_URL = "https://m.payment.example";
		HttpConstant.APP_BUNDLEID = getString(R.string.app_bundleid);
	}
}
