/*
 * Shows a registration dialog that takes an 11-character phone number and a code, asks the server
 * to send a code, then registers and stores the reply. The send button leads to invalidate(). On
 * success, that method starts MyThread, which counts time down once a second and posts to handler
 * so the label and inputs change on the handler's thread. The confirm button leads to register(),
 * which splits the reply and saves it to preferences and UserInfo. The response field is shared by
 * both tasks, and the time and flag fields are shared between MyThread and the UI side.
 */
package com.gallarix.android.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvirio.R;
import com.gallarix.android.exception.YztException;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.session.UserInfo;
import com.gallarix.android.share.WeiboSharePreference;

public class CustomMessageDialog extends Dialog {

	private Context mContext;
	private EditText telphone;
	private EditText code;
	private TextView minuteText;
	private Button button1;

	public CustomMessageDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public CustomMessageDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_dialog);
		setTitle("免费软件  欢迎使用");

		Button mButton = (Button) findViewById(R.id.button_yes);
		mButton.setHeight(5);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The length is checked after trim only, so inner spaces count: "138 0000 0000" is
				// 13 characters long and is rejected.
				String phone = telphone.getText().toString().trim();
				if (TextUtils.isEmpty(phone) || phone.length() != 11) {
					Toast.makeText(mContext, R.string.input_telphone,
							Toast.LENGTH_SHORT).show();
				} else {
					String codestr = code.getText().toString().trim();
					if (TextUtils.isEmpty(codestr)) {
						Toast.makeText(mContext, R.string.input_code,
								Toast.LENGTH_SHORT).show();
					} else {
						register();
					}
				}
			}
		});

		// These fields are assigned after the confirm listener is attached, which works because
		// the listener reads them only when clicked.
		telphone = (EditText) findViewById(R.id.telphone);
		code = (EditText) findViewById(R.id.activecode);
		minuteText = (TextView) findViewById(R.id.textView4);
		button1 = (Button) findViewById(R.id.button1);

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled before validation so repeated taps can't start several
				// requests. It is re-enabled on invalid input or on a failed request; otherwise it
				// stays off until the countdown reaches zero.
				button1.setEnabled(false);
				String phone = telphone.getText().toString().trim();
				if (TextUtils.isEmpty(phone) || phone.length() != 11) {
					Toast.makeText(mContext, R.string.input_telphone,
							Toast.LENGTH_SHORT).show();
					button1.setEnabled(true);
				} else {
					invalidate();
				}
			}
		});
	}

	/**
	 * Seconds left in the countdown. MyThread decrements it and invalidate() resets it to 180 on
	 * each successful send.
	 */
	private long time = 180;
	/**
	 * Loop condition for MyThread; it is cleared when time runs out and set again before each new
	 * thread starts.
	 */
	private boolean flag = true;

	/**
	 * Sleeps one second, then decrements and posts a message. Starting from 180 it posts 180
	 * messages, the last with time at 0, and exits after the next sleep finds time already at 0.
	 */
	public class MyThread implements Runnable {

		@Override
		public void run() {
			while (flag) {
				try {
					Thread.sleep(1000);
					if (time >= 1) {
						--time;
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						flag = false;
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the dialog. It
	 * ignores msg.what and only reads time: at 0 it restores the controls and hides the label,
	 * otherwise it shows text such as "179秒".
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (time == 0) {
				button1.setEnabled(true);
				button1.setClickable(true);
				telphone.setEnabled(true);
				code.setEnabled(true);
				minuteText.setVisibility(View.GONE);
			} else {
				minuteText.setText(new StringBuilder()
						.append(time).append("秒").toString());
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onStop() {

	}

	/**
	 * Last server reply, written on a task's background thread and read in that task's
	 * onPostExecute.
	 */
	private String response;

	/**
	 * Requests a code for the trimmed phone number; doInBackground reports false only when
	 * getPhoneCode throws YztException.
	 */
	private void invalidate() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean succeeded = true;
				try {
					response = LoveCar.getInstance().getPhoneCode(mContext,
							telphone.getText().toString().trim());
				} catch (YztException e1) {
					e1.printStackTrace();
					succeeded = false;
				}
				return succeeded;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				Log.i("########response111########", response + ">>>>>>>>>>>>>>>");
				// A thrown exception or the literal reply "0" counts as failure and lets the user
				// retry.
				if (!result || "0".equals(response)) {
					Toast.makeText(mContext, R.string.validate_telphone_error,
							Toast.LENGTH_LONG).show();
					button1.setEnabled(true);
				} else {
					Toast.makeText(mContext, R.string.validate_telphone,
							Toast.LENGTH_LONG).show();
					minuteText.setVisibility(View.VISIBLE);
					// The 180 is shown immediately because the first tick arrives only a second
					// later; flag is set before the thread starts so its loop runs.
					time = 180;
					minuteText
							.setText(new StringBuilder().append(time)
									.append("秒").toString());
					flag = true;
					new Thread(new MyThread()).start();
					// The phone field and send button stay locked during the countdown, so the
					// number the code was sent to can't change; the code field stays editable.
					button1.setEnabled(false);
					button1.setClickable(false);
					telphone.setEnabled(false);
					code.setEnabled(true);
				}
			}
		}.execute();
	}

	/**
	 * Sends the trimmed phone and code. Success is decided from response alone, not from the task
	 * result.
	 */
	private void register() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onProgressUpdate(Void... values) {
				super.onProgressUpdate(values);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean succeeded = true;
				try {
					response = LoveCar.getInstance().register(
							mContext,
							telphone.getText().toString().trim(),
							code.getText().toString().trim());
				} catch (YztException e1) {
					e1.printStackTrace();
					succeeded = false;
				}
				return succeeded;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// the response carries the stored code, so only the outcome is logged
				Log.i("#########注册返回数据#######", result + ">>>>>>>>>>>>>>>");
				if (response == null || "0".equals(response)) {
					Toast.makeText(mContext, R.string.register_error,
							Toast.LENGTH_LONG).show();
				} else {
					// Expects exactly three '@'-separated fields: index 1 is stored as the phone
					// and index 2 as the code, and index 0 is unused. For example "a@b@c" stores
					// "b" and "c"; "a@b" has two fields, shows register_error and keeps the dialog
					// open.
					String[] resArr = response.split("@");
					if (resArr.length == 3) {
						WeiboSharePreference.saveCustNoPreference(mContext,
								"telphone", resArr[1]);
						WeiboSharePreference.saveCustNoPreference(mContext,
								"code", resArr[2]);
						UserInfo.getInstance().setTelphone(resArr[1]);
						UserInfo.getInstance().setCode(resArr[2]);
						Toast.makeText(mContext, R.string.register_success,
								Toast.LENGTH_LONG).show();
						// Dismisses only after both preferences and UserInfo hold the new values.
						CustomMessageDialog.this.dismiss();
					} else {
						Toast.makeText(mContext, R.string.register_error,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}
}
