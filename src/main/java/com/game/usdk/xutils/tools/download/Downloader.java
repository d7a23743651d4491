/*
 * Downloads an update APK through the system DownloadManager and then opens the package installer
 * for it. The constructor restores the last download id from preferences, pushes its current
 * progress and registers a completion broadcast receiver and a content observer on the downloads
 * provider. Each observer change reads bytes and status through DownloadManagerPro and posts them
 * to a main-looper Handler. That Handler passes them through callbackByStatus to the
 * DownloadListener and updates downloadStatus, isDownloading and isComplete. down() either
 * installs a finished file, asks for confirmation on non-WIFI networks or calls realDown, which
 * enqueues the request and stores its id, URL and file name.
 */
package com.game.usdk.xutils.tools.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.net.NetTipsDialog;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.network.NetworkUtils;
import com.gamesdk.baselibs.network.download.DownloadListener;

import java.io.File;

public class Downloader {
	/**
	 * Observed together with its descendants, so a change to any download row triggers a fresh
	 * progress read.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
	private PermissionManager permissionManager;
	private Context context;
	private DownloadListener downloadListener;

	private DownloadManager downloadManager = null;
	private DownloadManagerPro downloadManagerPro;
	private DownloadChangeObserver downloadObserver;
	/**
	 * Preference file and keys that keep the last download across Downloader instances.
	 */
	private String DB_DOWNLOAD = "sdk_db_download";
	private String KEY_DOWNLOAD_ID = "sdk_key_downloadId";
	private String KEY_DOWNLOAD_URL = "sdk_key_download_url";
	private String KEY_DOWNLOAD_NAME = "sdk_key_download_name";

	/**
	 * 0 means no known download; updateProgress skips ids of 0 or less.
	 */
	private long downloadId = 0;
	private boolean isDownloading = false;
	private boolean isComplete = false;

	private String downloadUrl;
	private long downloadSize;
	private long totalSize;
	private String downloadFileName = "sdk_sq_update_temp.apk";//下载文件名
	private Handler handler;

	/**
	 * Together with isComplete, lets down() go straight to installing.
	 */
	private int downloadStatus = DownloadManager.STATUS_PENDING;

	public Downloader(Context context, String downloadUrl) {
		this.context = context;
		// The context must be an Activity; otherwise this cast throws ClassCastException.
		permissionManager = PermissionManager.getInstance((Activity) context);

		this.downloadUrl = downloadUrl;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadManagerPro = new DownloadManagerPro(downloadManager);
		// arg1 holds the downloaded bytes, arg2 the total and obj the boxed status; because the
		// handler runs on the main looper, every listener callback runs on the main thread.
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				long downloadSize = msg.arg1;
				long totalSize = msg.arg2;
				Integer downloadStatus = (Integer) msg.obj;
				LoggerU.d("downloadSize:" + downloadSize + ",totalSize:" + totalSize + ",status:" + downloadStatus);
				callbackByStatus(downloadStatus, downloadSize, totalSize);
			}
		};
		// 检测下载ID
		downloadId = DBUtil.getLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID);
		// 更新下载进度
		updateProgress();
		// 注册观察者
		registerObserver();
	}

	/**
	 * The status is stored before the switch, so down() sees the latest value even for ignored
	 * updates.
	 */
	private void callbackByStatus(int downloadStatus, long downloadSize, long totalSize) {
		this.downloadStatus = downloadStatus;
		switch (downloadStatus) {
		case DownloadManager.STATUS_PENDING:
			Log.v("downloader", "STATUS_PENDING");
			break;
		case DownloadManager.STATUS_RUNNING:
			Log.v("downloader", "STATUS_RUNNING");
			// Skips RUNNING updates whose byte count has not changed, since the observer also
			// fires for changes unrelated to progress.
			if (this.downloadSize == downloadSize)
				return;
			this.downloadSize = downloadSize;
			this.totalSize = totalSize;
			// The listener is used without a null check, so it must be set before status messages
			// arrive or down() runs.
			downloadListener.onUpdate(downloadSize, totalSize);
			break;
		case DownloadManager.STATUS_PAUSED:
			Log.v("downloader", "STATUS_PAUSED");
			downloadListener.onPause();
			break;
		case DownloadManager.STATUS_SUCCESSFUL:
			// 下载完成
			Log.v("downloader", "下载完成");
			isDownloading = false;
			// 完成广播或先前的进度已通知过完成时不再重复通知
			if (!isComplete)
				downloadListener.onComplete();
			// isComplete is shared with the receiver, so onComplete fires once, whichever of the
			// two reports success first.
			isComplete = true;
			break;
		case DownloadManager.STATUS_FAILED:
			Log.v("downloader", "STATUS_FAILED");
			// Only the DownloadManager entry is removed; downloadId and the stored preferences
			// keep the old id.
			downloadManager.remove(downloadId);// 移除失败的下载
			isComplete = false;
			isDownloading = false;
			downloadListener.onError();
			break;
		}
	}

	public void down() {
		if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL && isComplete) {
			// 获取文件名
			downloadFileName = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
			LoggerU.i("download file:" + downloadFileName);
			installApk();
			return;
		} else if (!"WIFI".equals(NetworkUtils.getNetWorkTypeName(context))) {// 不是wify环境的网络，需要提示用户可能存在产生流量费用提醒
			final NetTipsDialog dialog = new NetTipsDialog((Activity) context, new NetTipsDialog.Callback() {

				@Override
				public void onConfirm() {
					realDown();
				}
			});
			dialog.show();
			dialog.setMsg("当前处于2G/3G/4G网络，下载将耗费流量" + "\r" + "是否继续下载？");
		} else {
			realDown();
		}
	}

	private void realDown() {
		// 先检查文件读取权限，因为后面获取文件目录依赖文件读取权限
		if (permissionManager.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			CommonUtils.showToast(context, "游戏更新需要存储权限，请授权后重试~");
			permissionManager.requestStorePermissions((Activity) GameUSDK.getInstance().getContext(),
					PermissionManager.PERMISSION_REQUEST_CODE_DOWNLOAD_STORE);
			return;
		}

		// 如果正在下载中
		if (isDownloading) {
			CommonUtils.showToast(context, "下载更新中，请耐心等待哦~");
			return;
		}

		// 检测下载链接是否合理
		Uri resource = Uri.parse(downloadUrl);
		String scheme = resource.getScheme();
		// DownloadManager.Request rejects other schemes with an exception, so they are refused
		// here with a toast instead.
		if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
			CommonUtils.showToast(context, "文件格式错误，请检查配置！");
			return;
		}
		// 手动创建下载目录
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdir();
		// 设置文件存放的地址
		downloadFileName = context.getPackageName() + "_" + System.currentTimeMillis() + ".apk";
		LoggerU.i("开始下载操作:" + downloadFileName);
		DownloadManager.Request request = new DownloadManager.Request(resource)
				.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
				.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
		// Saving the id, URL and name lets a later instance resume tracking the download, and lets
		// installApk find the file.
		downloadId = downloadManager.enqueue(request);
		// 将下载id存入数据库，以供检查是否重复下载
		DBUtil.setLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID, downloadId);
		DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL, downloadUrl);
		DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME, downloadFileName);
		downloadListener.onStart();
		isDownloading = true;
	}

	private void registerObserver() {
		// 设置下载成功，安装广播接收器
		context.getApplicationContext().registerReceiver(receiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		// 注册下载进度观察者
		if (downloadObserver == null)
			downloadObserver = new DownloadChangeObserver(null);
		context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);
	}

	private void updateProgress() {
		if (downloadId <= 0)
			return;
		// Indexes 0, 1 and 2 hold the downloaded bytes, the total and the status as ints, which
		// fit the Message arguments.
		int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], // 已下载
				bytesAndStatus[1], // 总大小
				bytesAndStatus[2]));// 状态
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("downloader",
					"下载完成：" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + ",action:" + intent.getAction());
			// 监控是否下载完成：只认本次下载且已下载成功的广播
			if (downloadListener != null && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) == downloadId
					&& downloadManagerPro.getBytesAndStatus(downloadId)[2] == DownloadManager.STATUS_SUCCESSFUL) {
				if (!isComplete)
					downloadListener.onComplete();
				isComplete = true;
				// 如果下载成功，则安装apk
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
					installApk();
				}
			}
		}
	};

	/**
	 * 下载更新消息的观察者
	 */
	class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateProgress();
		}
	}

	/**
	 * 设置下载进度回调
	 * 
	 * @param downloadListener
	 */
	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * 是否是已更改了下载地址
	 * 
	 * @param nurl
	 * @return true为不同，false为相同
	 */
	private boolean isDownloadUrlDiff(String nurl) {
		// Compares the URL stored by the last realDown with the given one.
		String lastUrl = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL);
		boolean ret = !lastUrl.equals(nurl);
		LoggerU.i("Downloader, isDownloadUrlDiff:" + ret + ",lastUrl:" + lastUrl + " = nurl:" + nurl);
		return ret;
	}

	/**
	 * 是否是同一个下载地址
	 * 
	 * @param nurl
	 * @return true为相同，false为不同
	 */
	private boolean isSameDownloadUrl(String nurl) {
		return !isDownloadUrlDiff(nurl);
	}

	/**
	 * Affects only the next realDown; a download already enqueued keeps its own URL.
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 下载内容安装
	 */
	private void installApk() {
		Log.i("downloader", "start installApk");
		// 获取文件名
		downloadFileName = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
		String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
				+ downloadFileName;

		File apk = new File(filePath);
		LoggerU.i("[downloader] installApk filePath:" + downloadFileName);
		if (apk.exists()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri uri = Uri.fromFile(apk);
				// From API 24, file URIs in intents throw FileUriExposedException, so a content
				// URI for downloadId from DownloadManager is used; the read-grant flag lets the
				// installer open it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = downloadManager.getUriForDownloadedFile(downloadId);
				}
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				CommonUtils.showToast(context, "更新已完成，请打开下载器安装最新游戏包！");
			}
		} else {
			Log.e("downloader", "file not exit ! download retry! ");

			CommonUtils.showToast(context, "文件不存在，将重新下载");
			// Resetting isComplete makes down() skip the install branch and start a new download
			// instead of looping back here.
			isComplete = false;
			down();
		}
	}

}
