/*
 * Holds the shared type id and name arrays and the app's storage paths. The paths are built once
 * from the external storage root when the class loads.
 */
package com.gallarix.android.common;

import android.os.Environment;

public class Constants {
  /**
   * Both arrays start as null and nothing here fills them.
   */
  public static int[] typeid = null;
  public static String[] typename = null;
  /** 程序定义的路径 ************************************** Start */
  // 1.sd 路径 [/sdcard]
  public static final String EXTERNAL_STORAGE_DIR = Environment
      .getExternalStorageDirectory().toString();
  // 2.应用程序目录路径 [/sdcard/.car]
  public static final String PAOQIAN_DIR = EXTERNAL_STORAGE_DIR + "/.car";

  // 3.错误日志存放路径 [/sdcard/.car/log]
  public static final String ERROR_LOG_DIR = PAOQIAN_DIR + "/log";

  /** 程序定义的路径 ************************************** End */

}
