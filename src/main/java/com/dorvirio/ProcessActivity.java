/*
 * Fetches the used-car trading-process text from the LoveCar service and shows it as HTML in one
 * TextView, with loadingNet started in onCreate and hiddenNet called once the reply is handled.
 */
package com.dorvirio;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.gallarix.android.exception.YztException;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;

public class ProcessActivity extends ThreadActivity {
	
	private TextView processText ;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.car_process);
		setTitleBar(0, null, "二手车交易流程", null);
		processText = (TextView) findViewById(R.id.processtext);
		loadingNet();
	}

	protected void init() {
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			public void run() {
				try {
					// On YztException response keeps its previous value, and message 0 is still
					// sent so handlerData runs.
					response = LoveCar.getInstance().queryProcess(ProcessActivity.this);
				} catch (YztException e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);
	}

	protected void handlerData() {
		Runnable r = new Runnable() {
			public void run() {
				// The reply is trimmed and rendered as HTML; an empty reply leaves the text
				// unchanged, and hiddenNet runs either way.
				if (!TextUtils.isEmpty(response)) {	 
					response = response.trim();
					processText.setText(Html.fromHtml(response));
					
				}
				
				hiddenNet();
			}
		};
		runOnUiThread(r);
	}

}
