// Stand-in for the GCM client library's com.google.android.gcm.GCMBaseIntentService: hands registration and push intents to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The GCM library also routes unregistration and error replies to onUnregistered and
        // onError; this stub always calls onRegistered.
        if (GCMRegistrar.INTENT_REGISTRATION.equals(intent.getAction())) {
            onRegistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
        } else if (INTENT_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    /**
     * @return true to let the registration be retried
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
