/*
 * GDT unified banner adapter registered under network type 61, the type
 * AdBannerAdapter.getLayoutParams sizes from the screen. rotateBanner initialises the SDK with
 * key1, creates a UnifiedBannerView for placement key2, adds it to FilterMgr's banner container,
 * starts loading and exposes it as bannerView. Only the no-ad callback does anything, reporting
 * the error code and message to failBannerAd.
 */
package org.cocos2dx.lib.adapters.gdt2;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;

public class GdtBanner2Adapter extends AdBannerAdapter {
	private UnifiedBannerView gdtView;

	public static void load(AdRegistry adRegistry) {
		try {
			if (Class.forName("com.qq.e.ads.banner2.UnifiedBannerView") != null) {
				adRegistry.registerBannerClass(networkType(), GdtBanner2Adapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 61;
	}

	public void rotateBanner(Ration ration) {
		FilterMgr.logInfo("rotate gdt banner 2.0");
		Activity activity = FilterMgr.getInstance().getActivity();
		ViewGroup container = FilterMgr.getInstance().getBannerLayout();
		GDTADManager.getInstance().initWith(activity, ration.getKey1());
		gdtView = new UnifiedBannerView(activity, ration.getKey2(), new UnifiedBannerADListener() {

			@Override
			public void onADReceive() {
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
			public void onADCloseOverlay() {
			}

			@Override
			public void onADClicked() {
			}

			@Override
			public void onADOpenOverlay() {
			}

			@Override
			public void onNoAD(AdError error) {
				FilterMgr.getInstance().failBannerAd("gdt banner 2 fail, " + error.getErrorCode() + "    reason: " + error.getErrorMsg());
			}
		});
		// The view is added before loadAD, and bannerView is assigned only after both, so
		// base-class methods see it once loading has started.
		container.addView(gdtView);
		gdtView.loadAD();
		bannerView = gdtView;
	}
}
