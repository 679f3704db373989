/*
 * Baidu banner adapter: load registers it under network type 38 when the Baidu AdView class is on
 * the classpath. rotateBanner creates an AdView, adds it to FilterMgr's banner container and keeps
 * it in bannerView for the base-class methods. As the AdView's listener it acts on two events: a
 * shown ad resizes and reveals the shared close button, and a failure is passed to
 * FilterMgr.failBannerAd.
 */
package org.cocos2dx.lib.adapters.baidu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.filter.AdRegistry;
import org.cocos2dx.lib.filter.FilterMgr;
import org.cocos2dx.lib.filter.Ration;
import org.json.JSONObject;

public class AdBaiduBannerAdapter extends AdBannerAdapter implements AdViewListener {
	public static void load(AdRegistry adRegistry) {
		try {
			// A missing SDK throws ClassNotFoundException, which is swallowed, so the adapter is
			// simply left unregistered.
			if (Class.forName("com.baidu.mobads.AdView") != null) {
				adRegistry.registerBannerClass(networkType(), AdBaiduBannerAdapter.class);
			}
		} catch (ClassNotFoundException e) {
		}
	}

	private static int networkType() {
		return 38;
	}

	public void rotateBanner(Ration ration) {
		FilterMgr.logInfo("rotate baidu banner");
		ViewGroup container = FilterMgr.getInstance().getBannerLayout();
		// The app id from key1 is set before the AdView is built for the placement in key2.
		AdView.setAppSid(FilterMgr.getInstance().getActivity(), ration.getKey1());
		AdView adView = new AdView(FilterMgr.getInstance().getActivity(), ration.getKey2());
		adView.setListener(this);
		// The container gets the full display width and height as FrameLayout parameters.
		container.setLayoutParams(getBannerLayoutParams());
		container.addView(adView);
		System.out.println("baidu banner appid    " + ration.getKey1() + "    place    " + ration.getKey2());
		bannerView = adView;
	}

	private FrameLayout.LayoutParams getBannerLayoutParams() {
		int width = FilterMgr.getInstance().getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = FilterMgr.getInstance().getActivity().getWindowManager().getDefaultDisplay().getHeight();
		return new FrameLayout.LayoutParams(width, height);
	}

	@Override
	public void onAdSwitch() {

	}

	@Override
	public void onAdShow(JSONObject info) {
		RelativeLayout bannerCloseLayout = FilterMgr.getInstance().getBannerCloseLayout();
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bannerCloseLayout.getLayoutParams();
		// close button grows with the banner width, never smaller than 20
		int length = 20 + (bannerView.getWidth() - 810) / 20;
		if (length < 20)
			length = 20;
		param.width = length;
		param.height = length;
		bannerCloseLayout.setLayoutParams(param);
		bannerCloseLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdReady(AdView adView) {

	}

	@Override
	public void onAdFailed(String reason) {
		FilterMgr.getInstance().failBannerAd("baidu banner fail, reason: " + reason);
	}

	@Override
	public void onAdClose(JSONObject info) {

	}

	@Override
	public void onAdClick(JSONObject info) {

	}
}
