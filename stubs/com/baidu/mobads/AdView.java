// Stand-in for the Baidu ad SDK's banner view (stubs/): ad services are not rebuilt. A request with
// an empty app id or placement fails through onAdFailed, any other shows; the callback is posted to
// the main thread after the constructor returns.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
	static String appSid = "";
	private AdViewListener listener;

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	public AdView(Context context, final String placeId) {
		super(context);
		final boolean valid = !appSid.isEmpty() && !placeId.isEmpty();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (valid) {
					listener.onAdShow(new JSONObject());
				} else {
					listener.onAdFailed("empty app id or placement: " + appSid + "/" + placeId);
				}
			}
		});
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}
}
