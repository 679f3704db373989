// Stand-in for the GDT ad SDK's banner view (stubs/): ad services are not rebuilt. loadAD answers
// through GDTADManager: onADReceive, or onNoAD for an empty app id or placement.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
	private final String posId;
	private final UnifiedBannerADListener listener;

	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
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
}
