// Stand-in for the crash-report SDK's class im.fir.sdk.aq (only what c.java calls; there is no reporting server).
package im.fir.sdk;

import android.content.Context;

final class aq {

    private boolean on = true;

    aq(Context context) {
    }

    void a(boolean flag) {
        on &= flag;
    }

    boolean e() {
        return on;
    }
}
