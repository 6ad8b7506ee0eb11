/*
 * Builds paths under an "oldcar" folder on external storage: getPhotoPath appends the ID as the
 * file name, and savePhotoPath returns the folder with a trailing slash.
 */
package com.gallarix.android.common;

import android.os.Environment;

public class YztFile {
	public static String getPhotoPath(String ID) {
		return Environment.getExternalStorageDirectory() + "/oldcar/"
		+ ID;
	}

	public static String savePhotoPath() {
		return Environment.getExternalStorageDirectory() + "/oldcar/";
	}

}
