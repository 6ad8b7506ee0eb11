/*
 * Small static helpers for screens: showing toasts, masking a text field's input, and checking the
 * status field of a server JSON reply. The only shared value is the list page size constant.
 */
package com.gallarix.android.common;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtil {
	// listView 的 pageSize
	public static final int LISTVIEW_PAGESIZE = 10;

	/**
	 * The leng value goes straight to Toast as its duration, so it should be Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public static void showToast(Context mContext, int res, int leng) {
		Toast.makeText(mContext, res, leng).show();
	}

	public static void showToast(Context mContext, String str, int leng) {
		Toast.makeText(mContext, str, leng).show();
	}

	// 是否是密码框
	public static void setPasswordType(EditText editText, boolean isPassword) {
		// When isPassword is false nothing changes, so any transformation already on the field
		// stays in place.
		if (isPassword) {
			PasswordTransformationMethod transformationMethod = new PasswordTransformationMethod();
			editText.setTransformationMethod(transformationMethod);
		}
	}

	// 判断返回结果的 result_code 是否为 success
	public static boolean isHttpStatus(JSONObject json) throws JSONException {
		// A null json gives false. A missing result_code key makes getString throw JSONException
		// instead of returning false, and any value other than exactly "success" gives false.
		return json != null && json.getString("result_code").equals("success");
	}

}
