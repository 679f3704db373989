// Stand-in for the GDT ad SDK's banner listener (stubs/): only what the adapters implement.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
	void onADReceive();

	void onADLeftApplication();

	void onADExposure();

	void onADClosed();

	void onADCloseOverlay();

	void onADClicked();

	void onADOpenOverlay();

	void onNoAD(AdError error);
}
