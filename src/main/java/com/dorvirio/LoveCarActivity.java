/*
 * Shows a paged list of used cars fetched from a remote service, with a pull-to-refresh list, a
 * sort menu, a search panel, an ad gallery and an optional countdown that opens a message dialog.
 * Each way of changing what is shown (refresh, toolbar button, sort row, either search button)
 * first sets the query fields kwd, province, city, typeid, brandid, modelid and orderby, then
 * calls reload. init fetches one page into response, and handlerData parses response into list and
 * advances start. Picking a vehicle type starts a background download of brand and then model data
 * into the shared search object, and handler updates the brand spinner on the UI thread.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallarix.android.common.DorvirioData;
import com.gallarix.android.common.WeiboApplication;
import com.gallarix.android.custom.CustomMessageDialog;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.custom.MySpinner;
import com.gallarix.android.custom.OnItemSelectedListener;
import com.gallarix.android.custom.PanelView;
import com.gallarix.android.exception.YztException;
import com.gallarix.android.http.connection.HttpUtils;
import com.gallarix.android.lovecar.adapter.CarAdapter;
import com.gallarix.android.lovecar.adapter.DescAdapter;
import com.gallarix.android.lovecar.model.Car;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.service.SellCarList;
import com.gallarix.android.service.SimpleSearchCarList;
import com.gallarix.android.view.PullRefreshListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LoveCarActivity extends ThreadActivity implements BaseActivity.UpdateHandle {

	public static final int UPDATA_BRAND = 0;
	public static final int UPDATA_MODEL = 1;

	private PullRefreshListView mContainerView;
	private ListView lv;
	private CarAdapter adapter;
	private ListView lvDesc;
	private DescAdapter adapterDesc;

	private TextView page;
	private ImageView imgTip;

	private TextView pagelabel;

	private Button searchBtn;
	private Button searchBtn2;

	private EditText keyword;
	private PanelView panel;

	/**
	 * Index into DorvirioData.PRO_WEB, and the first index into CITY_WEB, used by the keyword
	 * search button.
	 */
	private int tempProvinceId;

	/**
	 * Second index into DorvirioData.CITY_WEB. It is reset to 0 whenever the province changes, so
	 * it cannot point past the new province's cities.
	 */
	private int tempCityId;

	/**
	 * Index into DorvirioData.TYPE_WEB, used by the type search button.
	 */
	private int tempTypeid;

	private int tempBrandid;

	private int tempModelid;

	private Context mContext = this;

	/**
	 * Countdown seconds for loadData. handleLastTime opens the message dialog once this reaches 0
	 * or less.
	 */
	private int time = 20;

	// 屏幕密度
	private float density = 1;


	/**
	 * Page number sent in the next request. reload sets it back to 1, and handlerData advances it
	 * from the page header of each reply.
	 */
	private int start = 1;
	private int limit = 10;

	/**
	 * Total count from the last reply's header. Together with isLoad it gates the scroll-triggered
	 * next-page fetch.
	 */
	private int totalsize = 0;
	/**
	 * True only while the last reply reported further pages. It is cleared before a next-page
	 * fetch, so a second scroll event cannot request the same page twice.
	 */
	private boolean isLoad = false;

	/**
	 * Sort code sent to the server. -1 is the default, and the sort list maps rows 0 to 3 to -1,
	 * 3, 1 and 2.
	 */
	private int orderby = -1;
	private String kwd;
	private String province;
	private String city;

	private String typeid;
	private String brandid;
	private String modelid;

	private MySpinner spinnerProvince;
	private MySpinner spinnerCity;
	private MySpinner spinnerType;
	private MySpinner spinnerBrand;

	private LinearLayout display;

	private RelativeLayout botom;

	private LinearLayout leanr;

	private List<Car> list = new ArrayList<Car>();

	private int lastItem;

	/**
	 * Holds the spinner selections and brand and model data. It also serves as the lock that keeps
	 * brand downloads from overlapping.
	 */
	private SimpleSearchCarList search = SellCarList.getSimpleSearchCar();

	private CustomMessageDialog msgDialog;

	private OnItemSelectedListener spinnerListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(View view, int selectId) {
			// A province change resets the city to 0 and refreshes the city spinner text. A type
			// change starts a new brand download. A brand pick is only stored in search.
			switch (view.getId()) {
			case R.id.spinnerProvince:
				tempProvinceId = selectId;
				tempCityId = 0;
				search.setProvince(selectId);
				spinnerCity.setText(search.getCityShowText());
				break;
			case R.id.spinnerCity:
				tempCityId = selectId;
				search.setCity(selectId);
				break;
			case R.id.spinnerType:
				tempTypeid = selectId;
				search.setType(selectId);

				Log.i("######selectIdselectIdselectId#######", "<>>>>####################>>>" + selectId);
				startDownloadBrand();
				break;
			case R.id.spinnerBrand:
				search.setBrand(selectId);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setView so that the screen metrics are recorded before the layout is built.
		setDisplay();
		setView(R.layout.main);
		setTitleBar(2, null, "二手车车源", null);
		initToolBar();
		setUpdateHandle(this);

		mContainerView = (PullRefreshListView) findViewById(R.id.pulllistview);
		mContainerView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			public void onRefresh() {

				// A pull-to-refresh drops every filter and the sort order, and goes back to the
				// newest listings.
				kwd = "";
				province = "";
				city = "";
				typeid = "";
				brandid = "";
				modelid = "";
				orderby = -1;
				pagelabel.setText("最新发布");
				reload();
			}
		});

		// listview
		lv = (ListView) findViewById(R.id.pull_listview);
		mContainerView.setList(lv);
		adapter = new CarAdapter(mContext, R.layout.listview_item, list);
		lv.setAdapter(adapter);

		// item点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// When checkRegister returns true, the dialog opens in place of the detail screen.
				boolean flag = checkRegister();
				if (flag) {
					openMsgDialog();
				} else {
					Intent intent = new Intent(mContext, CarDetailActivity.class);
					// Passes the tapped row's fields to CarDetailActivity, so the detail screen
					// can show them before it loads anything itself.
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("url", list.get(position).getUrl());
					intent.putExtra("carname", list.get(position).getCarname());
					intent.putExtra("distance", list.get(position).getDistance());
					intent.putExtra("price", list.get(position).getPrice());
					intent.putExtra("time", list.get(position).getTime());
					intent.putExtra("itemModel", 0);
					startActivity(intent);
				}
			}
		});

		// 绑定listview滚动事件
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 滚动状态改变时调用
			 */
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The next page is fetched only when the last visible row is the last row of list,
				// more pages remain, and no fetch is pending. For example, with 10 rows shown,
				// lastItem 9 and isLoad true, init requests page start.
				if (lastItem == list.size() - 1 && totalsize > 1 && isLoad) {
					isLoad = false;
					init();
				}
			}

			/**
			 * 滚动时调用
			 */
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				lastItem = lv.getLastVisiblePosition();
			}
		});

		msgDialog = new CustomMessageDialog(mContext, R.style.DialogStyle);

		// textview
		page = (TextView) findViewById(R.id.page);
		pagelabel = (TextView) findViewById(R.id.desctext);

		// linearlayout
		display = (LinearLayout) findViewById(R.id.display2);
		leanr = (LinearLayout) findViewById(R.id.linear);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// On screens whose height is strictly between 960 and 1100 pixels, the list container is
		// fixed at 775 pixels high.
		if (dm.heightPixels > 960 && dm.heightPixels < 1100) {

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 775);
			leanr.setLayoutParams(param);
		}

		// declare listview
		lvDesc = (ListView) findViewById(R.id.desc_listview);
		// imgTip is assigned further down, but this listener only runs on a later tap, so it is
		// set by then.
		lvDesc.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				boolean flag = checkRegister();
				if (flag) {
					openMsgDialog();
				} else {

					// Positions past 3 leave orderby unchanged. The label is still taken from the
					// string array at the same position.
					switch (position) {
					case 0:
						orderby = -1;
						break;
					case 1:
						orderby = 3;
						break;
					case 2:
						orderby = 1;
						break;
					case 3:
						orderby = 2;
						break;
					default:
						break;
					}

					String[] desc = getResources().getStringArray(R.array.select_desc_type);
					pagelabel.setText(desc[position]);

					// Collapses the sort menu before the reload, matching the toggle behaviour of
					// imgTip and botom.
					imgTip.setImageResource(R.drawable.desc_up);
					display.setVisibility(View.GONE);

					reload();
				}
			}
		});
		adapterDesc = new DescAdapter(mContext);
		lvDesc.setAdapter(adapterDesc);

		imgTip = (ImageView) findViewById(R.id.imgtip);
		imgTip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (display.getVisibility() == View.GONE) {
					imgTip.setImageResource(R.drawable.desc_down);
					display.setVisibility(View.VISIBLE);
				} else {
					imgTip.setImageResource(R.drawable.desc_up);
					display.setVisibility(View.GONE);
				}
			}
		});

		// panel
		panel = (PanelView) findViewById(R.id.topPanel);

		spinnerProvince = (MySpinner) findViewById(R.id.spinnerProvince);

		spinnerCity = (MySpinner) findViewById(R.id.spinnerCity);

		spinnerType = (MySpinner) findViewById(R.id.spinnerType);
		spinnerBrand = (MySpinner) findViewById(R.id.spinnerBrand);

		spinnerProvince.setOnItemSelectedListener(spinnerListener);
		spinnerCity.setOnItemSelectedListener(spinnerListener);
		spinnerType.setOnItemSelectedListener(spinnerListener);
		spinnerBrand.setOnItemSelectedListener(spinnerListener);

		// Each spinner's text is read before its index in search is reset to 0.
		spinnerProvince.setText(search.getProvinceShowText());
		search.setProvince(0);
		spinnerCity.setText(search.getCityShowText());
		search.setCity(0);
		spinnerType.setText(search.getTypeShowText());
		search.setType(0);

		// editText
		keyword = (EditText) findViewById(R.id.keyword);

		botom = (RelativeLayout) findViewById(R.id.display1);
		botom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (display.getVisibility() == View.GONE) {
					imgTip.setImageResource(R.drawable.desc_down);
					display.setVisibility(View.VISIBLE);
				} else {
					imgTip.setImageResource(R.drawable.desc_up);
					display.setVisibility(View.GONE);
				}
			}
		});

		searchBtn = (Button) findViewById(R.id.button1);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The keyword search clears the type and brand filters but keeps modelid and
				// orderby. The province and city codes come from the indexes last picked in the
				// spinners.
				panel.handerClick();

				typeid = "";
				brandid = "";

				kwd = keyword.getText().toString().trim();
				province = String.valueOf(DorvirioData.PRO_WEB[tempProvinceId]);
				city = String.valueOf(DorvirioData.CITY_WEB[tempProvinceId][tempCityId]);

				reload();
			}
		});
		searchBtn2 = (Button) findViewById(R.id.button2);
		searchBtn2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The type search clears the keyword, province and city filters. It takes the type
				// code from TYPE_WEB and the brand id from search.
				panel.handerClick();

				kwd = "";
				province = "";
				city = "";

				typeid = DorvirioData.TYPE_WEB[tempTypeid];
				brandid = search.getBrandId();
				reload();
			}
		});

		mGallery = (Gallery) findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator) findViewById(R.id.myView);

		// The brand download starts at once, on a separate thread, alongside the first list load.
		startDownloadBrand();
		
		loadingNet();
		boolean flag = checkRegister();
		// The countdown starts only when checkRegister returns true.
		if (flag) {
			loadData();
		}
	}

	private void reload() {
		// Clears the rows and restarts at page 1, so the next reply replaces the list instead of
		// extending it.
		list.clear();
		start = 1;
		loadingNet();
	}

	private void loadData() {

		// Removes any earlier countdown so that two runnables never decrement time together.
		mHandler.removeCallbacks(r2);
		r2 = new Runnable() {
			public void run() {
				time--;
				mHandler.sendEmptyMessage(2);
				// Starting from 20, the runnable sends message 2 at time 19 down to -1, which is
				// 21 messages one second apart. It stops reposting once time drops below 0.
				if (time >= 0) {
					mHandler.postDelayed(r2, 1000);
				}
			}
		};
		mHandler.post(r2);
	}

	protected void handleLastTime() {
		final Runnable r = new Runnable() {
			public void run() {
				if (time <= 0) {
					openMsgDialog();
				}
			}
		};
		runOnUiThread(r);
	}

	protected void btnOnClick(View v) {
		// The view's tag must hold an Integer from 1 to 4. Tag 1 resets like a pull-to-refresh,
		// and tags 2 to 4 open other screens.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1: {
			kwd = "";
			province = "";
			city = "";
			typeid = "";
			brandid = "";
			modelid = "";
			orderby = -1;
			pagelabel.setText("最新发布");
			reload();
		}
			break;
		case 2: {
			Intent saleIntent = new Intent(mContext, SaleCarActivity.class);
			startActivity(saleIntent);
		}
			break;
		case 3: {
			Intent evaluateIntent = new Intent(mContext, EvaluateActivity.class);
			startActivity(evaluateIntent);
		}
			break;
		case 4: {
			Intent mySpaceIntent = new Intent(mContext, MySpaceActivity.class);
			startActivity(mySpaceIntent);
		}

		default:
			break;
		}

	}

	@Override
	protected void init() {
		// Drops a fetch that has not started yet. The query fields are read when the runnable
		// runs, not when it is posted.
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			public void run() {
				try {
					try {
						response = LoveCar.getInstance().getList(mContext, start, limit, orderby, province, city,
								typeid, brandid, modelid, kwd);
					} catch (UnsupportedEncodingException e) {
						response = null;
						e.printStackTrace();
					}
				} catch (YztException e) {
					response = null;
					e.printStackTrace();
				}
				// Message 0 is sent even after an exception. In that case response is null, so
				// handlerData adds no rows and only dismisses the indicators.
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}

	protected void handlerData() {

		final Runnable r = new Runnable() {
			public void run() {
				// The reply is a '%'-separated list. The first part is an '@'-separated page
				// header, and each later part is one car whose fields 0 to 6 are URL path, id,
				// name, price, two distance parts and time.
				if (!TextUtils.isEmpty(response)) {
					String[] temp = response.split("%");
					String[] pages = temp[0].split("@");
					for (int i = 1; i < temp.length; i++) {
						String[] detail = temp[i].split("@");
						Car car = new Car();
						car.setId(detail[1]);
						car.setUrl("http://www.usedcars.example" + detail[0]);
						car.setCarname(detail[2]);
						car.setDistance(detail[4] + "  " + detail[5]);
						car.setPrice(detail[3]);
						car.setTime(detail[6]);
						list.add(car);
					}

					// With header "3@1@25" and 10 rows, the label shows "10/25". Since start 1 is
					// below 3, start becomes 2 and isLoad becomes true.
					page.setText(list.size() + "/" + pages[2]);

					if ((start < Integer.parseInt(pages[0]))) {
						start = Integer.parseInt(pages[1]) + 1;
						isLoad = true;
					} else {
						isLoad = false;
					}

					totalsize = Integer.parseInt(pages[2]);
				}

				// Runs even for an empty reply, so the refresh header and the loading indicator
				// are always dismissed.
				adapter.notifyDataSetChanged();
				mContainerView.onRefreshComplete();
				hiddenNet();
			}
		};
		runOnUiThread(r);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the ad gallery on every return to this screen.
		initAd();
	}

	private void setDisplay() {
		DisplayMetrics dm = new DisplayMetrics();
		Display d = this.getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int densityDpi = dm.densityDpi;
		density = dm.density;
		// Stores the screen size and density in WeiboApplication for use elsewhere.
		WeiboApplication.setDisplay(width, height, densityDpi, density);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press shows the exit confirmation instead of closing the screen. Repeated
		// key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Description:退出.
	 */
	public void onExit() {
		showDialog(1);
	}

	/**
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Only id 1 builds a dialog. The neutral button does nothing beyond closing it, and any
		// other id returns null.
		case 1: {
			// 创建退出对话框
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.alert_dialog_about)
					.setMessage(R.string.logout_dialog_ask_message)
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

						/** Called when a button is clicked. */
						public void onClick(DialogInterface dialog, int whichButton) {
							isExitSystem();
						}
					})
					.setNeutralButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

						/** Called when a button is clicked. */
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
		}
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Description: 确定退出.
	 */
	protected void isExitSystem() {
		// Ends the whole process, not just this activity.
		System.exit(0);
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void openMsgDialog() {
		// The isShowing check keeps the dialog from being shown twice when both the row tap and
		// the countdown ask for it.
		if (!msgDialog.isShowing()) {
			msgDialog.show();
		}
	}

	/**
	 * This handler is created with the activity, so its messages run on the UI thread. That lets
	 * the download thread update the brand spinner safely through it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case UPDATA_BRAND:
				// Once a new brand list arrives, the spinner shows its text and the brand
				// selection goes back to 0.
				spinnerBrand.setText(search.getBrandShowText());
				Log.i("#############", "<>>>>####################>>>");
				search.setBrand(0);
				break;
			default:
				break;
			}

		}
	};

	// 获取服务器数据
	private void startDownloadBrand() {
		// Every call starts a new thread. The lock in downloadBrandThread makes these threads run
		// one after another.
		new Thread(downloadBrandThread).start();
	}

	private Runnable downloadBrandThread = new Runnable() {

		@Override
		public void run() {
			try {
				// Any failure here, including one in downloadModel, is printed and swallowed. If
				// the brand download fails, the model download never starts. One download runs
				// at a time, so a quick change of type cannot mix two replies.
				synchronized (search) {
					downloadBrand();
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	};

	private void downloadModel() throws IOException {
		String url = search.getModelUrl();

		byte[] array = HttpUtils.getHttpByteArray(url);
		// The model data is stored in search before UPDATA_MODEL is sent.
		search.setModelResp(array);

		Message msg = new Message();
		msg.what = UPDATA_MODEL;
		handler.sendMessage(msg);
	}

	private void downloadBrand() throws IOException {

		String url = search.getBrandUrl();

		byte[] array = HttpUtils.getHttpByteArray(url);
		// The brand data is stored before the message is sent, so the handler reads the new brand
		// text. The model download follows on the same thread, still inside the lock on search.
		search.setBrandResp(array);

		Message msg = new Message();
		msg.what = UPDATA_BRAND;
		handler.sendMessage(msg);

		downloadModel();
	}

	@Override
	public void updateAd() {
		// Called through BaseActivity.UpdateHandle. It reloads the ads in the same way as
		// onResume.
		initAd();
	}

}
