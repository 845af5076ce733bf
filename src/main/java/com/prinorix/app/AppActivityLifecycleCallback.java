package com.prinorix.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;

/**
 * Tracks the resumed activity of the app.
 */
public class AppActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

	private ComponentName topActivity;

	/**
	 * The resumed activity, or null when none of the app's activities is on top.
	 */
	public ComponentName getTopActivity() {
		return topActivity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		topActivity = activity.getComponentName();
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity.getComponentName().equals(topActivity)) {
			topActivity = null;
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
