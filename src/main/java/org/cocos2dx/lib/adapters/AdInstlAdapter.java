/*
 * Contract FilterMgr uses to load, check and show an interstitial for one ration.
 */
package org.cocos2dx.lib.adapters;

import org.cocos2dx.lib.filter.Ration;

/**
 * Base for interstitial adapters.
 */
public abstract class AdInstlAdapter {
	public abstract boolean isInstlLoaded();

	public abstract void loadAdInstl(Ration ration);

	public abstract void showAdInstl();
}
