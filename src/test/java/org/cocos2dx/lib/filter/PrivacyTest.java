/*
 * Tests the first-launch privacy prompt, the privacy link bar and Permission against the library's
 * layouts. The prompt is found as the last child of the activity content, and links are clicked
 * through their ClickableSpans or views. Each link's started intent is told apart by its tag
 * extra. Channel names are set on AdConstants directly, since no FilterMgr loads a config here.
 */
package org.cocos2dx.lib.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cocos2dx.lib.adfilter.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Intent clickAndGetStarted(View view) {
		view.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The prompt lists one row per missing first-open permission, in order, and its footer holds
	 * two links that open the policy screen with the tags policy and user. Agreeing hides the
	 * prompt and requests getFirstOpenPermission with code 1024. The stored record makes
	 * checkShowTips false for a later activity, which then gains no view.
	 */
	@Test
	public void firstLaunchPromptListsMissingPermissionsAndAgreeAsksForThemOnce() {
		assertTrue(AppPrivacyPolicy.checkShowTips(activity));
		ViewGroup content = activity.findViewById(android.R.id.content);
		View tips = content.getChildAt(content.getChildCount() - 1);
		LinearLayout rows = tips.findViewById(R.id.permission_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("电话权限", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("储存权限", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());

		Spanned bottom = (Spanned) ((TextView) tips.findViewById(R.id.bottom_tips)).getText();
		ClickableSpan[] links = bottom.getSpans(0, bottom.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		String[][] expected = { { "《用户隐私政策》", "policy" }, { "《用户服务协议》", "user" } };
		for (int i = 0; i < 2; i++) {
			assertEquals(expected[i][0], bottom.subSequence(bottom.getSpanStart(links[i]), bottom.getSpanEnd(links[i])).toString());
			links[i].onClick(tips);
			assertEquals(expected[i][1], shadowOf(activity).getNextStartedActivity().getStringExtra("tag"));
		}

		tips.findViewById(R.id.agree_btn).performClick();
		assertEquals(View.GONE, tips.getVisibility());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1024, request.requestCode);
		assertArrayEquals(Permission.getFirstOpenPermission(), request.requestedPermissions);

		Activity later = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup laterContent = later.findViewById(android.R.id.content);
		int children = laterContent.getChildCount();
		assertFalse(AppPrivacyPolicy.checkShowTips(later));
		assertEquals(children, laterContent.getChildCount());
	}

	/**
	 * On the channel set here the feedback link shows. The link bar is kept in a static field, so
	 * hiding sets it GONE and showing again reuses the same views with the new colour, which is
	 * why setUp resets termLayout.
	 */
	@Test
	public void privacyButtonLinksOpenTheirScreensAndHideAndShowAgain() {
		AdConstants.channelName = "vivo";
		AppPrivacyPolicy.showPrivacyPolicyButton(activity, Color.RED);
		TextView user = activity.findViewById(R.id.user_text);
		TextView feedback = activity.findViewById(R.id.feedback_text);
		assertEquals(Color.RED, user.getCurrentTextColor());
		assertEquals(View.VISIBLE, feedback.getVisibility());
		assertEquals("user", clickAndGetStarted(user).getStringExtra("tag"));
		assertEquals("policy", clickAndGetStarted(activity.findViewById(R.id.policy_text)).getStringExtra("tag"));
		assertEquals(FeedbackActivity.class.getName(), clickAndGetStarted(feedback).getComponent().getClassName());

		View links = (View) user.getParent();
		AppPrivacyPolicy.hidePrivacyPolicyButton();
		assertEquals(View.GONE, links.getVisibility());
		AppPrivacyPolicy.showPrivacyPolicyButton(activity, Color.BLUE);
		assertEquals(View.VISIBLE, links.getVisibility());
		assertEquals(Color.BLUE, user.getCurrentTextColor());
	}

	/**
	 * Off that channel the feedback link is INVISIBLE, keeping its space, while the other links
	 * stay visible; the one-argument overload is used.
	 */
	@Test
	public void feedbackLinkIsHiddenOffTheVivoChannel() {
		AdConstants.channelName = "demo";
		AppPrivacyPolicy.showPrivacyPolicyButton(activity);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.feedback_text).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_text).getVisibility());
	}

	/**
	 * Permissions already granted get no rows, and hasAllPermissionsGranted fails if any result is
	 * denied.
	 */
	@Test
	public void grantedPermissionsGetNoRowsAndAnyDenialFailsTheResult() {
		shadowOf(activity.getApplication()).grantPermissions(Permission.getFirstOpenPermission());
		LinearLayout parent = new LinearLayout(activity);
		Permission.showPermissionLayout(activity, parent);
		assertEquals(0, parent.getChildCount());
		assertFalse(Permission.hasAllPermissionsGranted(new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED }));
		assertTrue(Permission.hasAllPermissionsGranted(new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED }));
	}
}
