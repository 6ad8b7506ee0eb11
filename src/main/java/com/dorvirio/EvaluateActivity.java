/*
 * Collects a used-car description (location, source, type, brand, series, model,
 * first-registration date, mileage, purpose, condition, license and optional purchase price) and
 * passes it to EvaluateDetailActivity. The form's choices live in the shared search object;
 * spinners write their indices into it and read their option lists back from it. Each change pulls
 * the next level over HTTP in a chain, brand then series then model then year and mileage, and
 * every step posts a message to a Handler that fills the next spinner. The chain driven by handler
 * can re-select ids returned from QueryBrandActivity, while the one driven by handlerDefault
 * follows spinner picks. Actions are gated by checkRegister: when it returns true, msgDialog opens
 * instead.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gallarix.android.common.PhoneUtil;
import com.gallarix.android.custom.CustomMessageDialog;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.custom.MySpinner;
import com.gallarix.android.custom.OnItemSelectedListener;
import com.gallarix.android.http.connection.HttpUtils;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.SellCarList;
import com.gallarix.android.service.SimpleSearchCarList;
import com.gallarix.android.share.WeiboSharePreference;

import java.io.IOException;

public class EvaluateActivity extends ThreadActivity implements BaseActivity.UpdateHandle {
	private MySpinner spinnerProvince;
	private MySpinner spinnerCity;
	private MySpinner spinnerCarStatus;
	private MySpinner spinnerType;
	private MySpinner spinnerBrand;
	private MySpinner spinnerModelid;
	private MySpinner spinnerYongTu;
	private MySpinner spinnerYear;
	private MySpinner spinnerMonth;
	private MySpinner spinnerLiCheng;
	private MySpinner spinnercategory;
	private LinearLayout pricelinearlayout;

	
	private TextView queryBrandid;
	
	private RadioGroup sourceRadioGroup;
	private RadioButton guoChanRadio;
	private RadioButton jinKouRadio;
	
	private RadioGroup licenseRadioGroup;
	private RadioButton licenseYesRadio;
	private RadioButton licenseNoRadio;
	private EditText priceEdit;
	private Button sendButton;
	/**
	 * Kept as a field so the anonymous listeners and handlers can pass the activity as a Context.
	 */
	private Context mContext = this;
	
	/**
	 * Pairs with source: guoChanRadio sets sourceValue 0 and source 1, jinKouRadio sets 1 and 2.
	 * sourceValue goes to search, while source is sent in intents.
	 */
	private int sourceValue = 0;
	private int source = 1;
	/**
	 * Set to 0 by licenseYesRadio and to 1 by licenseNoRadio, so 1 is also the value sent when no
	 * radio was touched.
	 */
	private int licenseValue = 1;
	
	/**
	 * Holds every selection index, downloaded reply and derived id for the form; all spinners and
	 * download threads read and write this one instance.
	 */
	private SimpleSearchCarList search = SellCarList.getSimpleSearchCar();
	
	/**
	 * Message codes shared by handler and handlerDefault; handler2 uses the literal 2 for its own
	 * year and mileage message.
	 */
	public static final int UPDATA_BRAND  = 0;
	public static final int UPDATA_MODEL  = 1;
	public static final int UPDATA_SERIES = 2;

	private String keyword;
	
	/**
	 * Year options parsed by downloadModelid on a worker thread and shown by handler2 once its
	 * message arrives.
	 */
	private String[] StartYearArra;
	
	/**
	 * Passed to startActivityForResult for QueryBrandActivity; onActivityResult does not compare
	 * it.
	 */
	public static int requestCode = 0;
	
	private String phone = "";
	
	private CustomMessageDialog msgDialog;
	
	/**
	 * Field initializers create the Handlers while the activity is constructed on the UI thread.
	 * So autohandler cannot run before onCreate returns, even though autoProvince starts its
	 * thread before findViewsById has looked up the spinners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.evaluate);
		setTitleBar(0,null,"二手车评估",null);
		initToolBar();
		
		// Registers this activity so updateAd can be called back to rebuild the ad gallery.
		BaseActivity.setUpdateHandle(this);
		
		// Stored phone number used by autoProvince. An empty default skips the location lookup.
		phone = WeiboSharePreference.getCustNoPreference(mContext,
				"telphone", "");

		try {
			autoProvince();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mGallery = (Gallery) findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator) findViewById(R.id.myView);
		
		initAd();

		
		// Views must be found before the listeners below are attached and before the default texts
		// are set.
		findViewsById();
		spinnerProvince.setOnItemSelectedListener(spinnerListener);
		spinnerCity.setOnItemSelectedListener(spinnerListener);
		spinnerType.setOnItemSelectedListener(spinnerListener);
		spinnerModelid.setOnItemSelectedListener(spinnerListener);
		spinnerBrand.setOnItemSelectedListener(spinnerListener);
		
		spinnerYear.setOnItemSelectedListener(spinnerListener);
		spinnerMonth.setOnItemSelectedListener(spinnerListener);
		spinnerYongTu.setOnItemSelectedListener(spinnerListener);

		spinnerLiCheng.setOnItemSelectedListener(spinnerListener);
		spinnerCarStatus.setOnItemSelectedListener(spinnerListener);

		spinnercategory.setOnItemSelectedListener(spinnerListener);
		
		sourceRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		licenseRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		
		sendButton.setOnClickListener(clickListener);
		
		// Each spinner gets its options from search and the matching index is reset to 0. A later
		// autohandler reply can still move province and city.
		spinnerProvince.setText(search.getProvinceShowText());
		search.setProvince(0);
		spinnerCity.setText(search.getCityShowText());
		search.setCity(0);
		
		spinnerType.setText(search.getTypeShowText());
		search.setType(0);
		
		spinnerMonth.setText(search.getMonthShowText());
		search.setMonth(0);
		
		spinnerYongTu.setText(search.getPurposeShowText());
		search.setPurpose(0);
		
		spinnerCarStatus.setText(search.getCarStatusShowText());
		search.setCarStatus(0);
		
		// Starts the handler chain. With brandParam still null, it selects brand 0 and then series
		// 0 and model 0.
		startDownloadBrand();
		
		// Created after the views so openMsgDialog always has a dialog to show, including the one
		// from the countdown.
		msgDialog = new CustomMessageDialog(mContext, R.style.DialogStyle);
		
		// When checkRegister returns true, the countdown starts, and the dialog opens once it runs
		// out.
		boolean flag = checkRegister();
		if(flag){
			loadData();
		}
	}
	
	/**
	 * Countdown counter, decremented once per second by loadData's runnable and read by
	 * handleLastTime.
	 */
	private int time = 20;
	/**
	 * Ticks once a second on mHandler, sending message 2 each tick. Starting from 20, ticks leave
	 * time at 19, 18, ... 0 and keep rescheduling; the tick that reaches -1 sends its message and
	 * stops. That makes 21 messages.
	 */
	private void loadData(){
		// Cancels a pending tick from an earlier call so two countdowns never run at once.
		mHandler.removeCallbacks(r2);
		r2 = new Runnable() {
			public void run() {
				time--;
				mHandler.sendEmptyMessage(2);
				if(time>=0){
					mHandler.postDelayed(r2, 1000);
				}
			}
		};
		mHandler.post(r2);
	}
	
	/**
	 * Runs on the UI thread and opens the dialog only once time has reached 0 or below.
	 */
	@Override
	protected void handleLastTime(){
		Runnable r = new Runnable() {
			public void run() {
				if(time<=0){
					openMsgDialog();
				}
			}
		};
		runOnUiThread(r);
	}
	
	@Override
	protected void openMsgDialog(){
		// Guard keeps repeated calls, such as one per countdown tick, from showing the dialog
		// again while it is already open.
		if(!msgDialog.isShowing()){
			msgDialog.show();
		}
	}

	private void findViewsById(){
		spinnerProvince = (MySpinner)findViewById(R.id.spinnerProvince);
		spinnerCity = (MySpinner)findViewById(R.id.spinnerCity);
		sourceRadioGroup = (RadioGroup)findViewById(R.id.sourceRadioGroup);
		guoChanRadio = (RadioButton)findViewById(R.id.guoChanRadio);
		jinKouRadio = (RadioButton)findViewById(R.id.jinKouRadio);
		
		spinnerCarStatus = (MySpinner)findViewById(R.id.spinnerCarStatus);
		spinnerType = (MySpinner)findViewById(R.id.spinnerType);
		spinnerBrand = (MySpinner)findViewById(R.id.spinnerBrand);
		spinnerModelid = (MySpinner)findViewById(R.id.spinnerModelid);
		spinnerYongTu = (MySpinner)findViewById(R.id.spinnerYongTu);
		spinnerYear = (MySpinner)findViewById(R.id.spinnerYear);
		spinnerMonth = (MySpinner)findViewById(R.id.spinnerMonth);
		spinnerLiCheng = (MySpinner)findViewById(R.id.spinnerLiCheng);
		licenseRadioGroup = (RadioGroup)findViewById(R.id.licenseRadioGroup);
		licenseYesRadio = (RadioButton)findViewById(R.id.licenseYesRadio);
		licenseNoRadio = (RadioButton)findViewById(R.id.licenseNoRadio);
		priceEdit = (EditText)findViewById(R.id.price);
		sendButton = (Button)findViewById(R.id.sendButton);
		
		spinnercategory = (MySpinner)findViewById(R.id.spinnercategory);
		pricelinearlayout = (LinearLayout)findViewById(R.id.pricelinearlayout);
		
		// Opens QueryBrandActivity with the current source (1 or 2) and type id. Its result is
		// applied in onActivityResult.
		queryBrandid = (TextView) findViewById(R.id.queryBrandid);
		queryBrandid.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean flag = checkRegister();
				if(flag){
					openMsgDialog();
				}else{
					// Resets the series position before leaving so the returned selection starts
					// from the first series.
					currentSeries = 0;
					Intent intent = new Intent();
					String typeid = search.getTypeId();
					intent.putExtra("source", String.valueOf(source));
					intent.putExtra("typeid", typeid);
					intent.setClass(EvaluateActivity.this, QueryBrandActivity.class);

					startActivityForResult(intent, requestCode);
				}
			}
		});
	}
	
	@Override
	protected void initToolBar(){
		super.initToolBar();
		
		tbar1.setBackgroundResource(R.drawable.icon_1);
		tbar2.setBackgroundResource(R.drawable.icon_2);
		tbar3.setBackgroundResource(R.drawable.pinggu);
		tbar4.setBackgroundResource(R.drawable.icon_4);
	}
	
	/**
	 * Bottom bar navigation. Tags 1, 2 and 4 open their activities with FLAG_ACTIVITY_CLEAR_TOP
	 * and finish this one; any other tag, including 3, does nothing. A true checkRegister opens
	 * the dialog instead.
	 */
	@Override
	protected void btnOnClick(View v){
		boolean flag = checkRegister();
		if(flag){
			openMsgDialog();
		}else{
			// The tag must be an Integer; a view with another or no tag would fail this cast.
			int tag = (Integer) v.getTag();
			
			Intent intent;
			switch (tag) {
			case 1:
				intent = new Intent();
				intent.setClass(EvaluateActivity.this, LoveCarActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
				startActivity(intent);
				this.finish();
				break;
			case 2:
				intent = new Intent();
				intent.setClass(EvaluateActivity.this, SaleCarActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
				startActivity(intent);
				this.finish();
				break;
			case 4:
				intent = new Intent();
				intent.setClass(EvaluateActivity.this, MySpaceActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
				startActivity(intent);
				this.finish();
				break;
			default:
				break;
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Spinner positions, not ids. They are sent as strings to EvaluateDetailActivity, and the type
	 * position is also given back by QueryBrandActivity.
	 */
	private int currentSelectTypeParam = 0;
	private int currentSelectBrandParam = 0;
	private int currentSelectModelidParam = 0;
	private int currentSelectSeriesParam = 0;
	
	/**
	 * Callback for BaseActivity.UpdateHandle; it simply rebuilds the ad gallery.
	 */
	public void updateAd(){
		initAd();
	}
	
	private int currenti = 0;
	
	private boolean ishas = true;
	
	private int currentSeries = 0;
	
	/**
	 * Stores each spinner pick in search. The type, brand, series and model spinners also start
	 * the next download in the handlerDefault chain, so a pick refreshes every level below it.
	 */
	private OnItemSelectedListener spinnerListener = new OnItemSelectedListener() {
		public void onItemSelected(View view, int selectId) {
			switch (view.getId()) {
			// After the province index changes, the city spinner is refilled from search's current
			// city text, without resetting the city index.
			case R.id.spinnerProvince:
				search.setProvince(selectId);
				spinnerCity.setText(search.getCityShowText());
				break;
			case R.id.spinnerCity:
				search.setCity(selectId);
				break;
			case R.id.spinnerCarStatus:
				search.setCarStatus(selectId);
				break;
			// A new type clears the brand, series and model ids from QueryBrandActivity and the
			// keyword. It resets the brand and series positions to 0 and downloads brands on a new
			// thread.
			case R.id.spinnerType:
				keyword = null;
				modelidParam = null;
				brandParam = null;
				seriesParam = null;
				currentSelectBrandParam = 0;
				currentSelectTypeParam = selectId;
				currentSelectSeriesParam = 0;
				search.setType(selectId);
				startDownloadDefaultBrand();
				break;
			// A new brand resets the series position and fetches the series for it. The
			// handlerDefault chain then selects series 0 and model 0.
			case R.id.spinnerBrand:
				currentSelectBrandParam = selectId;
				search.setBrand(selectId);
				currentSelectSeriesParam = 0;
				search.getBrandId();
				try {
					currentSeries = 0;
					downloadDefaultSeries();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Fetches models for the series id that search derives from the newly stored index.
			case R.id.spinnercategory:
				currentSelectSeriesParam = selectId;
				search.setSeries(selectId);
				String category = search.getSeriesId();
				try {
					downloadDefaultModel(category);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// Requests the year, mileage and price-row data for the chosen model.
			case R.id.spinnerModelid:
				currentSelectModelidParam = selectId;
				search.setModel(selectId);
				search.getModelId();
				startDownloadModelid();
				break;
			case R.id.spinnerYongTu:
				search.setPurpose(selectId);
				break;
			case R.id.spinnerMonth:
				search.setMonth(selectId);
				break;
			// The mileage spinner writes through setModelid, and send reads it back with
			// getModelidId.
			case R.id.spinnerLiCheng:
				search.setModelid(selectId);
				break;
			}
		}
	};

	/**
	 * Handles both radio groups. A source change reloads brands through the handler chain; a
	 * license change only sets licenseValue.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup radioGroup, int id) {
			int groupId = radioGroup.getId();
			switch (groupId) {
			case R.id.sourceRadioGroup:
				// isSuccess is true only after handler matched brandParam. Before that, as while
				// onActivityResult re-checks a radio, the ids returned from QueryBrandActivity are
				// kept so the reload can re-select them.
				if(isSuccess){
					keyword = null;
					modelidParam = null;
					brandParam = null;
					seriesParam = null;
				}
				currentSelectBrandParam = 0;
				if (R.id.guoChanRadio == id) {
					sourceValue = 0;
					source = 1;
					search.setSource(sourceValue);
					search.setModel(0);
					startDownloadBrand();//更新品牌
				}
				if (R.id.jinKouRadio == id) {
					sourceValue = 1;
					source = 2;
					search.setSource(sourceValue);
					search.setModel(0);
					startDownloadBrand();//更新品牌
				}
				break;
			case R.id.licenseRadioGroup:
				if (R.id.licenseYesRadio == id) {
					licenseValue = 0;
				}
				if (R.id.licenseNoRadio == id) {
					licenseValue = 1;
				}
				break;
			}
		}
	};

	/**
	 * Validates the form and starts EvaluateDetailActivity with every id and position in one
	 * Bundle. A true checkRegister shows the dialog instead.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			boolean flag = checkRegister();
			if(flag){
				openMsgDialog();
			}else{
				String provinceid = search.getProvinceId();
				String city = search.getCityId();
				String brandid = search.getBrandId();
				String typeid = search.getTypeId();
				String modelid = search.getModelId();
				String carstatus = search.getCarStatusId();
				String useforStr = search.getPurposeId();
				// Normalizes the purpose id through an integer, for example "03" becomes "3". A
				// value that is not an integer throws NumberFormatException here.
				String purposeid = String.valueOf(Integer.valueOf(useforStr));
				// The year is read from the spinner's displayed text, not from search.
				String yearid = (String) spinnerYear.getText();
				String monthid = search.getMonthId();
				String kilo = search.getModelidId();
				String price = priceEdit.getText().toString();
				
				String provinceidStr = search.getProvinceId();
				String provincedata = "";
				// Province ids of 24 and above are shifted down by one for provincedata, so "25"
				// gives "24" while "23" stays "23"; provinceid itself is sent unchanged.
				if (Integer.valueOf(provinceidStr).intValue() >= 24) {
					provincedata = String.valueOf(Integer.valueOf(provinceidStr)
							.intValue() - 1);
				} else {
					provincedata = String.valueOf(Integer.valueOf(provinceidStr)
							.intValue() + 0);
				}

				// A model must be chosen: null, empty and "-1" all count as no model and lead to
				// the alert below.
				if (modelid != null && !modelid.equals("")
						&& !modelid.equals("-1")) {
					// The price is only required when handler2 has made the price row visible for
					// this model.
					if (pricelinearlayout.getVisibility() == View.VISIBLE
							&& TextUtils.isEmpty(price)) {
						Toast.makeText(mContext, "请输入原购车价格",
								Toast.LENGTH_LONG).show();
					} else {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("provinceid", provinceid);
						bundle.putString("city", city);
						bundle.putString("source", String.valueOf(source));
						bundle.putString("brandid", brandid);
						bundle.putString("typeid", typeid);
						bundle.putString("modelid", modelid);
						bundle.putString("carstatus", carstatus);
						bundle.putString("purposeid", purposeid);
						bundle.putString("yearid", yearid);
						bundle.putString("monthid", monthid);
						bundle.putString("kilo", kilo);
						bundle.putString("licenseValue",
								String.valueOf(licenseValue));
						bundle.putString("price", price);
						bundle.putString("currentSelectType",
								String.valueOf(currentSelectTypeParam));
						bundle.putString("currentSelectBrand",
								String.valueOf(currentSelectBrandParam));
						bundle.putString("currentSelectModelid",
								String.valueOf(currentSelectModelidParam));
						bundle.putString("provincedata", provincedata);
						bundle.putString("currentSelectSeriesId",
								String.valueOf(currentSelectSeriesParam));
						intent.putExtras(bundle);
						intent.setClass(EvaluateActivity.this,
								EvaluateDetailActivity.class);
						startActivity(intent);
					}
				} else {
					// The alert has one button with an empty handler, so tapping it just dismisses
					// the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							EvaluateActivity.this);
					builder.setTitle("数据输入不完整,车型还没有选择!");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
					builder.show();
				}

			}
		}
	};
	
	/**
	 * Ids returned from QueryBrandActivity that handler matches by trimmed string against search's
	 * id arrays. Null or empty means select position 0.
	 */
	private String modelidParam;
	private String brandParam;
	private String seriesParam;
	
	/**
	 * Position used by handlerDefault for the model and series steps. At -1, series 0 and model 0
	 * are chosen and the next download is started.
	 */
	private int modeselectid = -1;
	
	/**
	 * Wraps downloadDefaultBrand for a plain Thread. Catching Throwable means a network failure
	 * only prints a stack trace and sends no UPDATA_BRAND.
	 */
	private Runnable downloadDefaultBrandThread = new Runnable() {
		public void run() {
			try {
				downloadDefaultBrand();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	};
	
	private void startDownloadDefaultBrand() {
		new Thread(downloadDefaultBrandThread).start();
	}
	
	/**
	 * Runs off the UI thread. It stores the brand reply in search and hands control to
	 * handlerDefault to continue with series.
	 */
	private void downloadDefaultBrand() throws IOException {
		String url = search.getBrandUrl();
		byte[] array = HttpUtils.getHttpByteArray(url);
		search.setBrandResp(array);
		Message msg = new Message();
		msg.what = UPDATA_BRAND;
		handlerDefault.sendMessage(msg);
	}
	
	/**
	 * Drives the spinner-pick chain. UPDATA_BRAND leads to the series download, UPDATA_SERIES to
	 * the model download, and UPDATA_MODEL to the year and mileage download. Each step runs on
	 * this handler's thread after the worker has stored its reply in search.
	 */
	private Handler handlerDefault = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_BRAND:
				// Keeps the brand position the user had, or 0 after a type change, and stores it
				// before series are fetched for it.
				spinnerBrand.setText(search.getBrandShowText(), currentSelectBrandParam);
				search.setBrand(currentSelectBrandParam);
				try {
					downloadDefaultSeries();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// When modeselectid is -1, model 0 is selected and its date and mileage data are
			// requested. Otherwise the spinner is set to modeselectid and nothing is downloaded.
			case UPDATA_MODEL:
					if(modeselectid == -1){
						Log.i("44444444444444444444", "4444444444444444444444444 UPDATA_MODEL 1");
						spinnerModelid.setText(search.getModelShowText());
						search.setModel(0);
						currentSelectModelidParam = 0;
						startDownloadModelid();
					}else{
						Log.i("44444444444444444444", "4444444444444444444444444 UPDATA_MODEL 3");
						spinnerModelid.setText(search.getModelShowText(), modeselectid);
						search.setModel(modeselectid);
					}
				break;
			// Selects series 0 and fetches its models. For any other modeselectid this step does
			// nothing, so the chain stops here.
			case UPDATA_SERIES:
				if(modeselectid == -1){
					spinnercategory.setText(search.getSeriesShowText(),0);//出现车系选择框
					search.setSeries(0);
					String category = search.getSeriesId();
					try {
						downloadDefaultModel(category);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Downloads the series list for search's current brand on a new thread. The URL is read before
	 * the request and compared again after it.
	 */
	private void downloadDefaultSeries() throws IOException {
		new Thread(){
			@Override
			public void run() {
				String url = search.getSeriesUrl();
				try {
						byte[] array = HttpUtils.getHttpByteArray(url);
						// The series reply is decoded as UTF-8. If the download fails,
						// UPDATA_SERIES is still sent, so the chain continues with whatever series
						// data search already holds. A reply for a brand picked before the current
						// one is dropped unsent, so it cannot overwrite the newer reply.
						String response = new String(array, "UTF-8");
						if(!url.equals(search.getSeriesUrl())) return;
						search.setSeriesResp(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = UPDATA_SERIES;
				handlerDefault.sendMessage(msg);
			}
		}.start();
	}
	
	private void downloadDefaultModel(final String seriesId) throws IOException {
		new Thread(){
			@Override
			public void run() {
				String url = search.getModelUrl(seriesId);
				try {
						byte[] array = HttpUtils.getHttpByteArray(url);
						if(!url.equals(search.getModelUrl(search.getSeriesId()))) return;
						search.setModelResp(array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent even when the download fails. This lets the model spinner
				// and the date and mileage step run with the previous model data. A reply for a
				// series chosen before the current one is dropped unsent.
				Message msg = new Message();
				msg.what = UPDATA_MODEL;
				handlerDefault.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Set when handler matches brandParam and cleared by onActivityResult. The source radio
	 * listener checks it before clearing the returned ids.
	 */
	private boolean isSuccess = false;
	
	private Runnable downloadBrandThread;
	
	/**
	 * Posts the brand download to mHandler, which calls downloadBrand on whatever thread that
	 * handler serves.
	 */
	protected void startDownloadBrand() {
		// Removes a still-pending earlier post, so several triggers in a row, such as a radio
		// change and onActivityResult, lead to one download.
		mHandler.removeCallbacks(downloadBrandThread);
		downloadBrandThread = new Runnable() {
			public void run() {
				try {
					downloadBrand();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		mHandler.post(downloadBrandThread);
	}
	
	/**
	 * Like downloadDefaultBrand, but it reports to handler, whose steps re-select brandParam,
	 * seriesParam and modelidParam.
	 */
	private void downloadBrand() throws IOException {
		String url = search.getBrandUrl();
		byte[] array = HttpUtils.getHttpByteArray(url);//将拼好的网址发送到服务器，获取返回数据
		search.setBrandResp(array);
		Message msg = new Message();
		msg.what = UPDATA_BRAND;
		handler.sendMessage(msg);
	}
	
	/**
	 * Series download for the handler chain. The reply is stored without comparing URLs, and
	 * UPDATA_SERIES is sent even when the request fails.
	 */
	private void downloadSeries() throws IOException {
		new Thread(){
			@Override
			public void run() {
				String url = search.getSeriesUrl();
				try {
					byte[] array = HttpUtils.getHttpByteArray(url);
					String response = new String(array, "UTF-8");
					search.setSeriesResp(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = UPDATA_SERIES;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Model download for the handler chain. Every reply is stored, and UPDATA_MODEL is sent even
	 * when the request fails.
	 */
	private void downloadModel(final String seriesId) throws IOException {
		new Thread(){
			@Override
			public void run() {
				String url = search.getModelUrl(seriesId);
				Log.i("44444444444444444444", "4444444444444444444444 eval url:" + url);
				try {
						byte[] array = HttpUtils.getHttpByteArray(url);
						search.setModelResp(array);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = UPDATA_MODEL;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Catches Throwable, so a failed request or a short reply in downloadModelid ends quietly and
	 * handler2 is not called.
	 */
	private Runnable downloadModelidThread = new Runnable() {
		public void run() {
			try {
				downloadModelid();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	};
	
	/**
	 * Drives the chain started by startDownloadBrand. Each step selects the entry whose trimmed id
	 * equals the stored param, or position 0 when the param is empty, and then starts the next
	 * download.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Example: with brandParam " 12 " and brand ids {"5","12"}, position 1 is selected and
			// isSuccess becomes true. With no match, the spinner is left as it was, isSuccess
			// stays false, and series are still downloaded.
			case UPDATA_BRAND:
				if(brandParam!=null&&!brandParam.equals("")){
					brandParam = brandParam.trim();
					String[] arr = search.getBrandIds();
					for (int i = 0; i < arr.length; i++) {
						String str = arr[i];
						if(str!=null&&!str.equals("")){
							str = str.trim();
							if(str.equals(brandParam)){
								spinnerBrand.setText(search.getBrandShowText(), i);
								search.setBrand(i);
								currentSelectBrandParam = i;
								isSuccess = true;
								break;
							}
						}
					}
				}else{
					spinnerBrand.setText(search.getBrandShowText());
					search.setBrand(0);
					currentSelectBrandParam = 0;
				}
				try {
						downloadSeries();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			// A modelidParam with no match leaves the spinner and currentSelectModelidParam
			// unchanged. The year and mileage download starts in every case.
			case UPDATA_MODEL:
					Log.i("4444444444444444444444", "44444444444444444444444444444 eve modelidParam:" + modelidParam);
					if(modelidParam!=null&&!modelidParam.equals("")){
						modelidParam = modelidParam.trim();
						String[] modelids = search.getModelIds();
						for (int i = 0; i < modelids.length; i++) {
							String modelidString = modelids[i];
							Log.i("4444444444444444444444", "44444444444444444444444444444 eve modelidString:" + modelidString);
							if(modelidString!=null&&!modelidString.equals("")){
								modelidString = modelidString.trim();
								if(modelidString.equals(modelidParam)){
										spinnerModelid.setText(search.getModelShowText(), i);
										search.setModel(i);
										currentSelectModelidParam = i;
										break;
								}
							}
						}
					}else{
						spinnerModelid.setText(search.getModelShowText());
						search.setModel(0);
						currentSelectModelidParam = 0;
					}
					startDownloadModelid();
				break;
			// When seriesParam matches nothing, the spinner keeps its earlier position, and models
			// are fetched for whatever series index search holds.
			case UPDATA_SERIES:
				if(seriesParam!=null&&!seriesParam.equals("")){
					seriesParam = seriesParam.trim();
					String[] arr = search.getSeriesIds();
					for (int i = 0; i < arr.length; i++) {
						String str = arr[i];
						if(str!=null&&!str.equals("")){
							str = str.trim();
							if(str.equals(seriesParam)){
								spinnercategory.setText(search.getSeriesShowText(),i);
								search.setSeries(i);
								currentSelectSeriesParam = i;
								break;
							}
						}
					}
				}else{
					spinnercategory.setText(search.getSeriesShowText());
					search.setSeries(0);
					currentSelectSeriesParam = 0;
				}
				String serid = search.getSeriesId();
				try {
					downloadModel(serid);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Runs on a new thread each time, so two quick model picks can issue overlapping requests.
	 */
	private void startDownloadModelid() {
		new Thread(downloadModelidThread).start();
	}
	
	/**
	 * Requests the date and mileage data for search's current model id and puts it into
	 * StartYearArra, search and isShowPriceString, then signals handler2.
	 */
	private void downloadModelid() throws IOException {
		StringBuffer urlString = new StringBuffer("http://www.carvaluation.example/phone/list.php?");
		urlString.append("do=").append("datekilo");
		urlString.append("&").append("modelid=")
				.append(search.getModelId());

		String url = urlString.toString();
		byte[] array = HttpUtils.getHttpByteArray(url);
		// The reply must have at least three parts split by "!": years joined by "@", mileage
		// data, and the price flag. For example "a@b!x!1" gives years {a,b}, mileage "x" and flag
		// "1". Fewer parts throw here, before any field is written.
		String[] responseArra = new String(array, "UTF-8").split("!");
		String startYear = responseArra[0];
		String liCheng = responseArra[1];
		isShowPriceString = responseArra[2];
		
		StartYearArra = startYear.split("@");//年份
		
		search.setModelidResp(liCheng);//公里数
		Message msg = new Message();
		msg.what = 2;
		handler2.sendMessage(msg);
	}
	
	private String isShowPriceString;

	/**
	 * Applies the result of downloadModelid on its own thread. It sets the price row's visibility
	 * and fills the year and mileage spinners.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Only "0" hides the row and "1" shows it. A null or any other flag leaves the
				// row's visibility as it was.
				if(isShowPriceString!=null&&isShowPriceString.trim().equals("0")){//隐藏原购车价格
					pricelinearlayout.setVisibility(View.GONE);
				}else if(isShowPriceString!=null&&isShowPriceString.trim().equals("1")){//显示原购车价格
					pricelinearlayout.setVisibility(View.VISIBLE);
				}
				spinnerYear.setText(StartYearArra);//出现年份选择框
				spinnerLiCheng.setText(search.getModelidShowText());//出现里程数
				currenti = 0;
				ishas = true;
				break;
			}
		}
	};

	/**
	 * Only the presence of data is checked, so any result code carrying extras restores the
	 * returned type, source and ids and reloads brands through handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			isSuccess = false;
			Bundle bundle = data.getExtras();
			int sourceParam = bundle.getInt("source");
			currentSelectTypeParam = bundle.getInt("currentSelectType");
			modelidParam = bundle.getString("modelid");
			bundle.getInt("position");
			seriesParam = bundle.getString("rowseriesid");
			brandParam = bundle.getString("rowbrandid");
			keyword = bundle.getString("keyword");
			// Restores the type position returned by QueryBrandActivity before brands are
			// downloaded for it.
			spinnerType.setText(search.getTypeShowText(), currentSelectTypeParam);//重现上次选择的车型
			search.setType(currentSelectTypeParam);
			// A source of 1 or 2 checks the matching radio, and any other value leaves the radios
			// alone. Checking a radio can fire onCheckedChangeListener, which keeps the ids here
			// because isSuccess was just cleared.
			if (sourceParam == 1) {
				sourceValue = 0;
				search.setSource(sourceValue);
				guoChanRadio.setChecked(true);//重现上次选择的车源
			} else if (sourceParam == 2) {
				sourceValue = 1;
				search.setSource(sourceValue);
				jinKouRadio.setChecked(true);//重现上次选择的车源
			}

			// Starts the handler chain that looks up brandParam, then seriesParam, then
			// modelidParam in the fresh lists.
			startDownloadBrand();
		}

	}

	/**
	 * Looks up the phone's location on a new thread and always sends a message, with an empty
	 * address when the phone is empty or the lookup fails.
	 */
	private void autoProvince() throws IOException {
		new Thread() {
			@Override
			public void run() {
				String address = "";
				try {
					if (phone != null && !phone.equals("")) {
						address = PhoneUtil.getLocationByMobile(phone);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.obj = address;
				autohandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Runs on the UI thread and picks province and city from the address, split on single spaces.
	 */
	private Handler autohandler = new Handler() {
		public void handleMessage(Message msg) {
			String address = (String) msg.obj;

			// An empty or null address resets both spinners to position 0, and so does a string of
			// only spaces, which splits to an empty array.
			if (address != null && !address.equals("")) {
				String[] addressAarr = address.split(" ");
				if (addressAarr != null && addressAarr.length > 0) {
					// Exactly two parts give a province and a city. Every list entry that starts
					// with the part is selected in turn, so the last match wins: with "X Y", the
					// last province beginning "X" stays chosen.
					if (addressAarr.length == 2) {
						String province = addressAarr[0];
						String city = addressAarr[1];
						String[] provinces = search.getProvinceShowText();
						if (provinces != null && provinces.length > 0) {
							int i = 0;
							for (i = 0; i < provinces.length; i++) {
								String tempProvince = provinces[i];
								if (tempProvince.startsWith(province)) {
									spinnerProvince.setText(search.getProvinceShowText(),i);
									search.setProvince(i);
								}
							}
						}
						
						// The city list is read from search after the province index has been set.
						String[] citys = search.getCityShowText();
						if (citys != null && citys.length > 0) {
							int j = 0;
							for (j = 0; j < citys.length; j++) {
								String tempCity = citys[j];
								if (tempCity.startsWith(city)) {
									spinnerCity.setText(search.getCityShowText(),j);
									search.setCity(j);
								} 
							}
						} 
					} else {
						// Any other part count, one or three or more, matches only the first part
						// as a province and resets the city to position 0.
						String province = addressAarr[0];
						
						String[] provinces = search.getProvinceShowText();
						if (provinces != null && provinces.length > 0) {
							int i = 0;
							for (i = 0; i < provinces.length; i++) {
								String tempProvince = provinces[i];
								if (tempProvince.startsWith(province)) {
									spinnerProvince.setText(search.getProvinceShowText(),i);
									search.setProvince(i);
								}
							}
						}
						spinnerCity.setText(search.getCityShowText());
						search.setCity(0);
					}

				} else {
					spinnerProvince.setText(search.getProvinceShowText());
					search.setProvince(0);
					spinnerCity.setText(search.getCityShowText());
					search.setCity(0);
				}
			} else {
				spinnerProvince.setText(search.getProvinceShowText());
				search.setProvince(0);
				spinnerCity.setText(search.getCityShowText());
				search.setCity(0);
			}
		}
	};
	
}
