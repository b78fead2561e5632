// Stand-in for the GCM client library's com.google.android.gcm.GCMRegistrar; a plain stand-in for the push service too: registration makes the device id here, with no Google server.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
    static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Makes a new device id, keeps it, and hands it to the app's GCM receiver as the push service
     * would.
     */
    public static void register(Context context, String... senderIds) {
        // The senderIds argument is ignored, and the id arrives at once through a broadcast to the
        // app's own package. The GCM library sends the sender ids to the push service in a
        // REGISTER intent and gets the id back later from that service.
        String regId = UUID.randomUUID().toString();
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).putBoolean(PROPERTY_ON_SERVER, false).commit();
        Intent intent = new Intent(INTENT_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.sendBroadcast(intent);
    }

    /**
     * @return the device id, or "" before registration
     */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
