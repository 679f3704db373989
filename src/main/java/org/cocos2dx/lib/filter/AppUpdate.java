/*
 * Checks a remote JSON endpoint for a newer build and, when one exists, offers the player a dialog
 * to update from a web page or from an app market. checkUpdate starts one background thread that
 * runs requestConfig. That method stores the version code, two lines of release notes and an
 * optional download URL in the singleton, then calls FilterMgr's commonCall with "showUpdate" when
 * the remote code is higher than the installed one. showUpdate reads the stored notes and
 * openWebView reads the stored URL, so both depend on requestConfig having run first.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AppUpdate {

    /**
     * Created lazily in getInstance; the default updateUrl is built from the package name, so
     * FilterMgr must already hold an Activity.
     */
    private static AppUpdate instance = null;
    private Thread httpThread = null;
    private int newVCode = 0;
    private String content1 = "", content2 = "";
    private String updateUrl = "";

    private AppUpdate() {}

    public static AppUpdate getInstance() {
        if (instance == null) {
            instance = new AppUpdate();
            instance.updateUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=" + FilterMgr.getInstance().getActivity().getPackageName();
        }
        return instance;
    }

    public void checkUpdate() {
        // The thread field is never cleared, so only the first call in a process performs the
        // check.
        if (httpThread == null) {
            httpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    requestConfig();
                }
            });
            httpThread.start();
        }
    }

    /**
     * Runs on the worker thread, doing blocking network I/O with 25 s connect and read timeouts.
     * Any exception, including a JSON parse error, is printed and ends the check without a prompt.
     */
    public void requestConfig() {
        HttpURLConnection connection = null;
        try {
            String query = "?pkgname=" + FilterMgr.getInstance().getActivity().getPackageName() + "&location=china_cfg";
            String urlString = "https://api.update-host.example/android_agent/update.php" + query;
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(25 * 1000);
            connection.setReadTimeout(25 * 1000);
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder builder = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                String line;
                // Lines are joined without separators, which is enough for parsing JSON.
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
                JSONObject json = new JSONObject(builder.toString());
                // optInt gives 0 and optString gives an empty string when a key is absent.
                newVCode = json.optInt("vcode");
                content1 = json.optString("content1");
                content2 = json.optString("content2");
                String marketUrl = json.optString("url");
                // Normalises the notes so that a single note sits in content1: if both are empty,
                // a default line is used; if only content1 is empty, content2 moves up. For
                // example, "" and "Bug fixes" become "Bug fixes" and "".
                if ((content1 == null || content1.matches("")) && (content2 == null || content2.matches(""))) {
                    content1 = "优化游戏体验。";
                    content2 = "";
                } else {
                    if ((content1 == null || content1.matches("")) && (content2 != null && !content2.matches(""))) {
                        content1 = content2;
                        content2 = "";
                    }
                }
                if (!marketUrl.matches("")) {
                    updateUrl = marketUrl;
                }
                int vCode = FilterMgr.getInstance().getVersionCode();
                // For example, a remote vcode of 12 against an installed 11 triggers the prompt,
                // while 11 or lower does nothing.
                if (newVCode > vCode) {
                    FilterMgr.getInstance().commonCall("showUpdate", "", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Numbers each non-empty note line; because requestConfig normalises the notes, a lone note
     * appears as item 1.
     */
    public void showUpdate() {
        String msg = "发现新版本软件，是否现在更新？" + "\n\n";
        if (!content1.matches("")) {
            msg = msg + "更新说明： " + "\n" + "1." + content1;
        }
        if (!content2.matches("")) {
            msg = msg + "\n" + "2." + content2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(FilterMgr.getInstance().getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(msg);
        builder.setPositiveButton("网页更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("web market ");
                AppUpdate.getInstance().openWebView();
            }
        });
        builder.setNegativeButton("市场更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                System.out.println("open market");
                FilterMgr.getInstance().openMarket();
            }
        });
        AlertDialog dialog = builder.create();
        // Outside taps do not dismiss the dialog, so the player has to choose a button or press
        // back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Hands updateUrl to whichever app handles ACTION_VIEW for that URI, usually a browser.
     */
    private void openWebView() {
        Activity activity = FilterMgr.getInstance().getActivity();
        Uri uri = Uri.parse(updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setData(uri);
        activity.startActivity(intent);


    }
}
