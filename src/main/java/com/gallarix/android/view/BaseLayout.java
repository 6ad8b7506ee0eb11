/*
 * Builds a screen as a RelativeLayout with a title bar on top and a caller-given content layout
 * below it. The constructor inflates both layouts and looks up the title bar's buttons, dividers,
 * back button and title text. setButtonTypeAndInfo then picks which of these show for a given
 * screen type. Sizes come from the static WeiboApplication.WIDTH and HEIGHT, so those must be set
 * before a BaseLayout is built.
 */
package com.gallarix.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvirio.R;
import com.gallarix.android.common.WeiboApplication;

public class BaseLayout extends RelativeLayout {
	public static final int TYPE_BUTTON_GROUP = 0;
	public static final int TYPE_NORMAL = 1;
	public Button mButton1;
	public Button mButton2;
	public Button mButton3;
	public Button mButton4;
	public TextView tvInfo;
	//分割线
	public View divider, divider2, divider3;
	public Button titleBack;
	
	public BaseLayout(Context context,int childId) {
		super(context);
		int WIDTH = WeiboApplication.WIDTH;
		int HEIGHT = WeiboApplication.HEIGHT;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams layoutparams = null;
		//添加标题栏
		View mTitleBar = inflater.inflate(R.layout.titlebar, null);
		// The title bar height depends on the screen height. 480 gives 43, 540–999 gives 80, and
		// 1000–1279 gives 100. Every other height, such as 500 or 1280, falls back to 43, so 800
		// gives 80.
		if(HEIGHT == 480){
			layoutparams = new RelativeLayout.LayoutParams(WIDTH,43);
		}else if(HEIGHT >= 540 && HEIGHT < 1000){
			layoutparams = new RelativeLayout.LayoutParams(WIDTH,80);
		}else if(HEIGHT>=1000 && HEIGHT<1280){
			layoutparams = new RelativeLayout.LayoutParams(WIDTH,100);
		}else{
			layoutparams = new RelativeLayout.LayoutParams(WIDTH,43);
		}
		layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(mTitleBar, layoutparams);
		
		//加载内容
		View mRlContentLayout = inflater.inflate(childId, null);
		// The content is given the full screen size and placed below the view with id lyTitleBar.
		// The BELOW rule needs the inflated title bar to carry that id.
		RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(WIDTH, HEIGHT);
		rlparams.addRule(RelativeLayout.BELOW, R.id.lyTitleBar);
		addView(mRlContentLayout, rlparams);
		
		// findViewById searches both added views, so these ids may sit in either layout. Any id
		// not found leaves its field null.
		mButton1 = (Button) this.findViewById(R.id.aboutbtn);
		mButton2 = (Button) this.findViewById(R.id.homebtn);
		mButton3 = (Button) this.findViewById(R.id.scbtn);
		mButton4 = (Button) this.findViewById(R.id.sharebtn);
		
		divider = this.findViewById(R.id.divider);
		divider2 = this.findViewById(R.id.divider2);
		divider3 = this.findViewById(R.id.divider3);
		
		titleBack = (Button) this.findViewById(R.id.titleback);
		tvInfo = (TextView) this.findViewById(R.id.titleText);
	}
	

	public void setButtonTypeAndInfo(int type,String layoutTitle,String chcheTitle,String userCacheTitle) {
		// The title changes only for a non-empty chcheTitle; otherwise the existing text stays.
		if (!TextUtils.isEmpty(chcheTitle)) {
			tvInfo.setText(chcheTitle);
		}
		// Each type only changes the views it names, and the rest keep their earlier state.
		// Calling with type 3 and then type 0 leaves mButton1 and mButton2 hidden.
		switch (type) {
		case TYPE_BUTTON_GROUP:
			mButton3.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			break;
		case TYPE_NORMAL:
			mButton3.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.GONE);
			break;
		case 2:
			// Type 2 also hides the back button, which no other type makes visible again.
			titleBack.setVisibility(View.GONE);
			mButton3.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			break;

		case 3: 
			//显示收藏按钮和分享按钮
			mButton1.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			mButton2.setVisibility(View.GONE);
			mButton3.setVisibility(View.VISIBLE);
			// Tags -2 and -1 let handlers reading getTag tell mButton3 and mButton4 apart.
			mButton3.setTag(Integer.valueOf(-2));
			divider2.setVisibility(View.GONE);
			mButton4.setVisibility(View.VISIBLE);
			mButton4.setTag(Integer.valueOf(-1));
			mButton4.setBackgroundResource(R.drawable.share);
			divider3.setVisibility(View.VISIBLE);
			break;
			
		case 4: 
			//将mButton3显示为分享按钮
			mButton1.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			mButton2.setVisibility(View.GONE);
			mButton3.setVisibility(View.VISIBLE);
			// Type 4 makes mButton3 the share button by giving it the share background and text.
			mButton3.setTag(Integer.valueOf(-2));
			mButton3.setBackgroundResource(R.drawable.share);
			mButton3.setText(R.string.share);
			divider2.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	public void setTitle(String title){
		// Unlike setButtonTypeAndInfo, this sets the text even when the title is empty.
		tvInfo.setText(title);
	}
}
