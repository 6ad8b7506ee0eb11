/*
 * Puts downloaded images into views that may be recycled for other rows. It records the address
 * each view should show, asks AsyncImageLoader for the image, and applies the result only if that
 * view is still bound to the same address.
 */
package com.gallarix.android.lovecar.loadimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.gallarix.android.http.connection.AsyncImageLoader;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 列表图片加载：异步下载并缓存，图片回来时只有该ImageView仍然显示这个地址才设置
 * （列表行会被复用）。
 */
public class ImageLoader {
	private Context mContext;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	// 每个ImageView当前应显示的图片地址
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	public ImageLoader(Context context) {
		this.mContext = context;
	}

	public void displayImage(String url, ImageView imageView) {
		String oldUrl = imageViews.put(imageView, url);
		// Binding a view again to the address it already shows keeps its current image, so
		// refreshing a row does not blank it.
		if (oldUrl != null && !oldUrl.equals(url)) {
			// 复用的行先清掉上一辆车的图片
			imageView.setImageDrawable(null);
		}
		// A cache hit also arrives through the posted callback, so the Drawable this call returns
		// is not needed here.
		asyncImageLoader.loadDrawable(url, imageView,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						// 行已复用显示别的车时不设置
						if (imageDrawable != null
								&& imageUrl.equals(imageViews.get(imageView))) {
							imageView.setImageDrawable(imageDrawable);
						}
					}
				});
	}
}
