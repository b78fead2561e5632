// Stand-in for the crash-report SDK's class im.fir.sdk.a (only what c.java calls; there is no reporting server).
package im.fir.sdk;

import android.content.Context;

final class a {

    private final Context context;

    a(Context context, k key) {
        this.context = context;
    }

    String a() {
        return context.getPackageName();
    }
}
