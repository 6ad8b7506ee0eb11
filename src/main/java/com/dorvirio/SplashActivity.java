/*
 * Startup screen: restores the saved phone and code into the user session, creates a launcher
 * shortcut once, and, when a network is available, fetches a remote version string in the
 * background. It compares that string with the installed version code. If the remote version is
 * newer, it offers a download that runs on a worker thread and posts back through the handler to
 * open the installer. Otherwise, or after a declined or failed download, it moves on to the
 * agreement or main screen.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gallarix.android.common.NetHelper;
import com.gallarix.android.common.Tools;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.session.UserInfo;
import com.gallarix.android.share.WeiboSharePreference;
import com.gallarix.android.update.HttpHelper;

import java.io.File;

public class SplashActivity extends BaseActivity {

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * download thread run on the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Set only when the user taps update; downFile and down both assume it is non-null.
	 */
	private ProgressDialog pDialog;
	/**
	 * Written in doInBackground and read afterwards in checkVersion on the UI thread.
	 */
	private int versioncode;
	private String versionmsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		listDrawble.add(getResources().getDrawable(R.drawable.ad));
		String phone = WeiboSharePreference.getCustNoPreference(SplashActivity.this, "telphone", "");
		String code = WeiboSharePreference.getCustNoPreference(SplashActivity.this, "code", "");

		UserInfo.getInstance().setTelphone(phone);
		UserInfo.getInstance().setCode(code);

		// Without a network no version check runs, so this method never navigates onward.
		if (NetHelper.isNetAvailable(SplashActivity.this)) {
			checkUpdate();
		} else {
			showDialog(DIALOG_SET_NETWORK);
		}

		// A stored 0 (the default) means no shortcut yet; createShortCut stores 1, so it runs only
		// once.
		int cut = WeiboSharePreference.getShortCutPreference(SplashActivity.this, "shortcut", 0);
		if (cut == 0) {
			createShortCut();
		}
	}

	// 检测是否更新
	private void checkUpdate() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean mark = true;
				// Any exception is swallowed; if getVersion throws, versionmsg stays null and
				// checkVersion goes straight to the next screen.
				try {
					adInit();

					versioncode = Tools.getLocalVersionCode(SplashActivity.this);
					versionmsg = LoveCar.getInstance().getVersion(SplashActivity.this);
					Log.i("#######versionmsg#######", versionmsg + ">>>>>>" + versioncode);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mark;
			}

			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// 用户已按返回键离开时不再继续
				if (!isFinishing()) {
					checkVersion(versionmsg);
				}
			}

		}.execute();
	}

	private void gotoMainActivity() {
		// Only the exact value "1" counts as accepted; a missing value defaults to "0" and leads
		// to the agreement screen. Both branches finish the splash.
		String agree = WeiboSharePreference.getCustNoPreference(this, "agree", "0");
		if ("1".equals(agree)) {
			Intent i = new Intent(SplashActivity.this, LoveCarActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			this.finish();
		} else {
			Intent i = new Intent(SplashActivity.this, AgreementActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, not to a held key; the super call
		// still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isExitSystem();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void isExitSystem() {
		// Once finished, the pending task's onPostExecute sees isFinishing and does not navigate.
		SplashActivity.this.finish();
	}

	/**
	 * 验证版本号
	 * 
	 * @param versionmsg
	 */
	public void checkVersion(String versionmsg) {

		if (!TextUtils.isEmpty(versionmsg)) {
			// The second comma-separated field is the remote code, e.g. "x,5" gives cur 5, and
			// installed code 3 < 5 shows the update dialog. A missing field or a non-number leaves
			// cur at 0, so any non-negative installed code proceeds.
			String result[] = versionmsg.split(",");
			int cur = 0;
			try {
				cur = Integer.parseInt(result[1]);
			} catch (RuntimeException e) {
				// 版本信息格式不对时按无新版本处理
				e.printStackTrace();
			}
			if (versioncode < cur) {
				doNewVersionUpdate("有新版本更新，是否下载！", "http://www.app-vendor.example/download/app-android.apk");
			} else {
				gotoMainActivity();
			}
		} else {
			gotoMainActivity();
		}
	}

	public void createShortCut() {
		// Broadcast to the launcher; the duplicate extra set to false asks it not to add a second
		// copy.
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		shortcutintent.putExtra("duplicate", false);

		/** 快捷方式的名称 */
		String title = getResources().getString(R.string.app_name);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

		/** 快捷方式的图标 */
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(SplashActivity.this, R.drawable.ic_launcher);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		/** 快捷方式的动作 */

		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The shortcut reopens this splash activity, so a launch through the shortcut repeats the
		// version check.
		intent.setClassName(SplashActivity.this, getPackageName() + (".SplashActivity"));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		sendBroadcast(shortcutintent);

		// Saved right after sending, whether or not the launcher accepted the shortcut.
		WeiboSharePreference.saveShortCutPreference(SplashActivity.this, "shortcut", 1);
	}

	/**
	 * 更新软件
	 * 
	 * @param title
	 * @param url
	 */
	private void doNewVersionUpdate(String title, final String url) {

		AlertDialog upAlert = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(title)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is built here and shown in downFile before the worker thread
						// starts.
						pDialog = new ProgressDialog(SplashActivity.this);
						pDialog.setTitle("正在下载");
						pDialog.setMessage("请稍候...");
						pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downFile(url);
					}
				}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoMainActivity();
					}
				}).create();

		upAlert.show();
	}	

	/**
	 * 下载文件
	 */
	private void downFile(final String url) {
		pDialog.show();
		new Thread() {
			@Override
			public void run() {
				// Blocking download on the worker thread; each outcome posts its UI work through
				// the handler.
				if (HttpHelper.downFile(url)) {
					down();
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 下载失败：关闭进度框，进入程序
							pDialog.cancel();
							toast("下载失败", Toast.LENGTH_SHORT);
							gotoMainActivity();
						}
					});
				}
			}
		}.start();
	}

	private void down() {
		// Called from the worker thread, so dismissing the dialog and starting the installer are
		// posted to the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				pDialog.cancel();
				update();
			}
		});
	}

	/**
	 * 安装APK更新
	 */
	private void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Installs car.apk from the external storage root, not a path derived from the download
		// url, so it must match where the download is written.
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "car.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

}
