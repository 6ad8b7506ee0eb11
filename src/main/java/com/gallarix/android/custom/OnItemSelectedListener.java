/*
 * Callback that receives the MySpinner view and the chosen index.
 */
package com.gallarix.android.custom;

import android.view.View;

public interface OnItemSelectedListener {
	public void onItemSelected(View spinner, int selectedIndex);
}
