/*
 * Builds a crash-report and version-check client around one shared k. The API key comes from the
 * argument or from the BUG_HD_SDK_GENERAL_KEY manifest meta-data entry, and the constructor throws
 * if neither yields one. The constructor wires its collaborators to that k and passes several
 * wrapped sender chains to b.a. The public report and version methods likewise wrap their input in
 * task objects holding this instance and pass them to b.a. The static helpers run a sender and
 * sort its exceptions into logs, e.a, or the callback on the main thread.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class c {

	private final Context a;
	final k b_2;
	final a c;
	private final l d;
	final p e;

	c(Context context) {
		this(context, null);
	}

	c(final Context context, String apiKey) {
		this(context, apiKey, true);
	}

	c(final Context context, String apiKey, boolean registerDefaultHandler) {
		if (context == null) {
			throw new NullPointerException("You must set a non-null context");
		}
		// Only the application context is stored, so an Activity passed in is not retained.
		a = context.getApplicationContext();

		// Any lookup failure, such as absent meta-data making getString run on null, is only
		// printed and leaves apiKey unchanged.
		if (TextUtils.isEmpty(apiKey)) {
			try {
				ApplicationInfo info = a.getPackageManager()
						.getApplicationInfo(a.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle metaData = info.metaData;
				apiKey = metaData.getString("BUG_HD_SDK_GENERAL_KEY");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (apiKey == null) {
			throw new NullPointerException("You must provide a BugHD General key");
		}

		b_2 = new k(apiKey);
		c = new a(a, b_2);
		d = new l(a);

		e = new p(b_2, a);

		// The one- and two-argument constructors pass true here.
		if (registerDefaultHandler) {
			r.a(this);
		}

		e.a();

		aa aaSender = new aa(a, b_2);
		aaSender.a(d);
		aaSender.a(c);

		ab abSender = new ab(b_2);
		abSender.a(aaSender);
		b.a(new e(this, abSender));

		y ySender = new y(b_2);
		ySender.a(d);
		ySender.a(c);

		z zSender = new z(b_2);
		zSender.a(ySender);
		b.a(new g(this, zSender));

		aq auto = new aq(a);
		auto.a(b_2.f);
		auto.a(b_2.e);
		// The update task is built and handed to b.a only when auto.e() returns true.
		if (auto.e()) {
			ar mUpdate = new ar(a, b_2);
			mUpdate.a(auto);
			b.a(new h(this, mUpdate));
		}
	}

	/**
	 * Unlike a(Throwable), this attaches the listener and skips report.a().
	 */
	public final void a(Throwable ex, al mCrashListener) {
		n mCrashManager = new n(b_2, ex);
		mCrashManager.a(mCrashListener);
		a(mCrashManager);
	}

	private void a(final n report) {
		report.a(d);
		report.a(c);
		report.a(new m(a));
		final o exSender = new o(b_2);
		exSender.a(report);
		b.a(new d(this, exSender, report));
	}

	public final void a(String apiToken, int versionCode,
			VersionCheckCallback mCallback) {
		// This runs on the caller's thread before the task is handed off, so mCallback must be
		// non-null here even though later steps check for null.
		mCallback.onStart();
		b.a(new f(this, apiToken, versionCode, mCallback));
	}

	public final void a(Throwable ex) {
		final n report = new n(b_2, ex);
		report.a();
		a(report);
	}

	static String b(ak sender) {
		try {
			if (false) {
				throw (w) null;
			}
			if (false) {
				throw (v) null;
			}
			return sender.a();
		} catch (w ex) {
			Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
		} catch (v ex) {
			Log.w("FIR", "Bad response when sending data to BugHD");
		} catch (Exception ex) {
			ah.a("Problem sending error to BugHD",
					ex);
		}
		return null;
	}

	public final t a() {
		return b_2.g;
	}

	public final void a(t info) {
		b_2.g = info;
	}

	// Delivers a version check failure to the callback on the main thread.
	private void a(final Exception ex, final VersionCheckCallback mCallback) {
		if (null != mCallback) {
			final Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new i(this, mCallback, ex));
		}
	}

	// Sends an error report; on a network failure the report is kept on disk for later.
	static void access$5000(c reporter, ak sender, n report) {
		// Only a w failure passes the report to e.a; v and other exceptions are logged and the
		// report goes no further.
		try {
			if (false) {
				throw (w) null;
			}
			if (false) {
				throw (v) null;
			}
			sender.a();
		} catch (w ex) {
			Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
			reporter.e.a(report);
		} catch (v ex) {
			Log.w("FIR", "Bad response when sending data to BugHD");
		} catch (Exception ex) {
			ah.a("Problem sending error to BugHD", ex);
		}
	}

	// Runs the version check and posts the result or the failure to the callback.
	static void access$5800(c reporter, String apiToken, int versionCode, VersionCheckCallback callback) {
		try {
			if (false) {
				throw (w) null;
			}
			if (false) {
				throw (v) null;
			}
			String result = u.a(new as(reporter.b_2, reporter.c.a(), apiToken, versionCode).b());
			// A null result posts nothing, so the callback then receives neither a success nor a
			// failure.
			if (result != null && callback != null) {
				new Handler(Looper.getMainLooper()).post(new j(reporter, callback, result));
			}
		} catch (w ex) {
			reporter.a(ex, callback);
		} catch (v ex) {
			reporter.a(ex, callback);
		} catch (Exception ex) {
			reporter.a(ex, callback);
		}
	}
}
