/*
 * Offers an app update. Yes starts a thread that calls HttpHelper.downFile on a fixed URL. When
 * that call returns true, down() posts to handler, and update() runs on the handler's thread and
 * fires an install intent for an APK in the external storage root. No just dismisses the dialog.
 */
package com.gallarix.android.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.dorvirio.R;
import com.gallarix.android.update.HttpHelper;

import java.io.File;

public class UpdateMessageDialog extends Dialog {

	private Context mContext;
	private Button button1;
	private Button button2;
	/**
	 * Bound to the Looper of the thread that constructs the dialog, so startActivity runs there
	 * rather than on the download thread.
	 */
	private Handler handler = new Handler();

	public UpdateMessageDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public UpdateMessageDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_dialog);
		setTitle("应用程序有版本更新");

		button1 = (Button) findViewById(R.id.button_yes);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downFile("http://downloads.example/download/app.apk");
			}
		});

		button2 = (Button) findViewById(R.id.button_no);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onStop() {

	}

	private void downFile(final String url) {
		new Thread() {
			@Override
			public void run() {
				// On a false return nothing happens and the user is not told.
				if (HttpHelper.downFile(url)) {
					down();
				}
			}
		}.start();
	}

	private void down() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}

	private void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the system route this file to the package installer.
		intent.setDataAndType(
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
						"ershouche.apk")),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
