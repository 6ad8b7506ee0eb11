/*
 * Feedback form screen: on creation it fills the contact fields from saved preferences and the
 * mobile field from the logged-in user, then waits for the submit button. Submit checks that the
 * message and contact name are not blank, then init posts a Runnable to mHandler that sends every
 * field through LoveCar.saveComment, stores the reply in the inherited response field and sends
 * message 0. handlerData reads response and shows a success or failure dialog on the UI thread.
 * Toolbar taps go to btnOnClick, and updateAd reloads the ad gallery.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.Toast;

import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.main.base.BaseActivity;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.session.UserInfo;
import com.gallarix.android.share.WeiboSharePreference;

public class FeedBackActivity extends ThreadActivity implements BaseActivity.UpdateHandle {

	/**
	 * Holds this activity; it is the context for preferences, the save call, the dialog and the
	 * intents.
	 */
	private Context mContext = this;
	private EditText comment;
	private EditText tel;
	private EditText mobile;
	private EditText qq;
	private EditText email;
	private EditText addr;
	private EditText code;
	private EditText name;
	private Button btnOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.feedback);
		setTitleBar(0, null, "用户反馈", null);
		initToolBar();
		// Registers this activity so BaseActivity can call updateAd later.
		BaseActivity.setUpdateHandle(this);
		comment = (EditText) findViewById(R.id.others);
		tel = (EditText) findViewById(R.id.telphone);
		mobile = (EditText) findViewById(R.id.mobile);
		qq = (EditText) findViewById(R.id.qq);
		email = (EditText) findViewById(R.id.email);
		addr = (EditText) findViewById(R.id.addr);
		code = (EditText) findViewById(R.id.code);
		name = (EditText) findViewById(R.id.person);
		// Each key falls back to an empty string when nothing is stored, so the fields start blank
		// on first use.
		String contact = WeiboSharePreference.getContactPreference(mContext,
				"contact", "");
		String teltxt = WeiboSharePreference.getContactPreference(mContext,
				"tel", "");
		String qqtxt = WeiboSharePreference.getContactPreference(mContext,
				"qq", "");
		String emailtxt = WeiboSharePreference.getContactPreference(mContext,
				"email", "");
		String address = WeiboSharePreference.getContactPreference(mContext,
				"address", "");
		String codetxt = WeiboSharePreference.getContactPreference(mContext,
				"code", "");
		name.setText(contact);
		tel.setText(teltxt);
		qq.setText(qqtxt);
		// stored e-mail addresses keep '$' in place of '@'
		if (emailtxt != null && emailtxt.length() > 0) {
			emailtxt = emailtxt.replace("$", "@");
		}
		email.setText(emailtxt);
		addr.setText(address);
		code.setText(codetxt);
		// The mobile number comes from the session and the field is then disabled, so the user
		// cannot edit it, though it is still sent.
		mobile.setText(UserInfo.getInstance().getTelphone());
		mobile.setEnabled(false);
		mobile.setClickable(false);
		btnOk = (Button) findViewById(R.id.ok_submit);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order, message before contact name, and trim makes whitespace-only
				// text count as empty. For example, "   " in the message shows the first toast and
				// nothing is sent. init runs only when both checks pass.
				if (TextUtils.isEmpty(comment.getText().toString().trim())) {
					toast("留言内容不能为空！", Toast.LENGTH_SHORT);
				} else if (TextUtils.isEmpty(name.getText().toString().trim())) {
					toast("联系人不能为空！", Toast.LENGTH_SHORT);
				} else {
					init();
				}
			}
		});
		// Both views must be assigned before initAd runs.
		mGallery = (Gallery) findViewById(R.id.ad_gallery);
		mMyView = (FlowIndicator) findViewById(R.id.myView);
		initAd();
	}

	@Override
	protected void init() {
		// Removing the earlier runnable drops a submission that is queued but has not started, so
		// repeated taps leave only the newest one pending.
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			public void run() {
				try {
					// Fields are sent untrimmed, and the e-mail keeps '@' as typed.
					response = LoveCar.getInstance().saveComment(mContext,
							comment.getText().toString(),
							tel.getText().toString(),
							mobile.getText().toString(),
							qq.getText().toString(), email.getText().toString(),
							addr.getText().toString(),
							code.getText().toString(),
							name.getText().toString());
				} catch (Exception e) {
					response = null;
					e.printStackTrace();
				}
				// Sent whether or not saveComment threw; after a throw response is null.
				mHandler.sendEmptyMessage(0);
			}

		};
		mHandler.post(r);
	}

	@Override
	protected void handlerData() {
		Runnable r = new Runnable() {
			public void run() {
				Log.i("########responseresponse#######", response + ">>>>>>>>>>");
				// The server replies "1" when it saved the message.
				final boolean sent = "1".equals(response);
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				// Any reply other than "1" gets the failure title, including null after an
				// exception. For example, "0" gives failure.
				builder.setTitle(sent ? "发送成功" : "发送失败");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only a sent message is cleared; contact fields stay filled for
								// the next submission.
								if (sent) {
									comment.setText("");
								}
							}
						}).create();
				builder.show();
			}
		};
		// The dialog is built and shown inside runOnUiThread, because Android dialogs must be
		// shown on the UI thread.
		runOnUiThread(r);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void btnOnClick(View v) {
		// The tag must be an Integer: a missing tag fails when unboxed, and tags outside 1 to 4 do
		// nothing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1: {
			Intent intent = new Intent();
			intent.setClass(mContext, LoveCarActivity.class);
			// CLEAR_TOP returns to an existing LoveCarActivity in the task and closes the
			// activities above it. The other cases always start new instances.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		case 2: {
			Intent intent = new Intent();
			intent.setClass(mContext, SaleCarActivity.class);
			startActivity(intent);
		}
			break;
		case 3: {
			Intent intent = new Intent();
			intent.setClass(mContext, EvaluateActivity.class);
			startActivity(intent);
		}
			break;
		case 4: {
			Intent intent = new Intent();
			intent.setClass(mContext, MySpaceActivity.class);
			startActivity(intent);
		}
			break;
		}
	}

	@Override
	public void updateAd() {
		// Runs the same ad setup as onCreate, so the gallery is rebuilt when BaseActivity signals
		// an update.
		initAd();
	}
}
