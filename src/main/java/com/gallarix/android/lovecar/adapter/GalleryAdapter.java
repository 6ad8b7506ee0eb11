/*
 * Supplies a list of ready Drawables to a Gallery, one stretched full-size ImageView per item. The
 * list is read afresh on every call, so items added to it later are counted and shown the next
 * time the Gallery asks.
 */
package com.gallarix.android.lovecar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * 广告轮播图适配器，显示已加载好的图片；列表按引用保存，回调会往里添加图片。
 */
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Drawable> list;

	public GalleryAdapter(Context context, List<Drawable> list) {
		this.mContext = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Only an ImageView is reused; anything else handed back is ignored, and a new view is
		// built with fill layout and FIT_XY scaling.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		imageView.setImageDrawable(list.get(position));
		return imageView;
	}
}
