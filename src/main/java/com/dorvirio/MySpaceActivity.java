/*
 * Builds the "more" screen: five buttons open other screens or start an update check, the ad strip
 * is filled, and toolbar taps are routed by tag. The update check first runs in an AsyncTask that
 * reads the local version code and a server version string into fields. checkVersion then compares
 * them on the UI thread and, if the server is newer, offers a download. downFile fetches on a
 * plain thread and posts back through handler, and update hands the file to the installer. pDialog
 * is one shared field that each step replaces, shows or cancels, so checkUpdate must run before
 * checkVersion.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.Toast;

import com.gallarix.android.common.Tools;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.update.HttpHelper;

import java.io.File;

public class MySpaceActivity extends ThreadActivity implements
		View.OnClickListener, BaseActivity.UpdateHandle {

	private Button btn1, btn2,lcbtn,updatebtn,aboutbtn;
	private ProgressDialog pDialog;
	/**
	 * Written by the update task's background step and read in onPostExecute, which AsyncTask runs
	 * only after doInBackground finishes.
	 */
	private int versioncode;
	private String versionmsg;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * download thread run on the UI thread.
	 */
	private Handler handler=new Handler();
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setView(R.layout.my_space);
		setTitleBar(0, null, "更多", null);
		initToolBar(R.drawable.car_param, 1);
		// 用来更新广告条
		BaseActivity.setUpdateHandle(this);
		mGallery = (Gallery) findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator) findViewById(R.id.myView);
		initAd();
		btn1 = (Button) super.findViewById(R.id.fk);
		btn2 = (Button) super.findViewById(R.id.web);
		lcbtn = (Button) super.findViewById(R.id.liucheng);
		updatebtn=(Button) super.findViewById(R.id.update);
		aboutbtn=(Button) super.findViewById(R.id.about);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		lcbtn.setOnClickListener(this);
		updatebtn.setOnClickListener(this);
		aboutbtn.setOnClickListener(this);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.web:
			Intent i3 = new Intent(this, MyoldcarlistActivity.class);
			startActivity(i3);
			break;
		case R.id.fk:
			Intent i4 = new Intent(this, MyVerbsActivity.class);
			startActivity(i4);
			break;
		case R.id.liucheng:
			Intent i5 = new Intent(this, ProcessActivity.class);
			startActivity(i5);
			break;
		case R.id.update:
			checkUpdate();
			break;
		case R.id.about:
			Intent i6 = new Intent(this, AboutActivity.class);
			startActivity(i6);
			break;
		}
	}

	/*
	 * 重载函数
	 */
	protected  void initToolBar(int resid, int tag) {
		super.initToolBar();
		tbar1.setBackgroundResource(R.drawable.icon_1);
		tbar2.setBackgroundResource(R.drawable.icon_2);
		tbar3.setBackgroundResource(R.drawable.lianxi);
		tbar4.setBackgroundResource(R.drawable.back);
	}
	

	/*
	 * 重载函数 用来动态更新广告条
	 */
	public void updateAd() {
		initAd();
	}

	/*
	 * 重载activity方法，用来处理toolbar的按钮对应不同的事件。
	 */
	protected void btnOnClick(View v) {
		// Toolbar buttons must carry Integer tags; values other than 1 to 4 match no case and do
		// nothing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			Intent i1 = new Intent();
			i1.setClass(MySpaceActivity.this, LoveCarActivity.class);
			// CLEAR_TOP returns to an existing LoveCarActivity and closes the activities above it,
			// instead of stacking a new copy.
			i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i1);
			break;
		case 2:
			Intent i2 = new Intent();
			i2.setClass(MySpaceActivity.this, SaleCarActivity.class);
			startActivity(i2);
			break;
		case 3:
			Intent i3 = new Intent();
			i3.setClass(MySpaceActivity.this, ContactActivity.class);
			startActivity(i3);
			break;
		case 4:
			finish();
			break;
		}
	}
	
	private void checkUpdate() {
		pDialog=new ProgressDialog(MySpaceActivity.this);
		pDialog.setTitle("正在检查更新");
		pDialog.setMessage("请稍候...");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
		
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Any exception here sets versionmsg to null, so checkVersion shows the
					// failure toast; the task always returns true and its result is ignored.
					versioncode = Tools.getLocalVersionCode(MySpaceActivity.this);
					versionmsg = LoveCar.getInstance().getVersion(MySpaceActivity.this);
					Log.i("#######versionmsg#######", versionmsg+">>>>>>"+versioncode);
				} catch (Exception e) {
					versionmsg = null;
					e.printStackTrace();
				}
				return true;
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
				// Passes the versionmsg field rather than the task result.
				checkVersion(versionmsg);
			}
		}.execute();
	}
	public void checkVersion(String result) {
		// Closes the spinner that checkUpdate showed, so pDialog must already be set.
		pDialog.cancel();
		if (!TextUtils.isEmpty(result)) {
			int version = 0;
			try {
				// Takes the second comma-separated field as the server version, e.g. "x,12" gives
				// 12, and a local code of 10 then offers the download; a missing or non-numeric
				// field leaves 0, which shows the up-to-date dialog for any non-negative local
				// code.
				version = Integer.parseInt(result.split(",")[1]);
			} catch (RuntimeException e) {
				// 版本信息格式不对时按无新版本处理
				e.printStackTrace();
			}
			if (versioncode < version) {
				doNewVersionUpdate("有新版本更新，是否下载！","http://downloads.example/download/carapp.apk");
			} else {
				Dialog dialog = new AlertDialog.Builder(this)
						.setTitle("软件更新提示").setMessage("已经是最新版本")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						}).create();
				dialog.show();
			}
		} else {
			toast("检查更新失败", Toast.LENGTH_SHORT);
		}
	}

	private void doNewVersionUpdate(String msg,final String url) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(
				msg).setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//更新
				pDialog = new ProgressDialog(MySpaceActivity.this);
				pDialog.setTitle("正在下载");
				pDialog.setMessage("请稍候...");
				pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				downFile(url);
			}
		}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	private void downFile(final String url) {
		pDialog.show();
		new Thread() {
			public void run() {
				// The boolean picks the path, and both paths post to handler because dialogs and
				// toasts must be touched on the UI thread.
				boolean downFile = HttpHelper.downFile(url);
				if(downFile){
					down();
				} else {
					handler.post(new Runnable() {
						public void run() {
							pDialog.cancel();
							toast("下载失败", Toast.LENGTH_SHORT);
						}
					});
				}
			}
		}.start();

	}

	private void down() {
		handler.post(new Runnable() {
			public void run() {
				pDialog.cancel();
				update();
			}
		});
	}

	private void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Points at car.apk in the external storage root with the APK MIME type, so the system
		// package installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "car.apk")),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
}
