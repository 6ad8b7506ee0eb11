/*
 * Loads images by URL through a soft-referenced memory cache. A hit is wrapped and returned at
 * once. A miss starts a new thread that downloads and decodes the image, then caches the bitmap.
 * Both paths post the callback through the same main-looper Handler, so results always reach the
 * caller on the UI thread.
 */
package com.gallarix.android.http.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片：在后台线程下载，在UI线程回调。
 * 每次调用 loadDrawable 都恰好回调一次（包括命中缓存的情况），下载失败时图片为null。
 */
public class AsyncImageLoader {
	// 图片缓存，内存不足时可被回收
	private Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	// 主线程的Handler，回调都在UI线程执行
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncImageLoader() {
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl 图片地址
	 * @param imageView 原样传回回调
	 * @param imageCallback 加载完成后在UI线程回调
	 * @return 缓存中已有的图片，没有则返回null
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback imageCallback) {
		Bitmap cached = getCache(imageUrl);
		if (cached != null) {
			// 命中缓存，同样在UI线程回调一次
			final Drawable drawable = new BitmapDrawable(cached);
			// Posting rather than calling directly delivers the callback after this method
			// returns, the same order as a miss.
			handler.post(new Runnable() {
				public void run() {
					imageCallback.imageLoaded(drawable, imageView, imageUrl);
				}
			});
			return drawable;
		}

		// Every miss starts its own thread, even for a URL another thread is already fetching;
		// both threads then download, and the later put replaces the earlier entry.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				// Failures are not cached, so the next request for that URL tries the download
				// again.
				if (bitmap != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
				}
				final Drawable drawable = bitmap != null ? new BitmapDrawable(bitmap) : null;
				handler.post(new Runnable() {
					public void run() {
						imageCallback.imageLoaded(drawable, imageView, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private Bitmap getCache(String imageUrl) {
		synchronized (imageCache) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			// A reference the garbage collector has cleared reads as a miss, which makes the
			// caller download the image again.
			return softReference != null ? softReference.get() : null;
		}
	}

	/**
	 * 下载并解码图片，失败返回null
	 */
	private static Bitmap loadImageFromUrl(String url) {
		try {
			byte[] data = HttpUtils.getHttpByteArray(url);
			if (data == null || data.length == 0) {
				return null;
			}
			// decodeByteArray returns null for bytes it cannot decode, and that is passed on like
			// a failed download.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			// 图片过大，按失败处理，仍然回调
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 图片加载完成的回调
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}
}
