/*
 * Constant text and numbers: dialog messages, button labels, request codes, result codes mapped to
 * Activity's, and string keys. There is no logic.
 */
package com.gallarix.android.common;

import android.app.Activity;

public class Res {
	  // 1. 内容描述文字 MSG_* 用于比较大编辑，显示对话框时的描述文字。
	  public static final String MSG_WAITING = "正在运行，请稍侯...";
	  public static final String MSG_UNKNOW_ERROR = "未知错误";
	  public static final String MSG_NET_ERROR = "本程序需要网络连接才能运行，请检查网络连接，谢谢！";
	  public static final String MSG_VER_MUST_UPLOAD = "您的程序版本太低，无法运行，需要马上升级！";
	  public static final String MSG_VER_BEST_UPLOAD = "您的程序版本太低，建议马上升级！";

	  // 2. 界面用短的描述文字：TEXT_ 是界面上用的太短的描述文字。
	  public static final String TEXT_OK = "确定";
	  public static final String TEXT_EXIT = "取消";
	  public static final String TEXT_UPLOAD = "升级";

	  // 3. 数值： 错误代码， 方便调试的时候设置断点.
	  public static final int OLD_VER = 1;

	  // /////////////////////////////////////////////////////////////
	  // 常用value
	  // /////////////////////////////////////////////////////////////
	  public static final class REQUEST_CODE {
	    /**
	     * Distinct values, so a returning result can be matched to the request that started it.
	     */
	    public static final int SEARCH_MAIN_PAGE = 0;
	    public static final int GET_FILE = 1;
	    public static final int GET_PICTURE = 2;
	    public static final int GET_REGISTER = 3;
	  }
	  
	  public static final class RESULT_CODE {
	  	/**
	  	 * Aliases of Activity.RESULT_OK (-1) and RESULT_CANCELED (0).
	  	 */
	  	public static final int SUCCESS = Activity.RESULT_OK;
	    public static final int FAILURE = Activity.RESULT_CANCELED;
	  } 
	  
	  // /////////////////////////////////////////////////////////////
	  // 常用KEY 
	  // ////////////////////////////////////////////////////////////
	  public static final class KEY {
	    public static final String CAR_URL = "CAR_URL";
	    public static final String CAR_ID = "CAR_ID";
	    public static final String CAR_SIMPLE_SEARCH = "CAR_SIMPLE_SEARCH";
	    public static final String GO_REGISTER_NAME = "GO_REGISTER_NAME";
	    /**
	     * This value is "CAR_REGISTER" rather than the constant's own name, so code must use the
	     * constant instead of its name as text.
	     */
	    public static final String REGISTER_INFO = "CAR_REGISTER";
	  }
}
