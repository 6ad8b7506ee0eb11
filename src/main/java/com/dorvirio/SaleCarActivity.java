/*
 * Collects a car sale listing, posts it to the server and keeps unsent forms as local drafts. Each
 * type, brand, series or model choice starts a background download into the shared search object;
 * a Handler message back on the UI thread then selects an entry and starts the next level.
 * Separate handler chains run this cascade for normal use, for a QueryBrandActivity result and for
 * a reopened draft, and modeselectid tells the shared listeners which start is active. Sending
 * validates the form, may detour through UploadPicActivity, then init() posts and handlerData()
 * reports; askTip() and oldCarSett() write and read drafts in one column layout.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallarix.android.common.DateTool;
import com.gallarix.android.common.PhoneUtil;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.custom.MySpinner;
import com.gallarix.android.custom.OnItemSelectedListener;
import com.gallarix.android.exception.YztException;
import com.gallarix.android.http.connection.HttpUtils;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.service.SellCarList;
import com.gallarix.android.service.SimpleSearchCarList;
import com.gallarix.android.share.WeiboSharePreference;

import java.io.IOException;

/**
 * 卖车信息
 */
public class SaleCarActivity extends ThreadActivity implements BaseActivity.UpdateHandle {

	/**
	 * Message codes for `handler`: UPDATA_BRAND follows a brand list download, UPDATA_SERIES a
	 * series list and UPDATA_MODEL a model list. UPDATA_SERIES shares the value 2 with the
	 * date/mileage messages, but those go to handler2, handler3 or oldhandler2, so the codes do
	 * not collide.
	 */
	public static final int UPDATA_BRAND = 0;
	public static final int UPDATA_MODEL = 1;
	public static final int UPDATA_SERIES = 2;

	private Context mContext = this;
	private MySpinner spinnerBrand, spinnerType;
	private MySpinner spinnercategory;
	private MySpinner spinnerModelid, spinnerColor, spinnerStartYear,
			spinnerStartMonth, spinnerYongTu, spinnerPaiZhao1, spinnerPaiZhao2,
			spinnerTradePalce1, spinnerTradePalce2, spinnerLiCheng;
	private MySpinner spinnerTime;
	private RadioGroup tradeTypeRadioGroup, radioGroupType, sourceRadioGroup;
	private RadioButton guoHuRadio, zhuanJiRadio, siPaiRadio, gongPaiRadio,
			guoChanRadio, jinKouRadio;
	private EditText editPrice, editDetail, editContact, editPhone, editTel,
			editQQ, editEmail, editAddress, editCode, editfax;
	private Button sendButton,uploadpicid;
	private float density = 1.0f;
	/**
	 * sourceValue is the 0-based index given to search.setSource and source the matching 1-based
	 * code sent with the listing and saved in drafts. The radio listener and onActivityResult set
	 * them as the pairs 0/1 and 1/2; oldCarSett sets source from the draft column, and onCreate's
	 * bundle restore sets only sourceValue, leaving source to the radio listener.
	 */
	private int sourceValue = 0;// 源信息
	private int source = 1;

	/**
	 * Licence type (1 or 2) and trade type string chosen by the two radio groups; both are sent as
	 * they are, stored as draft columns 11 and 12, and turned back into radio checks by
	 * oldCarSett.
	 */
	private int paiZhaoTypeValue = 1;// 牌照类型
	private String tradeTypeValue = "过户";// 交易类型

	/**
	 * Shared list and selection state for the spinners. Worker threads store downloaded lists
	 * through its set…Resp methods, the UI thread reads ids and display texts from it and stores
	 * selected indexes, and most values sent or saved are read back from it.
	 */
	private SimpleSearchCarList search =SellCarList.getSimpleSearchCar();
	/**
	 * Customer phone read from preferences in onCreate; autoProvince looks up its location to
	 * preselect the trade place.
	 */
	private String  phone ="";
	/**
	 * Cascade mode read by the handlers and the source radio listener: -1 is normal user-driven
	 * selection, -2 restores indexes from intent extras, -3 reopens a draft, -4 follows a
	 * QueryBrandActivity result. Only -1 lets a source radio change restart the brand download,
	 * and each restore chain sets it back to -1 once its model is selected.
	 */
	private int modeselectid =-1;//品牌选择器
	/**
	 * Indexes restored from intent extras in onCreate and applied by `handler` while modeselectid
	 * is -2. currentSelectBrand is also updated on each brand selection so a later brand reload
	 * reselects it, and handler2 resets currentSelectModelid to 0 after use.
	 */
	private int currentSelectBrand=0;
	private int currentSelectModelid =-1;
	private int currentSelectSeriesId =-1;
	private TextView queryBrandid;
	/**
	 * Keyword returned by QueryBrandActivity; queryhandler clears it once the model matches, and
	 * onCreate skips the default brand download while it is set.
	 */
	private String keyword;
	/**
	 * Set to 1 once UploadPicActivity returns data; onCreate skips the default brand download and
	 * contact fill when it is 1.
	 */
	private int isPicComeing=0;
	/**
	 * Four picture slots. uploadFile* and picture* go to UploadPicActivity as uploadFile1-4 and
	 * filename1-4, are copied back from its result, and are saved as draft columns 34-37 and
	 * 26-29; the upload paths are also sent with the listing. When all four picture names are
	 * empty, the send flow offers an upload first.
	 */
	private String uploadFile;
	private String uploadFile2;
	private String uploadFile3;
	private String uploadFile4;
	private String picture;
	private String picture2;
	private String picture3;
	private String picture4;
	/**
	 * Request code for UploadPicActivity; onActivityResult branches on resultCode rather than on
	 * this value.
	 */
	public static int uploadpicForResult1=5;
	
	
	
	/**
	 * The send button runs its checks in a fixed order and stops at the first failure with an
	 * alert: a model must be chosen, a trade province set, contact and mobile fields non-blank,
	 * and the start date not after the current month. It then parses the price and, for large
	 * prices, asks for confirmation before the picture prompt. The upload button opens
	 * UploadPicActivity with the current slots.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.sendButton:
				String contacttext =editContact.getText().toString();
				String phonetext =editPhone.getText().toString();
				String provinceid =search.getProvinceId();
				String model = search.getModelId();
				Log.i("444444444444444444", "444444444444444 salecar  model:" + model);
				// The model id counts as chosen only when it is non-null, non-empty and not "-1",
				// the same test isAll() applies.
				if(model!=null&&!model.equals("")&&!model.equals("-1")){
					// A province id of "0" means no trade place was picked.
					if(provinceid.equals("0")){
						AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
						builder.setTitle("交易地点不能为空!");
						builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
						builder.show();
					}else{
						if (contacttext ==null || contacttext.trim().equals("")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
							builder.setTitle("联系人不能为空!");
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								}
							}).create();
							builder.show();
						} else if (phonetext ==null ||phonetext.trim().equals("")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
							builder.setTitle("手机号不能为空!");
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								}
							}).create();
							builder.show();
						} else {
							// The start year comes from the spinner's displayed text, not from
							// search, matching what init() sends.
							String yearid =(String) spinnerStartYear.getText();
						    String monthid =search.getMonthId();
						    // The date check applies only within the current year: with the year
						    // text equal to DateTool.getYear(), month id 9 is rejected when
						    // DateTool.getMonth() returns 8, while any other year passes whatever
						    // the month.
						    if ( yearid.equals(String.valueOf(DateTool.getYear())) && Integer.parseInt(monthid)> DateTool.getMonth()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
							builder.setMessage("启用时间不能超过当前系统时间!");
							builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
								}
							}).create();
							builder.show();
							}else {
								/*校验价格数字*/
								float _price =0;
								// An empty price leaves _price at 0, which skips the confirmation
								// and goes straight to the picture prompt.
								String textstr =editPrice.getText().toString().trim();
								if(textstr !=null && !textstr.equals("")){
									_price=Float.parseFloat(editPrice.getText().toString().trim());
								}
								
								
							// Prices of 100 or more get a confirmation naming the amount; 150 is
							// shown as "150.0" because a float is concatenated. The positive
							// button only dismisses so the user can edit, and the negative one
							// continues to the picture check.
							if(_price>=100){
								AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
								builder.setMessage("是否是要卖"+_price+"万元?");
								builder.setPositiveButton("不,立即修改",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
									}
								}).setNegativeButton("是的", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										// An upload is offered only when all four picture names
										// are empty; if any one is set the listing is sent at
										// once.
										if(TextUtils.isEmpty(picture)&&TextUtils.isEmpty(picture2)&&TextUtils.isEmpty(picture3)&&TextUtils.isEmpty(picture4)){
											AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
											builder.setTitle("是否上传图片?");
											builder.setPositiveButton("开始上传",new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													 Intent intent =new Intent();
													 intent.setClass(SaleCarActivity.this, UploadPicActivity.class);
													 Bundle bundle =new Bundle();
													 bundle.putString("uploadFile1", uploadFile);
													 bundle.putString("uploadFile2", uploadFile2);
													 bundle.putString("uploadFile3", uploadFile3);
													 bundle.putString("uploadFile4", uploadFile4);
													 bundle.putString("filename1", picture);
													 bundle.putString("filename2", picture2);
													 bundle.putString("filename3", picture3);
													 bundle.putString("filename4", picture4);
													 intent.putExtras(bundle);
													 startActivityForResult(intent, uploadpicForResult1);
												}
											}).setNegativeButton("不,立即发布", new DialogInterface.OnClickListener() {
												 public void onClick(DialogInterface dialog, int which) {
													  // Sending without pictures shows the progress dialog
													  // and starts init().
													  loadingWithProgress();
												  }
												 
											}).create();
											builder.show();
										}else{
											loadingWithProgress();
										}
									}
								}).create();
								builder.show();
								
							}else{
							// Same picture check as in the confirmation branch, used for prices
							// under 100.
							if(TextUtils.isEmpty(picture)&&TextUtils.isEmpty(picture2)&&TextUtils.isEmpty(picture3)&&TextUtils.isEmpty(picture4)){
								AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
								builder.setTitle("是否上传图片?");
								builder.setPositiveButton("开始上传",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										 Intent intent =new Intent();
										 intent.setClass(SaleCarActivity.this, UploadPicActivity.class);
										 Bundle bundle =new Bundle();
										 bundle.putString("uploadFile1", uploadFile);
										 bundle.putString("uploadFile2", uploadFile2);
										 bundle.putString("uploadFile3", uploadFile3);
										 bundle.putString("uploadFile4", uploadFile4);
										 bundle.putString("filename1", picture);
										 bundle.putString("filename2", picture2);
										 bundle.putString("filename3", picture3);
										 bundle.putString("filename4", picture4);
										 intent.putExtras(bundle);
										 startActivityForResult(intent, uploadpicForResult1);
									}
								}).setNegativeButton("不,立即发布", new DialogInterface.OnClickListener() {
									 public void onClick(DialogInterface dialog, int which) {
										  loadingWithProgress();
									  }
								}).create();
								builder.show();
							}else{
								loadingWithProgress();
							}
							}
							}
						}
					}
					
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
					builder.setMessage("数据输入不完整,车型还没有选择!");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						}
					}).create();
					builder.show();
				}
				break;
			// Opens the upload screen with the current slots so earlier uploads are carried over.
			case R.id.uploadpicid:
				Intent intent =new Intent();
				 intent.setClass(SaleCarActivity.this, UploadPicActivity.class);
				 Bundle bundle =new Bundle();
				 bundle.putString("uploadFile1", uploadFile);
				 bundle.putString("uploadFile2", uploadFile2);
				 bundle.putString("uploadFile3", uploadFile3);
				 bundle.putString("uploadFile4", uploadFile4);
				
				 bundle.putString("filename1", picture);
				 bundle.putString("filename2", picture2);
				 bundle.putString("filename3", picture3);
				 bundle.putString("filename4", picture4);
				 intent.putExtras(bundle);
				 startActivityForResult(intent, uploadpicForResult1);
				
				break;
				
			}
		}

	};
	

	/**
	 * Writes each spinner's selected index into search. Cascading spinners reset modeselectid to
	 * -1 so the handler takes its normal branches, then download the next level: type reloads
	 * brands, brand reloads series, category reloads models, and model reloads start years and
	 * mileage. The first licence and trade-place spinners refresh the list of the second spinner
	 * that depends on them.
	 */
	private OnItemSelectedListener spinnerListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(View view, int selectId) {
			switch (view.getId()) {
			case R.id.spinnerTime:
				search.setTime(selectId);
				spinnerTime.setText(search.getTimeShowText(), selectId);
				break;
			case R.id.spinnerType:
				modeselectid =-1;
				search.setType(selectId);
				startDownloadBrand();
				break;
			case R.id.spinnerBrand:
				modeselectid =-1;
				// Remembered so that a later UPDATA_BRAND reselects this brand instead of the
				// first one.
				currentSelectBrand =selectId;
				search.setBrand(selectId);
				String brandId = search.getBrandId();
				try {
					currentSeries =0;
					downloadSeries();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.spinnercategory:
				modeselectid =-1;
				search.setSeries(selectId);
				String seriesId = search.getSeriesId();
				try {
					downloadModel(seriesId);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.spinnerModelid:
				modeselectid =-1;
				search.setModel(selectId);
				String modelId = search.getModelId();
				startDownloadModelid();
				break;
			case R.id.spinnerYongTu:
				search.setPurpose(selectId);
				break;
			case R.id.spinnerLiCheng:
				// The mileage spinner's index is stored through setModelid; getModelidId() later
				// supplies the kilo value that is sent and tested by isAll().
				search.setModelid(selectId);
				break;
			case R.id.spinnerColor:
				search.setColor(selectId);
				break;
			case R.id.spinnerStartMonth:
				search.setMonth(selectId);
				break;
			case R.id.spinnerPaiZhao1:
				search.setChePai(selectId);
				// The second licence spinner's list depends on the first, so it is refilled
				// without a selection after setChePai.
				spinnerPaiZhao2.setText(search.getChePaiDShowText());
				break;
			case R.id.spinnerPaiZhao2:
				search.setChePaiD(selectId);
				break;
			case R.id.spinnerTradePalce1:
				search.setProvince(selectId);
				// Likewise the city list is refilled for the newly chosen province.
				spinnerTradePalce2.setText(search.getCityShowText());
				break;
			case R.id.spinnerTradePalce2:
				search.setCity(selectId);
				break;
			}

		}
	};

	/**
	 * The source group keeps sourceValue and source in step and reloads brands only when
	 * modeselectid is -1, so setChecked calls made during draft, bundle or query restores do not
	 * start a competing normal cascade. The other two groups only record the licence type and
	 * trade type.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			switch (group.getId()) {
			case R.id.sourceRadioGroup:
				if (R.id.guoChanRadio == checkedId) {
					sourceValue = 0;
					source = 1;
					search.setSource(sourceValue);
					if(modeselectid ==-1){
						startDownloadBrand();
					}
				}
				if (R.id.jinKouRadio == checkedId) {
					sourceValue = 1;
					source = 2;
					search.setSource(sourceValue);
					if(modeselectid ==-1){
						startDownloadBrand();
					}
				}
				break;
			case R.id.radioGroupType:
				if (R.id.siPaiRadio == checkedId) {
					paiZhaoTypeValue = 1;
				}
				if (R.id.gongPaiRadio == checkedId) {
					paiZhaoTypeValue = 2;
				}
				break;
			case R.id.tradeTypeRadioGroup:
				if (R.id.guoHuRadio == checkedId) {
					tradeTypeValue = "过户";
				}
				if (R.id.zhuanJiRadio == checkedId) {
					tradeTypeValue = "转籍";
				}
				break;
			}
		}
	};
	

	/**
	 * Background body for startDownloadBrand; any failure, including a network error, is printed
	 * and no UPDATA_BRAND message is posted, so the brand spinner keeps its previous content.
	 */
	private Runnable downloadBrandThread = new Runnable(){
		public void run() {
			try {
				downloadBrand();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
	};
	/**
	 * UI-thread stage of the normal cascade; each case refills one spinner from data already
	 * stored in search, then may start the next download.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case UPDATA_BRAND:
					// The brand index is currentSelectBrand, 0 unless a user choice or intent
					// extras set it.
					spinnerBrand.setText(search.getBrandShowText(),currentSelectBrand);
					search.setBrand(currentSelectBrand);
					try {
						downloadSeries();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case UPDATA_MODEL:
					// Mode -1 shows the model list without preselecting and loads dates and
					// mileage for whatever model search currently holds.
					if(modeselectid==-1){
						Log.i("44444444444444444444", "4444444444444444444444444 UPDATA_MODEL 1");
						spinnerModelid.setText(search.getModelShowText());
						startDownloadModelid();	
					}else if(modeselectid==-2){
						Log.i("44444444444444444444", "4444444444444444444444444 UPDATA_MODEL 2");
						Log.i("44444444444444444444", "4444444444444444444444444 UPDATA_MODEL currentSelectModelid:" + currentSelectModelid);
						Log.i("44444444444444444444", "4444444444444444444444444 UPDATA_MODEL size:" + search.getModelShowText().length);
						spinnerModelid.setText(search.getModelShowText(),currentSelectModelid);
						search.setModel(currentSelectModelid);
						startDownloadModelid();	
						modeselectid=-1;
					}else{
						Log.i("44444444444444444444", "4444444444444444444444444 UPDATA_MODEL 3");
						spinnerModelid.setText(search.getModelShowText(),modeselectid);
						search.setModel(modeselectid);
					}
					
					break;
				case UPDATA_SERIES:
					// Mode -1 selects the first series and loads its models; -2 selects the
					// restored series index; other modes leave the series spinner untouched.
					if(modeselectid==-1){
						spinnercategory.setText(search.getSeriesShowText(),0);
						search.setSeries(0);
						String seriesId = search.getSeriesId();
						try {
							downloadModel(seriesId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if(modeselectid ==-2){
						spinnercategory.setText(search.getSeriesShowText(),currentSelectSeriesId);
						search.setSeries(currentSelectSeriesId);
						String seriesId = search.getSeriesId();
						try {
							downloadModel(seriesId);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				break;
			}
		}
	};


	/**
	 * Runs on a worker thread and stores the raw brand bytes in search before posting
	 * UPDATA_BRAND, so the handler reads the new list.
	 */
	private void downloadBrand() throws IOException {
		String url = search.getBrandUrl();
		byte[] b = HttpUtils.getHttpByteArray(url);
	     search.setBrandResp(b);
		Message msg = new Message();
		msg.what = UPDATA_BRAND;
		handler.sendMessage(msg);
	}
	
	private int currentSeries =0;
	
	/** 异步下载车系 */
	private void downloadSeries() throws IOException {
		// Unlike the brand download, the message below is posted even if the request fails, so the
		// handler proceeds with whatever series data search already holds.
		new Thread() {
			public void run() {
				String url = search.getSeriesUrl();
				try {
					byte[] b = HttpUtils.getHttpByteArray(url);
					String response = new String(b, "UTF-8");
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
	 * Fetches models for the given series id on a new thread and, like downloadSeries, posts
	 * UPDATA_MODEL whether or not the request succeeded.
	 */
	private void downloadModel(final String seriesId) throws IOException {
		new Thread() {
			public void run() {
				String url = search.getModelUrl(seriesId);
				Log.i("44444444444444444444","4444444444444444444444 salecar url:"+url);
				try {
					byte[] b = HttpUtils.getHttpByteArray(url);
					search.setModelResp(b);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = UPDATA_MODEL;
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	

	/** UPDATA_MODEL 异步下载操作 */
	private void startDownloadModelid() {
		// Starts the date/mileage download for the model currently selected in search; the result
		// reaches handler2.
		new Thread(downloadModelidThread).start();
	}
	
	/**
	 * Runs downloadModelid; a failure, such as a response without a '!' separator, is printed and
	 * handler2 receives nothing.
	 */
	private Runnable downloadModelidThread =new Runnable() {
		
		@Override
		public void run() {
			try {
				downloadModelid();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fills start years and mileage after downloadModelid. Each list preselects the entry equal to
	 * yeardata or kilodata when one exists, otherwise it is shown without a selection. Only the
	 * mileage match is also written into search, because the year is later read from the spinner
	 * text.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (StartYearArra != null &&StartYearArra.length >0) {
					for (int n = 0; n < StartYearArra.length; n++) {
						String year =StartYearArra[n];
						if (year != null && !year.equals("")) {
							if (year.equals(yeardata)) {
								spinnerStartYear.setText(StartYearArra, n);
								break;
							}else {
								spinnerStartYear.setText(StartYearArra);
							}
						   
						}else {
							spinnerStartYear.setText(StartYearArra);
						}

					}
				}else {
					spinnerStartYear.setText(StartYearArra);
				}
				
				
				/*设置里程*/
				String[] ids= search.getModelidIds();
				if (ids != null &&ids.length >0) {
					for (int n = 0; n < ids.length; n++) {
						String lid =ids[n];
						if (lid != null && !lid.equals("")) {
							if (lid.equals(kilodata)) {
								spinnerLiCheng.setText(search.getModelidShowText(),n);
								search.setModelid(n);
								break;
							}else {
								spinnerLiCheng.setText(search.getModelidShowText());
							}
						}else {
							spinnerLiCheng.setText(search.getModelidShowText());
						}
					}
				}else {
					spinnerLiCheng.setText(search.getModelidShowText());
				}
				// Clears the bundle-restored model index after its first use.
				currentSelectModelid =0;
				break;
			
			}
		}
	};

	/** UPDATA_MODEL异步下载接口 * */
	private String[] StartYearArra;
	private String[] liChengId;
	private String[] liChengLen;
	/**
	 * The response is split on '!': element 0 holds '@'-separated start years and element 1 is
	 * handed to search as mileage data. For example "2010@2011!X" gives StartYearArra
	 * {"2010","2011"} and mileage data "X". StartYearArra is shared with handler2, handler3 and
	 * oldhandler2.
	 */
	private void downloadModelid() throws IOException {
		StringBuffer urlString = new StringBuffer("http://www.usedcar.example/phone/list.php?").append("do=datekilo")
		.append("&modelid=").append(search.getModelId());
		String url = urlString.toString();
		byte[] b = HttpUtils.getHttpByteArray(url);
		String response = new String(b, "UTF-8");
		String[] StartYearArrb = response.split("!");
		String StartYear = StartYearArrb[0];
		String liCheng = StartYearArrb[1];
		StartYearArra =StartYear.split("@");
		search.setModelidResp(liCheng);
		Message msg = new Message();
		msg.what = 2;
		handler2.sendMessage(msg);

	}

	/**
	 * Replaces any pending send runnable and posts a new one to mHandler from ThreadActivity. The
	 * runnable gathers every form value, mostly ids from search plus edit texts and the start year
	 * text, and passes them with the four upload paths to LoveCar.sendCar, storing its reply in
	 * the inherited response field. Exceptions are printed and leave response unassigned by this
	 * run, and message 0 is sent to mHandler either way.
	 */
	@Override
	protected void init() {
		mHandler.removeCallbacks(r);
		r = new Runnable() {

			@Override
			public void run() {
				try {
					String ppid = search.getBrandId();
					String typeid = search.getTypeId();
					String cxid = search.getModelId();
					String colorid = search.getColorId();
					String yearid = (String) spinnerStartYear.getText();
					String monthid = search.getMonthId();
					String kilo = search.getModelidId();
					String usefor = search.getPurposeId();
					String license = search.getChePaiId();
					String chara = search.getChePaiDId();
					String provinceid = search.getProvinceId();
					String city = search.getCityId();
					String price = editPrice.getText().toString();
					String detail = editDetail.getText().toString().trim();
					String lxrname = editContact.getText().toString().trim();
					String mobile = editPhone.getText().toString();
					String tel = editTel.getText().toString();
					String qq = editQQ.getText().toString();
					String email =editEmail.getText().toString().trim();
					String address =editAddress.getText().toString().trim();
					String postcode =editCode.getText().toString();
					// Drafts keep '@' in emails as '$', so any '$' is turned back into '@' before
					// sending.
					if(email!=null&&email.length()>0){
						email =email.replace("$", "@");
					}
					String exptime =search.getTimeId();
					String fax =editfax.getText().toString();
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 source"+ source);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 brandid:"+ ppid);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 typeid:"+ typeid);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 model:"+ cxid);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 colorid:"+ colorid);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 yearid:"+ yearid);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 monthid:"+ monthid);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 modelid:"+ kilo);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 purposeid:"+ usefor);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 chepai:"+ license);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 chepaid:"+ chara);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 paiZhaoTypeValue:"+ paiZhaoTypeValue);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 tradeTypeValue:"+ tradeTypeValue);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 provinceid:"+ provinceid);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 city:"+ city);
					Log.i("44444444444444444444444444","44444444444444444444444444444444444444 address:"+ address);
					try {
						response 
						= LoveCar.getInstance().sendCar(
								SaleCarActivity.this, String.valueOf(source),
								typeid, ppid, cxid, colorid, yearid, monthid,
								 kilo,  usefor, license, chara,
								String.valueOf(paiZhaoTypeValue),
								tradeTypeValue, provinceid, city, price,
								detail, lxrname, email,tel,fax, mobile, address, postcode, exptime,qq,
								uploadFile,uploadFile2,uploadFile3,uploadFile4);
						
					} catch (YztException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Sent whether or not sendCar succeeded.
				mHandler.sendEmptyMessage(0);
			}

		};
		mHandler.post(r);
	}

	/**
	 * Decides success from the reply text on the UI thread: a null reply or one without the
	 * character '1' shows a failure alert, while anything containing '1', such as "1" or "10",
	 * counts as success. On success the draft this form came from is removed and the OK button
	 * returns to LoveCarActivity with CLEAR_TOP and finishes this screen. The progress dialog is
	 * closed in both cases.
	 */
	@Override
	protected void handlerData() {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				if (response == null ||!response.contains("1")) {
					// 发布失败
					AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
					builder.setTitle("发布失败");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
						}
					}).create();
					builder.show();
				} else {
					// 删除本地的 车辆
					delLocalOldCar();
					// 公佈成功 提示消息
					AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
					builder.setTitle("发布成功");
					builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent();
							intent.setClass(mContext, LoveCarActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
							startActivity(intent);
							SaleCarActivity.this.finish();
						}
					}).create();
					builder.show();
				}
				hiddenProgress();
			}
		};
		runOnUiThread(r);
	}
	
	//删除本地之前的车辆信息
	private void delLocalOldCar(){
		// Runs only when the form was opened from a draft. Rebuilds the stored list without any
		// record equal to the whole sendOlCarResponse string, keeping the '%' terminator on the
		// rest: content "A%B%" with sendOlCarResponse "A" is saved as "B%". Empty records from
		// doubled separators are dropped too, and if nothing is stored the preference is left
		// alone.
		if(sendOlCarResponse!=null&&!sendOlCarResponse.equals("")){
			String oldcontent =WeiboSharePreference.getCarPreference(mContext, "content", "");
			StringBuilder result =new StringBuilder();
			if(oldcontent!=null&&!oldcontent.equals("")){
				String[] contentArr=oldcontent.split("%");
				for (int n = 0; n < contentArr.length; n++) {
					String content =contentArr[n];
					if(content!=null&&!content.equals("")){
						if(!content.equals(sendOlCarResponse)){//比较字符
							result.append(content);
							result.append("%");
						}
					}
				}
				WeiboSharePreference.saveCarPreference(mContext, "content", result.toString());	
			}
		}
	}

	/**
	 * Builds the form, then picks a start from the intent extras: a non-empty "resouce" reopens a
	 * draft through oldCarSett, other extras restore spinner indexes and values from named keys,
	 * and no extras starts a phone-based trade place guess. A second pass over the same extras
	 * starts the normal brand download and contact fill where needed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.salecar);
		setTitleBar(0, null, "卖车", null);
		initToolBar();
		// 注册update
		BaseActivity.setUpdateHandle(this);
		// Phone used by autoProvince; it is read before that lookup can start.
		phone =WeiboSharePreference.getCustNoPreference(mContext, "telphone", "");
		mGallery =(Gallery) findViewById(R.id.ad_gallery);
	     mMyView =(FlowIndicator) findViewById(R.id.myView);
	     // initAd also runs again from updateAd when BaseActivity calls back through the
	     // UpdateHandle registered above.
	     initAd();
	     uploadpicid =(Button) findViewById(R.id.uploadpicid);
	     uploadpicid.setOnClickListener(clickListener);
		//获得空间Id
		findViewsById();
		// findViewsById must run before any listener is attached, because the view fields are null
		// until then.
		sendButton.setOnClickListener(clickListener);
		// 注册Listener
		spinnerType.setOnItemSelectedListener(spinnerListener);
		spinnerModelid.setOnItemSelectedListener(spinnerListener);
		spinnerBrand.setOnItemSelectedListener(spinnerListener);
		spinnerTradePalce1.setOnItemSelectedListener(spinnerListener);
		spinnerTradePalce2.setOnItemSelectedListener(spinnerListener);
		spinnerColor.setOnItemSelectedListener(spinnerListener);
		spinnerStartYear.setOnItemSelectedListener(spinnerListener);
		spinnerStartMonth.setOnItemSelectedListener(spinnerListener);
		spinnerYongTu.setOnItemSelectedListener(spinnerListener);
		spinnerLiCheng.setOnItemSelectedListener(spinnerListener);
		spinnerPaiZhao1.setOnItemSelectedListener(spinnerListener);
		spinnerPaiZhao2.setOnItemSelectedListener(spinnerListener);
		spinnercategory.setOnItemSelectedListener(spinnerListener);

		sourceRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		tradeTypeRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
		radioGroupType.setOnCheckedChangeListener(onCheckedChangeListener);
		
		// 初始化UI
		spinnerType.setText(search.getTypeShowText());
		// Default lists for type, color, month, purpose and licence, each with index 0 selected in
		// search; the restores below may overwrite them.
		search.setType(0);
		
		spinnerColor.setText(search.getColorShowText());
		search.setColor(0);
		
		spinnerStartMonth.setText(search.getMonthShowText());
		search.setMonth(0);
		
		spinnerYongTu.setText(search.getPurposeShowText());
		search.setPurpose(0);
		
		spinnerPaiZhao1.setText(search.getChePaiShowText());
		search.setChePai(0);
		
		spinnerPaiZhao2.setText(search.getChePaiDShowText());
		search.setChePaiD(0);
		
		spinnerTime.setOnItemSelectedListener(spinnerListener);
		
	

		Bundle bundle2 = getIntent().getExtras();
		if (bundle2 != null) {
			//由旧车管理带回
			String resouce = bundle2.getString("resouce");
			// The draft text is kept so delLocalOldCar can remove it after a successful send.
			sendOlCarResponse=resouce;
			if(resouce!=null&&!resouce.equals("")){
				// Set to -3 before oldCarSett so its setChecked calls do not trigger the normal
				// brand download.
				modeselectid =-3;
				oldCarSett(resouce);
			}else{//oldCar回来后，进行brand控制处理
				String source_e = bundle2.getString("source");
				/* brandid typeid modelid*/
				String brandid_e =bundle2.getString("brandid");
				String typeid_e =bundle2.getString("typeid");
				String modelid_e =bundle2.getString("modelid");
				String currentSelectType_e =bundle2.getString("currentSelectType");
				// The three indexes arrive as strings and are parsed here; `handler` applies them
				// while modeselectid is -2.
				currentSelectBrand =Integer.valueOf(bundle2.getString("currentSelectBrand"));
				currentSelectModelid=Integer.valueOf(bundle2.getString("currentSelectModelid"));
				currentSelectSeriesId =Integer.valueOf(bundle2.getString("currentSelectSeriesId"));
				modeselectid =-2;
				Log.i("666666666666666666666666666", "66666666666666666666666666666666666666666 currentSelectBrand:"+ currentSelectBrand );
				Log.i("666666666666666666666666666", "66666666666666666666666666666666666666666 currentSelectModelid:"+ currentSelectModelid );
				
				
				// Checking the radio here goes through the source listener, which also updates
				// source when the checked button changes.
				if (source_e.equals("1")) {
					sourceValue = 0;
					search.setSource(sourceValue);
					guoChanRadio.setChecked(true);
				} else if (source_e.equals("2")) {
					sourceValue = 1;
					search.setSource(sourceValue);
					jinKouRadio.setChecked(true);
				}
				spinnerType.setText(search.getTypeShowText(),Integer.valueOf(currentSelectType_e));
				search.setType(Integer.valueOf(currentSelectType_e));
				// Held for handler2, which preselects the matching start year and mileage once
				// they download.
				yeardata =bundle2.getString("yearid");//启用时间
				kilodata =bundle2.getString("kilo");
				
				String monthdata =bundle2.getString("monthid");
				// monthid is 1-based and the spinner index 0-based, so "3" selects index 2.
				spinnerStartMonth.setText(search.getMonthShowText(),Integer.valueOf(monthdata)-1);
				search.setMonth(Integer.valueOf(monthdata)-1);
				String userforStr =bundle2.getString("purposeid");
				// purposeid is also 1-based: "2" becomes index 1.
				String userfor =String.valueOf((Integer.valueOf(userforStr)-1));
				spinnerYongTu.setText(search.getPurposeShowText(),Integer.valueOf(userfor));
				search.setPurpose(Integer.valueOf(userfor));
			}
		}else{
			 try {
				// Runs only without extras; the guess depends on the phone read above.
				autoProvince();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		
	

		queryBrandid = (TextView) findViewById(R.id.queryBrandid);
		// Opens QueryBrandActivity with the current source code and type id; its result is handled
		// by the resultCode 0 branch of onActivityResult.
		queryBrandid.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				currentSeries =0;
				String typeid = search.getTypeId();
				intent.putExtra("source", String.valueOf(source));
				intent.putExtra("typeid", typeid);
				intent.setClass(SaleCarActivity.this, QueryBrandActivity.class);
				startActivityForResult(intent, requestCode);
			}
		});

		/*
		 * 判断状态 是悬浮 模式下载品牌 还是直接跳转到本身模式
		 */
		Bundle bundle = getIntent().getExtras();
		// Without extras, the default brand download and contact fill run unless a keyword is
		// pending or pictures have just returned. Extras that carry a draft rely on oldCarSett's
		// own chain and skip this.
		if (bundle == null) {
			if(keyword ==null||keyword.equals("")){
				if(isPicComeing!=1){
					startDownloadBrand();
					initContact();
				}
			}
		} else {
			String resouce = bundle.getString("resouce");
			if(resouce==null||resouce.equals("")){
				/*  只有brand */
				Log.i("66666666666666666666", "6666666666666666666666666666666666666666 SaleCarActivity onResume222222 ");
				// Extras without a draft: brand download while modeselectid is -2, contact fill,
				// then the trade place from "provincedata" (used directly as an index) and "city"
				// (matched against city ids).
				startDownloadBrand();
				initContact();
				Bundle bundlep = getIntent().getExtras();
				if (bundlep != null) {
					String provincedata =bundlep.getString("provincedata");
					String citydata =bundlep.getString("city");
					Log.i("66666666666666666666", "6666666666666666666666666666666666666666 provincedata: "+provincedata);
					Log.i("66666666666666666666", "6666666666666666666666666666666666666666 citydata: "+citydata);
					spinnerTradePalce1.setText(search.getProvinceShowText(), Integer.valueOf(provincedata));
					search.setProvince(Integer.valueOf(provincedata));
					String[] cityids =  search.getCityIds();
					if(cityids!=null&&cityids.length>0){
						for (int n = 0; n < cityids.length; n++) {
							String cityid =cityids[n];
							if(cityid!=null&&!cityid.equals("")){
								// The loop has no break, so if several city ids equal citydata the
								// last one is selected.
								if(cityid.equals(citydata)){
									spinnerTradePalce2.setText(search.getCityShowText(), n);
									search.setCity(n);
								}
							}
						}
					}
				}
			}
		}

		// 初始化回车
		editDetail.setOnKeyListener(new View.OnKeyListener() {
			// Enter is consumed in the description field, so it inserts nothing.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == event.KEYCODE_ENTER) {// Enter键的键码 为66
					return true;// 这里由需求而定，如果你的需求是回车后，程序执行完要离开， 则设为false;
				} else {
					return false;
				}
			}
		});
		// 初始化回车
		editContact.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == event.KEYCODE_ENTER) {// Enter键的键码 为66
					// Enter moves focus from contact to mobile; the email and address fields below
					// forward it to fax and postcode the same way.
					editPhone.requestFocus();
					return true;// 这里由需求而定，如果你的需求是回车后，程序执行完要离开， 则设为false;
				} else {
					return false;
				}
			}
		});
		
		// 初始化回车
		editEmail.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == event.KEYCODE_ENTER) {// Enter键的键码 为66
					editfax.requestFocus();
					return true;// 这里由需求而定，如果你的需求是回车后，程序执行完要离开， 则设为false;
				} else {
					return false;
				}
			}
		});
		// 初始化回车
		editAddress.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == event.KEYCODE_ENTER) {// Enter键的键码 为66
					editCode.requestFocus();
					return true;// 这里由需求而定，如果你的需求是回车后，程序执行完要离开， 则设为false;
				} else {
					return false;
				}
			}
		});
		
	
		
	}

	/** 旧车的设置 */
	private String sendOlCarResponse;
	/**
	 * Values parsed from the draft and held until the asynchronous draft chain needs them:
	 * oldbrandid, oldseriesid and oldmodelid in oldhandler, and yeardata and kilodata in
	 * oldhandler2 or handler2.
	 */
	private String oldbrandid;
	private String oldmodelid;
	private String yeardata;
	private String kilodata;
	private String colordata;
	private String oldseriesid;
	/**
	 * Applies each '%'-separated draft record to the form. Columns follow askTip: 0 source, 1 type
	 * id, 2 brand id, 3 model id, 4 color, 5 year, 6 month, 7 kilo, 8 purpose index, 9 licence, 10
	 * chePaiD id, 11 licence type, 12 trade type, 13 province index, 14 city id, 15 price, 16
	 * detail, 17 contact, 18 email, 19 mobile, 20 fax, 21 tel, 22 address, 23 postcode, 24 expiry,
	 * 25 qq, 26-29 picture names, 30-33 display texts, 34-37 upload paths, 38 series id.
	 */
	private void oldCarSett(String  resouce){
		String[] resouceArr =resouce.split("%");
		for (int i = 0; i < resouceArr.length; i++) {
			String rowdata =resouceArr[i];
			if(rowdata!=null&&!rowdata.equals("")){
				// The -1 limit keeps trailing empty columns, so "1@@" gives three elements and
				// empty picture and upload columns at the end still exist.
				String[] dataArr =rowdata.split("@", -1);
				String sourcedata =dataArr[0];
				// source comes straight from the column; the branch below sets sourceValue and
				// checks the matching radio.
				source =Integer.valueOf(sourcedata);
				String typedata =dataArr[1];
				oldbrandid =dataArr[2];
				oldmodelid =dataArr[3];
				yeardata =dataArr[5];
				kilodata =dataArr[7];
				colordata =dataArr[4];
				String monthdata =dataArr[6];
				String userfor =dataArr[8];
				String licensedata =dataArr[9];
				String chara =dataArr[10]; 
				String paizhaotype =dataArr[11]; 
				String tradetype =dataArr[12]; 
				paiZhaoTypeValue =Integer.valueOf(paizhaotype);
				tradeTypeValue =tradetype;
				String provincedata =dataArr[13];
				String citydata =dataArr[14]; 
				String pricedata =dataArr[15]; 
				// The free-text columns were written through field(), so unfield restores any '@'
				// and '%' they contained.
				String detaildata =unfield(dataArr[16]); 
				String lxrnamedata =unfield(dataArr[17]); 
				String emaildata =unfield(dataArr[18]); 
				// Column 19 fills the mobile field and 21 the tel field, matching the order askTip
				// writes them.
				String phonedata =dataArr[19]; 
				String mobiledata =dataArr[21];
				String addressdata =unfield(dataArr[22]); 
				String postcodedata =dataArr[23]; 
				String exptimedata =dataArr[24]; 
				String qqdata =dataArr[25]; 
				String fax =dataArr[20];
				picture=dataArr[26];
				picture2=dataArr[27];
				picture3=dataArr[28];
				picture4=dataArr[29];
				uploadFile= dataArr[34];
				uploadFile2=dataArr[35];
				uploadFile3=dataArr[36];
				uploadFile4=dataArr[37];
				oldseriesid=dataArr[38];

				if (sourcedata.equals("1")) {
					sourceValue = 0;
					search.setSource(sourceValue);
					guoChanRadio.setChecked(true);
				} else if (sourcedata.equals("2")) {
					sourceValue = 1;
					search.setSource(sourceValue);
					jinKouRadio.setChecked(true);
				}
				
				// The type is matched by id; color below is matched against display texts, and the
				// licence detail and expiry against their ids.
				String[] typeids=search.getTypeIds();
				for (int j = 0; j < typeids.length; j++) {
					String typeidString =typeids[j];
					if(typeidString!=null&&!typeidString.equals("")){
						if(typeidString.equals(typedata)){
							spinnerType.setText(search.getTypeShowText(),j);
							search.setType(j);
							break;
						}
					}
				}
				
				
				String[] color =search.getColorShowText();
				for (int n = 0; n < color.length; n++) {
					String colorString =color[n];
					if(colorString!=null&&!colorString.equals("")){
						if(colorString.equals(colordata)){
							spinnerColor.setText(search.getColorShowText(),n);
							search.setColor(n);
							break;
						}
					}
				}

				// Starts the draft cascade (brand, series, model, then dates and mileage) through
				// oldhandler; the remaining fields are filled while it runs.
				startDownloadOldBrand();
			
				// The month column holds the 1-based id: "3" selects index 2.
				spinnerStartMonth.setText(search.getMonthShowText(), Integer.valueOf(monthdata)-1);
				search.setMonth(Integer.valueOf(monthdata)-1);
				
				// The purpose column is already 0-based because askTip subtracts 1 before saving.
				spinnerYongTu.setText(search.getPurposeShowText(), Integer.valueOf(userfor));
				search.setPurpose(Integer.valueOf(userfor));
				
				// The licence column holds the 1-based id, so 1 is subtracted for the index.
				spinnerPaiZhao1.setText(search.getChePaiShowText(), Integer.valueOf(licensedata)-1);
				search.setChePai(Integer.valueOf(licensedata)-1);
				
				String[] chepaidId =search.getChePaiDIds();
				if(chepaidId!=null&&chepaidId.length>0){
					for (int n = 0; n < chepaidId.length; n++) {
						String chepaid =chepaidId[n];
						if(chepaid!=null&&!chepaid.equals("")){
							if(chepaid.equals(chara)){
								spinnerPaiZhao2.setText(search.getChePaiDShowText(), n);
								search.setChePaiD(n);
								break;
							}
						}
					}
				}
				

				if (paizhaotype.equals("1")) {
					siPaiRadio.setChecked(true);
				} else if (paizhaotype.equals("2")) {
					gongPaiRadio.setChecked(true);
				}

				if (tradetype.equals("过户")) {
					guoHuRadio.setChecked(true);
				} else if (tradetype.equals("转籍")) {
					zhuanJiRadio.setChecked(true);
				}
				
				// The province column is used directly as the index, and setProvince comes before
				// reading city ids because the city list depends on the province.
				spinnerTradePalce1.setText(search.getProvinceShowText(), Integer.valueOf(provincedata));
				search.setProvince(Integer.valueOf(provincedata));
				
				String[] cityids =  search.getCityIds();
				if(cityids!=null&&cityids.length>0){
					for (int n = 0; n < cityids.length; n++) {
						String cityid =cityids[n];
						if(cityid!=null&&!cityid.equals("")){
							if(cityid.equals(citydata)){
								spinnerTradePalce2.setText(search.getCityShowText(), n);
								search.setCity(n);
							}
						}
					}
				}
				editPrice.setText(pricedata);
				editDetail.setText(detaildata);
				editContact.setText(lxrnamedata);
				// Emails are saved with '$' in place of '@'; this reverses it.
				if(emaildata!=null&&emaildata.length()>0){
					emaildata =emaildata.replace("$", "@");
				}
				editEmail.setText(emaildata);
				editPhone.setText(phonedata);
				editTel.setText(mobiledata);
				editAddress.setText(addressdata);
				editCode.setText(postcodedata);
				editQQ.setText(qqdata);
				editfax.setText(fax);
				
				// The expiry is matched by id; with no match the spinner keeps its current value.
				String[] ids = search.getTimeIds();
				if (ids != null && ids.length > 0) {
					for (int n = 0; n < ids.length; n++) {
						String id = ids[n];
						if(id!=null&&id.equals(exptimedata)){
							spinnerTime.setText(search.getTimeShowText(), n);
							search.setTime(n);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fills contact fields from saved contact preferences. An empty saved phone falls back to the
	 * customer "telphone" value, a saved email has '$' turned back into '@', and a saved expiry id
	 * is matched against the time ids, otherwise index 5 is selected.
	 */
	private void initContact(){
		String contact =WeiboSharePreference.getContactPreference(mContext, "contact", "");
		String phone =WeiboSharePreference.getContactPreference(mContext, "phone", "");
		String tel =WeiboSharePreference.getContactPreference(mContext, "tel", "");
		String qq =WeiboSharePreference.getContactPreference(mContext, "qq", "");
		String email =WeiboSharePreference.getContactPreference(mContext, "email", "");
		String address =WeiboSharePreference.getContactPreference(mContext, "address", "");
		String code =WeiboSharePreference.getContactPreference(mContext, "code", "");
		String time =WeiboSharePreference.getContactPreference(mContext, "time", "");
		String fax =WeiboSharePreference.getContactPreference(mContext, "fax", "");
		editContact.setText(contact);
		if(phone!=null&&!phone.equals("")){
			editPhone.setText(phone);
		}else{
			 String phone2 =WeiboSharePreference.getCustNoPreference(mContext, "telphone", "");
			 editPhone.setText(phone2);
		}
		editTel.setText(tel);
		editQQ.setText(qq);
		if(email!=null&&email.length()>0){
			email =email.replace("$", "@");
		}
		editEmail.setText(email);
		editAddress.setText(address);
		editCode.setText(code);
		editfax.setText(fax);
		if(time!=null&&!time.equals("")){
			String[] ids= search.getTimeIds();
			if (ids != null && ids.length > 0) {
				for (int i = 0; i < ids.length; i++) {
					String id = ids[i];
					if(id!=null&&id.equals(time)){
						spinnerTime.setText(search.getTimeShowText(), i);
						search.setTime(i);
						break;
					}
				}
			}
		}else{
			spinnerTime.setText(search.getTimeShowText(), 5);
			search.setTime(5);
		}
	}

	/**
	 * Looks up every form view; it must run after setView and before any listener or text is set.
	 */
	private void findViewsById() {
		sourceRadioGroup = (RadioGroup) findViewById(R.id.sourceRadioGroup);
		guoChanRadio = (RadioButton) findViewById(R.id.guoChanRadio);
		jinKouRadio = (RadioButton) findViewById(R.id.jinKouRadio);

		spinnerBrand = (MySpinner) findViewById(R.id.spinnerBrand);
		spinnerType = (MySpinner) findViewById(R.id.spinnerType);
		spinnerModelid = (MySpinner) findViewById(R.id.spinnerModelid);
		spinnerColor = (MySpinner) findViewById(R.id.spinnerColor);
		spinnerStartYear = (MySpinner) findViewById(R.id.spinnerStartYear);
		spinnerStartMonth = (MySpinner) findViewById(R.id.spinnerStartMonth);
		spinnerLiCheng = (MySpinner) findViewById(R.id.spinnerLiCheng);
		spinnerYongTu = (MySpinner) findViewById(R.id.spinnerYongTu);
		spinnerPaiZhao1 = (MySpinner) findViewById(R.id.spinnerPaiZhao1);
		spinnerPaiZhao2 = (MySpinner) findViewById(R.id.spinnerPaiZhao2);
		spinnercategory = (MySpinner) findViewById(R.id.spinnercategory);

		radioGroupType = (RadioGroup) findViewById(R.id.radioGroupType);
		siPaiRadio = (RadioButton) findViewById(R.id.siPaiRadio);
		gongPaiRadio = (RadioButton) findViewById(R.id.gongPaiRadio);

		tradeTypeRadioGroup = (RadioGroup) findViewById(R.id.tradeTypeRadioGroup);
		guoHuRadio = (RadioButton) findViewById(R.id.guoHuRadio);
		zhuanJiRadio = (RadioButton) findViewById(R.id.zhuanJiRadio);

		spinnerTradePalce1 = (MySpinner) findViewById(R.id.spinnerTradePalce1);
		spinnerTradePalce2 = (MySpinner) findViewById(R.id.spinnerTradePalce2);

		editPrice = (EditText) findViewById(R.id.editPrice);
		editDetail = (EditText) findViewById(R.id.editDetail);
		editContact = (EditText) findViewById(R.id.editContact);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editTel = (EditText) findViewById(R.id.editTel);
		editQQ = (EditText) findViewById(R.id.editQQ);
		editEmail = (EditText) findViewById(R.id.editEmail);
		editAddress = (EditText) findViewById(R.id.editAddress);
		editCode = (EditText) findViewById(R.id.editCode);
		editfax = (EditText) findViewById(R.id.editfax);
		spinnerTime = (MySpinner) findViewById(R.id.spinnerTime);
		sendButton = (Button) findViewById(R.id.sendButton);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sets icons for the four toolbar buttons whose tags btnOnClick handles.
	 */
	@Override
	protected void initToolBar() {
		super.initToolBar();
		tbar1.setBackgroundResource(R.drawable.icon_1);
		tbar2.setBackgroundResource(R.drawable.icon_2);
		tbar3.setBackgroundResource(R.drawable.lianxi);
		tbar4.setBackgroundResource(R.drawable.back);
	}

	/**
	 * Handles toolbar taps by tag: 1 opens the LoveCarActivity list, 3 the contacts, 4 leaves.
	 * When isAll() reports a filled form, askTip first offers to save a draft and performs the
	 * navigation itself; other tags, such as 2, do nothing here.
	 */
	@Override
	protected void btnOnClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			// 爱车列表
			if(isAll()){
				askTip(1);
			}else{
			Intent intent = new Intent();
			intent.setClass(this, LoveCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			}
			break;
		case 3:
			// 联系人
			if(isAll()){
				askTip(2);
			}else{
				Intent intent = new Intent();
				intent.setClass(this, ContactActivity.class);
				startActivity(intent);
			}
			break;
		case 4:
			// 退出
			if(isAll()){
				askTip(0);
			}else{
				this.finish();
			}
			break;
		}
	}
	
	/**
	 * Shows a spinner dialog, then starts the send through init(); hiddenProgress closes it from
	 * handlerData.
	 */
	protected void loadingWithProgress() {
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("正在发布中...");
		m_pDialog.setIndeterminate(false);
		m_pDialog.show();
		init();
	}

	/**
	 * Skips the cancel when no dialog exists or the activity is finishing.
	 */
	@Override
	public void hiddenProgress() {
		if (m_pDialog != null && !isFinishing()) {
			m_pDialog.cancel();
		}
	}
	
	/** UPDATA_BRAND 异步下载品牌 */
	private void startDownloadBrand() {
		new Thread(downloadBrandThread).start();
	}
	
	/* onActivityResult */
	public static int requestCode = 0;
	/**
	 * Values returned by QueryBrandActivity and matched by queryhandler against the downloaded
	 * brand, series and model ids.
	 */
	private String modelidParam;
	private String brandParam;
	private String seriesParam;
	private int currentSelectTypeParam=0;
	
	/**
	 * Branches on resultCode only: 0 with data is taken as a QueryBrandActivity result, any other
	 * code with data as an UploadPicActivity result. A null intent is ignored in both cases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==0){
			if (data != null) {
				// Set to -4 before setChecked so the source listener does not start the normal
				// brand download alongside the query chain.
				modeselectid =-4;
				Bundle bundle = data.getExtras();
				int sourceParam = bundle.getInt("source");
				currentSelectTypeParam = bundle.getInt("currentSelectType");
				modelidParam = bundle.getString("modelid");
				keyword = bundle.getString("keyword");
				
				spinnerType.setText(search.getTypeShowText(), currentSelectTypeParam);
				search.setType(currentSelectTypeParam);
				
				seriesParam = bundle.getString("rowseriesid");
				brandParam = bundle.getString("rowbrandid");
				
				if (sourceParam == 1) {
					sourceValue = 0;
					source = 1;
					search.setSource(sourceValue);
					guoChanRadio.setChecked(true);
				} else if (sourceParam == 2) {
					sourceValue = 1;
					source = 2;
					search.setSource(sourceValue);
					jinKouRadio.setChecked(true);
				}
				// Runs the query cascade: brand, then series, then model through queryhandler.
				startDownloadQueryBrand();
			}
		}else{
			if (data != null) {
				// Copies back all eight slot values; an absent extra becomes null, which the send
				// flow treats as no picture.
				isPicComeing=1;
				uploadFile = data.getStringExtra("uploadFile1");
				uploadFile2 = data.getStringExtra("uploadFile2");
				uploadFile3 = data.getStringExtra("uploadFile3");
				uploadFile4 = data.getStringExtra("uploadFile4");
				picture = data.getStringExtra("filename1");
				picture2 = data.getStringExtra("filename2");
				picture3 = data.getStringExtra("filename3");
				picture4 = data.getStringExtra("filename4");
			}
		}

	}
	
	private void startDownloadQueryBrand() {
		new Thread(downloadQueryBrandThread).start();
	}
	
	/**
	 * Runs downloadQueryBrand; a failure is printed and queryhandler receives nothing.
	 */
	private Runnable downloadQueryBrandThread = new Runnable(){
		@Override
		public void run() {
			try {
				downloadQueryBrand();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * UI stage of the query cascade. Case 1 selects the brand matching brandParam and loads
	 * series, case 2 the series matching seriesParam and loads models, case 3 the model matching
	 * modelidParam and loads dates and mileage. Ids are compared after trimming; when no id
	 * matches the chain stops at that level, and an empty parameter just shows the list
	 * unselected.
	 */
	private Handler queryhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1 : {
					if (brandParam != null && !brandParam.equals("")) {
						brandParam = brandParam.trim();
						String[] arr = search.getBrandIds();
						for (int i = 0; i < arr.length; i++) {
							String str = arr[i];
							if (str != null && !str.equals("")) {
								str = str.trim();
								if (str.equals(brandParam)) {
									spinnerBrand.setText(search.getBrandShowText(), i);
									search.setBrand(i);
									try {
										downloadQuerySeries();
									} catch (IOException e) {
										e.printStackTrace();
									}
									break;
								}
							}
						}
					} else{
						spinnerBrand.setText(search.getBrandShowText());
					}
				};
				break;
				case 2 : {
					if (seriesParam != null && !seriesParam.equals("")) {
						seriesParam = seriesParam.trim();
						String[] arr = search.getSeriesIds();
						for (int i = 0; i < arr.length; i++) {
							String str = arr[i];
							if (str != null && !str.equals("")) {
								str = str.trim();
								if (str.equals(seriesParam)) {
									spinnercategory.setText(search.getSeriesShowText(), i);
									search.setSeries(i);
									try {
										downloadQueryModel(str);
									} catch (IOException e) {
										e.printStackTrace();
									}
									break;
								}
							}
						}
					}else{
						spinnercategory.setText(search.getSeriesShowText());
					}
				};
				break;

			case 3: {
				if (modelidParam != null && !modelidParam.equals("")) {
					modelidParam = modelidParam.trim();
					String[] modelids = search.getModelIds();
					for (int i = 0; i < modelids.length; i++) {
						String modelidString = modelids[i];
						if (modelidString != null && !modelidString.equals("")) {
							modelidString = modelidString.trim();
							if (modelidString.equals(modelidParam)) {
								spinnerModelid.setText(search.getModelShowText(), i);
								search.setModel(i);
								startDownloadQueryModelid();
								// The query restore is finished: later model lists take the normal
								// branch and onCreate no longer sees a pending keyword.
								modeselectid=-1;
								keyword=null;
								break;
							}
						}
					}
				}else{
					spinnerModelid.setText(search.getModelShowText());
				}
			};
			break;
		   }
		}
	};
	
	

	/**
	 * Like downloadBrand but reports to queryhandler with 1; a failed request posts nothing.
	 */
	private void downloadQueryBrand() throws IOException {
		String url = search.getBrandUrl();
		byte[] b = HttpUtils.getHttpByteArray(url);
	     search.setBrandResp(b);
		Message msg = new Message();
		msg.what = 1;
		queryhandler.sendMessage(msg);
	}
	/** UPDATA_BRAND 异步下载车系 */
	
	private void downloadQuerySeries() throws IOException {
		// Posts 2 to queryhandler even when the request fails.
		new Thread() {
			public void run() {
				String url = search.getSeriesUrl();
				try {
					byte[] b = HttpUtils.getHttpByteArray(url);
					String response = new String(b, "UTF-8");
					search.setSeriesResp(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 2;
				queryhandler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Loads models for the matched series id and posts 3 to queryhandler even on failure.
	 */
	private void downloadQueryModel(final String seriesId)
			throws IOException {
		new Thread() {
			public void run() {
				String url = search.getModelUrl(seriesId);
				try {
					byte[] b = HttpUtils.getHttpByteArray(url);
					search.setModelResp(b);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 3;
				queryhandler.sendMessage(msg);
			}
		}.start();
	}
	

	/** UPDATA_MODEL 异步下载操作 */
	private void startDownloadQueryModelid() {
		new Thread(downloadQueryModelidThread).start();
	}
	
	/**
	 * Runs downloadQueryModelid; a failure is printed and handler3 receives nothing.
	 */
	private Runnable downloadQueryModelidThread =new Runnable() {
		
		@Override
		public void run() {
			try {
				downloadQueryModelid();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Unlike handler2, shows the start years and mileage without preselecting either.
	 */
	private Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				spinnerStartYear.setText(StartYearArra);
				spinnerLiCheng.setText(search.getModelidShowText());
				currenti =0;
				ishas =true;
				break;
			}
		}
	};

	/**
	 * Same request and response layout as downloadModelid, posting to handler3.
	 */
	private void downloadQueryModelid() throws IOException {
		StringBuffer urlString = new StringBuffer("http://www.usedcar.example/phone/list.php?").append("do=datekilo")
		.append("&modelid=").append(search.getModelId());
		String url = urlString.toString();
		byte[] b = HttpUtils.getHttpByteArray(url);
		String response = new String(b, "UTF-8");
		String[] StartYearArrb = response.split("!");
		String StartYear = StartYearArrb[0];
		String liCheng = StartYearArrb[1];
		StartYearArra =StartYear.split("@");
		search.setModelidResp(liCheng);
		Message msg = new Message();
		msg.what = 2;
		handler3.sendMessage(msg);

	}
	/*自动匹配地点*/
	private void autoProvince() throws IOException {
		// Looks up the phone's location on a worker thread and posts the result to autohandler
		// whether or not the lookup succeeded; with no phone or a caught failure the posted text
		// is empty.
		new Thread() {
			public void run() {
				String address = new String("");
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
	 * Expects "province city" separated by one space. Provinces and cities are matched by prefix
	 * of their display texts, and setProvince runs before the city list is read so the cities
	 * belong to the chosen province. One part, or more than two, matches only the province and
	 * resets the city to index 0; empty text resets both to index 0.
	 */
	private Handler autohandler = new Handler(){
		public void handleMessage(Message msg) {
			String address =(String) msg.obj;
			if (address != null && !address.equals("")) {
				// A text of spaces only splits into an empty array and takes the reset branch
				// below.
				String[] addressAarr = address.split(" ");

				if (addressAarr != null && addressAarr.length > 0) {
					if (addressAarr.length == 2) {
						String province = addressAarr[0];
						String city = addressAarr[1];

						/* 省份 */
						String[] provinces = search.getProvinceShowText();
						if (provinces != null && provinces.length > 0) {
							for (int i = 0; i < provinces.length; i++) {
								String tempProvince = provinces[i];
								// No break, so when several provinces start with the same text the
								// last one wins; the city loop below behaves the same.
								if (tempProvince.startsWith(province)) {
									spinnerTradePalce1.setText(search.getProvinceShowText(), i);
									search.setProvince(i);
								}
							}
						}
						
						/* city */
						String[] citys = search.getCityShowText();
						if (citys != null && citys.length > 0) {
							for (int i = 0; i < citys.length; i++) {
								String tempCity = citys[i];
								if (tempCity.startsWith(city)) {
									spinnerTradePalce2.setText(search.getCityShowText(), i);
									search.setCity(i);
								}
							}
						}

					} else {
						String province = addressAarr[0];
						String city = addressAarr[0];

						/* 省份 */
						String[] provinces = search.getProvinceShowText();
						if (provinces != null && provinces.length > 0) {
							for (int i = 0; i < provinces.length; i++) {
								String tempProvince = provinces[i];
								if (tempProvince.startsWith(province)) {
									spinnerTradePalce1.setText(search.getProvinceShowText(), i);
									search.setProvince(i);
								}
							}
						}
				
						spinnerTradePalce2.setText(search.getCityShowText());
						search.setCity(0);
					}
				} else {
					spinnerTradePalce1.setText(search.getProvinceShowText());
					search.setProvince(0);
					spinnerTradePalce2.setText(search.getCityShowText());
					search.setCity(0);
				}
			} else {
				spinnerTradePalce1.setText(search.getProvinceShowText());
				search.setProvince(0);
				spinnerTradePalce2.setText(search.getCityShowText());
				search.setCity(0);
			}
		}
	};
	
	private boolean ishas =true;
	private int currenti =0;
	
	/** 本地保存的字段: @ 和 % 是分隔符, 换成私用区字符; 没有的图片存为空 */
	private static String field(String s){
		return s==null?"":s.replace("@", "\uE040").replace("%", "\uE025");
	}
	
	/**
	 * Reverses field(); its input comes from String.split, whose elements are not null.
	 */
	private static String unfield(String s){
		return s.replace("\uE040", "@").replace("\uE025", "%");
	}
	
	/**
	 * Offers to save the form as a draft before navigating: type 1 goes to the LoveCarActivity
	 * list and finishes, 2 opens contacts and keeps this screen, others finish. Saving builds one
	 * '@'-separated record in the column order oldCarSett reads and stores it under "content",
	 * replacing any stored record with the same model id or appending it. Cancel skips saving; for
	 * type 1 it only finishes, without opening the list.
	 */
	private void askTip(int type){
		AlertDialog.Builder builder = new AlertDialog.Builder(SaleCarActivity.this);
		builder.setTitle("是否保存信息?");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog,int which) {
			/*保存到本地*/
			String oldcontent =WeiboSharePreference.getCarPreference(mContext, "content", "");
			String ppid = search.getBrandId();
			String typeid = search.getTypeId();
			String cxid = search.getModelId();
			String colorid = search.getColorId();
			String yearid = (String) spinnerStartYear.getText();
			String monthid = search.getMonthId();
			String kilo = search.getModelidId();
			String useforStr = search.getPurposeId();
			// Purpose is saved 0-based: id "3" is stored as "2", which oldCarSett uses directly as
			// the index.
			String usefor =String.valueOf((Integer.valueOf(useforStr)-1));
			String license = search.getChePaiId();
			String chara = search.getChePaiDId();
			String provinceidStr = search.getProvinceId();
			String provinceid;
			// Province ids of 24 or more are stored one lower and others unchanged, so "25"
			// becomes "24" and "10" stays "10"; oldCarSett uses the stored value directly as the
			// spinner index.
			if(Integer.valueOf(provinceidStr)>=24){
				provinceid=String.valueOf((Integer.valueOf(provinceidStr)-1));
			}else{
				provinceid=String.valueOf((Integer.valueOf(provinceidStr)+0));
			}
			String city = search.getCityId();
			String price = editPrice.getText().toString();
			String detail = field(editDetail.getText().toString());
			String lxrname =field(editContact.getText().toString());
			String mobile = editPhone.getText().toString();
			String tel =editTel.getText().toString();
			String qq =editQQ.getText().toString();
			String email =editEmail.getText().toString();
			if(email!=null&&email.length()>0){
				// '@' is the column separator, so the email's '@' becomes '$' before field()
				// escapes the rest.
				email =field(email.replace("@", "$"));
			}
			String address =field(editAddress.getText().toString());
			String postcode =editCode.getText().toString();
			String exptime=search.getTimeId();
			String fax =editfax.getText().toString();
			String typetext =(String) spinnerModelid.getText();
			String provincetext =(String) spinnerTradePalce1.getText();
			String citytext =(String) spinnerTradePalce2.getText();
			String lichengtext =(String) spinnerLiCheng.getText();
			
			StringBuffer result =new StringBuffer();
			if(oldcontent!=null&&!oldcontent.equals("")){
				result.append(oldcontent);
			}
		    StringBuilder sb =new StringBuilder();
			// Column order must stay in step with oldCarSett's indexes; free-text and picture
			// columns go through field() so a stray '@' or '%' cannot shift them.
			sb.append(String.valueOf(source) + "@" 
					+ typeid + "@" + ppid + "@" +cxid + "@" +
					colorid + "@" +yearid+ "@" + monthid + "@" +kilo + "@" +  usefor + "@" +
					license + "@" + chara + "@" + paiZhaoTypeValue + "@" + tradeTypeValue +
					"@" + provinceid  + "@" + city + "@" +price + "@" +  detail + "@" +
					lxrname + "@" + email + "@" +  mobile + "@" + fax + "@" +  tel + "@" +
					address+ "@" + postcode + "@"+exptime+"@"+qq+"@"+field(picture)+"@"+field(picture2)+"@"+   field(picture3)+"@"+field(picture4)
		    		+"@"+typetext+"@"+provincetext+"@"+citytext+"@"+lichengtext+"@"+field(uploadFile)+"@"+field(uploadFile2)+"@"+field(uploadFile3)+"@"+field(uploadFile4));
			// The series id is appended last, as column 38.
			String seriesid =search.getSeriesId();
			sb.append("@"+seriesid);
			
			StringBuilder sbBuilder =new StringBuilder();
			boolean isexist =true;
			// Merges by the model id in column 3: with content "R1%R2%" where R2 has the current
			// model id, the result is "R1%NEW%"; with no match it is "R1%R2%NEW%". Each record
			// ends with '%'.
			if(oldcontent!=null&&!oldcontent.equals("")){
				String[] temparr =oldcontent.split("%");
				for (int i = 0; i < temparr.length; i++) {
					String temp =temparr[i];
					String[] rows =temp.split("@");
					String tempcxid =rows[3];
					if(tempcxid.equals(cxid)){
						sb.append("%");
						sbBuilder.append(sb.toString());
						isexist =false;
					}else{
						sbBuilder.append(temp);
						sbBuilder.append("%");
					}
				}
				if(isexist){
					sb.append("%");
					sbBuilder.append(sb.toString());
				}
			}else{
				sb.append("%");
				sbBuilder.append(sb.toString());
			}
		
			WeiboSharePreference.saveCarPreference(mContext, "content", sbBuilder.toString());
	        if(type==1){
	        	// 爱车列表
				Intent intent = new Intent();
				intent.setClass(SaleCarActivity.this, LoveCarActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				SaleCarActivity.this.finish();
	        }else if(type==2){
	        	//联系人
	        	Intent intent = new Intent();
				intent.setClass(SaleCarActivity.this, ContactActivity.class);
				startActivity(intent);
	        }else{
	        	SaleCarActivity.this.finish();
	        }
		   }
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int which) {
			  if(type==2){
		        	//联系人
		        	Intent intent = new Intent();
					intent.setClass(SaleCarActivity.this, ContactActivity.class);
					startActivity(intent);
		        }else{
		        	SaleCarActivity.this.finish();
		        }
		  }
		}).create();
		builder.show();
	}
	
	/**
	 * A form counts as filled when both the model id and the mileage id are set, meaning neither
	 * is null, empty or "-1"; this decides whether leaving asks about saving.
	 */
	private boolean isAll(){
		String model = search.getModelId();
		String kilo = search.getModelidId();
		if(model!=null&&!model.equals("-1")&&!model.equals("")&&kilo!=null&&!kilo.equals("-1")&&!kilo.equals("")){
			return true;
		}
		return false;
	}
	
	/**
	 * Back with a filled form asks about saving and consumes the key; otherwise it finishes and
	 * still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(isAll()){
				askTip(0);
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/** 旧车自动加载 */

	Handler mOldHandler =new MessageHandler();
	
	/**
	 * Starts the draft cascade: brand (message 5), series (7), model (6), then dates and mileage
	 * through oldhandler2.
	 */
	private void startDownloadOldBrand() {
		new Thread(downloadOldBrandThread).start();
	}
	
	
	private Runnable downloadOldBrandThread =new Runnable() {
		
		@Override
		public void run() {
			try {
				downloadOldBrand();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * UI stage of the draft cascade. Each case selects the entry whose id equals the saved one;
	 * brand and series load the next level even without a match, while a model match is needed
	 * before dates and mileage load, and that match also resets modeselectid to -1.
	 */
	private Handler oldhandler = new Handler() {
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 5:
					if (oldbrandid != null && !oldbrandid.equals("")) {
						String[] arr = search.getBrandIds();
						for (int i = 0; i < arr.length; i++) {
							String str = arr[i];
							if (str != null && !str.equals("")) {
								if (str.equals(oldbrandid)) {
									spinnerBrand.setText(search.getBrandShowText(), i);
									search.setBrand(i);
									break;
								}
							}
						}
					} else {
						spinnerBrand.setText(search.getBrandShowText());
					}
					try {
						downloadOldSeries();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;

				case 6:
					if (oldmodelid != null && !oldmodelid.equals("")) {
						String[] modelids = search.getModelIds();
						for (int i = 0; i < modelids.length; i++) {
							String modelidString = modelids[i];
							if (modelidString != null && !modelidString.equals("")) {
								if (modelidString.equals(oldmodelid)) {
									spinnerModelid.setText(search.getModelShowText(), i);
									search.setModel(i);
									startDownloadOldModelid();
									modeselectid = -1;
									break;
								}
							}
						}
					} else {
						spinnerModelid.setText(search.getModelShowText());
					}
					break;
				case 7:
					if (oldseriesid != null && !oldseriesid.equals("")) {
						String[] arr = search.getSeriesIds();
						for (int i = 0; i < arr.length; i++) {
							String str = arr[i];
							if (str != null && !str.equals("")) {
								if (str.equals(oldseriesid)) {
									spinnercategory.setText(search.getSeriesShowText(), i);
									search.setSeries(i);
									break;
								}
							}
						}
					} else {
						spinnercategory.setText(search.getSeriesShowText());
					}
					try {
						downloadOldModel();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			
		}
	};
	
	/**
	 * Brand list for the draft cascade; a failed request posts nothing, so the draft's series,
	 * model, dates and mileage are not restored.
	 */
	private void downloadOldBrand() throws IOException {
		String url = search.getBrandUrl();
		byte[] b = HttpUtils.getHttpByteArray(url);
	     search.setBrandResp(b);
		Message msg = new Message();
		msg.what = 5;
		oldhandler.sendMessage(msg);
	}
	/** UPDATA_BRAND 异步下载车系 */
	
	private void downloadOldSeries() throws IOException {
		// Posts 7 to oldhandler even when the request fails.
		new Thread() {
			public void run() {
				String url = search.getSeriesUrl();
				try {
					byte[] b = HttpUtils.getHttpByteArray(url);
					String response = new String(b, "UTF-8");
					search.setSeriesResp(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 7;
				oldhandler.sendMessage(msg);
			}
		}.start();
	}
	
	private void downloadOldModel() throws IOException {
		new Thread() {
			public void run() {
				// Builds the URL from search's state alone, unlike downloadModel, which passes a
				// series id; posts 6 even when the request fails.
				String url = search.getModelUrl();
				try {
					byte[] b = HttpUtils.getHttpByteArray(url);
					search.setModelResp(b);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 6;
				oldhandler.sendMessage(msg);
			}
		}.start();

	}
	

	/** UPDATA_MODEL 异步下载操作 */
	private void startDownloadOldModelid() {
		new Thread(downloadOldModelidThread).start();
	}
	
	/**
	 * Runs downloadOldModelid; a failure is printed and oldhandler2 receives nothing.
	 */
	private Runnable downloadOldModelidThread =new Runnable() {
		
		@Override
		public void run() {
			try {
				downloadOldModelid();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Preselects the draft's start year and mileage when they appear in the new lists; when
	 * nothing matches, the spinners are not refilled here at all, unlike in handler2.
	 */
	private Handler oldhandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				
				if (StartYearArra != null &&StartYearArra.length >0) {
					for (int n = 0; n < StartYearArra.length; n++) {
						String year =StartYearArra[n];
						if (year != null && !year.equals("")) {
							if (year.equals(yeardata)) {
								spinnerStartYear.setText(StartYearArra, n);
								break;
							}
						}
					}
				}
			
				
				/*设置里程*/
				String[] ids= search.getModelidIds();
				if (ids != null &&ids.length >0) {
					for (int n = 0; n < ids.length; n++) {
						String lid =ids[n];
						if (lid != null && !lid.equals("")) {
							if (lid.equals(kilodata)) {
								spinnerLiCheng.setText(search.getModelidShowText(),n);
								search.setModelid(n);
								break;
							}
						}
					}
				}
				break;
			
			}
		}
	};

	/**
	 * Same request and response layout as downloadModelid, posting to oldhandler2.
	 */
	private void downloadOldModelid() throws IOException {
		StringBuffer urlString = new StringBuffer("http://www.usedcar.example/phone/list.php?").append("do=datekilo")
		.append("&modelid=").append(search.getModelId());
		String url = urlString.toString();
		byte[] b = HttpUtils.getHttpByteArray(url);
		String response = new String(b, "UTF-8");
		String[] StartYearArrb = response.split("!");
		String StartYear = StartYearArrb[0];
		String liCheng = StartYearArrb[1];
		StartYearArra =StartYear.split("@");
		search.setModelidResp(liCheng);
		Message msg = new Message();
		msg.what = 2;
		oldhandler2.sendMessage(msg);

	}

	/**
	 * Callback through the UpdateHandle registered in onCreate; rebuilds the ad gallery.
	 */
	@Override
	public void updateAd() {
		initAd();
	}
}
