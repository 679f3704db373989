// Stand-in for the GDT ad SDK's manager (stubs/): ad services are not rebuilt. It keeps the app id
// that the ads of this stand-in check, and answers each request on the main thread after the call
// returns: an empty app id or placement fails with an AdError, any other request succeeds.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class GDTADManager {
	private static final GDTADManager instance = new GDTADManager();
	private String appId = "";

	public static GDTADManager getInstance() {
		return instance;
	}

	public boolean initWith(Context context, String appId) {
		this.appId = appId;
		return true;
	}

	/** Stand-in only: posts success, or failure with an AdError, for a request on that placement. */
	public interface Answer {
		void success();

		void failure(AdError error);
	}

	public void answer(final String posId, final Answer answer) {
		final boolean valid = !appId.isEmpty() && !posId.isEmpty();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (valid) {
					answer.success();
				} else {
					answer.failure(new AdError(4001, "empty app id or placement: " + appId + "/" + posId));
				}
			}
		});
	}
}
