/*
 * Tests AppUpdate against a local HTTPS server, UpdateServer, which serves a properties file of
 * version codes, notes and URLs keyed by package name. HTTPS traffic is routed to it through the
 * proxy system properties, and the default socket factory trusts its key store, so no outside
 * network is used. Served vcodes of 2 and 5 must bring up a dialog, while 1 and 0 must not.
 */
package org.cocos2dx.lib.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	private static final String PKG = "org.cocos2dx.lib.adfilter";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private File data;
	private ServerSocket server;
	private SSLSocketFactory systemFactory;
	private Activity activity;

	/**
	 * Port 0 lets the server pick a free port. FilterMgr is bound first because the update dialog
	 * is shown through its commonCall on this activity.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FilterMgr.getInstance(activity);
		data = folder.newFile("versions.properties");
		File keyStore = new File(folder.getRoot(), "update.p12");
		server = UpdateServer.start(0, data, keyStore);
		systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(UpdateServer.tls(keyStore).getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getLocalPort()));
	}

	/**
	 * Restores the global proxy settings and socket factory, which would otherwise send later
	 * tests' HTTPS to a closed socket.
	 */
	@After
	public void tearDown() throws Exception {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
		server.close();
	}

	private void serve(String lines) throws Exception {
		Writer writer = new OutputStreamWriter(new FileOutputStream(data), "UTF-8");
		writer.write(lines);
		writer.close();
	}

	/**
	 * A null result means no dialog was shown after the request settled.
	 */
	private AlertDialog requestDialog() {
		AppUpdate.getInstance().requestConfig();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String clickAndGetStarted(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * checkUpdate works off the main thread, so the test polls for up to 10 seconds in 50 ms
	 * steps. It idles the main looper each time so the posted dialog can appear. Notes are
	 * numbered in order and joined by newlines.
	 */
	@Test
	public void newerVersionShowsNumberedNotesAndOpensTheWebOrMarketPage() throws Exception {
		serve(PKG + ".vcode=2\n" + PKG + ".content1=修复已知问题\n" + PKG + ".content2=新增关卡\n"
				+ PKG + ".url=http://downloads.example/game.apk\n");
		AppUpdate.getInstance().checkUpdate();
		AlertDialog dialog = null;
		for (int waited = 0; waited < 10000 && dialog == null; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(dialog);
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("1.修复已知问题\n2.新增关卡"));
		assertEquals("http://downloads.example/game.apk", clickAndGetStarted(dialog, DialogInterface.BUTTON_POSITIVE));
		assertEquals("market://details?id=" + PKG, clickAndGetStarted(dialog, DialogInterface.BUTTON_NEGATIVE));
	}

	/**
	 * Without notes a single default note is numbered 1, and without a url the positive button
	 * opens a default page built from the package name.
	 */
	@Test
	public void withoutNotesOrUrlTheDefaultNoteAndPageAreUsed() throws Exception {
		serve(PKG + ".vcode=5\n");
		AlertDialog dialog = requestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("1.优化游戏体验。"));
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=" + PKG, clickAndGetStarted(dialog, DialogInterface.BUTTON_POSITIVE));
	}

	/**
	 * Equal, older and other-package entries must all yield no dialog.
	 */
	@Test
	public void sameOrOlderVersionOrUnknownPackageShowsNoDialog() throws Exception {
		for (String lines : new String[] { PKG + ".vcode=1\n", PKG + ".vcode=0\n", "com.other.game.vcode=9\n" }) {
			serve(lines);
			assertNull(lines, requestDialog());
		}
	}
}
