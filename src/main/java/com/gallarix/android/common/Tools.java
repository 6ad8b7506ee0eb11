/*
 * Static device and formatting helpers: SD card mount check, this package's version code and name,
 * SDK level, screen density, readable byte sizes, and great-circle distance in metres using the
 * haversine formula on a sphere.
 */
package com.gallarix.android.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

public class Tools {
	/**
	 * 判断SD是否存在
	 * 
	 * */

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Returns -1 when the package cannot be found.
	 */
	public static int getLocalVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		int versionCode = -1;
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionCode;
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
	
	public static String getLocalVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		// Returns "" when the package is not found.
		String versionName = "";
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return versionName;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Example: 1536 gives "1.5 KB" and 2097152 gives "2.0 MB". Exactly 1024 is not above the
	 * threshold and gives "1024 B". String.format uses the default locale, so the decimal mark may
	 * be a comma.
	 */
	public static String getStringByteSize(int byteSize) {
		return byteSize > 1024 * 1024 ? String.format("%.1f MB",
				byteSize / ((float) 1024 * 1024)) : byteSize > 1024 ? String
				.format("%.1f KB", byteSize / (float) 1024) : String.format(
				"%d B", byteSize);
	}
	
	
		/**
		 * Sphere radius in metres used by GetDistance.
		 */
		private static final double EARTH_RADIUS = 6378137.0;
		
		
		/**
		* 转化为弧度(rad)  
		* */
		private static double rad(double d)
		{
		   // Degrees to radians, for example 180 becomes π.
		   return d * Math.PI / 180.0;
		}
		
		
		 /** 
		 * 得到两经纬度之间的距离
		 * @param lat1 第一个点的纬度 
		 * @param lng1 第一个点的经度 
		 * @param lat2 第二个点的纬度 
		 * @param lng2 第二个点的经度 
		 * @return 返回的距离，单位：米 
		 **/  
		public static long GetDistance(double lat1, double lng1, double lat2, double lng2)
		{
		   double radLat1 = rad(lat1);
		   double radLat2 = rad(lat2);
		   double a = radLat1 - radLat2;
		   double b = rad(lng1) - rad(lng2);
		   // Haversine formula: s is the central angle in radians between the two points.
		   double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
		    Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		   s = s * EARTH_RADIUS;
		   // Math.round returns a long, so dividing by the integer 10000 drops the fraction:
		   // 1234.56789 m becomes round(12345678.9) = 12345679, then 1234.
		   s = Math.round(s * 10000) / 10000;
		   return (long)s;
		}
		 
		

}
