/*
 * Shows either the user agreement or the privacy policy from bundled HTML assets in a WebView. The
 * asset pair is chosen from FilterMgr's company tag and the page from the intent's "tag" extra.
 * The action bar's up arrow closes the screen.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import org.cocos2dx.lib.adfilter.R;

public class PolicyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("");

		String companyTag = FilterMgr.getCompanyTag(this);
		String userURL = "";
		String privacyURL = "";
		// The first matching substring wins, so a tag containing both "baby" and "blue" loads the
		// baby pages; an unmatched tag leaves both URLs empty.
		if (companyTag.contains("baby")) {
			userURL = "file:///android_asset/user_cn_baby.html";
			privacyURL = "file:///android_asset/policy_cn_baby.html";
		} else if (companyTag.contains("blue")) {
			userURL = "file:///android_asset/user_cn_blue.html";
			privacyURL = "file:///android_asset/policy_cn_blue.html";
		} else if (companyTag.contains("demo")) {
			userURL = "file:///android_asset/user_cn_demo.html";
			privacyURL = "file:///android_asset/policy_cn_demo.html";
		}
		
		Intent intent = getIntent();
		String url = "";
		String tag  = intent.getStringExtra("tag");
		// "user" is tested before "policy"; if neither occurs, url stays empty and that empty
		// string is what the WebView is asked to load.
		if (tag.contains("user")) {
			url = userURL;
		} else if (tag.contains("policy")) {
			url = privacyURL;
		}
		
		System.out.println("load url    " + url);
		
		WebView webview = findViewById(R.id.webview);
		webview.loadUrl(url);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow just finishes this activity, returning to whatever screen started it.
		case android.R.id.home:
			finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		
		return true;
	}
}
