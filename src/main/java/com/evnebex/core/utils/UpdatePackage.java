/*
 * Runs an in-app update: the constructor immediately shows a notice dialog whose button label
 * depends on the current network. Confirming opens a progress dialog, and confirming there starts
 * the download through Download. Download progress drives the bar, and completion hands the saved
 * APK to the system installer. The context must be an Activity, because the notice dialog casts it
 * to check isFinishing.
 */
package com.evnebex.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.cpih.zulin.R;
import com.evnebex.extend.download.Download;
import com.evnebex.extend.download.ResHandler;

import java.io.File;

/**
 * APP在线检测更新
 *
 */
public class UpdatePackage {

	private Context mContext;

	private String updateMsg = "请您及时更新以便获得更完善的服务";

	private String apkUrl = "";

	private Dialog noticeDialog;

	private Dialog downloadDialog;
	/* 下载包保存目录 */
	private static final String savePath = "/FeyaDownload/";
	private Download download = new Download();
	
	/**
	 * Starts as the download helper's path plus "/"; getPath overwrites it with the
	 * external-storage root when storage is mounted, and installApk later builds the APK path from
	 * it.
	 */
	String sddir=download.getPath()+"/";

	private static final String saveFileName = "release.apk";

	/* 下载进度条 */
	private ProgressBar mProgress;

	public UpdatePackage(Context context,String apkUrl,String description) {
		this.mContext = context;
		this.apkUrl=apkUrl;
		this.updateMsg=description;
		showNoticeDialog();
	}

	/**
	 * 显示更新提示
	 */
	public void showNoticeDialog() {
		// Called for its side effect on sddir; the returned value is not used here.
		getPath();
		String btnName = "下载";
		ConnectivityManager con = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 获取网络连接状态，设备不支持该网络类型时为null
		NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		if (gprs == NetworkInfo.State.CONNECTED || gprs == NetworkInfo.State.CONNECTING) {
			// 移动网络连接时按钮提示使用3G/4G下载
			btnName = "3G/4G网络下载";
		}
		// Checked after the mobile state, so when both networks are up the Wi-Fi label wins.
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
			// wifi连接时使用普通下载按钮
			btnName = "下载";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发现新版本");
		builder.setMessage(updateMsg);
		builder.setPositiveButton(btnName, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		// Skips showing when the activity is finishing, since a dialog cannot be attached to a
		// window that is going away.
		if (!((Activity) mContext).isFinishing()) {
			noticeDialog.show();
		}
	}

	/**
	 * 显示下载进度
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("是否下载最新版本");

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.act_update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		mProgress.setMax(100);
		final Button update = (Button) v.findViewById(R.id.update_confirm);
		update.setText("确认");
		final Button cancel = (Button) v.findViewById(R.id.update_cancle);
		cancel.setText("取消");
		builder.setView(v);
		downloadDialog = builder.create();
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update.setText("下载中");
				// Disabling the button keeps a second tap from starting another download.
				update.setClickable(false);
				downloadApk();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download.stop();
				downloadDialog.dismiss();
			}
		});
		downloadDialog.show();
		// Touches outside no longer close the dialog, so closing it with the cancel button also
		// stops the download.
		downloadDialog.setCanceledOnTouchOutside(false);
	}

	private String getPath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // sd卡如果存在
			File file = Environment.getExternalStorageDirectory();// 获取跟目录
			try {
				sddir=file.getCanonicalPath();
			} catch (Exception e) {
			}
		}
		return sddir;
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		download.startDownload(apkUrl, savePath, saveFileName, new ResHandler<String>() {
			@Override
			public void onFailure(Object desc) {
				System.out.println("下载失败：" + desc);
			}

			@Override
			public void onLoading(int size, int fileSize) {
				// Scales bytes to the bar's 0–100 range, e.g. size 512 of fileSize 2048 gives
				// 100*512/2048 = 25. The long cast keeps 100*size from overflowing int once size
				// passes about 21 million bytes. fileSize must be above zero.
				int progress = (int) (((long) mProgress.getMax() * size) / fileSize);
				mProgress.setProgress(progress);
			}

			@Override
			public void onOver(Object result) {
				installApk();
				System.out.println("下载完成，安装Apk：" + result.toString());
			}
		});
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(sddir + savePath + saveFileName);
		// If the file is not at the expected path, only that path is logged and nothing is
		// installed.
		if (!apkfile.exists()) {
			Logger.i("meimei",apkfile.getAbsolutePath());
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);

	}
}
