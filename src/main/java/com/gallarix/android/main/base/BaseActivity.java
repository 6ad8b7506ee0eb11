/*
 * Base activity for the app's screens. It wraps each screen layout in a shared title-bar layout
 * and sends every wired button through one listener. It also copies the stored phone number into
 * the user session, builds the exit and no-network dialogs, and runs a rotating ad gallery. The ad
 * flow starts in adInit, which fetches and parses the ad entries into the static list. adHandler
 * then loads one image per entry into listDrawble and calls the registered UpdateHandle once every
 * image has arrived, and initAd binds the gallery to those images and starts a Timer that posts
 * SCROLL_ACTION to timeHandler every sleeptime milliseconds.
 */
package com.gallarix.android.main.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvirio.AboutActivity;
import com.dorvirio.LoveCarActivity;
import com.dorvirio.R;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.http.connection.AsyncImageLoader;
import com.gallarix.android.lovecar.adapter.GalleryAdapter;
import com.gallarix.android.lovecar.model.BusinessInfo;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.session.UserInfo;
import com.gallarix.android.share.WeiboSharePreference;
import com.gallarix.android.view.BaseLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity {

    /**
     * Dialog ids switched on in onCreateDialog.
     */
    public final static int DIALOG_EXIT = 0;
    public final static int DIALOG_SET_NETWORK = 1;
    
    protected Button btn0, btn1;
    
    protected Button tbar1;
    protected Button tbar2;
    protected Button tbar3;
    protected Button tbar4;
    
    /**
     * Holds the most recently built dialog; onCreateDialog returns this field, so an id matching
     * neither case returns whatever was built before, or null.
     */
    private AlertDialog dialog = null;
    protected Button btnHome;
    protected Button btnAbout;
    protected TextView text;
    protected BaseLayout ly;
    protected RelativeLayout titleBar;

    /**
     * The ad-loading task made by adInit, kept so the next adInit can remove the previous one from
     * adHandler before posting a new one.
     */
    protected Runnable r;
    protected View.OnClickListener btnClick;
    
    // 广告部分
    public Gallery mGallery;
    
    public FlowIndicator mMyView;
    /**
     * Drives the ad rotation; replaced on each initAd and cancelled in onDestroy.
     */
    Timer mTimer;
    static final int SCROLL_ACTION = 0;
    /**
     * Rotation period in milliseconds, 5000 until an ad response sets it; static, so the last
     * parsed value applies to every instance.
     */
    private static long sleeptime = 5000;
    
    public static boolean adFlag = false;
    /**
     * Entry count taken from the first field of the ad response; static and overwritten on each
     * successful parse.
     */
    private static int LENGTH = 3;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 定义全格变量，这么做是减少内存消耗，如果不在这里定义，那么每个按钮设定功能都会创建一个监听器，在这里定义，只会创建一个监听器。
        btnClick = new BtnClick();
    }
    
    @Override  
    protected void onPause()  
    {	
    	super.onPause();
    }

    @Override
    protected void onDestroy() {
    	// 界面关闭后停止广告轮播, 否则定时器还在滚动已关闭界面的广告
    	if (mTimer != null) {
    		mTimer.cancel();
    	}
    	super.onDestroy();
    }
    /**
     * Checks run in order: while no phone number is stored, every click only calls openMsgDialog,
     * whatever the button; otherwise about and home open their activities, scbtn calls shoucan
     * then btnOnClick, titleback finishes, and anything else goes to btnOnClick.
     */
    protected class BtnClick implements View.OnClickListener {

    	public void onClick(View v) {
    		if(checkRegister()){
    			openMsgDialog();    			
    		}else if(v.getId() == R.id.aboutbtn){
    			Intent intent = new Intent(BaseActivity.this,AboutActivity.class); 
    			BaseActivity.this.startActivity(intent);    	
    			return;
    		}else if(v.getId() == R.id.homebtn){
    			Intent intent = new Intent(BaseActivity.this,LoveCarActivity.class);
    			// CLEAR_TOP brings an existing home activity forward and finishes the activities
    			// stacked above it, instead of adding another copy.
    			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			BaseActivity.this.startActivity(intent);    			
    		}else if( v.getId() == R.id.scbtn){
    			shoucan();
    			btnOnClick(v);
    		} else if(v.getId() == R.id.titleback){
    			finish();
    		}else{
    			btnOnClick(v);			
    		}
    	}
    }
    /**
     * Wraps the layout resource in a BaseLayout and wires its four buttons and back button to the
     * shared listener; setTitleBar does nothing until this has set ly.
     */
    protected void setView(int layout) {
    	ly = new BaseLayout(this,layout);
    	setContentView(ly);
    	ly.mButton1.setOnClickListener(btnClick);
    	ly.mButton2.setOnClickListener(btnClick);
    	ly.mButton3.setOnClickListener(btnClick);
    	ly.mButton4.setOnClickListener(btnClick);
    	ly.titleBack.setOnClickListener(btnClick);
    }
        
    protected void setTitleBar(int type,String info1, String info2, String info3){
    	if(ly != null){
    		ly.setButtonTypeAndInfo(type,info1, info2, info3);
    	}
    }
    /**
     * Looks up the four toolbar buttons in the current content view, tags them with the Integers 1
     * to 4 (readable through getTag in btnOnClick) and routes them through btnClick; if the view
     * lacks these ids, findViewById returns null and setTag throws.
     */
    protected void initToolBar() {
    	tbar1 = (Button)findViewById(R.id.zr_a);
    	tbar2 = (Button)findViewById(R.id.zr_b);
    	tbar3 = (Button)findViewById(R.id.zr_c);
    	tbar4 = (Button)findViewById(R.id.zr_d);
    	tbar1.setTag(1);
    	tbar2.setTag(2);
    	tbar3.setTag(3);
    	tbar4.setTag(4);
    	
    	tbar1.setOnClickListener(btnClick);
    	tbar2.setOnClickListener(btnClick);
    	tbar3.setOnClickListener(btnClick);
    	tbar4.setOnClickListener(btnClick);
     }
    
    /**
     * Gives a toolbar button a picture and the word that picture carried: the string named as the
     * picture.
     */
    protected void setToolBarPicture(Button button, int resid) {
    	button.setBackgroundResource(resid);
    	// Looks for a string whose entry name equals the drawable's, e.g. a drawable named x gives
    	// R.string.x; getIdentifier returns 0 when no such string exists, and setText(0) then
    	// throws Resources.NotFoundException.
    	button.setText(getResources().getIdentifier(getResources().getResourceEntryName(resid), "string", getPackageName()));
    }
    
    /**
     * Returns the string resource's styled text through the application context, with the same
     * result as formatString.
     */
    protected CharSequence  textToInt(int stringId){
    	return getApplicationContext().getResources().getText(stringId);
    	
    }
    
    /**
     * True means unregistered; the preference is read on every call, so a number saved elsewhere
     * takes effect on the next click without a restart.
     */
    protected boolean checkRegister(){
    	//用户信息未注册，则给出提示信息，未注册用户 telphone == ""
    	String telphone  = WeiboSharePreference.getCustNoPreference(this, "telphone","");
    	if(TextUtils.isEmpty(telphone)){
    		return true;
    	}
    	return false;
    }
    
    //判断用户是否已经被登陆	
    @Override    
    protected void onResume() {
    	super.onResume();
    	
    	// Loads the stored phone number and code only when the session has no number, so a number
    	// already held in memory is kept even if the stored one differs.
    	if(TextUtils.isEmpty(UserInfo.getInstance().getTelphone())){
	    	String telphone = WeiboSharePreference.getCustNoPreference(this, "telphone", "");
	    	String code = WeiboSharePreference.getCustNoPreference(this, "code", "");
	    	UserInfo.getInstance().setTelphone(telphone);	    	
	    	UserInfo.getInstance().setCode(code);
    	}
    }   
    
    /**
     * Empty hook that BtnClick calls in place of any other action while the user is unregistered.
     */
    protected void openMsgDialog(){
    	
    }
	  
    /**
     * Empty hook called before btnOnClick for the scbtn button.
     */
    protected void shoucan() {
		
	}
    
    /**
     * Empty hook that gets every click BtnClick does not handle itself, plus scbtn clicks.
     */
    protected void btnOnClick(View v)
    {
    	
    }
    
    protected void onExit(){
    	finish();
    }
    
    protected void signChange(View v){
    	
    }
  
    protected CharSequence  formatString(int stringId){
    	return getApplicationContext().getResources().getText(stringId);
    	
    }

    protected void toast(int stringId,int length){
        Toast.makeText(this,stringId, length).show();
    }
    
    protected void toast(String info,int length){
    	Toast.makeText(this,info, length).show();
    }
    
    // 对话框处理
    @Override
    protected Dialog onCreateDialog(int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Both dialogs share the alert icon and title; in the exit dialog, OK quits through
        // onExitApp and Cancel only dismisses.
        switch (id) {
        
	        case DIALOG_EXIT:
	        
		        builder.setIcon(android.R.drawable.ic_dialog_alert);
		
		        builder.setTitle(R.string.alert_dialog_about);
		
		        builder.setMessage(R.string.logout_dialog_ask_message);
		
		        builder.setPositiveButton(R.string.ok,
		
		        new DialogInterface.OnClickListener() {
		
		            public void onClick(DialogInterface dialog, int id) {
		
		                onExitApp();
		
		            }
		
		        });
		
		        builder.setNegativeButton(R.string.cancel, null);
		
		        dialog = builder.create();
		
		        break;
		
	        // The positive button runs the onSetNetworkClick hook and then opens the wireless
	        // settings screen; the negative button quits through onExitApp.
	        case DIALOG_SET_NETWORK:
	
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				
				builder.setTitle(R.string.alert_dialog_about);
				
				builder.setMessage(R.string.no_available_network_msg);
				
				builder.setPositiveButton(R.string.setting_network,
				
				new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialog, int id) {
				
						onSetNetworkClick();
				
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				
					}
				
				});
				
				
				builder.setNegativeButton(R.string.refuse,
				
		        new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int id) {
		
		            	onExitApp();
		
		            }
		
		        });
		
		        dialog = builder.create();
		
		        builder.setMessage(R.string.no_available_network_msg);
		
		        builder.setPositiveButton(R.string.setting_network,
		
		        new DialogInterface.OnClickListener() {
		
		            public void onClick(DialogInterface dialog, int id) {
		
		            onSetNetworkClick();
		
		            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		
		            }
		
		        });
		
		        builder.setNegativeButton(R.string.cancel,
		
		        new DialogInterface.OnClickListener() {
		
		            public void onClick(DialogInterface dialog, int id) {
		
		            onExitApp();
		
		            }
		
		        });
		
		        dialog = builder.create();
	        
			break;
	
        }
        return dialog;

    }
  
    /**
     * System.exit ends the whole process, so every open screen goes with it, not just this
     * activity.
     */
    protected void onExitApp() {
        System.exit(0);
        finish();
    }

    /**
     * Empty hook run just before the wireless settings screen opens.
     */
    protected void onSetNetworkClick() {

    }
    
/**
 * Created during construction on the UI thread, so its handleMessage runs there; it moves the
 * gallery each time the timer posts SCROLL_ACTION.
 */
Handler timeHandler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case SCROLL_ACTION:
                    int curPos = mGallery.getSelectedItemPosition();
 
                    mGallery.setSelection(curPos,true);
                    
                    // At the last item the selection is put back to position 0 before the fling
                    // below.
                    if(curPos < mGalleryAdapter.getCount()-1){
                    	curPos ++;
                    }else{
                    	curPos =0;
                    	mGallery.setSelection(curPos,true);
                    }

                    // A synthetic down/up pair and a negative x velocity are passed to onFling, so
                    // the gallery animates a scroll the way a user swipe would.
                    MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN,89.333336f,265.33334f, 0);

                    MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,300.0f,238.00003f, 0);

                    mGallery.onFling(e1, e2, -1000, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread after adInit's task; it clears listDrawble and starts one asynchronous
     * load per entry in list, all sharing one throwaway ImageView.
     */
    Handler adHandler = new Handler() {
        public void handleMessage(Message message) {
        	
        	ImageView i = new ImageView(BaseActivity.this);
        	
        	// 清空广告图片
        	listDrawble.clear();
        	
        	for(int n = 0; n< list.size(); n++){
        		asyncImageLoader.loadDrawable(list.get(n).getUrl(), i,
        				new AsyncImageLoader.ImageCallback() {
        					public void imageLoaded(Drawable imageDrawable,
        							ImageView imageView, String imageUrl) {
        						
            					listDrawble.add(imageDrawable);
            					
            					// 所有图片都读取完毕后，再刷新
        	        			if(mUpdateHandle!=null && listDrawble.size()==list.size()){
        	        				// Fires only when the loaded count reaches list.size(); if a
        	        				// load never reports back, the ads are not refreshed.
        	        				// mUpdateHandle is static, so only the most recently
        	        				// registered handler is called.
        	        				mUpdateHandle.updateAd();
        	        			}        				
        					}
        				});
        	}
        }
    };
    
    /**
	 * 接口：显示广告部分
	 *
	 */
    protected void adInit(){
        // 显示广告部分的内容
        adHandler.removeCallbacks(r);
        // Calls getAds and splits the response into count@entry, with the entry as
        // address!!period; LENGTH entries are built from res[1], each setting sleeptime, and image
        // URLs are numbered from 1. E.g. "2@x!!3000" gives two entries with address x and a
        // sleeptime of 3000.
        r = new Runnable(){
        	public void run() {
        		list.clear();
        		try{
        			String response = LoveCar.getInstance().getAds(BaseActivity.this);
            		// An empty or null response leaves list empty and still reaches adHandler.
            		if(!TextUtils.isEmpty(response)){
            			String[] res = response.split("@");  
            			Log.i("######AD#######", response+">>>>>>>>"+res.length);
            			LENGTH = Integer.parseInt(res[0]);
            			
            			for(int i=0; i<LENGTH; i++){
            				String[] temp = res[1].split("!!");
            				sleeptime = Long.parseLong(temp[1]);
            				BusinessInfo b = new BusinessInfo();
                			b.setAddr(temp[0]);
                			b.setUrl("http://www.carapp.example/phone/esimg/480-"+(i+1)+".png");
                			list.add(b);
            			}   		
            		}   
            		Log.i("6666666666666","6666666666666666666666666666666 list size1 : "+list.size()+">>>>>>"+sleeptime);
        		}catch(Exception e){
        			e.printStackTrace();
        			
        			//如果广告信息请求失败，则使用默认广告
            		for(int i=0; i<10; i++){
            			BusinessInfo b = new BusinessInfo();
            			b.setAddr("http://www.carapp.example");
            			b.setUrl("http://www.carapp.example/phone/esimg/480-"+(i+1)+".png");
            			list.add(b);
            		}
        		}
        		
        		// Hands off to adHandler, which loads images for whatever list now holds.
        		adHandler.sendEmptyMessage(0);
        	}       	
        };
        // post runs the task on adHandler's thread, which is the UI thread, so the getAds call
        // runs there too.
        adHandler.post(r);
    }
    
    /**
     * Static callback shared by every instance, set through setUpdateHandle and called once all ad
     * images have loaded.
     */
    private static UpdateHandle mUpdateHandle = null;
    
    public static void setUpdateHandle(UpdateHandle updateHandle)
	{
    	mUpdateHandle = updateHandle;
    }
    
    /**
     * Ad entries shared by every instance; rebuilt by each adInit and read by position in the
     * gallery click listener.
     */
    public static List<BusinessInfo> list = new ArrayList<BusinessInfo>();
    
    /**
     * Images are appended as each load finishes, so their order can differ from list's order,
     * while the adapter shows these and clicks look up list at the same position.
     */
    public static List<Drawable> listDrawble = new ArrayList<Drawable>();
    private static AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    
    GalleryAdapter mGalleryAdapter;    
    /**
	 * 接口：显示广告部分
	 *
	 */
    protected void initAd() {
       
        // Image adapter
        mGalleryAdapter = new GalleryAdapter(this,listDrawble);
        
        // mMyView and mGallery must be assigned by the subclass before initAd, or these calls
        // throw NullPointerException; the indicator count is the number of images loaded at this
        // moment.
        mMyView.setCount(mGalleryAdapter.getCount());

        mGallery.setAdapter(mGalleryAdapter);

        // Set the listener：
        mGallery.setOnItemSelectedListener(itemSelectedListener);
        

        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener (){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				// Opens the entry's address with whatever app handles ACTION_VIEW; position
				// indexes list, so it must fall within list's size.
				Uri content_url = Uri.parse(list.get(position).getAddr());   
				intent.setData(content_url);  
				startActivity(intent);
			}
        });
        
        // 停掉上一个轮播定时器, 否则每次刷新广告都多一个
        if (mTimer != null) {
        	mTimer.cancel();
        }
        mTimer = new Timer();
        // Fixed rate with no initial delay, so the first SCROLL_ACTION is sent at once; the period
        // is the sleeptime in effect when initAd runs.
        mTimer.scheduleAtFixedRate(new MyTask() , 0 ,sleeptime);
        
        // The gallery background is removed only when at least one ad image is present.
        if(listDrawble.size()>0){
        	mGallery.setBackgroundDrawable(null);
        }
    }
    
    /**
     * Runs on the Timer's own thread, so it only sends a message; the gallery is touched in
     * timeHandler on the UI thread.
     */
    private class MyTask extends TimerTask {

        @Override

        public void run() {

            timeHandler.sendEmptyMessage(SCROLL_ACTION); // 发送消息

        }

    }
    
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {  
        public void onNothingSelected(AdapterView<?> parent) {  
       }  
  
        public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {  
        	// Keeps the indicator's highlighted position in step with the gallery, including moves
        	// made by the timer.
        	mMyView.setSeletion(position);
       }  
      
    };
    
    /**
     * Callback for the moment every ad image has loaded.
     */
    public interface UpdateHandle {
        void updateAd();
    }
    
}
