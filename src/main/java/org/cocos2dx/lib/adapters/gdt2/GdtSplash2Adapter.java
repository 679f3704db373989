/*
 * GDT splash adapter registered under network type 61 when the SplashAD class exists. showSplash
 * initialises the SDK with key1, builds a SplashAD for placement key4 and calls fetchAndShowIn
 * with adLayout. Dismissal moves straight to nextClass, while a no-ad error is printed and hands
 * over to moveToNextDelay(2); the other callbacks are empty.
 */
package org.cocos2dx.lib.adapters.gdt2;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import org.cocos2dx.lib.adapters.AdSplashAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

public class GdtSplash2Adapter extends AdSplashAdapter {
	public static void load(AdRegistry adRegistry) {
		try {
			if (Class.forName("com.qq.e.ads.splash.SplashAD") != null) {
				adRegistry.registerSplashClass(networkType(), GdtSplash2Adapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 61;
	}

	@Override
	public void showSplash(Ration ration, final Class<Activity> nextClass, RelativeLayout adLayout) {
		Activity activity = FilterMgr.getInstance().getActivity();
		GDTADManager.getInstance().initWith(activity, ration.getKey1());
		SplashADListener listener = new SplashADListener() {

			@Override
			public void onADDismissed() {
				System.out.println("onADDismissedonADDismissedonADDismissed");
				FilterMgr.getInstance().moveToNext(FilterMgr.getInstance().getActivity(), nextClass);
			}

			@Override
			public void onNoAD(AdError adError) {
				System.out.println("onNoADonNoADonNoADonNoADonNoAD     " + adError.getErrorCode() + "    msg    " + adError.getErrorMsg());
				// On failure the move goes through moveToNextDelay rather than moveToNext, so
				// nextClass is not used on this path.
				FilterMgr.getInstance().moveToNextDelay(2);
			}

			@Override
			public void onADPresent() {
			}

			@Override
			public void onADClicked() {
			}

			@Override
			public void onADTick(long millisUntilFinished) {
			}

			@Override
			public void onADLoaded(long expireTimestamp) {
			}

			@Override
			public void onADExposure() {
			}
		};
		FilterMgr.logInfo("show gdt 2 Splash");
		SplashAD splashAD = new SplashAD(FilterMgr.getInstance().getActivity(), ration.getKey4(), listener);
		// The SplashAD is kept only in a local; the listener's callbacks drive the move to the
		// next activity.
		splashAD.fetchAndShowIn(adLayout);
	}
}
