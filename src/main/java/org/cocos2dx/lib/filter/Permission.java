/*
 * Finds which of a fixed set of runtime permissions the app declares but does not yet hold, and
 * adds one explanatory row per missing permission to a caller-supplied layout.
 * checkPermissionExists supplies the list that showPermissionLayout renders.
 * checkPermissionGranted turns a permission list into the array that requestPermission passes to
 * the system, and hasAllPermissionsGranted checks the grant results that come back. Below Android
 * M each of these returns an empty list or null, or does nothing, because runtime grants start at
 * that level.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.adfilter.R;

public class Permission {

	private static int[] icons = new int[] { R.drawable.phone, R.drawable.store, R.drawable.location };
	
	/**
	 * titles and descs are parallel arrays indexed by permission kind: 0 phone, 1 storage, 2
	 * location, 3 audio; showPermissionLayout picks the index from the permission name, not from
	 * the row position.
	 */
	private static String[] titles = new String[] { "电话权限", "储存权限", "位置权限", "录音权限" };
	
	private static String[] descs = new String[] { "用于确认您的身份，以方便我们能为您提供一致的服务。", 
		"用于储存您在产品使用过程中产生的数据。",
		"用于进行个性化推荐、促销活动服务。",
		"采集用户的发音并播放，增强用户对文字以及数字的理解"};
	
	private static LinearLayout permissionTips;
	
	public static void showPermissionLayout(final Activity activity, LinearLayout parent) {
		LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.setMargins(0, 0, 0, 15);
		List<String> permissionList = checkPermissionExists(activity);
		for (int i = 0; i < permissionList.size(); i++) {
			// Inflating with a null root leaves the row without parent params, so the wrap-content
			// params with a 15px bottom margin from above are the ones applied by addView.
			LinearLayout itemLayout = (LinearLayout) LinearLayout.inflate(activity, R.layout.permission_single, null);
			parent.addView(itemLayout, itemLayoutParams);
			ImageView logoImageView = itemLayout.findViewById(R.id.logo);
			TextView titleTextView = itemLayout.findViewById(R.id.title);
			TextView descTextView = itemLayout.findViewById(R.id.desc);
			String permissionName = permissionList.get(i);
			// index into titles/descs matching the permission kind
			int textIndex = i;
			if (permissionName.contains("android.permission.READ_PHONE_STATE")) {
				logoImageView.setImageResource(R.drawable.phone);
				textIndex = 0;
			} else if (permissionName.contains("android.permission.ACCESS_FINE_LOCATION")
					|| permissionName.contains("android.permission.ACCESS_COARSE_LOCATION")) {
				logoImageView.setImageResource(R.drawable.location);
				textIndex = 2;
			} else if (permissionName.contains("android.permission.WRITE_EXTERNAL_STORAGE")
					|| permissionName.contains("android.permission.READ_EXTERNAL_STORAGE")) {
				logoImageView.setImageResource(R.drawable.store);
				textIndex = 1;
			} else if (permissionName.contains("android.permission.RECORD_AUDIO")) {
				logoImageView.setImageResource(R.drawable.audio);
				textIndex = 3;
			}
			titleTextView.setText(titles[textIndex]);
			descTextView.setText(descs[textIndex]);
		}
	}
	
	public static String[] checkPermissionGranted(Activity activity, List<String> list) {
		String[] permissionArray = null;
		// Returns null rather than an empty array, so requestPermission skips the request both
		// here and for an empty list.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return permissionArray;
		}
		
		if (list.size() == 0) {
			return permissionArray;
		}
		
		permissionArray = new String[list.size()];
		list.toArray(permissionArray);
		
		return permissionArray;
	}
	private static List<String> checkPermissionExists(Activity activity) {
		List<String> permissionList = new ArrayList<String>();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return permissionList;
		}
		
		PackageManager pkgManager = activity.getPackageManager();
		String packageName = activity.getPackageName();
		// Default used only if the package lookup throws; with it, only phone and storage can be
		// reported.
		String[] permissions = getFirstOpenPermission();
		try {
			PackageInfo packageInfo = pkgManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			permissions = packageInfo.requestedPermissions;
		} catch (Exception e) {

		}
		
		List<String> permissionsList = Arrays.asList(permissions);
		// Entries are appended in the order phone, location, storage, audio, which is also the
		// order of the rows on screen.
		if (permissionsList.contains("android.permission.READ_PHONE_STATE")
				&& (activity.checkSelfPermission("android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED)) {
			permissionList.add("android.permission.READ_PHONE_STATE");
		}
		
		// The else-if reports at most one location permission, preferring fine over coarse; for
		// example, if both are declared and both are missing, only ACCESS_FINE_LOCATION is added.
		// Storage below follows the same rule with write over read, so the list never exceeds four
		// entries.
		if (permissionsList.contains("android.permission.ACCESS_FINE_LOCATION")
				&& (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
			permissionList.add("android.permission.ACCESS_FINE_LOCATION");
		} else if (permissionsList.contains("android.permission.ACCESS_COARSE_LOCATION")
				&& (activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
			permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
		}
		
		if (permissionsList.contains("android.permission.WRITE_EXTERNAL_STORAGE")
				&& (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
			permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
		} else if (permissionsList.contains("android.permission.READ_EXTERNAL_STORAGE")
				&& (activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
			permissionList.add("android.permission.READ_EXTERNAL_STORAGE");
		}
		
		if (permissionsList.contains("android.permission.RECORD_AUDIO")
				&& (activity.checkSelfPermission("android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED)) {
			permissionList.add("android.permission.RECORD_AUDIO");
		}
		
		return permissionList;
	}

	public static void requestPermission(Activity activity, String[] permissionArray) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& permissionArray != null) {
			// 1024 is the request code the system hands back with the results, so the activity's
			// result callback can recognize this request.
			activity.requestPermissions(permissionArray, 1024);				
		}
	}
	
	/**
	 * Only an explicit PERMISSION_DENIED fails the check, so an empty results array yields true.
	 */
	public static boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}
	
	public static String[] getFirstOpenPermission() {
		return new String[] {"android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE"};
	}
}
