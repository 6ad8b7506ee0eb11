/*
 * Shows the user's saved cars, newest first, from a single preference string parsed into Car
 * objects behind CarAdapter. init posts a runnable that reads the string into response and signals
 * mHandler. handlerData then splits it into temp and list on the UI thread and toggles the empty
 * panel. A long press deletes one record by mapping the list position back into temp, then clears
 * list and reloads. A tap either opens a message dialog or starts CarDetailActivity with that
 * car's fields.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.lovecar.adapter.CarAdapter;
import com.gallarix.android.lovecar.model.Car;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.share.WeiboSharePreference;

import java.util.ArrayList;
import java.util.List;

public class MyVerbsActivity extends ThreadActivity implements BaseActivity.UpdateHandle{

	private ListView lv;
	private Context mContext = MyVerbsActivity.this;
	/**
	 * The same list object is given to the adapter and changed in place, so notifyDataSetChanged
	 * is enough to redraw it.
	 */
	private List<Car> list = new ArrayList<Car>();
	/**
	 * Holds the raw records in stored order, while list holds them reversed, so list position p
	 * maps to temp[temp.length-1-p].
	 */
	private String[] temp;
	private CarAdapter adapter;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setView(R.layout.myverbs);
		setTitleBar(0, null, "我的收藏", null);
		initToolBar(R.drawable.car_param, 1);
		// 用来更新广告条
		BaseActivity.setUpdateHandle(this);
		lv = (ListView) findViewById(R.id.pull_listview);
		adapter = new CarAdapter(mContext,R.layout.listview_item, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When checkRegister returns true, the dialog is shown instead of the detail
				// screen.
				boolean checkRegister = checkRegister();
				if(checkRegister){
					openMsgDialog();
				}else{
					Intent i = new Intent(mContext, CarDetailActivity.class);
					i.putExtra("id", list.get(position).getId());
					i.putExtra("url", list.get(position).getUrl());
					i.putExtra("carname", list.get(position).getCarname());
					i.putExtra("distance", list.get(position).getDistance());
					i.putExtra("price", list.get(position).getPrice());
					i.putExtra("time", list.get(position).getTime());
					startActivity(i);
				}
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				CharSequence[] items = { "删除", "取消" };
				new AlertDialog.Builder(mContext)
						.setTitle("选项")
						.setItems(items,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											// 删除收藏
											if(temp!=null&&(temp.length-position-1>=0)&&(temp.length-position-1<temp.length)){
												WeiboSharePreference.delVerb(temp[temp.length-position-1], mContext);
												// The list is cleared before reloading because
												// handlerData only appends to it.
												list.clear();
												init();
											}
										}
									}
								}).show();
				return true;
			}
		});
		mGallery = (Gallery) findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator) findViewById(R.id.myView);
		initAd();
		init();
	}

	/*
	 * 重写父函数
	 */
	protected void init() {
		// 异步加载数据
		mHandler.removeCallbacks(r);
		// The pending runnable is removed first, so a second load queued before the first runs
		// cannot append the same records twice.
		r = new Runnable() {
			public void run() {
				response = WeiboSharePreference.getVerbs(mContext);
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}

	/*
	 * 重写父函数
	 */
	protected void handlerData() {
		Runnable r=new Runnable(){
			@Override
			public void run() {
				if (!TextUtils.isEmpty(response)) {
					// Records are split on '%' and fields on '@' in the order id, url, carname,
					// distance, price, time; each record needs at least six fields or the indexing
					// below throws.
					temp = response.split("%");
					// Walks backward so the last stored record is added first and appears at the
					// top.
					for (int i = (temp.length - 1); i >= 0; i--) {
						String[] s = temp[i].split("@");
						Car car = new Car();
						car.setId(s[0]);
						car.setUrl(s[1]);
						car.setCarname(s[2]);
						car.setDistance(s[3]);
						car.setPrice(s[4]);
						car.setTime(s[5]);
						list.add(car);
					}
				}
				if (list != null && list.size() > 0) {
					adapter.notifyDataSetChanged();
					((FrameLayout)findViewById(R.id.no_display)).setVisibility(View.GONE);
				} else {
					// The adapter is refreshed even when empty, so deleting the last record clears
					// the rows before the empty panel is shown.
					adapter.notifyDataSetChanged();
					((FrameLayout)findViewById(R.id.no_display)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.no_display_text)).setText("您尚未收藏二手车");
				}
			}
		};
		// Runs on the UI thread because it changes the adapter and views.
		this.runOnUiThread(r);
	}

	/*
	 * 重载函数
	 */
	protected  void initToolBar(int resid, int tag) {
		super.initToolBar();
		tbar1.setBackgroundResource(R.drawable.icon_1);
		tbar2.setBackgroundResource(R.drawable.icon_2);
		tbar3.setBackgroundResource(R.drawable.lianxi);
		tbar4.setBackgroundResource(R.drawable.back);
	}

	/*
	 * 重载activity方法，用来处理toolbar的按钮对应不同的事件。
	 */
	protected void btnOnClick(View v) {
		// Same tag routing as the other screen: tags 1 to 4 only, and the tag must be an Integer.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			Intent i1 = new Intent();
			i1.setClass(mContext, LoveCarActivity.class);
			i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i1);
			break;
		case 2:
			Intent i2 = new Intent();
			i2.setClass(mContext, SaleCarActivity.class);
			startActivity(i2);
			break;
		case 3:
			Intent i3 = new Intent();
			i3.setClass(mContext, ContactActivity.class);
			startActivity(i3);
			break;
		case 4:
			finish();
			break;
		}
	}

	/*
	 * 重载函数 用来动态更新广告条
	 */
	public void updateAd() {
		initAd();
	}

}
