// Stand-in for the GDT ad SDK's splash (stubs/): ad services are not rebuilt. fetchAndShowIn answers
// through GDTADManager: presented, then dismissed, or onNoAD for an empty app id or placement.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class SplashAD {
	private final String posId;
	private final SplashADListener listener;

	public SplashAD(Activity activity, String posId, SplashADListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void fetchAndShowIn(ViewGroup container) {
		GDTADManager.getInstance().answer(posId, new GDTADManager.Answer() {
			@Override
			public void success() {
				listener.onADLoaded(System.currentTimeMillis() + 60000);
				listener.onADPresent();
				listener.onADExposure();
				listener.onADDismissed();
			}

			@Override
			public void failure(AdError error) {
				listener.onNoAD(error);
			}
		});
	}
}
