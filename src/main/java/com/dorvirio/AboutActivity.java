/*
 * Shows an about screen with an ad gallery, a toolbar and three action buttons. onCreate builds
 * the layout, underlines two text views and sends the buttons to onClick, which opens a web page,
 * the feedback screen or a phone call. Toolbar taps go to btnOnClick by tag, and updateAd reloads
 * the ads through initAd.
 */
package com.dorvirio;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;

public class AboutActivity extends ThreadActivity implements View.OnClickListener,BaseActivity.UpdateHandle {
	
	private Button btn0,btn1,btn2;
	
	private TextView waccw,syczx;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(R.layout.about);
		setTitleBar(0, null, "关于我们", null);
		
		initToolBar();
		setUpdateHandle(this);
		
		waccw = (TextView)findViewById(R.id.waccw);
		// setFlags replaces every paint flag, so anti-aliasing has to be turned back on in the
		// next call.
		waccw.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		waccw.getPaint().setAntiAlias(true);
		
		syczx = (TextView)findViewById(R.id.syczx);
		syczx.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		syczx.getPaint().setAntiAlias(true);
		
		btn0 = (Button)findViewById(R.id.kf);
		btn1 = (Button)findViewById(R.id.fk);
		btn2 = (Button)findViewById(R.id.web);
		
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		
		// mGallery and mMyView are inherited fields and are assigned before initAd, which updateAd
		// also calls later.
		mGallery = (Gallery)findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator)findViewById(R.id.myView);
		initAd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web:
			Uri uri = Uri.parse("http://www.carsite.example");  
            Intent it = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(it);  
			break;
		case R.id.fk:
			Intent intent = new Intent(this,FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.kf:
			// ACTION_CALL places the call at once instead of showing the dialer, which needs the
			// call-phone permission at run time.
			Intent tel = new Intent("android.intent.action.CALL",Uri.parse("tel:"+"4000000000"));
			startActivity(tel);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void btnOnClick(View v) {
		// The tag must be an Integer, because a view without a tag fails on unboxing. Tag 1 clears
		// any activities above the main car screen, while tags 2 to 4 just push a new screen.
		int tag=(Integer)v.getTag();
		switch (tag) {
		case 1:
			Intent i1 =new Intent();
			i1.setClass(this, LoveCarActivity.class);
			i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i1);
			break;
		case 2:
			Intent i2 =new Intent();
			i2.setClass(this, SaleCarActivity.class);
			startActivity(i2);
			break;
		case 3:
			Intent i3 =new Intent();
			i3.setClass(this, EvaluateActivity.class);
			startActivity(i3);
			break;
		case 4:
			Intent i4 =new Intent();
			i4.setClass(this, MySpaceActivity.class);
			startActivity(i4);
			break;

		default:
			break;
		}
	}

	@Override
	public void updateAd() {
		initAd();
	}

}
