/*
 * Saves an object's state to a Bundle, full or simple.
 */
package com.gallarix.android.lovecar.adapter;

import android.os.Bundle;

public interface BundleData {
    
    public Bundle getBundle();
    
    public Bundle getSimpleBundle();
}
