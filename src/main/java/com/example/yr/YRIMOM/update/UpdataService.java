/*
 * Downloads an APK with the system DownloadManager and starts its install once the file exists and
 * is signed like the running app. Each start command reads the URL, file name and version from the
 * intent. The enqueued download id and its version are kept in the default SharedPreferences, so a
 * later start for the same version queries that download instead of enqueueing another. A receiver
 * registered in onCreate and removed in onDestroy installs on the completion broadcast, and the
 * service stops itself after starting an install.
 */
package com.example.yr.YRIMOM.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.example.yr.YRIMOM.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class UpdataService extends Service{

	/**
	 * 用于传递下载地址
	 */
	public static final String EXTRA_DOWNLOAD_URL = "Extra_Download_Url";
	/**
	 * 用于传递下载文件名
	 */
	public static final String EXTRA_DOWNLOAD_NAME = "Extra_Download_Name";
	/**
	 * 用于传递下载Version
	 */
	public static final String EXTRA_DOWNLOAD_Version_Name = "Extra_Download_Version_Name";
	/**
	 * 用于DownloadManager标识
	 */
	private static final String DOWNLOAD_ID = "downloadID";
	/**
	 * Key paired with DOWNLOAD_ID. beginDownload stores the version the enqueued id belongs to,
	 * and onStartCommand needs both keys present, with an equal version, to skip a new download.
	 */
	private static final String DOWNLOAD_Version_Name = "downloadVersionName";
	/** SharedPreferences对象 */
	private SharedPreferences prefs;
	/** DownloadManager */
	private DownloadManager mDownloadManager;
	/** 广播接受者，接收下载状态 */
	private DownloadCompleteReceiver mReceiver;
	private String mDownloadUrl;
	private String mApkName;
	private String mVersionName;
	private Toast mToast;


	public void onCreate() {
		super.onCreate();
		//下载管理
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		//注册广播接受者，接收下载状态
		mReceiver = new DownloadCompleteReceiver();
		registerReceiver(mReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mDownloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
		mApkName = intent.getStringExtra(EXTRA_DOWNLOAD_NAME);
		mVersionName = intent.getStringExtra(EXTRA_DOWNLOAD_Version_Name);
		// A stored id for a different version falls through to beginDownload, which overwrites
		// both keys. mVersionName is dereferenced here, so the intent must carry the version
		// extra.
		if (prefs.contains(DOWNLOAD_ID) && prefs.contains(DOWNLOAD_Version_Name)
				&& mVersionName.equals(prefs.getString(DOWNLOAD_Version_Name, ""))){
			Log.e("down", "onStartCommand 下载已开始，不再进行下载");
			queryDownloadStatus();
		} else {
			beginDownload();
		}
		// START_NOT_STICKY: if the process is killed, the service is not recreated until another
		// start command arrives.
		return Service.START_NOT_STICKY;
	}
	/**
	 * 初始化DownloadManager
	 */
	private void beginDownload() {
		// The URL goes through encodeGB first, so non-ASCII path parts are percent-encoded before
		// Uri.parse.
		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(encodeGB(mDownloadUrl)));
		//设置允许使用的网络类型，这里是移动网络和wifi都可以
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		down.setVisibleInDownloadsUi(true);
		// 设置下载中通知栏提示的标题
		down.setTitle(getResources().getString(R.string.app_name));
		// 设置下载文件保存的路径和文件名
		down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mApkName);
		// 加入下载队列
		long id = mDownloadManager.enqueue(down);
		prefs.edit().putLong(DOWNLOAD_ID, id).commit();
		prefs.edit().putString(DOWNLOAD_Version_Name, mVersionName).commit();
	}
	public String encodeGB(String string) //转换中文编码
	{
		// A query string is kept as it is; only the path before it is encoded.
		String query = string.contains("?") ? string.substring(string.indexOf('?')) : "";
		String split[] = string.substring(0, string.length() - query.length()).split("/");
		// With a scheme, parts 1 and 2 are "" and host:port; only the path parts after them are encoded.
		int firstPathPart = string.contains("://") ? 3 : 1;
		for (int i = 1; i < split.length; i++) {
			try {
				if (i >= firstPathPart) split[i] = URLEncoder.encode(split[i],"GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = split[0] + "/" + split[i];
		}
		split[0] = split[0].replaceAll("\\+", "%20");//处理空格
		return split[0] + query;
	}
	/**
	 * 下载完成安装APK
	 */
	private void installAPK(Uri apk) {
		// A null URI and a signature mismatch end with the same toast. Only the mismatch also
		// removes the download and clears the stored keys.
		if (apk == null) {
			Toast.makeText(this, "下载失败,请重试!", Toast.LENGTH_SHORT).show();
		} else if (!hasSameSignature(apk.getPath())) {
			Log.e("down", "APK signature does not match the installed application");
			Toast.makeText(this, "下载失败,请重试!", Toast.LENGTH_SHORT).show();
			clearDownload();
		} else {
			Intent intents = new Intent();
			intents.setAction("android.intent.action.VIEW");
			intents.addCategory("android.intent.category.DEFAULT");
			intents.setType("application/vnd.android.package-archive");
			intents.setData(apk);
			intents.setDataAndType(apk,
					"application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
			// context.
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intents);
		}
	}
	/**
	 * 校验下载的APK与当前应用的签名是否一致
	 */
	private boolean hasSameSignature(String apkPath) {
		if (apkPath == null) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// False when the archive cannot be read, carries no signatures, or has a signature
			// array that differs from the installed one in length, order or any entry.
			// Arrays.equals compares the Signature objects with equals.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& installed.signatures != null
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (mReceiver!= null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 广播接受者，目的是安装己经下载完成APK
	 */
	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The id comes from the broadcast extra, or -1 if it is absent.
			// getUriForDownloadedFile returns null when that id has no successful download, which
			// leads to the toast branch.
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				//获取下载任务ID
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Uri uri = mDownloadManager.getUriForDownloadedFile(downId);
				if (uri != null && !StringUtils.isEmpty(uri.getPath()) && new File(uri.getPath()).exists()){
					installAPK(uri);
					stopSelf();
				}else{
					toast("与更新服务器连接失败，请重试！");
				}
			}
		}
	}

	/**
	 * 判断进度等
	 */
	private void queryDownloadStatus() {
		// Reads the stored id, or 0 if it is missing. Pending and running downloads are only
		// logged and left for the completion broadcast. Paused ones are removed without a new
		// attempt. Failed ones, successful ones whose file is gone, and an id with no row all
		// start over through restartDownload.
		long downId = prefs.getLong(DOWNLOAD_ID, 0);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downId);
		Cursor c = mDownloadManager.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				case DownloadManager.STATUS_PAUSED:
					Log.e("down", "STATUS_PAUSED");
					toast("与更新服务器连接失败，请重试！");
					clearDownload();
					break;
				case DownloadManager.STATUS_PENDING:
					Log.e("down", "STATUS_PENDING");
					break;
				case DownloadManager.STATUS_RUNNING:
					Log.e("down", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					Log.e("down", "STATUS_SUCCESSFUL");
					Uri uri = mDownloadManager.getUriForDownloadedFile(downId);
					if (uri != null && !StringUtils.isEmpty(uri.getPath()) && new File(uri.getPath()).exists()){
						installAPK(uri);
						stopSelf();
					}else{
						toast("安装文件不存在与目录中,尝试重新下载！");
						restartDownload();
					}
					break;
				case DownloadManager.STATUS_FAILED:
					Log.e("down", "STATUS_FAILED");
					restartDownload();
					break;
			}
		}else{
			Log.e("down", "STATUS_FAILED");
			restartDownload();
		}
		c.close();
	}

	/**
	 * 清除已下载的内容
	 */
	private void clearDownload(){
		long downId = prefs.getLong(DOWNLOAD_ID, 0);
		mDownloadManager.remove(downId);
		// clear() empties the whole default SharedPreferences file, not only the two download
		// keys.
		prefs.edit().clear().commit();
	}


	/**
	 * 下载失败后重新开始下载
	 */
	private void restartDownload(){
		clearDownload();
		beginDownload();
	}

	public void toast(String message) {
		// Cancels the previous toast, so a new message replaces it instead of waiting behind it.
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this,message,Toast.LENGTH_LONG);
		mToast.show();
	}
}
