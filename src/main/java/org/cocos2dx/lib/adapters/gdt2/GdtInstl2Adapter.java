/*
 * loadAdInstl initialises the GDT SDK with key1 and creates a fresh UnifiedInterstitialAD for
 * placement key3, replacing any earlier one, then starts loading. The listener sets the loaded
 * flag on receipt, and on failure clears it and reports to failInstlAd. showAdInstl shows whatever
 * was last created, so loadAdInstl must run before it.
 */
package org.cocos2dx.lib.adapters.gdt2;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import org.cocos2dx.lib.adapters.AdInstlAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

/**
 * GDT unified interstitial, registered under network type 61; isLoaded tracks whether the current
 * ad has loaded and is not shown yet.
 */
public class GdtInstl2Adapter extends AdInstlAdapter {
	private UnifiedInterstitialAD instlView = null;
	private boolean isLoaded = false;

	public static void load(AdRegistry adRegistry) {
		try {
			if (Class.forName("com.qq.e.ads.interstitial2.UnifiedInterstitialAD") != null) {
				adRegistry.registerInstlClass(networkType(), GdtInstl2Adapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 61;
	}

	public boolean isInstlLoaded() {
		return isLoaded;
	}

	public void loadAdInstl(Ration ration) {
		FilterMgr.logInfo("load gdt2 instl");
		// Cleared first so a caller polling isInstlLoaded sees false until the new ad's
		// onADReceive arrives.
		isLoaded = false;
		Activity activity = FilterMgr.getInstance().getActivity();
		GDTADManager.getInstance().initWith(activity, ration.getKey1());
		instlView = new UnifiedInterstitialAD(activity, ration.getKey3(), new UnifiedInterstitialADListener() {

			@Override
			public void onNoAD(AdError error) {
				isLoaded = false;
				FilterMgr.getInstance().failInstlAd("gdt2 instl fail, " + error.getErrorCode() + "    reason: " + error.getErrorMsg());
			}

			@Override
			public void onADReceive() {
				isLoaded = true;
			}

			@Override
			public void onADOpened() {
			}

			@Override
			public void onADLeftApplication() {
			}

			@Override
			public void onADExposure() {
			}

			@Override
			public void onADClosed() {
			}

			@Override
			public void onADClicked() {
			}

			@Override
			public void onVideoCached() {
			}
		});
		instlView.loadAD();
	}

	public void showAdInstl() {
		FilterMgr.logInfo("show gdt2 instl");
		// Cleared before showing, so a second show without a fresh load reads as not loaded;
		// instlView stays null until loadAdInstl has run.
		isLoaded = false;
		instlView.show();
	}
}
