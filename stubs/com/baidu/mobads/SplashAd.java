// Stand-in for the Baidu ad SDK's splash (stubs/): ad services are not rebuilt. With an app id and a
// placement it is presented, then dismissed; otherwise it fails through onAdFailed. The callbacks
// are posted to the main thread after the constructor returns.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
	public SplashAd(Context context, ViewGroup adContainer, final SplashAdListener listener, final String placeId, boolean canClick) {
		final String appSid = AdView.appSid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (appSid.isEmpty() || placeId.isEmpty()) {
					listener.onAdFailed("empty app id or placement: " + appSid + "/" + placeId);
					return;
				}
				listener.onADLoaded();
				listener.onAdPresent();
				listener.onAdDismissed();
			}
		});
	}
}
