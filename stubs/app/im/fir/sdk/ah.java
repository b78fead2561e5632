// Stand-in for the crash-report SDK's class im.fir.sdk.ah (only what c.java calls; there is no reporting server).
package im.fir.sdk;

import android.util.Log;

final class ah {

    static void a(String message, Exception ex) {
        Log.e("FIR", message, ex);
    }
}
