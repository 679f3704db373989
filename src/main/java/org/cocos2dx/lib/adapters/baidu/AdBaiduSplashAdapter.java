/*
 * Baidu splash adapter registered under network type 38 when the SplashAd class exists. showSplash
 * sets the app id from key1, then builds a SplashAd for placement key4 inside adLayout. Its
 * listener moves on to nextClass when the ad is dismissed and calls moveToNextDelay(2) when it
 * fails, while the other callbacks do nothing.
 */
package org.cocos2dx.lib.adapters.baidu;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;

import org.cocos2dx.lib.adapters.AdSplashAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

public class AdBaiduSplashAdapter extends AdSplashAdapter {
	public static void load(AdRegistry adRegistry) {
		try {
			if (Class.forName("com.baidu.mobads.SplashAd") != null) {
				adRegistry.registerSplashClass(networkType(), AdBaiduSplashAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 38;
	}

	public void showSplash(Ration ration, final Class<Activity> nextClass, RelativeLayout adLayout) {
		AdView.setAppSid(FilterMgr.getInstance().getActivity(), ration.getKey1());
		System.out.println("show baidu splash ");
		SplashAdListener listener = new SplashAdListener() {
			@Override
			public void onAdDismissed() {
				FilterMgr.getInstance().moveToNext(FilterMgr.getInstance().getActivity(), nextClass);
			}

			@Override
			public void onAdFailed(String reason) {
				System.out.println("onAdFailedonAdFailedonAdFailedonAdFailed     " + reason);
				FilterMgr.getInstance().moveToNextDelay(2);
			}

			@Override
			public void onAdPresent() {
			}

			@Override
			public void onAdClick() {
			}

			@Override
			public void onADLoaded() {
			}
		};
		FilterMgr.logInfo("show baidu Splash");
		// The SplashAd is not stored; only the listener's callbacks drive what happens next.
		new SplashAd(FilterMgr.getInstance().getActivity(), adLayout, listener, ration.getKey4(), true);
	}
}
