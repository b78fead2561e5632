/*
 * Tracks when the app leaves the foreground and, when a logged-in user returns, posts an
 * ApplicationBringtoFrontEvent and opens the ValidateLockPattern page if a lock pattern is saved.
 * onActivityStopped sets isBackground only when a BaseActivity that is not finished stops while
 * the app is in the background or the screen is off, the image selector is not on its camera, and
 * the activity is none of the Login, Splash, Register or lock pages; the next onActivityResumed
 * consumes that flag.
 */
package com.ralrofen.sociality.lib.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.ralrofen.sociality.lib.activity.ImageSelectorActivity;
import com.ralrofen.sociality.lib.bean.profile.UserBean;
import com.ralrofen.sociality.lib.corepage.CorePageManager;
import com.ralrofen.sociality.lib.event.ApplicationBringtoFrontEvent;
import com.ralrofen.sociality.lib.utils.ActivityUtils;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.LockPatternUtils;

public class LifeCycleHander implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Static switch that other code can clear to suppress only the lock page; the event is still
	 * posted.
	 */
	public static boolean allowShowLockPage = true;
	private boolean isBackground = false;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{

	}

	@Override
	public void onActivityStarted(Activity activity)
	{

	}

	@Override
	public void onActivityResumed(Activity activity)
	{
		if (isBackground)
		{
			// Cleared first so one trip to the background triggers at most one check, even when no
			// user is cached.
			isBackground = false;
			// 检查当前的activity是否是图案解锁界面
			Class<?> lockClazz = CorePageManager.getInstance().getPageByName("ValidateLockPattern");
			// 不是在图案解锁界面
			if (!(lockClazz != null && lockClazz.isInstance(activity)))
			{
				// 如果没有登录，不处理
				UserBean user = CacheUtils.getInstance().getUserBean();
				if (user != null)
				{
					// 回到前台事件
					ApplicationBringtoFrontEvent event = new ApplicationBringtoFrontEvent();
					event.isBackToFront = true;
					EventUtils.post(event);
					LockPatternUtils lockPatternUtils = new LockPatternUtils(activity.getApplicationContext());
					if (lockPatternUtils.savedPatternExists())
					{
						if (allowShowLockPage)
						{
							// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing lock page instance
							// forward instead of stacking another.
							ActivityUtils.openPage(activity, "ValidateLockPattern", Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						}
					}
				}
			}
		}
	}

	@Override
	public void onActivityPaused(Activity activity)
	{

	}
	private boolean isCamera(){
		Activity activity = BaseApplication.getInstance().currentActivity();
		if(activity instanceof ImageSelectorActivity){
			 ImageSelectorActivity imageSelectorActivity = (ImageSelectorActivity)activity;
			// Camera use from the image selector stops the activity without counting as leaving
			// the app.
			return imageSelectorActivity.isOnCamera();
		}
		return false;
	}
	/**
	 * 是否已经登录
	 * 注册/登陆 界面
	 * @param activity
	 * @return
	 */
	private boolean isLogined(Activity activity){
		boolean isLogined;
		CorePageManager cpm = CorePageManager.getInstance();
		isLogined = cpm.getPageByName("Login").isInstance(activity)
				|| cpm.getPageByName("Splash").isInstance(activity)
				|| cpm.getPageByName("Register").isInstance(activity)
				|| cpm.getPageByName("ValidateLockPattern").isInstance(activity);
		// True only when the activity is none of the four named pages.
		return isLogined ? false : true;
	}
	@Override
	public void onActivityStopped(Activity activity)
	{
		if (activity instanceof BaseActivity)
		{
			BaseActivity baseActivity = (BaseActivity) activity;
			//if not finished   if not alive
			if ( !baseActivity.isFinished() && !isCamera() && isLogined(activity)){
				// A stop from a finished activity, from the camera or from one of the four pages
				// never sets the flag, whatever the screen state.
				if(BaseApplication.isApplicationBroughtToBackground()
						|| isScreenOff()){//if application in background or screen is off
					isBackground = true;
				}
			}
		}
	}
	/**
	 * 验证屏幕是否关闭
	 * @return
	 */
	public boolean isScreenOff(){
		PowerManager pm = (PowerManager) BaseApplication.getInstance().getSystemService(BaseApplication.getInstance().POWER_SERVICE);
		boolean isScreen = pm.isScreenOn();
		return !isScreen;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{

	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{

	}

}
