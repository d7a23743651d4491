/*
 * Decides whether and when the SDK asks the user for storage and phone-state runtime permissions,
 * and checks which of them are granted. getInstance hands out one shared instance and also
 * replaces the static activity on every call, so all checks and requests use the most recent
 * caller's activity. initPermissions reports the request, then requestPermissions collects the
 * permissions in PERMISSIONS that are not yet granted. If any are missing and isTimeLimit says the
 * waiting period has passed, it stores the current time in preferences and asks the system for
 * them with request code 190. The stored timestamp limits these prompts to one per two days.
 */
package com.game.usdk.xutils.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.game.usdk.GameUSDK;
import com.game.usdk.manager.DataReportManager;
import com.game.usdk.manager.EventManager;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.weidget.GameUSDKPermissionDescDialog;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.DBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {
	private static final String TAG = "PermissionManager";
	private static Activity activity = null;
	/**
	 * Only read and written through its getter and setter; nothing here acts on it.
	 */
	private boolean isForceRequestPermissions = false;
	private static PermissionManager instance = null;

	/**
	 * Lazy singleton with no synchronization; later calls keep the first instance but swap in the
	 * given activity.
	 */
	public static PermissionManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new PermissionManager(activity);
		}
		PermissionManager.activity = activity;
		return instance;
	}

	private PermissionManager(Activity activity) {
		PermissionManager.activity = activity;
	}

	public boolean isForceRequestPermissions() {
		return isForceRequestPermissions;
	}

	public void setForceRequestPermissions(boolean isForceRequestPermissions) {
		this.isForceRequestPermissions = isForceRequestPermissions;
	}

	/**
	 * 初始化权限
	 * 
	 * @return 是否发起了权限请求
	 */
	public boolean initPermissions() {
		// 上报sdk权限调用事件
		reportRequestPermissionEvent(PermissionManager.PERMISSIONS);
		// 上报权限请求事件
		EventManager.postEvent(6000, null);
		// 是否需要静默请求权限
		return requestPermissions();
	}

	/**
	 * 判断权限是否在一定时间限制中
	 * 
	 * @return
	 */
	public boolean isTimeLimit() {
		// With no activity this returns true, which counts as still inside the limit, so
		// requestPermissions will not prompt.
		if (activity == null)
			return true;
		// 该渠道不做时间限制
		if (GameUSDK.getInstance().getPlatformId().equals("37h5")) {
			return false;
		}
		// Example: with a stored time of 1000 and a current time of 100001000, period is
		// 100000000, which is below 172800000, so the result is true and no request is made; once
		// 172800000 ms or more have passed it returns false.
		long time = DBUtil.getLong(activity.getApplication(), DBUtil.FILE_DEFAULT,
				DBUtil.KEY_FIRST_REQUEST_PERMISSION_TIME);
		long period = System.currentTimeMillis() - time;
		boolean result = period >= PERMISSION_REQUEST_TIME_INTERVAL ? false : true;
		LoggerU.i("读取权限申请缓存时间戳间隔：" + period + ",isTimeLimit:" + result);
		return result;
	}

	/**
	 * 86400000 ms is one day; the product 172800000 still fits in an int, so it does not overflow
	 * before being widened to long.
	 */
	public static final long PERMISSION_REQUEST_TIME_INTERVAL = 86400000 * 2;// 权限申请间隔，2天内不再申请权限

	public static String[] PERMISSIONS = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, };

	public static final int PERMISSION_REQUEST_CODE_INIT = 190;
	public static final int PERMISSION_REQUEST_CODE_DOWNLOAD_STORE = 199;

	/**
	 * 请求静默式权限
	 * 
	 * @return 已经获取必要权限后，就不在请求了，返回false
	 */
	public boolean requestPermissions() {
		// 回调事件结果后，检查必要权限是否都获得了，如果都获得了，则不弹窗口提示用户
		List<String> lackingPermissions = new ArrayList<String>();
		// Uses the static activity through lacksPermission, so getInstance must have been given an
		// activity first.
		for (String perm : PERMISSIONS) {
			if (lacksPermission(perm)) {
				lackingPermissions.add(perm);
			}
		}
		LoggerU.i("PERMISSIONS_LACK.size():" + lackingPermissions.size());
		LoggerU.i("已经获取必要权限，直接上报权限结果事件，当前权限:" + lackingPermissions.toString());
		// The timestamp is written before the request is made, so whatever the user answers, the
		// next automatic prompt waits another two days.
		if (lackingPermissions.size() > 0 && !isTimeLimit()) {
			if (activity == null) {
				return false;
			}

			LoggerU.i("写入权限申请时间戳：" + System.currentTimeMillis());
			DBUtil.setLong(activity.getApplication(), DBUtil.FILE_DEFAULT,
					DBUtil.KEY_FIRST_REQUEST_PERMISSION_TIME, System.currentTimeMillis());
			requestRealPermissions(activity,
					lackingPermissions.toArray(new String[lackingPermissions.size()]),
					PERMISSION_REQUEST_CODE_INIT);
			return true;
		}
		return false;
	}

	/**
	 * An empty array yields true; only PERMISSION_DENIED counts as a failure.
	 */
	public boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否缺少权限列表中的全部权限
	 * 
	 * @param permissions
	 * @return 全都未获取true,任一获取到了false
	 */
	public boolean lacksPermissions(String... permissions) {
		// Starts at true and ANDs each result, so empty arguments return true; short-circuiting
		// stops the checks after the first granted permission.
		boolean result = true;
		for (String permission : permissions) {
			result = result && lacksPermission(permission);
		}
		return result;
	}

	/**
	 * 判断是否缺少权限
	 * 
	 * @param permission
	 * @return true未签权，false已签权或不需要
	 */
	public boolean lacksPermission(String permission) {
		// A permission counts as lacking only when selfPermissionGranted returns false.
		return !(selfPermissionGranted(activity, permission));
	}

	/**
	 * 判断是否缺少权限列表中的全部权限
	 * 
	 * @param permissions
	 * @return 全都未获取true,任一获取到了false
	 */
	public boolean permissionsGrand(String... permissions) {
		// Same computation as lacksPermissions: true only when every given permission is missing.
		boolean result = true;
		for (String permission : permissions) {
			result = result && lacksPermission(permission);
		}
		return result;
	}

	public static boolean selfPermissionGranted(Context context, String permission) {
		// For Android < Android M, self permissions are always granted.
		boolean result = true;
		// Below API 23 runtime permissions do not exist, so result stays true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
				// targetSdkVersion >= Android M, we can
				// use Context#checkSelfPermission
				result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			} else {
				// targetSdkVersion < Android M, we have to use PermissionChecker
				result = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
			}
		}
		LoggerU.i("permission：" + permission + " granted: " + result);

		return result;
	}

	/**
	 * The request code tells the results apart in the activity's permission callback: 190 for the
	 * init request, 199 for download storage.
	 */
	public void requestRealPermissions(Activity activity, String[] permissions, int requestCode) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	/**
	 * 展示权限申请提示弹窗
	 */
	// 从发起时刻开始计时，最长不超过10秒
	private void showPermissionDescDialog() {
		// The dialog closes automatically 10000 ms after being shown, through a main-looper
		// handler, whatever the user does.
		if (activity != null) {
			final GameUSDKPermissionDescDialog dialog = new GameUSDKPermissionDescDialog(activity);
			dialog.show();
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 10 * 1000);
		}
	}

	/**
	 * Asks only for the two storage permissions; Downloader calls this with request code 199.
	 */
	public void requestStorePermissions(Activity activity, int requestCode) {
		ActivityCompat.requestPermissions(activity,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE },
				requestCode);
	}

	public void reportRequestPermissionEvent(String[] permissions) {
		LoggerU.i("[Platform] => " + "reportRequestPermissionEvent");
		// Reporting errors are caught and printed, so they never interrupt the permission flow.
		try {
			// 上报权限请求
			DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_INVOKE_PERMISSION,
					Arrays.toString(permissions));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
