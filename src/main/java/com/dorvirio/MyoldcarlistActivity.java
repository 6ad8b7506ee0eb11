/*
 * Lists the user's own used cars by merging drafts kept in a preference string with published cars
 * fetched from the LoveCar service, and lets the user open, resume or delete each one. onResume
 * calls init, which empties the shared list and posts a runnable that stores the service reply in
 * response and sends message 0. handlerData then parses drafts and published records into list on
 * the UI thread and updates the adapter. The paging fields start, isLoad and totalsize are set
 * while parsing and read by the scroll listener to decide when to reload.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.exception.YztException;
import com.gallarix.android.lovecar.adapter.CarAdapter;
import com.gallarix.android.lovecar.model.Car;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.share.WeiboSharePreference;

import java.util.ArrayList;
import java.util.List;

public class MyoldcarlistActivity extends ThreadActivity implements
		BaseActivity.UpdateHandle {
	
	private Context mContext;
	private ListView lv;
	private CarAdapter adapter;
	/**
	 * Last visible row position, refreshed on every onScroll and compared with the last list index
	 * when the scroll state changes.
	 */
	private int lastItem;
	
	private List<Car> list;

	/**
	 * Page counter starting at 1, moved to pages[1] + 1 when the reply header says more pages
	 * exist.
	 */
	private int start;
	private int totalsize = 0;
	/**
	 * Set true only by handlerData when start is below pages[0]; the scroll listener clears it
	 * before calling init, so one reply allows one reload.
	 */
	private boolean isLoad = false;
	
	public MyoldcarlistActivity(){
		this.mContext = this;
		this.list = new ArrayList<Car>();
		this.start = 1;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.myverbs);
		setTitleBar(0, null, "我发布的二手车", null);
		initToolBar(R.drawable.car_param, 1);
		setUpdateHandle(this);
		lv = (ListView) findViewById(R.id.pull_listview);

		adapter = new CarAdapter(mContext, R.layout.listview_item, list);
		lv.setAdapter(adapter);

		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				boolean flag = checkRegister();
				if (flag) {
					openMsgDialog();
				}else{
					// Rows marked published open the detail screen with their fields; any other
					// row is a draft whose raw record goes back to SaleCarActivity, and this
					// screen finishes.
					if("已发布".equals(list.get(position).getLocal()))
					{
						Intent intent = new Intent(mContext,
								CarDetailActivity.class);
						intent.putExtra("id", list.get(position).getId()) ;
						intent.putExtra("url", list.get(position).getUrl()) ;
						intent.putExtra("carname", list.get(position).getCarname());
						intent.putExtra("distance", list.get(position).getDistance());
						intent.putExtra("price", list.get(position).getPrice());
						intent.putExtra("time", list.get(position).getTime());
						startActivity(intent);
					}
					else
					{
						Intent intent = new Intent(mContext,
								SaleCarActivity.class);
						intent.putExtra("resouce", list.get(position).getResoure());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
					
				}

				
			}
		});

		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Fires only when the last visible row is the final list index, e.g. 20 rows with
				// position 19 visible, and the server reported totalsize above 1.
				if (lastItem == list.size() - 1) {
					if(totalsize > 1)
					{
						Log.i("#####start#######" + start, isLoad + ">>>>>>>>>>>");
						if(isLoad)
						{
							isLoad = false;
							// init clears the list and reloads both drafts and published cars from
							// scratch.
							init();
						}
					}

				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = lv.getLastVisiblePosition();

			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				final CharSequence[] items = { "删除", "取消" };
				// dialog参数设置
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyoldcarlistActivity.this); // 先得到构造器
				builder.setTitle("选项"); // 设置标题
				builder.setItems(items, new DialogInterface.OnClickListener() { 
					
					
					public void onClick(DialogInterface dialog, int which) {
						// 单选事件
						if (which == 0) {
							delCar(position);
						}
					}
				});
				builder.show(); // 创建dialog并显示
				return true;
			}

		});
		
		mGallery = (Gallery) findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator)findViewById(R.id.myView);
		initAd();
		
	}

	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Published cars are deleted on the server; drafts are deleted from the preference string. The
	 * row is taken when the task starts and removed only when no exception was thrown.
	 */
	private void delCar(final int position) {
		final Car car = list.get(position);

		new AsyncTask<Void, Void, Boolean>() {

			protected Boolean doInBackground(Void... params) {
				boolean flag = false ;
				try {
					if("已发布".equals(car.getLocal()))
					{
						LoveCar.getInstance().delmyoldcar(mContext, car.getId());
					}
					else
					{
						delLocalOldCar(car.getResoure());
					}
					// Reached only when neither delete branch threw, so a failed delete leaves the
					// row on screen.
					flag = true ;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return flag ;
			}

			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}

			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected void onPostExecute(Boolean result) {
				if(result)
				{
					// Removes by object rather than position, so the captured car is found even if
					// rows shifted during the task.
					list.remove(car);
					adapter.notifyDataSetChanged();
				}
				
			}
		}.execute();
	}

	protected void init() {
		// Cleared first because handlerData only appends to list.
		list.clear();
		adapter.notifyDataSetChanged();
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			public void run() {
				try {
					response = LoveCar.getInstance().myoldcarlist(mContext);
				} catch (YztException e) {
					e.printStackTrace();
					// Nulled so a failed fetch is not parsed using the previous reply.
					response = null;
				}
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}

	protected void handlerData() {
		Runnable r = new Runnable() {
			public void run() {
				
				String localtext = WeiboSharePreference
						.getCarPreference(mContext, "content", "");
				Log.i("===========######localtext#####==========",
						localtext + ">>>>>>>>>>>>");
				if (!TextUtils.isEmpty(localtext)) {
					// Drafts are separated by '%', fields by '@'; the loop runs backwards so the
					// last stored draft is listed first.
					String[] temp = localtext.split("%");

					for (int i = temp.length - 1; i >= 0; i--) {
						// Limit -1 keeps trailing empty fields, so the fixed indices up to 34 stay
						// aligned.
						String[] localitems = temp[i].split("@", -1);
						if (localitems != null)
						{
							Car car = new Car();
							car.setId("");
							car.setUrl(localitems[34]);
							car.setCarname(localitems[30]);
							car.setDistance(localitems[33] + "\t     未发布");
							// With field 15 empty the price starts with the fixed text; otherwise
							// e.g. fields 15 "12", 31 "2013", 32 "5" give "12万元  2013.5".
							if(TextUtils.isEmpty(localitems[15]))
								car.setPrice("面议万元"
										+ localitems[31] + "."
										+ localitems[32]);
							else
								car.setPrice(localitems[15] + "万元  "
										+ localitems[31] + "."
										+ localitems[32]);
							// The whole raw record is kept so delLocalOldCar can match it exactly
							// and SaleCarActivity can receive it.
							car.setResoure(temp[i]);
							list.add(car);
						}
					}

				} 

				// Empty, "0" and "-1" replies add no published cars.
				if (!TextUtils.isEmpty(response) && !"0".equals(response) && !"-1".equals(response)) {
					
					String[] temp = response.split("%");
					// Segment 0 is a header: pages[0] is compared with start, pages[1] + 1 becomes
					// the next start, pages[2] becomes totalsize; car records begin at segment 1.
					String[] pages = temp[0].split("@");
					
					for (int i = temp.length - 1; i >= 1; i--) {
						
						String[] detail = temp[i].split("@");
						Car car = new Car();
						car.setId(detail[1]);
						// detail[0] is a path appended to a fixed host to form the detail URL.
						car.setUrl("http://www.usedcars.example" + detail[0]);
						car.setCarname(detail[2]);
						car.setDistance(detail[4]);
						car.setPrice(detail[3]);
						car.setTime(detail[5]);
						car.setLocal("已发布");
						list.add(car);
					}
					// E.g. start 1, pages[0] "3", pages[1] "1" gives start 2 and isLoad true.
					if(start < Integer.parseInt(pages[0]))
					{
						start = Integer.parseInt(pages[1]) + 1;
						isLoad = true;
					}else{
						isLoad = false;
					}
					Log.i("#####start>>>>>$$$$$>>>#######" + response, pages[0] + ">>>>>>>>>>>" + isLoad);
					totalsize = Integer.parseInt(pages[2]);
				}
				// With no drafts and no published cars, the no_display frame is shown with its
				// message.
				if (list != null && list.size() > 0) {
					adapter.notifyDataSetChanged();
					FrameLayout fm = (FrameLayout) findViewById(R.id.no_display);
					fm.setVisibility(View.GONE);
				}else{
					FrameLayout fm = (FrameLayout) findViewById(R.id.no_display);
					fm.setVisibility(View.VISIBLE);
					TextView tv = (TextView) findViewById(R.id.no_display_text);
					tv.setText("您尚未发布二手车");
				}
				
			}
		};
		runOnUiThread(r);
	}

	protected void initToolBar(int resid, int tag) {
		super.initToolBar();
		tbar1.setBackgroundResource(R.drawable.icon_1);
		tbar2.setBackgroundResource(R.drawable.icon_2);
		tbar3.setBackgroundResource(R.drawable.lianxi);
		tbar4.setBackgroundResource(R.drawable.back);
		
	}

	protected void btnOnClick(View v) {
		// Tag 1 returns to LoveCarActivity with CLEAR_TOP, 2 opens the sale form, 3 the contact
		// screen, 4 closes this screen; other tags do nothing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(MyoldcarlistActivity.this, LoveCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(MyoldcarlistActivity.this, SaleCarActivity.class);
			startActivity(intent2);
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.setClass(MyoldcarlistActivity.this, ContactActivity.class);
			startActivity(intent3);
			break;
		case 4:
			finish();
			break;
		default:
			break;
		}
	}


	/**
	 * Rebuilds the draft string, dropping empty segments and every record equal to the given one,
	 * and writes a '%' after each kept record, e.g. "A%B%C" minus "B" saves "A%C%". A null or
	 * empty argument, or no stored content, returns without writing.
	 */
	private void delLocalOldCar(String sendOlCarResponse) {
		if (sendOlCarResponse == null || sendOlCarResponse.equals(""))
			return;
		String oldcontent = WeiboSharePreference.getCarPreference(mContext,
				"content", "");
		StringBuilder result = new StringBuilder();
		if (oldcontent == null || oldcontent.equals(""))
			return;
		String[] contentArr = oldcontent.split("%");
		for (int n = 0; n < contentArr.length; n++) {
			String content = contentArr[n];
			if (content == null || content.equals(""))
				continue;
			if (content.equals(sendOlCarResponse))
				continue;
			result.append(content);
			result.append("%");
		}
		WeiboSharePreference.saveCarPreference(mContext, "content",
				result.toString());
	}

	@Override
	public void updateAd() {
		// Reloads the advertisement gallery through initAd when the base class asks for an update.
		initAd();
	}
	
}
