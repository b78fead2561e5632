/*
 * Runs push-message work under a partial wake lock. runIntentInService stores the launch activity
 * class in a static field, acquires the shared wake lock and re-targets the intent at this
 * service, and onDestroy releases the lock. Registration callbacks hand the ID to
 * GCMRegisterUtils. A received message becomes a notification only when the app is in the
 * background and its type is the favorite type. Other background messages start an XMPP login, and
 * foreground messages are dropped. Binding returns a stub that posts a NotificationServiceEvent
 * from a new thread.
 */
package com.ralrofen.sociality.lib.google.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.ralrofen.sociality.IAppSyncAidlInterface;
import com.ralrofen.sociality.lib.R;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.event.NotificationServiceEvent;
import com.ralrofen.sociality.lib.utils.StringUtils;
import com.ralrofen.sociality.lib.xmpp.XMPPManager;

import java.util.Calendar;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * The class object is the monitor, so creating and releasing the wake lock are serialized
	 * across all callers.
	 */
	private static final Object LOCK = GCMIntentService.class;

	private static PowerManager.WakeLock sWakeLock;

	/**
	 * This is overwritten on every runIntentInService call and read later by generateNotification
	 * as the notification's target, so the most recent receiver call decides where a tap goes.
	 */
	private static Class<?> launchActivityClazz = null;// 通知的启动Activity()

	static void runIntentInService(Context context, Intent intent,
			Class<?> launchAcitivtyClazz) {
		launchActivityClazz = launchAcitivtyClazz;
		try {
			synchronized (LOCK) {
				// The lock is created lazily, once per process, because the receiver path runs
				// before any service initialization.
				if (sWakeLock == null) {
					// This is called from BroadcastReceiver, there is no
					// init.
					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"my_wakelock");
					// Because the lock is not reference counted, any number of acquire calls are
					// undone by a single release, so one onDestroy frees it however many messages
					// arrived.
					sWakeLock.setReferenceCounted(false);
				}
			}
			sWakeLock.acquire();

			intent.setClassName(context, GCMIntentService.class.getName());

			context.startService(intent);
		} catch (Exception e) {
			// If acquiring or starting the service throws, the lock is released here so the device
			// is not held awake with no service to release it.
			releaseWakeLock();
		}
	}

	private static void releaseWakeLock() {
		synchronized (LOCK) {
			// release is only called while the lock is held; the lock may never have been created,
			// or may already be released.
			if (sWakeLock != null && sWakeLock.isHeld()) {
				sWakeLock.release();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		GCMRegisterUtils.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		GCMRegisterUtils.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i("GCMBaseIntentService",
				"Received message. Extras: " + intent.getExtras());
		generateNotification(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	private void generateNotification(Context context, Intent intent) {
		Log.i("GCMIntentService", "Received the offline message");
		String message = intent.getStringExtra("message");
		// Messages with no "message" extra, or an empty one, produce nothing.
		if (StringUtils.isEmpty(message)) {
			return;
		}
		// Show a notification for favorite messages,
		// otherwise start XMPP login
		if (BaseApplication.isApplicationBroughtToBackground()) {
			String userId = intent.getStringExtra(GCMMessageConstant.MESSAGE_USER_ID);
			String type = intent.getStringExtra(GCMMessageConstant.MESSAGE_TYPE);
			String matchId = intent.getStringExtra(GCMMessageConstant.MATCH_ID);
			// The type extra arrives as a string, so the int constant is turned into text for the
			// comparison, e.g. "3" matches the favorite type.
			if (String.valueOf(GCMMessageConstant.MESSAGE_TYPE_FAVORITE).equals(type)) {
				Notification mNotification = new Notification(
						R.drawable.icon_push, BaseApplication.getInstance().getResources()
								.getString(R.string.mason_app_name),
						System.currentTimeMillis());
				RemoteViews contentView = new RemoteViews(
						context.getPackageName(), R.layout.notification);
				contentView.setImageViewResource(R.id.icon_push,
						R.drawable.icon_push);
				contentView.setTextViewText(R.id.message, message);
				contentView.setTextViewText(R.id.subject,
						BaseApplication.getInstance().getResources()
								.getString(R.string.mason_app_name));
				// Hour and minute are not zero-padded: 9:05 is shown as "9:5".
				contentView.setTextViewText(
						R.id.tv_Time,
						Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":"
								+ Calendar.getInstance().get(Calendar.MINUTE));
				mNotification.contentView = contentView;
				mNotification.defaults = Notification.DEFAULT_SOUND;
				// create intent
				// jump to the launch activity
				Intent mIntent = new Intent(Intent.ACTION_MAIN);
				mIntent.setAction(Intent.ACTION_VIEW);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mIntent.setClass(context, launchActivityClazz);

				// To pass through the infos of users
				Bundle bundle = new Bundle();
				bundle.putString(GCMMessageConstant.MESSAGE_USER_ID, userId);
				// This branch is only reached when type equals the favorite constant as text, so
				// the parse cannot fail here.
				bundle.putInt(GCMMessageConstant.MESSAGE_TYPE,
						Integer.parseInt(type));
				if (matchId != null && !"".equals(matchId)) {
					bundle.putString("match_id", matchId);
				}
				mIntent.putExtra(GCMMessageConstant.BUNDLE_EXTRA, bundle);

				// pending
				PendingIntent mPendingIntent = PendingIntent.getActivity(
						context, new Random().nextInt(), mIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				// The random request code makes each notification's PendingIntent distinct, so its
				// bundle is not shared with earlier notifications.
				mNotification.contentIntent = mPendingIntent;
				// The notification is removed when the user taps it.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;

				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The notification id is the message type, so a new favorite notification replaces
				// the previous one instead of stacking.
				mNotificationManager.notify(Integer.parseInt(type),
						mNotification);
			} else {
				// A non-favorite message in the background starts an XMPP login instead of showing
				// anything.
				XMPPManager.getInstance().login();
			}
		}
	}

	public IAppSyncAidlInterface.Stub mBinder = new IAppSyncAidlInterface.Stub() {

		@Override
		public void getNotifications() {
			// 在新线程中发送NotificationServiceEvent
			new Thread(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new NotificationServiceEvent());
				}
			}).start();

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The base class result is discarded; clients always get mBinder.
		super.onBind(intent);
		return mBinder;
	}
}
