/*
 * Supplies ad entries to a Gallery by building stretched full-size ImageViews and passing each
 * entry's image address to one shared ImageLoader, which fills the view when the download
 * finishes. The list is read afresh on every call.
 */
package com.gallarix.android.lovecar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gallarix.android.lovecar.loadimage.ImageLoader;
import com.gallarix.android.lovecar.model.BusinessInfo;

import java.util.List;

/**
 * 广告轮播图适配器：每条广告一张图，按地址异步加载；列表按引用保存。
 */
public class GalleryImageAdapter extends BaseAdapter {
	private Context mContext;
	private List<BusinessInfo> list;
	private ImageLoader imageLoader;

	public GalleryImageAdapter(Context context, List<BusinessInfo> list) {
		this.mContext = context;
		this.list = list;
		this.imageLoader = new ImageLoader(context.getApplicationContext());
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
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT,
					Gallery.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// The recycled view may still show another position's image; displayImage clears it when
		// the address differs, and a late download for the old address is not applied.
		imageLoader.displayImage(list.get(position).getUrl(), imageView);
		return imageView;
	}
}
