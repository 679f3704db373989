package org.cocos2dx.lib.filter;

/**
 * One network of the ad config: key1 is the network's app id, key2 the banner placement, key3 the
 * interstitial placement and key4 the splash placement.
 */
public class Ration {
	/**
	 * Selects the adapters in AdRegistry. The keys go to the adapters as read and are empty when
	 * the config lacks them.
	 */
	private int networkType;
	private String key1, key2, key3, key4;

	public Ration(int networkType, String key1, String key2, String key3, String key4) {
		this.networkType = networkType;
		this.key1 = key1;
		this.key2 = key2;
		this.key3 = key3;
		this.key4 = key4;
	}

	public int getNetworkType() {
		return networkType;
	}

	public String getKey1() {
		return key1;
	}

	public String getKey2() {
		return key2;
	}

	public String getKey3() {
		return key3;
	}

	public String getKey4() {
		return key4;
	}
}
