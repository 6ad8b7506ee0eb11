/*
 * Stores string and int values in several private preference files, and keeps a favorites list as
 * a single string under the FAVORITES key. saveVerbs calls verbIsExist first and only appends when
 * the item is absent, while delVerb rebuilds the string without the item. getVerbs returns the raw
 * joined string. No state is held in the class: every call opens its preference file again by
 * name, so callers need only a Context.
 */
package com.gallarix.android.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Static helpers over several SharedPreferences files. "com.gallarix.oldcar.client" holds general keys,
 * the favorites list and the int UID, while the contact, car and shortcut data each live in their
 * own file. Every write uses commit(), which writes synchronously, and its boolean result is
 * ignored.
 */
public class WeiboSharePreference {
	/**
	 * Key in the general file for the favorites list, stored as items joined by '%', e.g. "a%b%c".
	 */
	public static final String FAVORITES = "myverbs";

	/**
	 * 
	 * @param context
	 * @param parm 需要保存数据的键
	 * @param val 需要保存数据的值
	 * 保存SharedPreferences
	 */
	public static void savePreference(Context context, String parm, String val) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.client", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(parm, val);
		editor.commit();
	}
	
	/**
	 * 
	 * @param context
	 * @param parm 保存数据的键
	 * @param defaultValue 默认值
	 * @return 根据键获取想要得到的值。
	 * 获取SharedPreferences集合的值
	 */
	public static String getPreference(Context context, String parm,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.client", Context.MODE_PRIVATE);
		return sp.getString(parm, defaultValue);
	}
	
	/**
	 * 
	 * @param _verbs字符串
	 * 保存新建的字符串
	 */
	public static String saveVerbs(Context context, String _verbs){
		String result;
		// The duplicate check reads and splits the stored list. On a match the already-exists
		// message is returned and nothing is written.
		if (verbIsExist(_verbs, context)) {
			result = "已存在，不能重复收藏！";
		} else {
			String torrentVerbs = getPreference(context, FAVORITES, "");
			// An empty list stores the item alone, so there is no leading '%'. Otherwise the item
			// is appended with a separator, e.g. "a%b" plus "c" gives "a%b%c".
			if(TextUtils.isEmpty(torrentVerbs)){
				savePreference(context, FAVORITES, _verbs);
			}else{
				StringBuffer sb = new StringBuffer();
				sb.append(torrentVerbs);
				sb.append("%");
				sb.append(_verbs);
				savePreference(context, FAVORITES, sb.toString());
			}
			result = "收藏成功！";
		}
		return result;
	}
	
	public static String getVerbs(Context context){
		return getPreference(context, FAVORITES, "");
	}

	public static boolean verbIsExist(String _verbs, Context context) {
		boolean result = false;
		// Matching is exact and case-sensitive on whole items. split takes a regex, but '%' has no
		// special meaning in one.
		String[] temp = getPreference(context, FAVORITES, "").split("%");
		for(int i = 0; i < temp.length; i++){
			if(temp[i].equals(_verbs)){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * 删除字符串
	 * @param _verbs
	 * @param context
	 */
	public static void delVerb(String _verbs, Context context){
		// Every item equal to _verbs is dropped, and '%' goes only between kept items, e.g.
		// "a%b%c" minus "b" gives "a%c". If the item is absent, the same list is written back.
		String[] temp = getPreference(context, FAVORITES, "").split("%");
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < temp.length; i++){
			if(!temp[i].equals(_verbs)){
				if(sb.length() > 0){
					sb.append("%");
				}
				sb.append(temp[i]);
			}
		}
		savePreference(context, FAVORITES, sb.toString());
	}
	
	
	/**
	 * Reads the same general file as getPreference.
	 */
	public static String getCustNoPreference(Context context, String parm,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.client", Context.MODE_PRIVATE);
		return sp.getString(parm, defaultValue);
	}
	
	/**
	 * Reads an int from the general file. getInt throws ClassCastException if the key holds a
	 * string.
	 */
	public static int getUIDPreference(Context context, String parm,
			int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.client", Context.MODE_PRIVATE);
		return sp.getInt(parm, defaultValue);
	}
	/**
	 * 
	 * @param context
	 * @param parm 保存数据的键
	 * @param val 保存数据的值
	 */

	public static void saveCustNoPreference(Context context, String parm, String val) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.client", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(parm, val);
		editor.commit();
	}
	public static void saveUIDPreference(Context context, String parm, int val) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.client", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(parm, val);
		editor.commit();
	}
	
	/**
	 * Wipes every key in the general file, including the favorites list and the UID. The contact,
	 * car and shortcut files are untouched.
	 */
	public static void clearStock(Context context){
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.client", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	public static void saveContactPreference(Context context, String parm, String val) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.contact", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(parm, val);
		editor.commit();
	}
	
	public static String getContactPreference(Context context, String parm,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.contact", Context.MODE_PRIVATE);
		return sp.getString(parm, defaultValue);
	}
	
	public static void saveCarPreference(Context context, String parm, String val) {
		// The car file is opened with MODE_APPEND for both reading and writing.
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.car", Context.MODE_APPEND);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(parm, val);
		editor.commit();
	}
	
	public static String getCarPreference(Context context, String parm,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.car", Context.MODE_APPEND);
		return sp.getString(parm, defaultValue);
	}
	/**
	 * Int values live in their own shortcut file, apart from the general file's ints.
	 */
	public static void saveShortCutPreference(Context context, String parm, int val) {
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.shortcut", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(parm, val);
		editor.commit();
	}
	public static int getShortCutPreference(Context context, String parm, int defaultvalue){
		SharedPreferences sp = context.getSharedPreferences("com.gallarix.oldcar.shortcut", Context.MODE_PRIVATE);
		return sp.getInt(parm, defaultvalue);
	}
}
