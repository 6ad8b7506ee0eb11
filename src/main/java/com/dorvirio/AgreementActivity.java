/*
 * Shows the usage agreement at start, records the screen metrics for the app and asks the user to
 * accept. Accepting stores "agree" as "1" in the customer preferences and opens the main car
 * screen; declining ends the process.
 */
package com.dorvirio;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import com.gallarix.android.common.WeiboApplication;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.share.WeiboSharePreference;

public class AgreementActivity extends ThreadActivity implements BaseActivity.UpdateHandle{

	private Button btn_0,btn_1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setDisplay();
        
        setView(R.layout.agreement);
        setTitleBar(0, null, "使用协议", null);
        
        setUpdateHandle(this);
        
        mGallery = (Gallery)findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator)findViewById(R.id.myView);
		initAd();
        
        btn_0 = (Button)findViewById(R.id.ok);
        btn_1 = (Button)findViewById(R.id.cancel);
        
        btn_0.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				WeiboSharePreference.saveCustNoPreference(AgreementActivity.this, "agree", "1");
				
				Intent intent = new Intent(AgreementActivity.this,LoveCarActivity.class);
				// CLEAR_TOP drops any activities above an existing main screen, and finish removes
				// this one, so Back does not return to the agreement.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
        
        btn_1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				finish();
				// System.exit ends the whole process right after finish.
				System.exit(0);
			}
        	
        });
	}
	
	/**
	 * Reads the default display's metrics and hands width, height, density dpi and the logical
	 * density (passed under the name fontScale) to WeiboApplication. It runs before setView in
	 * onCreate.
	 */
	private void setDisplay(){
		DisplayMetrics dm = new DisplayMetrics();  
	    Display display = getWindowManager().getDefaultDisplay();  
	    display.getMetrics(dm);  
	    int width = dm.widthPixels;  
	    int height = dm.heightPixels;  
	    int densityDpi = dm.densityDpi; 
	    float fontScale =  dm.density;
	    WeiboApplication.setDisplay(width, height, densityDpi, fontScale);
	}

	@Override
	public void updateAd() {
		initAd();
	}
}
