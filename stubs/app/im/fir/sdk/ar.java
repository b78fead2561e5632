// Stand-in for the crash-report SDK's class im.fir.sdk.ar (only what c.java calls; there is no reporting server).
package im.fir.sdk;

import android.content.Context;

final class ar extends ak {

    ar(Context context, k key) {
    }

    void a(aq check) {
    }
}
