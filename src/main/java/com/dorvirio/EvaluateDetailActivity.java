/*
 * Fetches a used-car evaluation for the values passed in the intent extras, parses the text reply
 * and shows it in three switchable views: a price summary, model parameters and past trades. init
 * runs LoveCar.evaluate and sends message 0; handlerData then parses response on the UI thread.
 * The reply is split on "!!": segment 0 feeds the summary fields, segment 1 the parameter groups,
 * segment 2 the share text and segment 3 the trade history. initDataView builds the parameter and
 * history layouts once, and show1, show5 and show2 swap them into result. The downloaded car
 * picture is saved as temp.jpg, so the share actions can attach it together with the share text.
 */
package com.dorvirio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallarix.android.common.WeiboApplication;
import com.gallarix.android.common.YztFile;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.exception.YztException;
import com.gallarix.android.http.connection.AsyncImageLoader;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements UpdateHandle so the base activity can ask it to reload its ad gallery through
 * updateAd.
 */
public class EvaluateDetailActivity extends ThreadActivity implements BaseActivity.UpdateHandle  {
	/**
	 * The extras are kept whole so that the zr_c and zr_d buttons can pass the same form values on
	 * to the next screen.
	 */
	private Bundle bundle;
	private String modelid;
	/**
	 * Each value array runs parallel to its label array (fadongji, xingneng and so on), so index m
	 * of one pairs with index m of the other when rows are drawn.
	 */
	private String[] fadongjiValue;
	private String[] xingnengValue;
	private String[] chicunzhongliangValue;
	private String[] qitaValue;
	/**
	 * tradehistory holds the label per column; tradehistoryValue is rebuilt for each trade record
	 * and then stored in tradehistoryList.
	 */
	private String[] tradehistory;
	private String[] tradehistoryValue;
	private Button shareid;
	/**
	 * Stays null until initDataView runs; every share action checks this before building an
	 * intent.
	 */
	private StringBuilder sharesb;
	private ImageView carImageid;
	private String provinceid;
	private String city;
	private String source;
	private String brandid;
	private String typeid;
	private String carstatus;
	private String purposeid;
	private String yearid;
	private String monthid;
	private String kilo;
	private String  licenseValue;
	private String price;
	private TextView feild2;
	private TextView feild3;
	private TextView feild4;
	private TextView feild5;
	private TextView feild6;
	private TextView feild7;
	private TextView feild8;
	private TextView feild9;
	private TextView feild10;

	private TextView feild11;
	private TextView feild12;
	private TextView feild13;
	private TextView feild14;
	private TextView feild15;
	private TextView feild16;
	private TextView feild17;
	private TextView feild18;

	private LinearLayout result; 
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	LayoutInflater mInflater;
	
	private String[] fadongji;
    private String[] xingneng;
    private String[] chicunzhongliang;
    private String[] qita;
    private String[] tradehistorytitle;
    
    /**
     * Filled in handlerData; initDataView reads indices 1, 2 and 3 and show1 reads the raw
     * response for segment 0.
     */
    private String[] responseArray;
    /**
     * One value array per trade record, in the same order as tradehistorytitle.
     */
    private List<String[]> tradehistoryList = new ArrayList<String[]>();
    /**
     * Each group title is non-null only when that group's label appears in the reply, and it
     * doubles as the flag that decides whether the group is parsed and drawn.
     */
    private String fadongjiTitle = null;
    private String xingnengTitle = null;
    private String chicunzhongliangTitle = null;
    private String qitaTitleString = null;
    private LinearLayout l1;
    /**
     * Parameter view built by initDataView and shown by show5.
     */
    private LinearLayout l2;
    /**
     * Trade-history view built by initDataView and shown by show2.
     */
    private LinearLayout l3;
    /**
     * handlerData shows the summary view only while this is 0.
     */
    private int itemModel = 0;
	/**
	 * Shared layout for every row added to the result layouts: full width, height fitted to the
	 * content.
	 */
	private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private ListView listView ;
	/**
	 * Kept in a field so that the item click listener can dismiss it.
	 */
	private PopupWindow popupWindow;
	/** 分享菜单项*/
    private String[] gubaMenuList={"微博分享", "短信分享"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.evaluate_detail);
		setTitleBar(4, null, "评估结果", null);
		initToolBar();
		// Registered before initAd so that later ad updates reach updateAd.
		BaseActivity.setUpdateHandle(this);
	    mInflater = LayoutInflater.from(this);
	    mGallery = (Gallery) this.findViewById(R.id.ad_gallery);
	    mMyView = (FlowIndicator) this.findViewById(R.id.myView);
		initAd();
		// The form values must be read before loadingNet, because init passes these fields
		// straight to the evaluate call.
		bundle = this.getIntent().getExtras();
		provinceid = bundle.getString("provinceid");
		city = bundle.getString("city");
		source = bundle.getString("source");
		brandid = bundle.getString("brandid");
		typeid = bundle.getString("typeid");
		modelid = bundle.getString("modelid");
		carstatus = bundle.getString("carstatus");
		purposeid = bundle.getString("purposeid");
		yearid = bundle.getString("yearid");
		monthid = bundle.getString("monthid");
		kilo = bundle.getString("kilo");
		licenseValue = bundle.getString("licenseValue");
		price = bundle.getString("price");
	    // Container that show1, show5 and show2 each empty and refill.
	    result = (LinearLayout) this.findViewById(R.id.result);
		loadingNet();
	}
	
	/**
	 * Must run after show1 has inflated the summary layout into result, since every view looked up
	 * here lives in that layout. show1 calls it again each time it re-inflates.
	 */
	private void findViewsById() {
		carImageid = (ImageView) this.findViewById(R.id.carImageid);
	    feild2 = (TextView) this.findViewById(R.id.feild2);
	    feild3 = (TextView) this.findViewById(R.id.feild3);
	    feild4 = (TextView) this.findViewById(R.id.feild4);
	    feild5 = (TextView) this.findViewById(R.id.feild5);
	    feild6 = (TextView) this.findViewById(R.id.feild6);
	    feild7 = (TextView) this.findViewById(R.id.feild7);
	    feild8 = (TextView) this.findViewById(R.id.feild8);
	    feild9 = (TextView) this.findViewById(R.id.feild9);
	    feild10 = (TextView) this.findViewById(R.id.feild10);
	    feild11 = (TextView) this.findViewById(R.id.feild11);
	    feild12 = (TextView) this.findViewById(R.id.feild12);
	    feild13 = (TextView) this.findViewById(R.id.feild13);
	    feild14 = (TextView) this.findViewById(R.id.feild14);
	    feild15 = (TextView) this.findViewById(R.id.feild15);
	    feild16 = (TextView) this.findViewById(R.id.feild16);
	    feild17 = (TextView) this.findViewById(R.id.feild17);
	    feild18 = (TextView) this.findViewById(R.id.feild18);
	    shareid = (Button) this.findViewById(R.id.shareid);
	    shareid.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Nothing is shared before a response has given the share text.
				if(sharesb==null) return;
				String sharestr =sharesb.toString();
				// Shares whatever image is at this path, which storeInSD writes once the large
				// picture has loaded.
				File file = new File(YztFile.getPhotoPath("temp.jpg"));
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
				intent.putExtra(Intent.EXTRA_TITLE, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, sharestr + "");
				startActivity(Intent.createChooser(intent, "分享方式"));
			}
		});
	    
	    // Sends the same share text by SMS; the smsto: address is left empty for the user to fill
	    // in.
	    Button shareMsg = (Button) this.findViewById(R.id.share_msg);
	    shareMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(sharesb==null) return;
				String sharestr =sharesb.toString();
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				 it.putExtra("sms_body", sharestr+"");
				 startActivity(it);
			}
		});
	}
	@Override
	protected void init() {
        // A runnable still pending from an earlier call is removed first, so two requests are not
        // queued.
        mHandler.removeCallbacks(r);
        r = new Runnable() {
            public void run() {
                try {
                	// Adding "" turns a null source or licence extra into the text "null" before
                	// it is sent.
                	response = LoveCar.getInstance().evaluate(EvaluateDetailActivity.this, provinceid, city, source+"", 
                			 							      carstatus, typeid,brandid, modelid, purposeid, yearid, 
                			 							      monthid, kilo, licenseValue+"", price);
                } catch (YztException e) {
                    // Failures are logged here. Message 0 is sent regardless, so handlerData runs
                    // with response still empty and tells the user.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        };
        // The request runs inside whatever thread mHandler is bound to. Completion is signalled
        // only by message 0.
        mHandler.post(r);		
	}
	
    @Override
    protected void handlerData() {
        // Parsing builds views, so the whole step runs on the UI thread.
        Runnable r = new Runnable() {
            public void run() {
            	try {
            		Log.i("44444444444444444444444", "4444444444444444444444444444444444444 eve response:"+response);
            		if(!TextUtils.isEmpty(response)){
            			response = response.trim();
            			// String.split drops trailing empty strings, so a reply ending in "!!"
            			// gets the no-example marker appended to give it a real last segment. For
            			// example, "a!!b!!" becomes three segments: a, b and the marker. Any other
            			// reply is made to end with a newline.
            			if(response.endsWith("!!")){
            				response += "暂无实例\n";
            			}else if(!response.endsWith("\n")){
            				response +="\n";
            			}
            			responseArray = response.split("!!");
            			for(int i=0; i<responseArray.length; i++){
            			    // Only segments that begin with the engine or performance label are
            			    // scanned for group headings. Each "%%" piece that starts with a group
            			    // label sets that group's title and loads its label array.
            			    if(!responseArray[i].startsWith("同类车型实际二手车售价") 
            			    		&& !responseArray[i].startsWith("暂无实例")
            			    		&& (responseArray[i].startsWith("发动机参数") || responseArray[i].startsWith("性能参数"))){
            			    	String[] tempparams = responseArray[i].split("%%");
            			    	for(int j=0; j<tempparams.length; j++){
            			    		String temp = tempparams[j];
            			    		if(temp.startsWith("发动机参数")){
            			    		    fadongjiTitle = "发动机参数";
                			    	    fadongji = getResources().getStringArray(R.array.fadongjiparam);
            			    		}else if(temp.startsWith("性能参数")){
                			    	    xingneng = getResources().getStringArray(R.array.xingnengparam);
                			    	    xingnengTitle = "性能参数";
            			    		}else if(temp.startsWith("尺寸及重量参数")){
            			    		    chicunzhongliangTitle = "尺寸及重量参数";
                			    	    chicunzhongliang = getResources().getStringArray(R.array.chicunzhongliangparam);
            			    		}else if(temp.startsWith("其他参数")){
            			    			qitaTitleString = "其他参数";
                			    	    qita = getResources().getStringArray(R.array.qitaparam);
            			    		}
            			    	}
            			    }
            			}
            			// Both the parameter and history layouts are built here, before anything
            			// is shown. Any exception while parsing is only logged, and loading still
            			// ends.
            			initDataView();
            			if(itemModel==0){
            				show1();
            			}
            		}else{
            			toast("评估失败，请稍后再试", android.widget.Toast.LENGTH_SHORT);
            		}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            	// Runs after success, an empty reply or an exception alike, so the loading
            	// indicator is always hidden.
            	hiddenNet();
            }
        };
        runOnUiThread(r);
    }
	
	@Override
	protected void initToolBar(){
		super.initToolBar();
		tbar1.setBackgroundResource(R.drawable.car_param);
		tbar2.setBackgroundResource(R.drawable.history_trade);
		tbar3.setBackgroundResource(R.drawable.icon_2);
		tbar4.setBackgroundResource(R.drawable.back);
		// Tags hold the toggle state. For tbar1, tag 1 means the next press shows parameters and
		// tag 5 means it returns to the summary. For tbar2, tag 6 means the next press shows
		// history and tag 2 means it leaves history.
		tbar1.setTag(1);
		tbar2.setTag(6);
	}
	
	/**
	 * Each toolbar press swaps both the content of result and the title, and updates the other
	 * button's tag and picture so the two toggles stay consistent.
	 */
	@Override
	protected void btnOnClick(View v) {
		int id = v.getId(); 
		if(id==R.id.zr_a){
		 Log.i("44444444444444444444444", "4444444444444444444444444444 aaa");
		 setTitleBar(4, null, "历史交易", null);
		 setToolBarPicture(tbar2, R.drawable.history_trade);
		 tbar2.setTag(6);
		 // The button's own tag picks the view. With tag 1 it moves to 5 and shows parameters;
		 // with tag 5 it moves back to 1 and shows the summary.
		 int tag = (Integer) v.getTag();
		 if(tag==1){
			 v.setTag(5);
			 setTitleBar(4, null, "车型参数", null);
			 setToolBarPicture((Button) v, R.drawable.pinggu);
			 show5();
		 }else if(tag==5){
			 v.setTag(1);
			 setTitleBar(4, null, "评估结果", null);
			 setToolBarPicture((Button) v, R.drawable.car_param);
			 show1();
		 }
		}else if(id==R.id.zr_b){
		 Log.i("44444444444444444444444", "4444444444444444444444444444 bbb");
		 // Puts tbar1 into its "return to summary" state before this button's own tag is checked.
		 tbar1.setTag(5);
		 setToolBarPicture(tbar1, R.drawable.pinggu);
	     setTitleBar(4, null, "评估结果", null);
		 // With tag 2 the tag becomes 6 and the parameter view is shown; with tag 6 the tag
		 // becomes 2 and the history view is shown.
		 int tag = (Integer) v.getTag();
		 if(tag==2){
			 v.setTag(6);
			 setTitleBar(4, null, "车型参数", null);
			 setToolBarPicture((Button) v, R.drawable.history_trade);
			 show5();
		 }else if(tag==6){
			 v.setTag(2);
			 setTitleBar(4, null, "历史交易", null);
			 setToolBarPicture((Button) v, R.drawable.car_param);
			 show2();
		 }
		}else if(id==R.id.zr_d){
			Log.i("44444444444444444444444", "4444444444444444444444444444 ddd");
			// Returns to LoveCarActivity with the original extras. CLEAR_TOP plus finish keeps
			// this screen from staying on the back stack.
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, LoveCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else if(id==R.id.zr_c){
			Log.i("44444444444444444444444", "4444444444444444444444444444 ggg");
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, SaleCarActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		 }else if(id==R.id.scbtn){
			 Log.i("44444444444444444444444", "4444444444444444444444444444 ccc");
			 int bottomBar = v.getBottom();
			 // The popup sits at 1.5 times the button's bottom edge. X is the screen width minus
			 // its integer half, so a width of 1081 gives 1081 - 540 = 541.
			 int popupMenuY = bottomBar*3/2;
			 int width =  getResources().getDisplayMetrics().widthPixels;
			 int popupMenuX = width - width/2;
			 showPopupWindow(popupMenuX,popupMenuY);
		}
	}
	
	/**
	 * Segment 1 holds the parameter groups as "%%" rows: row 0 engine, row 1 performance, row 2
	 * size and weight, row 3 other. Each row is split on ":", so piece x (x ≥ 1) holds value x-1
	 * followed by the label of the next column.
	 */
	private void initDataView(){
		l2 = new LinearLayout(this);
		l2.setOrientation(LinearLayout.VERTICAL);
		String tempparams = responseArray[1];
		//取所有行
		String[] rows = tempparams.split("%%");
		//在当前行的列中取值
		String temp = "";
		String temptitle ; 
		for(int k=0;k<rows.length;k++){
			//行
			temp = rows[k];
			//列
			String[] tempparams2 = null;
			// A value is cut from its piece by dropping the next label's length minus one, so each
			// resource label must be exactly one character longer than the text after the value.
			// For a piece of 6 characters and a label of length 3, the first 6 - 3 + 1 = 4
			// characters are kept.
			if(fadongjiTitle!=null){
				temp = rows[0];
				tempparams2 = temp.split(":");
				//赋值
				fadongjiValue = new String[fadongji.length];
				//循环列
				for(int x=1; x<tempparams2.length; x++){
							// The last piece has no label after it, so it is taken whole. Only the
							// first twelve values are filled for the engine row.
							if(x==tempparams2.length-1 && x<=12){
								fadongjiValue[x-1] = tempparams2[x];
							}else{
								temptitle = tempparams2[x];
								// Piece 12 is joined with piece 13 using the colon the split
								// removed, because that engine value itself contains a colon.
								if(x==12){
									fadongjiValue[x-1] = temptitle+":"+tempparams2[x+1];
								}else if(x<=12){
									fadongjiValue[x-1] = temptitle.substring(0, temptitle.length()-fadongji[x].length()+1);
								}
							}
				}
			}
			if(xingnengTitle!=null){
				temp = rows[1];
				tempparams2 = temp.split(":");
				//赋值
				xingnengValue = new String[xingneng.length];
				//循环列
				for(int x=1; x<tempparams2.length; x++){
							if(x==tempparams2.length-1){
								xingnengValue[x-1] = tempparams2[x];
							}else{
								temptitle = tempparams2[x];
								// Same trimming rule as the engine row, with no column limit, so
								// the performance row must not have more pieces than xingneng has
								// labels.
								xingnengValue[x-1] = temptitle.substring(0, temptitle.length()-xingneng[x].length()+1);
							}
				}
			}
			if(chicunzhongliangTitle!=null){
				temp = rows[2];
				tempparams2 = temp.split(":");
				//赋值
				chicunzhongliangValue = new String[chicunzhongliang.length];
				//循环列
				for(int x=1; x<tempparams2.length; x++){
							if(x==tempparams2.length-1){
								chicunzhongliangValue[x-1] = tempparams2[x];
							}else{
								temptitle = tempparams2[x];
								chicunzhongliangValue[x-1] = temptitle.substring(0, temptitle.length()-chicunzhongliang[x].length()+1);
							}
				}
			}
			if(qitaTitleString!=null){
				temp = rows[3];
				tempparams2 = temp.split(":");
				//赋值
				qitaValue = new String[qita.length];
				//循环列
				for(int x=1; x<tempparams2.length; x++){
							if(x==tempparams2.length-1){
								qitaValue[x-1] = tempparams2[x];
							}else{
								temptitle = tempparams2[x];
								qitaValue[x-1] = temptitle.substring(0, temptitle.length()-qita[x].length()+1);
							}
				}
			}
		}
		
		// Groups are appended in fixed order. Only the performance group passes divide=true, which
		// makes its third row coloured.
		if(fadongjiTitle!=null){
			for(int m=0; m<fadongji.length; m++){
				getItem(l2,fadongjiTitle,fadongji[m],fadongjiValue[m],mInflater,m, false);
			}
		}
		if(xingnengTitle!=null){
			for(int m=0; m<xingneng.length; m++){
				getItem(l2,xingnengTitle,xingneng[m],xingnengValue[m],mInflater,m, true);
			}
		}
		if(chicunzhongliangTitle!=null){
			for(int m=0; m<chicunzhongliang.length; m++){
				getItem(l2,chicunzhongliangTitle,chicunzhongliang[m],chicunzhongliangValue[m],mInflater,m, false);
			}
		}
		if(qitaTitleString!=null){
			for(int m=0; m<qita.length; m++){
				getItem(l2,qitaTitleString,qita[m],qitaValue[m],mInflater,m, false);
			}
		}
		
		l3 = new LinearLayout(this);
		l3.setOrientation(LinearLayout.VERTICAL);
		// Segment 3 holds the trade history; segment 2 gives the share text.
		String temptradeHistoryStr =  responseArray[3];
		//分享文本
		sharesb = new StringBuilder();
		Log.e("################", "<>>>>>>>>>>>>"+temptradeHistoryStr);
		// The share text is the third segment minus its first four characters. sharesb is only
		// built here, so the share actions do nothing until a response is parsed.
		sharesb.append(responseArray[2].substring(4));
		// After "//" is removed, the text is split on "/". With two parts the second is used, with
		// one part that part is used, and with any other count tempRows3 stays empty.
		temptradeHistoryStr = temptradeHistoryStr.replace("//", "");
		String[] temp3rows = temptradeHistoryStr.split("/");
		String tempRows3 = "";
		if(temp3rows!=null&&temp3rows.length==2){
			tempRows3 = temp3rows[1];
		}else if(temp3rows!=null&&temp3rows.length==1){
			tempRows3 = temp3rows[0];
		}
		// A no-example segment is drawn as a single heading with an empty label and value.
		if(tempRows3!=null&&tempRows3.startsWith("暂无实例")){
			getItem(l3, tempRows3, "", "", mInflater,0, false);
		}else{
			// Records are separated by "%%". In each record, piece 0 ends with the first column
			// label, and what comes before that label becomes the record's title.
			tradehistory = getResources().getStringArray(R.array.tradehistory);
			String[] temp3 = tempRows3.split("%%");
			tradehistorytitle = new String[temp3.length];
			for(int i=0; i<temp3.length;i++){
				tradehistoryValue = new String[tradehistory.length];
				String temptra = temp3[i];
				String[] temp3s = temptra.split(":");
				String title = temp3s[0].substring(0,temp3s[0].length()-tradehistory[0].length()+1);
				tradehistorytitle[i] = title;
				for(int j=1; j<temp3s.length; j++){
					String temptile = temp3s[j];
				    if(j==temp3s.length-1){
				    	String v  = temp3s[j];
				    	// Bounds checks drop values beyond the label array instead of overflowing
				    	// tradehistoryValue.
				    	if(j-1<tradehistory.length){tradehistoryValue[j-1]=v;}
					}else{
						if(j<tradehistory.length){
						  String v = temptile.substring(0,temptile.length()-tradehistory[j].length()+1);
						  tradehistoryValue[j-1] = v;
						}
					}
				}
				tradehistoryList.add(tradehistoryValue);
			}
			// One heading plus one row per label is drawn for each record, so each stored value
			// array must be at least as long as tradehistory.
			for(int i=0; i<tradehistorytitle.length;i++){
				getItem(l3, tradehistorytitle[i], tradehistory, tradehistoryList.get(i),mInflater);
			}
		}
	}
	
	/**
	 * The heading is added only before item 0, so each group gets one title, and callers must pass
	 * k starting at 0.
	 */
	private void getItem(LinearLayout l,String title, String text, String value, LayoutInflater mInflater, int k, boolean divide){
			TextView titleTv = (TextView) mInflater.inflate(R.layout.result_title, null);
			titleTv.setText(title);
			LinearLayout itemparam = (LinearLayout) mInflater.inflate(R.layout.evaluate_item_param, null);
			TextView paramlabel = (TextView) itemparam.findViewById(R.id.paramlabel);
			TextView paramvalue = (TextView) itemparam.findViewById(R.id.paramvalue);
			// For the divided row, label and value go together into the label view so that
			// stringToSpannableString can colour the text after each colon. The value view stays
			// empty.
			if(divide&&k==2){
				String vTv = text+value;
				paramlabel.setText(stringToSpannableString(vTv));
			}else{
				paramlabel.setText(text);
				paramvalue.setText(value);
			}
			if(k==0){
				l.addView(titleTv, params);
			}
			l.addView(itemparam, params);
	}
	
	/**
	 * Draws one record: a heading, then label i beside value i for every label. A null value shows
	 * as empty text.
	 */
	private void getItem(LinearLayout l,String title, String[] text, String[] value, LayoutInflater mInflater){
		    TextView titleTv = (TextView) mInflater.inflate(R.layout.result_title, null);
		    titleTv.setText(title);
			l.addView(titleTv, params);
			for(int i=0; i<text.length; i++){
				LinearLayout itemparam = (LinearLayout) mInflater.inflate(R.layout.evaluate_item_param, null);
				
				TextView paramlabel = (TextView) itemparam.findViewById(R.id.paramlabel);
				TextView paramvalue = (TextView) itemparam.findViewById(R.id.paramvalue);
				paramlabel.setText(text[i]);
				paramvalue.setText(value[i]);
				l.addView(itemparam, params);
		    }
	}
	
	/**
	 * 把每行冒号之后到行末的文字着色
	 * @param text
	 * @return 着色后的字符串
	 */
	private SpannableString stringToSpannableString(String text){
		SpannableString sp = new SpannableString(text);
		//设置字体颜色
		int foregroundColor = getResources().getColor(R.color.list_item_title2);
		// Worked case "a:bc\nd:": the colon at 1 gives a span over 2..4 ("bc"). The next search
		// finds the colon at 6, whose end is the text length 7. There start becomes 7, equal to
		// end, so no span is added, and the next search returns -1.
		int start=0;
		int end=0;
		while (true) {
			start = text.indexOf(':', end);
			if (start == -1) {
				break;
			}
			end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			// Pre-increment moves start past the colon; an empty stretch after a colon gets no
			// span.
			if(++start!=end){
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						foregroundColor);
				sp.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return sp;
	}
	
	/**
	 * Re-inflates the summary layout each time it is shown, so the field views are looked up
	 * again.
	 */
	private void show1() {
		result.removeAllViews();
		View view = mInflater.inflate(R.layout.evaluate_detail_price, null);
		result.addView(view);
		findViewsById();
		if(response!=null&&!response.equals("")){
			// The whole response is split on ":". Each piece i holds value i followed by the next
			// field's label, whose length is subtracted to leave the value. A reply with fewer
			// than 19 pieces throws here.
			String[] basicInfoArray = response.split(":");
			String array0 = basicInfoArray[0];
			String array1 = basicInfoArray[1];
			// Pieces 0 and 1, joined back with the colon the split removed, form the address given
			// to the image loader.
			array1 =  array1.substring(0,array1.length()-"车型".length());
			String feild1TextString = array0+":"+array1;
			String array2 = basicInfoArray[2];
			String feild2TextString =  array2.substring(0,array2.length()-"个人买卖价".length());
			String array3 = basicInfoArray[3];
			String feild3TextString =  array3.substring(0,array3.length()-"经销商购入价".length());
			String array4 = basicInfoArray[4];
			String feild4TextString =  array4.substring(0,array4.length()-"经销商卖出价".length());
			String array5 = basicInfoArray[5];
			String feild5TextString =  array5.substring(0,array5.length()-"新车不含税价格(万元)".length());
			String array6 = basicInfoArray[6];
			String feild6TextString =  array6.substring(0,array6.length()-"所处省市".length());
			String array7 = basicInfoArray[7];
			String feild7TextString =  array7.substring(0,array7.length()-"登记日期".length());
			String array8 = basicInfoArray[8];
			String feild8TextString =  array8.substring(0,array8.length()-"行驶里程".length());
			String array9 = basicInfoArray[9];
			String feild9TextString =  array9.substring(0,array9.length()-"原车用途".length());
			String array10 = basicInfoArray[10];
			String feild10TextString =  array10.substring(0,array10.length()-"进口/国产".length());
			String array11 = basicInfoArray[11];
			String feild11TextString =  array11.substring(0,array11.length()-"车辆状况".length());
			String array12 = basicInfoArray[12];
			String feild12TextString =  array12.substring(0,array12.length()-"牌　　照".length());
			String array13 = basicInfoArray[13];
			String feild13TextString =  array13.substring(0,array13.length()-"座位数".length());
			String array14 = basicInfoArray[14];
			String feild14TextString =  array14.substring(0,array14.length()-"生产厂商".length());
			String array15 = basicInfoArray[15];
			String feild15TextString =  null;
			// The production-status piece may be shorter than its label; feild15 is then left with
			// its layout text.
			if(array15.length()>="生产/停产".length()){
			    feild15TextString =  array15.substring(0,array15.length()-"生产/停产".length());
			}
			String array16 = basicInfoArray[16];
			String feild16TextString =  array16.substring(0,array16.length()-"系列".length());
			String array17 = basicInfoArray[17];
			String feild17TextString =  array17.substring(0,array17.length()-"子系列".length());
			String array18 = basicInfoArray[18];			
			// The last field ends at the first "!!", which closes segment 0.
			String feild18TextString = array18.split("!!")[0];
			
			feild2.setText(feild2TextString);     
			feild3.setText(feild3TextString);
			feild4.setText(feild4TextString);
			feild5.setText(feild5TextString);
			feild6.setText(feild6TextString);
			feild7.setText(feild7TextString);
			feild8.setText(feild8TextString);
			feild9.setText(feild9TextString);
			feild10.setText(feild10TextString);
			feild11.setText(feild11TextString);
			feild12.setText(feild12TextString);
			feild13.setText(feild13TextString);
			feild14.setText(feild14TextString);
			if(feild15TextString!=null){
			   feild15.setText(feild15TextString);
			}
			feild16.setText(feild16TextString);
			feild17.setText(feild17TextString);
			feild18.setText(feild18TextString); 
			//大图：去掉 smallimg/ 后下载，存到SD卡供分享使用
						String bigimageurl = feild1TextString.replace("smallimg/", "");
						// The address without "smallimg/" is only saved to storage for sharing.
						// The second load, with the original address, is the one that sets the
						// image view.
						asyncImageLoader.loadDrawable(bigimageurl, carImageid, new AsyncImageLoader.ImageCallback(){
							public void imageLoaded(Drawable imageDrawable, ImageView imageView,String imageUrl) {
								Bitmap bmp = drawableToBitmap(imageDrawable);
								// A picture that failed to load gives no bitmap, so nothing is stored.
								if(bmp!=null){
									storeInSD(bmp);
								}
							}
					    });
			  
			    asyncImageLoader.loadDrawable(feild1TextString, carImageid, new AsyncImageLoader.ImageCallback(){
	                    public void imageLoaded(Drawable imageDrawable, ImageView imageView,
	                            String imageUrl) {
	
	                        imageView.setImageDrawable(imageDrawable);
	                    }
	            });
				
			// The picture is fixed at a 100 dp square, using the app's density, and
			// center-cropped.
			int widthTH = (int) (100 * WeiboApplication.DENSITY);
			int heightTH = (int) (100 * WeiboApplication.DENSITY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthTH,heightTH);
			carImageid.setLayoutParams(params);
			carImageid.setAdjustViewBounds(false);
			carImageid.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}
	
	/**
	 * Draws the drawable onto a bitmap of its intrinsic size. A non-opaque drawable needs an alpha
	 * channel (ARGB_8888); an opaque one uses RGB_565, which takes half the memory. A null
	 * drawable returns null.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
                return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        bitmap = Bitmap.createBitmap(width, height,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
	}
	
	private void storeInSD(Bitmap bitmap) {
	    File file=new File(YztFile.savePhotoPath());
	    // mkdir creates only the last directory level.
	    if (!file.exists())
	            file.mkdir();
	    File imageFile=new File(YztFile.savePhotoPath(), "temp.jpg");// 在SDcard上创建文件
	    FileOutputStream fos = null;
		try {
			// Always writes the same temp.jpg, so each new picture replaces the previous one.
			imageFile.createNewFile();
			fos = new FileOutputStream(imageFile);
			// JPEG at quality 50 keeps the shared file small.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.flush();
			fos.close();
			// Setting the stream to null after closing it stops finally from closing it a second
			// time.
			fos = null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A stream still open here, because writing failed, is closed as well.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * When the parameter view has not been built, result is simply left empty.
	 */
	private void show5(){
		result.removeAllViews();
		if(l2!=null){
			result.addView(l2, params);
		}
	}
	
	/**
	 * Same for the history view: result stays empty until l3 exists.
	 */
	private void show2(){
		result.removeAllViews();
		if(l3!=null){
			result.addView(l3, params);
		}
	}
	/**
	 * Called through the UpdateHandle registered in onCreate.
	 */
	public void updateAd() {
		initAd();
	}
	
	/**
	 * A new popup is built on each open; its list holds the two share choices.
	 */
	public void showPopupWindow(int popupMenuX,int popupMenuY){
    	// 一个自定义的布局，作为显示的内容  
    	View layout = LayoutInflater.from(EvaluateDetailActivity.this).inflate(
    					R.layout.guba_title_spinner, null);
    	   listView =(ListView)layout. findViewById(R.id.lv_dialog);
    	   listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, gubaMenuList));
    	   // 累加各项高度，作为弹出窗口的高度
    	   int listViewHeight = 0;  
    	   // measure(0, 0) measures each item without limits, and the popup height is the sum of
    	   // those heights plus 20 px.
    	   ListAdapter listAdapter = listView.getAdapter();  
    	   int totalCount = listAdapter.getCount();  
    	   for (int i = 0; i < totalCount; i++) {  
    	       View listItem = listAdapter.getView(i, null, listView);  
    	       listItem.measure(0, 0);  
    	       listViewHeight += listItem.getMeasuredHeight();  
    	   }
    	   Log.e("=====@@@@======",listViewHeight+">>>>>>>>");
    	   // 创建一个PopuWidow对象
    	   popupWindow = new PopupWindow(EvaluateDetailActivity.this); 
    	   //设置显示大小
    	   	 popupWindow.setWidth(getResources().getDisplayMetrics().widthPixels/2);
		     // The width is half the screen. Focusable and outside-touchable settings let a tap
		     // outside close it.
		     popupWindow.setHeight(listViewHeight+20);
		   // 设置点击弹出menu以外任意位置menu消失
			 popupWindow.setOutsideTouchable(true);
			 //设置获得焦点
			 popupWindow.setFocusable(true);
			 //把布局设为PopupWindow的contentView
			 popupWindow.setContentView(layout);

		    //设置PopupWiindow的背景
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.share_bg));
		    
		    // 设置好参数之后再show
		    popupWindow.showAtLocation((View) EvaluateDetailActivity.this.findViewById(R.id.lyTitleBar), Gravity.LEFT | Gravity.TOP, popupMenuX, popupMenuY);
     	    //菜单点击事件
	       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The popup is dismissed and dropped first, whatever item was chosen.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//dismiss of window
					popupWindow.dismiss();
					popupWindow=null;
					// Before a response has given the share text, the items share nothing.
					if(sharesb==null) return;
		   				// Position 0 shares the saved picture with the text through a chooser; any
		   				// other position sends the text by SMS.
		   				if(position==0){ 	
		   					String sharestr =sharesb.toString();
							File file = new File(YztFile.getPhotoPath("temp.jpg"));
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
							intent.putExtra(Intent.EXTRA_TITLE, "分享");
							intent.putExtra(Intent.EXTRA_TEXT, sharestr + "");
							startActivity(Intent.createChooser(intent, "分享方式"));
						}else{
							String sharestr =sharesb.toString();
							Uri uri = Uri.parse("smsto:");
							Intent it = new Intent(Intent.ACTION_SENDTO, uri);
							 it.putExtra("sms_body", sharestr+"");
							 startActivity(it);
						}
	  			}
	  });
    }
}
