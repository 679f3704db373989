package org.cocos2dx.lib.filter;

/**
 * channelName stays empty until FilterMgr loads the config, and also when the config has no
 * channel.
 */
public class AdConstants {
	/** The channel the game is published on, read from the ad config by FilterMgr. */
	public static String channelName = "";
}
