/*
 * Caches decoded bitmaps by URL in a static map for the life of the process. The first request for
 * a URL downloads the bytes through HttpUtils and decodes them, and later requests return the
 * stored bitmap.
 */
package com.gallarix.android.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gallarix.android.http.connection.HttpUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * 暂时存储图片的Bitmap
 */
public class BitmapTemp {
	
	private static HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
	
	public static final Bitmap getBitmap(String url) throws IOException {
		Bitmap ret = map.get(url);
		// A stored null, such as a failed decode, triggers a fresh download on the next call for
		// that URL.
		if(ret == null) {
			byte[] bytes = HttpUtils.getHttpByteArray(url);
			ret = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			map.put(url, ret);
		}
		
		return ret;
	}
}
