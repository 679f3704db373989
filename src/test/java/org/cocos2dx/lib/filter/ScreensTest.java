/*
 * Tests PolicyActivity and FeedbackActivity directly. The policy screen loads the asset page for
 * its tag extra and finishes on the Up item. The feedback button shows a toast, stops being
 * clickable and closes the screen about two seconds later.
 */
package org.cocos2dx.lib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;

import java.util.Scanner;

import org.cocos2dx.lib.adfilter.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Each tag maps to an asset file, and the test also reads that asset to check its heading.
	 */
	@Test
	public void policyActivityLoadsTheCompanyPageOfItsTagAndUpClosesIt() throws Exception {
		String[][] cases = { { "user", "user_cn_demo.html", "用户协议" }, { "policy", "policy_cn_demo.html", "隐私政策" } };
		for (String[] c : cases) {
			Intent intent = new Intent().putExtra("tag", c[0]);
			PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
			WebView webview = activity.findViewById(R.id.webview);
			assertEquals("file:///android_asset/" + c[1], shadowOf(webview).getLastLoadedUrl());
			String page = new Scanner(activity.getAssets().open(c[1]), "UTF-8").useDelimiter("\\A").next();
			assertTrue(page.contains("<h1>" + c[2]));

			shadowOf(activity).clickMenuItem(android.R.id.home);
			assertTrue(activity.isFinishing());
		}
	}

	/**
	 * The close is awaited in real time, up to 5 seconds in 100 ms steps, rather than by idling
	 * the main looper.
	 */
	@Test
	public void feedbackButtonThanksOnceAndClosesAfterTwoSeconds() throws Exception {
		FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		Button button = activity.findViewById(R.id.feedback_btn);
		button.performClick();
		assertEquals("反馈成功，我们会尽快处理。", ShadowToast.getTextOfLatestToast());
		assertFalse(button.isClickable());
		assertFalse(activity.isFinishing());
		for (int waited = 0; waited < 5000 && !activity.isFinishing(); waited += 100) {
			Thread.sleep(100);
		}
		assertTrue(activity.isFinishing());
	}
}
