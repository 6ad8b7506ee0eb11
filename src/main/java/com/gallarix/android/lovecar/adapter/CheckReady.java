/*
 * Reports readiness, and an error message when not ready.
 */
package com.gallarix.android.lovecar.adapter;

public interface CheckReady {
    public static final String MSG_UNKNOW_ERROR = "未知错误";
    
    public boolean isReady();
    
    public String getErrorMessage();
    
}
