/*
 * Holds three maps from network type to adapter class, one per ad kind, filled by each adapter's
 * static load call. Registering the same type twice for one kind keeps the later class. A type
 * never registered for a kind looks up as null, which FilterMgr takes as a reason to skip that
 * ration; the tests show type 38 with a banner and a splash class but no interstitial.
 */
package org.cocos2dx.lib.filter;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.adapters.AdBannerAdapter;
import org.cocos2dx.lib.adapters.AdInstlAdapter;
import org.cocos2dx.lib.adapters.AdSplashAdapter;

/**
 * The adapter classes of each network type, filled by the adapters' static load methods.
 */
public class AdRegistry {
	private Map<Integer, Class<? extends AdBannerAdapter>> bannerClasses = new HashMap<Integer, Class<? extends AdBannerAdapter>>();
	private Map<Integer, Class<? extends AdSplashAdapter>> splashClasses = new HashMap<Integer, Class<? extends AdSplashAdapter>>();
	private Map<Integer, Class<? extends AdInstlAdapter>> instlClasses = new HashMap<Integer, Class<? extends AdInstlAdapter>>();

	public void registerBannerClass(int networkType, Class<? extends AdBannerAdapter> adapterClass) {
		bannerClasses.put(networkType, adapterClass);
	}

	public void registerSplashClass(int networkType, Class<? extends AdSplashAdapter> adapterClass) {
		splashClasses.put(networkType, adapterClass);
	}

	public void registerInstlClass(int networkType, Class<? extends AdInstlAdapter> adapterClass) {
		instlClasses.put(networkType, adapterClass);
	}

	public Class<? extends AdBannerAdapter> getBannerClass(int networkType) {
		return bannerClasses.get(networkType);
	}

	public Class<? extends AdSplashAdapter> getSplashClass(int networkType) {
		return splashClasses.get(networkType);
	}

	public Class<? extends AdInstlAdapter> getInstlClass(int networkType) {
		return instlClasses.get(networkType);
	}
}
