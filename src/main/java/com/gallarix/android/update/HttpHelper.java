/*
 * Fetches a file with one HTTP GET and writes it under a fixed name at the root of external
 * storage. It reports success only for a 200 response that has an entity and whose byte count
 * matches the declared length.
 */
package com.gallarix.android.update;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载新版本安装包
 */
public class HttpHelper {
	// 下载到SD卡根目录下的安装包文件名
	private static final String APK_NAME = "car.apk";

	/**
	 * 下载文件到 SD卡/car.apk，完整下载成功才返回true（在子线程调用）
	 */
	public static boolean downFile(String url) {
		// The same file is overwritten on every call and deleted again whenever the call does not
		// succeed.
		File file = new File(Environment.getExternalStorageDirectory(), APK_NAME);
		InputStream is = null;
		FileOutputStream fos = null;
		boolean success = false;
		try {
			Log.d("HTTP", url);
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && entity != null) {
				// Example: a declared length of 1000 succeeds only if 1000 bytes are written, so
				// 900 fails; -1, an unknown length, accepts any count.
				long length = entity.getContentLength();
				is = entity.getContent();
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024 * 8];
				long count = 0;
				int ch;
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
					count += ch;
				}
				fos.close();
				// The stream is closed before the length check so that a failing write surfaces
				// here; setting it to null stops the finally block from closing it again.
				fos = null;
				// 长度不符说明下载不完整
				success = length < 0 || count == length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 下载失败时删除不完整的文件
		if (!success) {
			// Also reached after a non-200 status or an exception; delete simply returns false
			// when no file was created.
			file.delete();
		}
		return success;
	}
}
