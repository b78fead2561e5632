// Stand-in for the crash-report SDK's class im.fir.sdk.aa (only what c.java calls; there is no reporting server).
package im.fir.sdk;

import android.content.Context;

final class aa {

    aa(Context context, k key) {
    }

    void a(l info) {
    }

    void a(a info) {
    }
}
