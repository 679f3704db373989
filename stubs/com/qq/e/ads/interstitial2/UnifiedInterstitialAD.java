// Stand-in for the GDT ad SDK's interstitial (stubs/): ad services are not rebuilt. loadAD answers
// through GDTADManager: onADReceive, or onNoAD for an empty app id or placement; show opens it.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
	private final String posId;
	private final UnifiedInterstitialADListener listener;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	public void loadAD() {
		GDTADManager.getInstance().answer(posId, new GDTADManager.Answer() {
			@Override
			public void success() {
				listener.onADReceive();
			}

			@Override
			public void failure(AdError error) {
				listener.onNoAD(error);
			}
		});
	}

	public void show() {
		listener.onADOpened();
		listener.onADExposure();
	}
}
