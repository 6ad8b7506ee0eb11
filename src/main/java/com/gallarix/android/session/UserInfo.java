/*
 * Holds one process-wide instance, created lazily under the class lock. Its two fields are
 * volatile, so a value set on one thread is seen by later reads on any other; the values live only
 * in memory.
 */
package com.gallarix.android.session;

/**
 * 当前用户信息（内存中保存的 telphone / code 偏好值），默认都是空字符串。
 */
public class UserInfo {
	private static UserInfo mUserInfo = null;

	private volatile String telphone = "";
	private volatile String code = "";

	private UserInfo() {
	}

	public static synchronized UserInfo getInstance() {
		if (null == mUserInfo) {
			mUserInfo = new UserInfo();
		}
		return mUserInfo;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
