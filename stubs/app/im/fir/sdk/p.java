// Stand-in for the crash-report SDK's class im.fir.sdk.p (only what c.java calls; there is no reporting server).
package im.fir.sdk;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Keeps reports that could not be sent as text files under files/fir. */
final class p {

    private final File dir;

    p(k key, Context context) {
        dir = new File(context.getFilesDir(), "fir");
    }

    void a() {
        dir.mkdirs();
    }

    void a(n report) {
        try (FileWriter out = new FileWriter(new File(dir, System.currentTimeMillis() + ".txt"))) {
            out.write(Log.getStackTraceString(report.b));
        } catch (IOException e) {
            ah.a("Could not save the report", e);
        }
    }
}
