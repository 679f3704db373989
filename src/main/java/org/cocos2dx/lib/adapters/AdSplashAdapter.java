package org.cocos2dx.lib.adapters;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.filter.Ration;

/**
 * Base for splash adapters: shows the splash in adLayout and moves on to nextClass when it ends.
 */
public abstract class AdSplashAdapter {
	/**
	 * FilterMgr adds adLayout to the activity's content before calling this.
	 */
	public abstract void showSplash(Ration ration, Class<Activity> nextClass, RelativeLayout adLayout);
}
