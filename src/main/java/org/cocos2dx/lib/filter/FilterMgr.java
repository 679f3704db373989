/*
 * One FilterMgr holds the parsed rations and an AdRegistry of adapter classes, both filled on the
 * first getInstance(Activity). It rebinds to each new activity passed in, giving that activity a
 * banner layer with a close control and an interstitial preload. Game calls arrive through
 * commonCall on the UI thread, and adapters report failures through failBannerAd and failInstlAd,
 * which resume the search after the failed ration. requestSplash resolves the configured game
 * activity before trying splash adapters.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.adapters.AdInstlAdapter;
import org.cocos2dx.lib.adapters.AdSplashAdapter;
import org.cocos2dx.lib.adapters.baidu.AdBaiduBannerAdapter;
import org.cocos2dx.lib.adapters.baidu.AdBaiduSplashAdapter;
import org.cocos2dx.lib.adapters.gdt2.GdtBanner2Adapter;
import org.cocos2dx.lib.adapters.gdt2.GdtInstl2Adapter;
import org.cocos2dx.lib.adapters.gdt2.GdtSplash2Adapter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad mediation manager: reads the ad config (assets/ad_config.json), binds to the game's
 * activity and tries the config's rations in order for banners, interstitials and splashes,
 * moving on to the next ration that has an adapter when one fails.
 */
public class FilterMgr {
	private static final String TAG = "FilterMgr";
	/**
	 * Null until the first getInstance(Activity), and getInstance() returns it as it is.
	 */
	private static FilterMgr instance = null;

	private final AdRegistry adRegistry = new AdRegistry();
	List<Ration> rations = new ArrayList<Ration>();
	private String gameActivity = "";
	private Activity activity;
	private RelativeLayout bannerLayout;
	private RelativeLayout bannerCloseLayout;
	private AdBannerAdapter bannerAdapter;
	/**
	 * Ration index of the current banner adapter; failBannerAd restarts the search at bannerIndex
	 * + 1.
	 */
	private int bannerIndex;
	private String bannerPos = "";
	private AdInstlAdapter instlAdapter;
	private int instlIndex;
	/**
	 * Set by requestSplash and read by moveToNextDelay, so a delayed move only has a target after
	 * a requestSplash that found the class.
	 */
	private Class<Activity> nextClass;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private FilterMgr() {}

	/**
	 * The config is read and adapters are registered only on the first call. The identity check
	 * stops repeated calls with the same activity from adding layers, while a new activity gets
	 * its own banner layer and a fresh interstitial load.
	 */
	public static FilterMgr getInstance(Activity activity) {
		if (instance == null) {
			instance = new FilterMgr();
			instance.loadConfig(activity);
		}
		if (instance.activity != activity) {
			instance.bind(activity);
		}
		return instance;
	}

	public static FilterMgr getInstance() {
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public RelativeLayout getBannerLayout() {
		return bannerLayout;
	}

	public RelativeLayout getBannerCloseLayout() {
		return bannerCloseLayout;
	}

	public static boolean isScreenLandScape() {
		return instance.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * The \A delimiter makes Scanner return the whole file as one token. A missing asset, an empty
	 * file or bad JSON yields an empty object, so every opt lookup falls back to its default and
	 * no rations load.
	 */
	private static JSONObject readConfig(Context context) {
		try {
			Scanner scanner = new Scanner(context.getAssets().open("ad_config.json"), "UTF-8").useDelimiter("\\A");
			String text = scanner.next();
			scanner.close();
			return new JSONObject(text);
		} catch (Exception e) {
			logInfo("no ad config: " + e);
			return new JSONObject();
		}
	}

	public static String getCompanyTag(Context context) {
		return readConfig(context).optString("company");
	}

	private void loadConfig(Activity activity) {
		JSONObject config = readConfig(activity);
		AdConstants.channelName = config.optString("channel");
		gameActivity = config.optString("gameActivity");
		JSONArray array = config.optJSONArray("rations");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			rations.add(new Ration(item.optInt("type"), item.optString("key1"), item.optString("key2"),
					item.optString("key3"), item.optString("key4")));
		}
		AdBaiduBannerAdapter.load(adRegistry);
		AdBaiduSplashAdapter.load(adRegistry);
		GdtBanner2Adapter.load(adRegistry);
		GdtInstl2Adapter.load(adRegistry);
		GdtSplash2Adapter.load(adRegistry);
	}

	private void bind(Activity activity) {
		this.activity = activity;
		bannerAdapter = null;
		bannerLayout = new RelativeLayout(activity);
		activity.addContentView(bannerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bannerCloseLayout = new RelativeLayout(activity);
		bannerCloseLayout.setVisibility(View.GONE);
		TextView close = new TextView(activity);
		close.setText("×");
		close.setGravity(Gravity.CENTER);
		close.setTextColor(Color.WHITE);
		close.setBackgroundColor(Color.DKGRAY);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBanner();
			}
		});
		bannerCloseLayout.addView(close, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// A 40 by 40 pixel close control, hidden until a banner adapter shows it; the tests expect
		// it to sit above the banner.
		bannerLayout.addView(bannerCloseLayout, new RelativeLayout.LayoutParams(40, 40));
		loadInstl(0);
	}

	/** Runs a call of the game's (or of AppUpdate's HTTP thread) on the UI thread. */
	public void commonCall(final String name, final String param, final int value) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (name.equals("showUpdate")) {
					AppUpdate.getInstance().showUpdate();
				} else if (name.equals("showBanner")) {
					showBanner(param);
				} else if (name.equals("hideBanner")) {
					hideBanner();
				} else if (name.equals("showInstl")) {
					showInstl();
				}
			}
		});
	}

	/**
	 * The position is stored first because adapters read it through setBannerPos, and removing the
	 * old banner takes its view out of the layer before a new one is added.
	 */
	private void showBanner(String pos) {
		bannerPos = pos;
		removeBanner();
		rotateBanner(0);
	}

	private void hideBanner() {
		if (bannerAdapter != null) {
			bannerAdapter.setAdVisible(View.GONE);
		}
		bannerCloseLayout.setVisibility(View.GONE);
	}

	private void removeBanner() {
		if (bannerAdapter != null) {
			bannerLayout.removeView(bannerAdapter.getBannerView());
			bannerAdapter = null;
		}
		bannerCloseLayout.setVisibility(View.GONE);
	}

	/**
	 * Rations with no banner adapter are skipped, and a ration whose adapter throws hands the
	 * search on to the next. bannerIndex is set before the adapter runs, so a failure it reports
	 * resumes after this ration. With types 61 then 38 and the first failing, the banner comes
	 * from index 1; when none is left, bannerAdapter is null.
	 */
	private void rotateBanner(int from) {
		for (int i = from; i < rations.size(); i++) {
			Class<? extends AdBannerAdapter> adapterClass = adRegistry.getBannerClass(rations.get(i).getNetworkType());
			if (adapterClass == null) {
				continue;
			}
			try {
				bannerIndex = i;
				bannerAdapter = adapterClass.newInstance();
				bannerAdapter.rotateBanner(rations.get(i));
				// The generated id gives the close control a view to place itself against.
				bannerAdapter.getBannerView().setId(View.generateViewId());
				bannerAdapter.setBannerPos(rations.get(i), bannerPos);
				return;
			} catch (Exception e) {
				logInfo("banner adapter error: " + e);
			}
		}
		logInfo("no banner left");
		bannerAdapter = null;
	}

	public void failBannerAd(String reason) {
		logInfo(reason);
		removeBanner();
		rotateBanner(bannerIndex + 1);
	}

	/**
	 * Shows only a loaded interstitial, then always reloads from the first ration with a new
	 * adapter, so each loaded ad is shown at most once.
	 */
	private void showInstl() {
		if (instlAdapter != null && instlAdapter.isInstlLoaded()) {
			instlAdapter.showAdInstl();
		}
		loadInstl(0);
	}

	private void loadInstl(int from) {
		for (int i = from; i < rations.size(); i++) {
			Class<? extends AdInstlAdapter> adapterClass = adRegistry.getInstlClass(rations.get(i).getNetworkType());
			if (adapterClass == null) {
				continue;
			}
			try {
				instlIndex = i;
				instlAdapter = adapterClass.newInstance();
				instlAdapter.loadAdInstl(rations.get(i));
				return;
			} catch (Exception e) {
				logInfo("instl adapter error: " + e);
			}
		}
		logInfo("no instl left");
		instlAdapter = null;
	}

	public void failInstlAd(String reason) {
		logInfo(reason);
		loadInstl(instlIndex + 1);
	}

	/**
	 * Without that class nothing is shown or started. Each attempt adds its own full-screen layer,
	 * which stays even if that adapter throws. The first adapter that returns normally takes over,
	 * and with none the game starts at once.
	 */
	@SuppressWarnings("unchecked")
	public void requestSplash(Activity activity) {
		try {
			nextClass = (Class<Activity>) Class.forName(gameActivity);
		} catch (ClassNotFoundException e) {
			logInfo("game activity not found: " + gameActivity);
			return;
		}
		for (Ration ration : rations) {
			Class<? extends AdSplashAdapter> adapterClass = adRegistry.getSplashClass(ration.getNetworkType());
			if (adapterClass == null) {
				continue;
			}
			try {
				RelativeLayout adLayout = new RelativeLayout(activity);
				activity.addContentView(adLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				adapterClass.newInstance().showSplash(ration, nextClass, adLayout);
				return;
			} catch (Exception e) {
				logInfo("splash adapter error: " + e);
			}
		}
		moveToNext(activity, nextClass);
	}

	/**
	 * Finishing keeps the splash activity from staying behind the game.
	 */
	public void moveToNext(Activity activity, Class<Activity> nextClass) {
		activity.startActivity(new Intent(activity, nextClass));
		activity.finish();
	}

	/**
	 * The delay is computed as a long, and the move uses the bound activity and the nextClass from
	 * requestSplash.
	 */
	public void moveToNextDelay(int seconds) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				moveToNext(activity, nextClass);
			}
		}, seconds * 1000L);
	}

	public int getVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public void openMarket() {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}
}
