// Stand-in for the GDT ad SDK's interstitial listener (stubs/): only what the adapters implement.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
	void onNoAD(AdError error);

	void onADReceive();

	void onADOpened();

	void onADLeftApplication();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onVideoCached();
}
