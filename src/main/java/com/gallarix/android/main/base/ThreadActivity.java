/*
 * Adds a background message loop to the base activity. onCreate starts a HandlerThread and rebinds
 * mHandler to its looper, so a message with a what code from 0 to 5 runs the matching empty hook
 * off the UI thread. It also offers a spinner ProgressDialog and an in-layout loading panel;
 * showProgress and loadingNet call the init hook after showing them. onDestroy quits the
 * background looper.
 */
package com.gallarix.android.main.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvirio.R;

public class ThreadActivity extends BaseActivity {
	protected String response;
	protected ProgressDialog m_pDialog;;
	protected boolean mLock = true;
	protected int isNetworkError = 0;
	private RelativeLayout loadRl;
	/**
	 * This r hides BaseActivity.r within this class and its subclasses; BaseActivity's adInit
	 * still uses the parent's field.
	 */
	protected Runnable r;
	/**
	 * Starts as a handler on the constructing thread and is replaced in onCreate by one bound to
	 * the background looper.
	 */
	protected Handler mHandler = new MessageHandler();
	
	protected void handlerData(){
		
	};
	protected void handlerAddAttention(){
		
	};
	protected void handlerCancelAttention(){
		
	};
	protected void handlerNewData(){
		
	}
	protected void handleLastTime(){
		
	}
	

	protected void handlerMsg(){
		
	}
	protected void init(){
		
	}
	
	protected class MessageHandler extends Handler{
		
    	public MessageHandler(){
    		
    	}

    	public MessageHandler(Looper looper){
    		super(looper);
    	}
    	
		@Override
		public void handleMessage(Message msg) {

			// Each hook runs on the background thread, so views must not be changed directly from
			// it.
			switch(msg.what){
				case 0:
					handlerData();
				break;
				case 1:
					handlerMsg();
				break;
				case 2:
					handleLastTime();
				break;
				case 3:
					handlerNewData();
				break;
				case 4:
					handlerAddAttention();
				break;
				case 5:
					handlerCancelAttention();
				break;
				default:
					super.handleMessage(msg);
				break;
			}

		}
	};
    @Override
    public void onCreate(Bundle savedInstanceState) {       
        super.onCreate(savedInstanceState); 
    	//若要避开消息阻塞,请勿在UI线程里使用耗时较长的代码
        HandlerThread mHandlerThread = new HandlerThread("CAR_THREAD");
        mHandlerThread.start();
 
        // getLooper blocks until the thread has prepared its looper, so the handler can be built
        // right after start.
        mHandler = new MessageHandler(mHandlerThread.getLooper());
        
    }
	protected Runnable r2;
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    }
    protected void openProgress(){
    	// Each call makes a new dialog without dismissing the old one, so hiddenProgress closes
    	// only the latest.
    	m_pDialog =  new ProgressDialog(this); 
    	m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	m_pDialog.setMessage(formatString(R.string.loading_text));
    	m_pDialog.setIndeterminate(false);
    	m_pDialog.show();
       
    }
    
    /**
     * Shows the spinner with the given message, then runs the init hook.
     */
    protected void showProgress(int  stringId){
    	openProgress(stringId);
    	init();
    }
    
    protected void openProgress(int  stringId){
    	m_pDialog = new ProgressDialog(this);
    	m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	m_pDialog.setMessage(formatString(stringId));
    	m_pDialog.setIndeterminate(false);
    	m_pDialog.show();
    }
    protected void showProgress(){
    	openProgress();
    	init();
    }
    protected void hiddenProgress(){
    	// Does nothing when no dialog has been opened.
    	if(m_pDialog !=null){
    		m_pDialog.cancel();
    	}
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	//Stop the HandlerThread.
        if (mHandler != null) {
        	// Quitting the looper ends the background thread, and messages still queued are
        	// dropped.
        	mHandler.getLooper().quit();
        }
    }
	protected void loadingNet(){
		// The layout must contain R.id.loading_net, or findViewById returns null and setVisibility
		// throws.
		loadRl = (RelativeLayout)findViewById(R.id.loading_net);
		loadRl.setVisibility(View.VISIBLE);
		init();
	}
	protected void hiddenNet(){
		loadRl = (RelativeLayout)findViewById(R.id.loading_net);
		loadRl.setVisibility(View.GONE);
	}

}
