// Stand-in for the crash-report SDK's class im.fir.sdk.m (only what c.java calls; there is no reporting server).
package im.fir.sdk;

import android.content.Context;

final class m {

    m(Context context) {
    }
}
