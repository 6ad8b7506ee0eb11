/*
 * Lets the user get one picture from either the camera or a content picker. On success the picture
 * lands in a newly created JPEG file, its path goes into the static imgFile, a result code is set
 * and the activity finishes. The camera writes straight into a file created before it opens, while
 * a picked image is copied into one. cameraFile is the only state carried across the round trip,
 * so it is saved and restored in case this activity is recreated while the camera is in front.
 */
package com.dorvirio;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.gallarix.android.common.YztFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片对话框：拍照或从相册选择，图片保存为新的JPEG文件，路径放在 imgFile。
 * 拍照返回 6，相册返回 5（带上相册返回的 data），返回键不设结果。
 */
public class CustomUploadPicDialogActivity extends Activity {
	// 本次选中的图片文件，UploadPicActivity 读取
	public static File imgFile;

	/**
	 * Result codes returned to the caller; they are kept apart from the request codes below, which
	 * only label this activity's own outgoing requests.
	 */
	static final int RESULT_CODE_ALBUM = 5;
	static final int RESULT_CODE_CAMERA = 6;

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;

	private static final String KEY_CAMERA_FILE = "cameraFile";

	// 拍照时照片的保存文件
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadpic_dialog);

		// 拍照期间本界面可能被回收，恢复照片文件路径
		if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
			// Without this, a result arriving after recreation would find cameraFile null, and the
			// photo would be neither reported nor deleted.
			cameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
		}

		Button camera = (Button) findViewById(R.id.camera);
		Button xiangce = (Button) findViewById(R.id.xiangce);
		Button back = (Button) findViewById(R.id.button_back);

		// 拍照
		camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Each tap creates a new, uniquely named file; if the folder cannot be used,
					// the IOException ends the tap without opening the camera.
					cameraFile = newImageFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Uri output = Uri.fromFile(cameraFile);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
				// 照片地址同时放进ClipData并授权读写，系统就直接交给相机，不再另行转换
				intent.setClipData(ClipData.newRawUri("", output));
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});

		// 从相册选择
		xiangce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_ALBUM);
			}
		});

		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			// 取消拍照时删除空的照片文件
			if (requestCode == REQUEST_CAMERA && cameraFile != null) {
				// The camera was handed an empty file up front, so a cancelled or failed capture
				// would otherwise leave a zero-byte JPEG behind.
				cameraFile.delete();
				cameraFile = null;
			}
			return;
		}
		// A camera result with cameraFile null, or a picker result without a content Uri, sets no
		// result and leaves the dialog open.
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			imgFile = cameraFile;
			setResult(RESULT_CODE_CAMERA);
			finish();
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			// 把相册图片复制到新的JPEG文件
			File file = null;
			try {
				file = newImageFile();
				copy(data.getData(), file);
				imgFile = file;
				// The picker's Intent is passed back unchanged, so the caller also receives the
				// original content Uri alongside imgFile.
				setResult(RESULT_CODE_ALBUM, data);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
				// Covers both a failed open and a failed copy: the empty or partial file is
				// removed, imgFile keeps its earlier value and the dialog stays open.
				if (file != null) {
					file.delete();
				}
			}
		}
	}

	/**
	 * 在 SD卡/oldcar/ 下新建一个不重名的JPEG文件
	 */
	private static File newImageFile() throws IOException {
		File dir = new File(YztFile.savePhotoPath());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return File.createTempFile("pic", ".jpg", dir);
	}

	private void copy(Uri uri, File file) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		// Thrown before the output stream opens, so only the already created empty file is left
		// for the caller's catch to delete.
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[1024 * 8];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
