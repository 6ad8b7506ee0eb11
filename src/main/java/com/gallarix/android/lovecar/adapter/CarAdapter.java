/*
 * Feeds a list of Car objects to a list view, one row per car, caching each row's views in a
 * ViewHolder so a recycled row skips its findViewById lookups. getView inflates or reuses the row,
 * and bindView fills in the name, price, distance, time and picture for that position. A picture
 * with an http or https address goes to ImageLoader; any other address is read as a local file
 * path and decoded directly. The list is kept by reference, so getCount and the rows follow later
 * changes to it.
 */
package com.gallarix.android.lovecar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvirio.R;
import com.gallarix.android.lovecar.loadimage.ImageLoader;
import com.gallarix.android.lovecar.model.Car;

import java.util.List;

public class CarAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private int mResource;
	private List<Car> list = null;
	/**
	 * One loader per adapter, built on the application context rather than the given context.
	 */
	private ImageLoader imageLoader;

	public CarAdapter(Context context, int resource, List<Car> list) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mResource = resource;
		this.list = list;

		if (this.imageLoader == null) {
			this.imageLoader = new ImageLoader(
					context.getApplicationContext());
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			// Inflated with no parent, so the layout parameters of the row's root in the XML are
			// not applied.
			convertView = mInflater.inflate(this.mResource, null);
			holder = new ViewHolder();

			holder.item_title = (TextView) convertView.findViewById(R.id.item_author);
			holder.item_num = (TextView) convertView.findViewById(R.id.item_num);
			holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			holder.mainimg = (ImageView) convertView.findViewById(R.id.main_img);
			// The holder rides on the row, so a recycled row gets its views back through getTag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		bindView(holder, position);

		return convertView;
	}

	private void bindView(ViewHolder holder, int position) {
		int tLength = list.size() - 1;
		
		// Guards against a position past the end; such a row keeps its old contents.
		if (position <= tLength) {
			holder.item_title.getPaint().setFakeBoldText(true);
			holder.item_title.setText(this.list.get(position).getCarname());
			String price = this.list.get(position).getPrice();
			// Example: a price text of "null" becomes "面议"; every occurrence is replaced.
			if(price!=null && price.contains("null")){
				price = price.replace("null", "面议");
			}
			holder.item_num.setText(price);
			holder.item_date.setText(stringToSpannableString(this.list.get(position).getDistance()));
			holder.item_time.setText(this.list.get(position).getTime());
			holder.mainimg.setTag(position);
			
			if(list.get(position).getUrl().startsWith("http://") || list.get(position).getUrl().startsWith("https://")){
				imageLoader.displayImage(this.list.get(position).getUrl(), holder.mainimg);
			}else{
				// A null bitmap, from a missing or undecodable file, clears the picture, so a
				// recycled row does not keep the previous car's image.
				Bitmap mBitmap = BitmapFactory.decodeFile(this.list.get(position)
						.getUrl());
				if (mBitmap != null) {
					holder.mainimg.setImageBitmap(mBitmap);
				} else {
					holder.mainimg.setImageDrawable(null);
				}
			}
			holder.mainimg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}
	
    // Colors the text from "未发布" to the end of the string red.
    private SpannableString stringToSpannableString(String str) {
	    
	    SpannableString sp = new SpannableString(str);
	    
	    int flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
	    int start = 0;
	    int end = 0;
	    int color = mContext.getResources().getColor(R.color.zr_red);
		// After the first match, end jumps to the string's length, so the next search fails and
		// one span runs from the first match to the end; with no match the text stays uncoloured.
		while ((start = str.indexOf("未发布", end)) != -1) {
			end = str.length();
			if(start != end){
				sp.setSpan(new ForegroundColorSpan(color), start, end, flags);
			}
		}
	    return sp;
	}

	/**
	 * Caches a row's views and is stored as that row's tag.
	 */
	public class ViewHolder {
		TextView item_title;
		TextView item_num;
		TextView item_date;
		TextView item_time;
		ImageView mainimg;
	}
}
