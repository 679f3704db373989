/*
 * Robolectric tests drive FilterMgr through commonCall and requestSplash against the shipped ad
 * config and the real adapter classes. They check banner size and placement, the fallback from a
 * failing ration to the next, interstitial readiness and the splash hand-off to the game activity.
 * Rations in mgr.rations are swapped to force failures, such as a type 61 ration with an empty
 * placement, and results are read from the banner layer's children and the FilterMgr log tag.
 */
package org.cocos2dx.lib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.adapters.baidu.AdBaiduBannerAdapter;
import org.cocos2dx.lib.adapters.baidu.AdBaiduSplashAdapter;
import org.cocos2dx.lib.adapters.gdt2.GdtBanner2Adapter;
import org.cocos2dx.lib.adapters.gdt2.GdtInstl2Adapter;
import org.cocos2dx.lib.adapters.gdt2.GdtSplash2Adapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMediationTest {
	private Activity activity;
	private FilterMgr mgr;

	/**
	 * Static singletons are cleared so each test reads the config and registers adapters afresh on
	 * a new activity.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		mgr = FilterMgr.getInstance(activity);
	}

	/**
	 * Idling the main looper runs whatever the call or its adapters posted, so assertions see the
	 * settled layout.
	 */
	private void call(String name, String param) {
		mgr.commonCall(name, param, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FilterMgr")) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Child 0 of the banner layer is the close control and child 1 is the banner. The height is
	 * the width divided by 6.4 and rounded: a 480-pixel width gives 75.
	 */
	@Test
	public void bannerOfTheFirstNetworkIsSizedPlacedAndHidden() {
		call("showBanner", "top");
		RelativeLayout layout = mgr.getBannerLayout();
		assertEquals(2, layout.getChildCount());
		View banner = layout.getChildAt(1);
		assertTrue(banner instanceof UnifiedBannerView);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width, params.width);
		assertEquals(Math.round(width / 6.4F), params.height);
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.CENTER_HORIZONTAL));
		assertEquals(View.VISIBLE, banner.getVisibility());

		call("hideBanner", "");
		assertEquals(View.GONE, banner.getVisibility());
	}

	/**
	 * Ration 0 gets an empty banner placement, so its banner fails and the search moves to ration
	 * 1, whose banner comes from another adapter class. The close control then shows above the
	 * banner and hides both when clicked.
	 */
	@Test
	public void failedBannerGivesWayToTheNextNetworkWhoseCloseControlHidesIt() {
		mgr.rations.set(0, new Ration(61, "1100000000", "", "3100000000", "4100000000"));
		call("showBanner", "bottomright");
		RelativeLayout layout = mgr.getBannerLayout();
		assertEquals(2, layout.getChildCount());
		View banner = layout.getChildAt(1);
		assertTrue(banner instanceof AdView);
		assertTrue(logged("gdt banner 2 fail"));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));

		RelativeLayout close = mgr.getBannerCloseLayout();
		assertEquals(View.VISIBLE, close.getVisibility());
		assertEquals(banner.getId(), ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRule(RelativeLayout.ABOVE));
		close.getChildAt(0).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(View.GONE, close.getVisibility());
	}

	/**
	 * With both rations failing, only the close control stays in the layer and the log records
	 * ration 1's failure.
	 */
	@Test
	public void noBannerWhenEveryNetworkFails() {
		mgr.rations.set(0, new Ration(61, "1100000000", "", "", ""));
		mgr.rations.set(1, new Ration(38, "", "2380000", "", ""));
		call("showBanner", "top");
		assertEquals(1, mgr.getBannerLayout().getChildCount());
		assertTrue(logged("baidu banner fail"));
	}

	/**
	 * Ration 0 keeps an interstitial adapter but has no placement, and a working ration is
	 * appended. Binding a new activity restarts the load with the changed list, because setUp's
	 * load ran before the change.
	 */
	@Test
	public void failedInterstitialLoadFallsBackToTheNextNetworkThatHasOne() {
		mgr.rations.set(0, new Ration(61, "1100000000", "", "", ""));
		mgr.rations.add(new Ration(61, "1100000000", "", "3100000001", ""));
		FilterMgr.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("gdt2 instl fail"));
		call("showInstl", "");
		assertTrue(logged("show gdt2 instl"));
	}

	/**
	 * Exercises the adapter alone: it is ready only once a load settles, a second load clears
	 * readiness until it settles again, and showing clears it.
	 */
	@Test
	public void interstitialIsReadyOnlyFromItsLoadUntilItIsShown() {
		GdtInstl2Adapter adapter = new GdtInstl2Adapter();
		Ration ration = new Ration(61, "1100000000", "", "3100000000", "");
		adapter.loadAdInstl(ration);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adapter.isInstlLoaded());
		adapter.loadAdInstl(ration);
		assertFalse(adapter.isInstlLoaded());
		shadowOf(Looper.getMainLooper()).idle();
		adapter.showAdInstl();
		assertFalse(adapter.isInstlLoaded());
	}

	/**
	 * With the shipped rations the splash ends by starting AppActivity, the configured game
	 * activity, and finishing the splash activity.
	 */
	@Test
	public void dismissedSplashStartsTheGameActivity() {
		mgr.requestSplash(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Ration 0 has no splash placement, and the move must come at the 2000 ms mark: nothing at
	 * 1900 ms, and the game activity after 100 ms more.
	 */
	@Test
	public void splashWithNoAdMovesOnAfterTwoSeconds() {
		mgr.rations.set(0, new Ration(61, "1100000000", "", "", ""));
		mgr.requestSplash(activity);
		shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachAdapterRegistersUnderItsNetworkType() {
		AdRegistry registry = new AdRegistry();
		AdBaiduBannerAdapter.load(registry);
		AdBaiduSplashAdapter.load(registry);
		GdtBanner2Adapter.load(registry);
		GdtInstl2Adapter.load(registry);
		GdtSplash2Adapter.load(registry);
		assertEquals(AdBaiduBannerAdapter.class, registry.getBannerClass(38));
		assertEquals(AdBaiduSplashAdapter.class, registry.getSplashClass(38));
		assertEquals(GdtBanner2Adapter.class, registry.getBannerClass(61));
		assertEquals(GdtInstl2Adapter.class, registry.getInstlClass(61));
		assertEquals(GdtSplash2Adapter.class, registry.getSplashClass(61));
		assertNull(registry.getInstlClass(38));
	}
}
