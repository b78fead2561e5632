/*
 * Sends a newly issued push registration ID to the app server and records in GCMRegistrar whether
 * the server accepted it. Unregistering does nothing locally or remotely.
 */
package com.ralrofen.sociality.lib.google.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.http.RequestHelper;

public final class GCMRegisterUtils {
	
	/**
	 * This is resolved once, when the class loads, so BaseApplication's instance must already
	 * exist by then.
	 */
	public static final String sender_id = BaseApplication.getInstance().getString(R.string.sender_id);
	// 上传regId，并根据结果设置是否已在服务器注册
	public static void register(final Context context, final String regId) {
		 RequestParams ps = new RequestParams();
	        ps.addBodyParameter("app_type", "2");
	        ps.addBodyParameter("device_id", regId);
	        ps.addBodyParameter("app_bundleid", context.getString(R.string.app_bundleid));

	        HttpHelper mHttpHelper = new HttpHelper();
	        // Through CustomRequestCallBack, a normal reply sets the server-registered flag and an
	        // errcode reply clears it. A transport or JSON failure leaves the flag unchanged, and
	        // the empty override also suppresses the base failure toast.
	        RequestHelper.updateDeviceId(mHttpHelper, regId, new CustomRequestCallBack(context) {
	            @Override
	            public void onSuccess(String result) {
	            	GCMRegistrar.setRegisteredOnServer(context, true);
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            }

	            @Override
	            public void onError(ErrorBean errorBean) {
	            	GCMRegistrar.setRegisteredOnServer(context, false);
	            }
	        });
	}

	public static void unregister(Context context, String regId) {
	}


}
