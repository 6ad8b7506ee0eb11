/*
 * Application subclass that also holds process-wide static state: display metrics set through
 * setDisplay, session and device strings, and helpers for version info, network state and UI
 * language. The static initializer zeroes the screen size and sets the DPI to the platform default
 * until setDisplay runs. The lifecycle overrides only call through to the superclass.
 */
package com.gallarix.android.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class WeiboApplication extends Application {
	public static final int HIGH_MODE = 0;
	public static final int MIDDLE_MODE = 1;
	public static final int LOW_MODE = 2;

	// 广告
	public static final String ADMOB_PUBLISH_ID = "YOUR_ADMOB_PUBLISHER_ID";

	static public Context globleContext;

	// 设备屏幕高宽 Display
	public static int DENSITY_DPI = 0;
	/**
	 * Stays at 1 until setDisplay supplies the real density.
	 */
	public static float DENSITY = 1;
	public static String HARDWARE_VERSION = "No hardware version";
	public static int HEIGHT = 0;
	public static int WIDTH;
	// 用户服务器分配的 SID
	public static String SIDS = "";
	// 刚刚启动程序时 与服务器通信的结果, 503 服务器繁忙
	public static String HTTP_STATUS = "503";

	// 微博的语言包空间
		public static final String[] langes = { "mr", "zh", "en", "tw" };

		// 记录 sharedPredference/ user name
		public static String USER_NAME;
		// 记录：来自哪台机器
		public static String DEVICE_NAME = "No device name";

		// 用户手机, IMEI 唯一标示不变
		public static String TELEPHONE_NUM = "";
		public static String IMEI_NUM = "";
		public static String CACHE_DIR = "";
		public static String ME = "";
		public static String UA = "";

	static {
		// 初始化屏幕属性
		HEIGHT = 0;
		WIDTH = 0;
		// Until setDisplay runs, the DPI reads as the platform default of 160.
		DENSITY_DPI = DisplayMetrics.DENSITY_DEFAULT;
	}

	/**
	 * 获取应用程序版本名称信息
	 * 
	 * @return 当前应用的版本名称
	 */
	public String getVersionName() {

		// PackageManager类：得到Android包管理器的父类，得到Android包的信息，也就是说可以管理应用程序
		PackageManager pm = getPackageManager();
		// Stays "" if the package lookup fails.
		String versionName = "";
		try {
			// 获取packageName
			String packageName = getPackageName();
			// 返回包含在包中的应用程序信息
			PackageInfo pinfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// versionName
			versionName = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	/**
	 * android sdk 版本
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion = 0;
		try {
			sdkVersion = Build.VERSION.SDK_INT;
		} catch (NumberFormatException e) {
		}
		return sdkVersion;
	}

	/**
	 * 获取SoftwareVersion
	 * 
	 * @param m_context
	 * @return
	 */
	public static String getSoftVersionName(Context m_context) {
		PackageManager manager = m_context.getPackageManager();
		PackageInfo info;
		// Unlike getVersionName, this gives null when the package is not found.
		String versionName = null;

		try {
			info = manager.getPackageInfo(m_context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * 
	 * 手机屏幕的像素密度
	 */
	public static int getWeiboDensityDpi() {
		return DENSITY_DPI;
	}

	/**
	 * 
	 * 设置手机像素
	 * 
	 * @param density
	 *            密度
	 */
	public static void setDisplay(int width, int height, int dip, float density) {
		// Values are stored as given with no checks; getWeiboDensityDpi reads DENSITY_DPI back.
		HEIGHT = height;
		WIDTH = width;
		DENSITY_DPI = dip;
		DENSITY = density;
	}

	/**
	 * 网络是否可用
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or a null network array counts as offline; otherwise the
		// method returns true as soon as any network reports connected.
		if (connectivityManager == null) {
			return false;
		} else {
			NetworkInfo[] netinfo = connectivityManager.getAllNetworkInfo();

			if (netinfo != null) {
				for (NetworkInfo net : netinfo) {
					if (net.isConnected()) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}

		}
	}

	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the active network is checked; with no active network the result is false.
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	public static void setLanguage(Context mContext, String lang) {
		Configuration config = new Configuration();

		// zh, tw and en map to fixed locales; any other code, including "mr" from langes or null,
		// falls back to Locale.getDefault().
		if ("zh".equals(lang)) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if ("tw".equals(lang)) {
			config.locale = Locale.TRADITIONAL_CHINESE;
		} else if ("en".equals(lang)) {
			config.locale = Locale.ENGLISH;
		} else {
			config.locale = Locale.getDefault();
		}
		// Passing null DisplayMetrics keeps the current metrics and changes only the
		// configuration.
		mContext.getResources()
				.updateConfiguration(config, null);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
