/*
 * Reads the launch activity class name from the application meta-data key "launchActivityClazz",
 * loads that class and passes it, with the received intent, to GCMIntentService, then marks the
 * broadcast result OK.
 */
package com.ralrofen.sociality.lib.google.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.sociality.lib.utils.MetaDataUtils;

/**
 * 接收广播，来启动IntentService
 * 
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String lancherActivityClazzName = MetaDataUtils
					.readFromApplication(context, "launchActivityClazz");
			// When the meta-data entry is absent, the intent is not forwarded and no result is
			// set.
			if (lancherActivityClazzName != null) {
				Class<?> lancherActivityClazz = Class
						.forName(lancherActivityClazzName);
				GCMIntentService.runIntentInService(context, intent,
						lancherActivityClazz);
				setResult(Activity.RESULT_OK, null, null);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
