/*
 * Reports whether the network is usable by passing the context straight to
 * WeiboApplication.isNetworkAvailable.
 */
package com.gallarix.android.common;

import android.content.Context;

/**
 * 网络状态检测
 */
public class NetHelper {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetAvailable(Context context) {
		return WeiboApplication.isNetworkAvailable(context);
	}
}
