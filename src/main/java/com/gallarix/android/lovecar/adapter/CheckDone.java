/*
 * Reports whether an operation succeeded.
 */
package com.gallarix.android.lovecar.adapter;

public interface CheckDone {
    public boolean isSuccess();
}
