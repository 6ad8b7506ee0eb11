/*
 * Shows the detail page of one used car, with its photos, price, owner, parameter, history and
 * assessment panels. onCreate reads the listing fields from the intent extras and wires up the
 * views. init posts a runnable that stores the LoveCar.getDetail text in the shared response field
 * and then sends message 0 to mHandler. handlerData then cuts that text into sections, fills the
 * string arrays, and initDataView builds the panels l1 to l4 from them. The show methods swap one
 * panel into result, and btnOnClick picks which one from the integer tags it puts on the toolbar
 * buttons.
 */
package com.dorvirio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallarix.android.common.WeiboApplication;
import com.gallarix.android.common.YztFile;
import com.gallarix.android.exception.YztException;
import com.gallarix.android.http.connection.AsyncImageLoader;
import com.gallarix.android.main.base.ThreadActivity;
import com.gallarix.android.service.LoveCar;
import com.gallarix.android.share.WeiboSharePreference;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CarDetailActivity extends ThreadActivity {

	private String id;
	private String url;
	private String carname;// 车名
	private String distance;// 里程
	private String price;// 出售价格
	private String time;

	private String salePrice;
	private String pictureUrl; // 图片地址
	private String mobile;// 电话
	private String assessInfo = ""; // 估算参考信息
	private String epriceInfo = ""; // 基本信息
	/**
	 * Starts as an empty array so the panel loops in initDataView add nothing when the response
	 * has no matching section; the same holds for carBase and historyInfo.
	 */
	private String[] carInfo = new String[0]; // 参数
	private String[] carInfoTitle;
	private String[] carBase = new String[0];
	private String[] carBaseTitle;
	private String[] historyInfo = new String[0]; // 历史交易
	private String[] historyInfoTitle;
	/**
	 * Holds one element from the start, so initDataView always adds one title/text pair for it,
	 * even when no 附加说明 section arrived and the title is still null.
	 */
	private String[] carOther = { "" }; // 其他
	private String[] carOtherTitle = new String[1];
	private String shareInfo; // 微博分享
	private Gallery gallery;
	private ImageAdapter imageAdapter;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private List<String> imageUrlList = new ArrayList<String>();
	private String bigImageUrl;

	/**
	 * Panels rebuilt by initDataView: l1 is the detail page, l2 the parameters, l3 the trade
	 * history and l4 the assessment; they stay null until the first response has been parsed.
	 */
	private LinearLayout l1, l2, l3, l4;

	private LinearLayout result;

	private ImageView bigimage;
	private FrameLayout bigimageFrame;

	private String[] urlHTTP;

	private TextView telphone;
	private TextView telphonetext;

	/**
	 * Chooses the panel shown once data arrives: 0 calls show1, 2 calls show2, 3 calls show3, and
	 * any other value leaves result as it was. Bundle.getInt gives 0 when the extra is missing.
	 */
	private int itemModel = 0;

	private PopupWindow popupWindow;
	private ListView listView;

	private ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	private ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	private String[] gubaMenuList = { "微博分享", "短信分享" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		url = bundle.getString("url");
		carname = bundle.getString("carname");
		distance = bundle.getString("distance");
		price = bundle.getString("price");
		time = bundle.getString("time");
		itemModel = bundle.getInt("itemModel");

		this.setView(R.layout.car_detail);
		setTitleBar(3, null, "二手车详情", null);

		// The first toolbar button gets tag 1, which btnOnClick maps to the parameters page.
		this.initToolBar(R.drawable.car_param, 1);

		bigimageFrame = (FrameLayout) this.findViewById(R.id.bigimageframe);
		bigimage = (ImageView) this.findViewById(R.id.bigimage);

		result = (LinearLayout) this.findViewById(R.id.result);

		telphone = (TextView) this.findViewById(R.id.telphone);
		// Both phone views open dialog 1, built in onCreateDialog, which asks before dialling.
		telphone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CarDetailActivity.this.showDialog(1);
			}
		});

		telphonetext = (TextView) this.findViewById(R.id.telphonetext);
		telphonetext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CarDetailActivity.this.showDialog(1);
			}
		});

		gallery = (Gallery) this.findViewById(R.id.gallery);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Toggles the full-size image: if the frame is hidden it is shown and the image at
			// position in imageUrlList is loaded with "smallimg/" removed from its URL; otherwise
			// the frame is hidden again. imageUrlList is the same list the adapter counts, so
			// positions match.
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 查看大图

				if (bigimageFrame.getVisibility() == View.GONE) {
					bigimageFrame.setVisibility(View.VISIBLE);
					String _bigimgurl = imageUrlList.get(
							position).replace("smallimg/", "");
					asyncImageLoader.loadDrawable(_bigimgurl, bigimage,
							new AsyncImageLoader.ImageCallback() {

								public void imageLoaded(
										Drawable imageDrawable,
										ImageView imageView, String imageUrl) {
									imageView.setImageDrawable(imageDrawable);

								}
							});
				} else {
					bigimageFrame.setVisibility(View.GONE);
				}

			}
		});

		loadingNet();
	}

	/**
	 * 收藏到单机
	 */
	@Override
	protected void shoucan() {

		// Joins the listing fields with "@" and keeps a trailing separator, e.g. id 12, url u,
		// name n, 3, 5, t gives "12@u@n@3@5@t@".
		String res = WeiboSharePreference.saveVerbs(this, id + "@" + url + "@"
				+ carname + "@" + distance + "@" + price + "@" + time + "@");
		toast(res, android.widget.Toast.LENGTH_SHORT);

	}

	/**
	 * 初始化
	 */
	@Override
	protected void init() {

		// Removes the previous runnable before replacing it, so a repeated init does not leave an
		// older fetch queued.
		mHandler.removeCallbacks(r);
		r = new Runnable() {
			public void run() {
				try {
					response = LoveCar.getInstance().getDetail(
							CarDetailActivity.this, id);
				} catch (YztException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The message is sent even after an exception; response then keeps its earlier
				// value and handlerData still runs, so the loading indicator is always hidden.
				mHandler.sendEmptyMessage(0);
			}
		};
		mHandler.post(r);

	}

	/**
	 * 用于分割联网返回的数据
	 */
	@Override
	protected void handlerData() {

		Runnable r = new Runnable() {
			public void run() {

				// Empty or null data skips parsing entirely, but hiddenNet below still runs.
				if (!TextUtils.isEmpty(response)) {
					response = response.trim();

					// A trailing "!!" would leave the last section empty, so "暂无实例\n" is added and
					// becomes a final section handled like trade history. Otherwise a trailing
					// newline is added so the last section's first line also ends with one.
					if (response.endsWith("!!")) {
						response += ("暂无实例\n");
					} else {
						if (!response.endsWith("\n")) {
							response += "\n";
						}
					}

					// Sections are separated by "!!" and routed by their leading text; a later
					// section with the same prefix replaces the arrays filled by an earlier one.
					String s[] = response.split("!!");

					for (int i = 0; i < s.length; i++) {

						if (s[i].startsWith("同类车型实际二手车售价")
								|| s[i].startsWith("暂无实例")) {

							// Each "%%" piece must contain a newline: its first line becomes the
							// title and the rest the text. For example "同类车型实际二手车售价A\nx%%B\ny"
							// gives titles A and B with texts x and y. The added "暂无实例\n" section
							// gives title 暂无实例 and empty text.
							String[] temp = s[i].split("%%");
							historyInfoTitle = new String[temp.length];
							historyInfo = new String[temp.length];
							for (int j = 0; j < temp.length; j++) {
								String str = "";
								if (j == 0) {

									str = temp[j].replace("同类车型实际二手车售价", "");
								} else
									str = temp[j];
								int m = str.indexOf("\n");
								historyInfoTitle[j] = str.substring(0, m);
								historyInfo[j] = str.substring(m + 1, str
										.length());

							}

						} else if (s[i].startsWith("发动机参数")
								|| s[i].startsWith("性能参数")) {
							String[] temp = s[i].split("%%");
							carInfoTitle = new String[temp.length];
							carInfo = new String[temp.length];
							for (int j = 0; j < temp.length; j++) {
								String str = temp[j];
								int m = str.indexOf("\n");
								carInfoTitle[j] = str.substring(0, m);
								carInfo[j] = str.substring(m + 1, str.length());

							}

						} else if (s[i].startsWith("基本信息")) {

							int m = s[i].indexOf("\n");
							pictureUrl = s[i].substring(0, m);
							epriceInfo = s[i].substring(m + 1, s[i].length());

						} else if (s[i].startsWith("附加说明")) {
							int m = s[i].indexOf("\n");
							carOtherTitle[0] = s[i].substring(0, m);
							carOther[0] = s[i].substring(m + 1, s[i].length());
						} else if (s[i].startsWith("车主信息")) {

							String[] temp = s[i].split("%%");
							carBaseTitle = new String[temp.length];
							carBase = new String[temp.length];
							for (int j = 0; j < temp.length; j++) {
								String str = temp[j];
								int m = str.indexOf("\n");
								carBaseTitle[j] = str.substring(0, m);
								carBase[j] = str.substring(m + 1, str.length());
							}
						} else if (s[i].startsWith("评估此车")) {

							// The header line is dropped and only the lines after it become the
							// assessment text; the share section below is cut the same way.
							int m = s[i].indexOf("\n");
							assessInfo = s[i].substring(m + 1, s[i].length());

						} else if (s[i].startsWith("微博分享")) {
							int m = s[i].indexOf("\n");
							shareInfo = s[i].substring(m + 1, s[i].length());
						}

					}

					// The first section is read as exactly three lines: image paths, phone number
					// and sale price. With any other line count mobile and salePrice keep their
					// earlier values.
					String[] stemp = s[0].split("\n");
					if (stemp != null && stemp.length == 3) {
						pictureUrl = stemp[0];
						mobile = stemp[1];
						salePrice = stemp[2];
					}

					// Panels are built before the show call so that l1 to l4 are no longer null
					// when one is placed.
					initDataView();

					if (itemModel == 0) {

						show1();

					} else if (itemModel == 2) {
						show2();
					} else if (itemModel == 3) {

						show3();

					}
				}
				hiddenNet();
			}

		};
		// Posted with runOnUiThread because the parsing step creates and attaches views.
		runOnUiThread(r);
	}

	/**
	 * Sets only the first button's picture and tag; the second and third always point to history
	 * (tag 2) and assessment (tag 3).
	 */
	protected void initToolBar(int resid, int tag) {
		super.initToolBar();
		setToolBarPicture(tbar1, resid);
		tbar1.setTag(tag);

		setToolBarPicture(tbar2, R.drawable.history_trade);
		tbar2.setTag(2);

		setToolBarPicture(tbar3, R.drawable.car_pinggu);
		tbar3.setTag(3);

		tbar4.setBackgroundResource(R.drawable.back);

	}

	/**
	 * Sets the picture and tag of all three buttons, so a page can point its buttons at the other
	 * pages.
	 */
	protected void initToolBar(int resid, int tag, int resid2, int tag2,
							   int resid3, int tag3) {
		super.initToolBar();

		setToolBarPicture(tbar1, resid);
		tbar1.setTag(tag);

		setToolBarPicture(tbar2, resid2);
		tbar2.setTag(tag2);

		setToolBarPicture(tbar3, resid3);
		tbar3.setTag(tag3);

		tbar4.setBackgroundResource(R.drawable.back);

	}

	@Override
	protected void btnOnClick(View v) {
		// The share popup opens at half the screen width and at 1.5 times the button's bottom
		// edge, e.g. bottom 40 gives y 60.
		if (v.getId() == R.id.sharebtn) {
			int top = v.getTop();
			int bottom = v.getBottom();
			int y2 = bottom * 3 / 2;

			DisplayMetrics dm = getResources().getDisplayMetrics();
			int dmWidth = dm.widthPixels / 2;
			showPopupWindow(dmWidth, y2);
		} else {
			// Every other clickable view handled here must carry an Integer tag. Each case re-tags
			// the toolbar so its buttons lead to the other pages; for example the parameters page
			// sets tbar1 to tag 5, which returns to the detail page and shows the gallery again.
			int tag = (Integer) v.getTag();
			switch (tag) {

				case 1:

					setTitleBar(1, null, "车型参数", null);
					gallery.setVisibility(View.GONE);
					initToolBar(R.drawable.car_detail, 5);
					show2();
					break;

				case 2:

					setTitleBar(1, null, "历史交易", null);
					gallery.setVisibility(View.GONE);
					initToolBar(R.drawable.car_detail, 5, R.drawable.car_param,
							1, R.drawable.car_pinggu, 3);
					show3();
					break;

				case 3:

					setTitleBar(1, null, "评估结果", null);
					initToolBar(R.drawable.car_detail, 5, R.drawable.car_param,
							1, R.drawable.history_trade, 2);
					show4();
					break;

				case 5:

					setTitleBar(1, null, "二手车详细", null);
					gallery.setVisibility(View.VISIBLE);
					initToolBar(R.drawable.car_param, 1);
					show1();
					break;

				case 4:

					finish();
					break;

			}
		}

	}

	private void show1() {

		// Before the first parse l1 is null and result keeps its current content, but the phone
		// text is still set.
		if (l1 != null) {
			result.removeAllViews();
			result.addView(l1, params);
		}
		telphone.setText(mobile);
	}

	private void show2() {
		if (l2 != null) {
			result.removeAllViews();
			result.addView(l2, params);
		}
	}

	private void show3() {

		if (l3 != null) {
			result.removeAllViews();
			result.addView(l3, params);
		}
	}

	private void show4() {

		if (l4 != null) {
			result.removeAllViews();
			result.addView(l4, params);
		}
	}

	private void initDataView() {

		l1 = new LinearLayout(this);
		l1.setOrientation(LinearLayout.VERTICAL);

		l2 = new LinearLayout(this);
		l2.setOrientation(LinearLayout.VERTICAL);

		l3 = new LinearLayout(this);
		l3.setOrientation(LinearLayout.VERTICAL);

		l4 = new LinearLayout(this);
		l4.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater mInflater = LayoutInflater.from(this);
		// pictureUrl is split on "%" and each non-empty piece gets the site prefix. Empty pieces
		// leave null slots, which refreshImageList skips. For example "%/a.jpg%/b.jpg" gives
		// [null, prefix/a.jpg, prefix/b.jpg], and bigImageUrl stays unset because piece 0 is
		// empty.
		if (!TextUtils.isEmpty(pictureUrl)) {
			String[] temp = pictureUrl.split("%");
			urlHTTP = new String[temp.length];
			for (int j = 0; j < temp.length; j++) {
				if (!TextUtils.isEmpty(temp[j])) {
					urlHTTP[j] = "http://www.usedcars.example" + temp[j];
					if (j == 0)
						bigImageUrl = "http://www.usedcars.example" + temp[j];

				}
			}

			imageAdapter = new ImageAdapter(CarDetailActivity.this, urlHTTP);
			gallery.setAdapter(imageAdapter);
			gallery.setVisibility(View.VISIBLE);

			// With more than three entries the gallery starts on the third item.
			if (urlHTTP.length > 3)
				gallery.setSelection(2);

			// The first image is loaded full size and also saved as temp.jpg through storeInSD, so
			// the share actions can attach it.
			if (!TextUtils.isEmpty(bigImageUrl)) {
				String _bigimgurl = bigImageUrl.replace("smallimg/", "");
				asyncImageLoader.loadDrawable(_bigimgurl, bigimage,
						new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
													ImageView imageView, String imageUrl) {
								imageView.setImageDrawable(imageDrawable);
								Bitmap bmp = drawableToBitmap(imageDrawable);
								storeInSD(bmp);

							}
						});
			}

		}

		l1.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView tv1 = (TextView) mInflater.inflate(R.layout.result_text, null);
		TextView tl1 = (TextView) mInflater
				.inflate(R.layout.result_title, null);
		tv1.setText(stringToSpannableString(epriceInfo));
		TextView tv2 = (TextView) mInflater.inflate(R.layout.result_text, null);
		tv2.setText(stringToSpannableString(assessInfo));

		// The sale-price header colours the amount red through stringToSpannableString2.
		tl1.setText(stringToSpannableString2("预售价格: " + salePrice + " 万元"));
		tl1.setGravity(Gravity.CENTER_HORIZONTAL);
		l1.addView(tl1, params);
		l1.addView(tv1, params);
		// The assessment panel holds only the assessment text, sized to its content rather than
		// the full width.
		l4.addView(tv2, params2);

		// Order within l1: price header, basic information, extra notes, then owner details.
		for (int i = 0; i < carOther.length; i++) {
			getItem(l1, carOtherTitle[i], carOther[i], mInflater);
		}

		for (int i = 0; i < carBase.length; i++) {
			getItem(l1, carBaseTitle[i], carBase[i], mInflater);
		}

		for (int i = 0; i < carInfo.length; i++) {
			getItem(l2, carInfoTitle[i], carInfo[i], mInflater);
		}

		for (int i = 0; i < historyInfo.length; i++) {
			getItem(l3, historyInfoTitle[i], historyInfo[i], mInflater);
		}
	}

	/**
	 * Adds one title view and one text view to the panel, with the text after each colon
	 * highlighted.
	 */
	private void getItem(LinearLayout l, String title, String text,
						 LayoutInflater mInflater) {
		TextView titleTv = (TextView) mInflater.inflate(R.layout.result_title,
				null);
		titleTv.setText(title);
		TextView textTv = (TextView) mInflater.inflate(R.layout.result_text,
				null);
		textTv.setText(stringToSpannableString(text));
		l.addView(titleTv, params);
		l.addView(textTv, params);
	}

	private void shareItem(LinearLayout l, LayoutInflater mInflater) {

		View view = mInflater.inflate(R.layout.share_bottom, null);
		Button share = (Button) view.findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 分享
				StringBuilder sb = new StringBuilder();
				sb.append(shareInfo);

				if (urlHTTP == null || urlHTTP.length <= 0) {

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TITLE, "分享");
					intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
					startActivity(Intent.createChooser(intent, "分享方式"));
				} else {
					File file = new File(YztFile.getPhotoPath("temp.jpg"));
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					intent.putExtra(Intent.EXTRA_TITLE, "分享");
					intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
					startActivity(Intent.createChooser(intent, "分享方式"));
				}
			}
		});

		Button shareMsg = (Button) view.findViewById(R.id.share_msg);
		shareMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", shareInfo
						+ "详情查看:http://www.usedcars.example/view_oldcar.php?id=" + id);
				startActivity(it);
			}

		});

		l.addView(view, params);

	}

	/**
	 * Colours the text after each ':' up to the next newline, or to the end of the string. For
	 * "A:1\nB:\nC:3" the spans cover "1" (2..3) and "3" (9..10); "B:" is skipped because the colon
	 * is directly followed by the newline. The loop ends once no further colon is found.
	 */
	private SpannableString stringToSpannableString(String s) {
		SpannableString sp = new SpannableString(s);
		int flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
		int end = 0;
		int color = getResources().getColor(R.color.list_item_title2);
		while (end >= 0) {
			int start = s.indexOf(':', end);
			end = s.indexOf('\n', start);
			if (start == -1)
				break;
			if (end == -1) {
				end = s.length();
			}
			if (start + 1 == end)
				continue;
			sp.setSpan(new ForegroundColorSpan(color), start + 1, end, flags);
		}

		// Marks the first occurrence of this fixed notice in red.
		String tips = "所有估价均为“不带车牌”价格";
		if (s.contains(tips)) {
			int _start = s.indexOf(tips, 0);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.zr_red)), _start, _start + tips.length(), flags);
		}

		return sp;
	}

	/**
	 * Works like stringToSpannableString but stops at "万元". For "预售价格: 12 万元" the colon is at 4
	 * and 万元 at 9, so " 12 " (5..9) turns red.
	 */
	private SpannableString stringToSpannableString2(String s) {
		SpannableString sp = new SpannableString(s);
		int flags = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
		int end = 0;
		int color = getResources().getColor(R.color.zr_red);
		while (end >= 0) {
			int start = s.indexOf(':', end);

			end = s.indexOf("万元", start);
			if (start == -1)
				break;
			if (end == -1) {
				end = s.length();
			}
			if (start + 1 == end)
				continue;
			sp.setSpan(new ForegroundColorSpan(color), start + 1, end, flags);
		}
		return sp;
	}

	/**
	 * Draws the drawable into a bitmap of its intrinsic size, using ARGB_8888 when it may be
	 * transparent and RGB_565 when it is opaque.
	 */
	public Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						w,
						h,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * mkdir creates only the last level of the folder. Each call overwrites temp.jpg with a JPEG
	 * at quality 50, and a null bitmap writes nothing.
	 */
	private void storeInSD(Bitmap bitmap) {

		File file = new File(YztFile.savePhotoPath());
		if (!file.exists())
			file.mkdir();

		File imageFile = new File(YztFile.savePhotoPath(), "temp.jpg");

		if (bitmap != null) {
			try {
				imageFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(imageFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 适配器
	 *
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private String[] urls;

		/**
		 * The constructor fills the activity's shared imageUrlList immediately, so the gallery
		 * click listener and getCount see the same entries.
		 */
		public ImageAdapter(Context context, String[] urls) {
			mContext = context;
			this.urls = urls;
			refreshImageList("", 0);
		}

		public void refreshImageList(String searchStr, int page) {
			try {
				// Null or empty URLs are left out, so list positions can differ from indexes in
				// urls.
				imageUrlList.clear();
				for (int i = 0; i < urls.length; i++) {
					if (!TextUtils.isEmpty(urls[i])) {
						imageUrlList.add(urls[i]);
					}
				}

				// With exactly four images the gallery starts on the third.
				if (imageUrlList.size() == 4)
					gallery.setSelection(2);

				notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public int getCount() {
			return imageUrlList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a fresh ImageView on every call without reusing convertView, sized 100 by 80
		 * density-independent units scaled by WeiboApplication.DENSITY. A null drawable from the
		 * loader leaves the view empty.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final ImageView _imageView;
			_imageView = new ImageView(mContext);

			if (position < imageUrlList.size()) {
				asyncImageLoader.loadDrawable(imageUrlList.get(position),
						_imageView, new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
													ImageView imageView, String imageUrl) {
								if (imageDrawable != null) {
									_imageView.setImageDrawable(imageDrawable);
								}

							}
						});
			}

			int w = (int) (100f * WeiboApplication.DENSITY);
			int h = (int) (80f * WeiboApplication.DENSITY);
			_imageView.setLayoutParams(new Gallery.LayoutParams(w, h));
			_imageView.setAdjustViewBounds(false);
			_imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			return _imageView;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {

			// Dialog 1 confirms a phone call; the number is read from mobile when OK is pressed,
			// not when the dialog is built. Any other id returns null.
			case 1:

				dialog = new AlertDialog.Builder(CarDetailActivity.this)
						.setTitle(R.string.alert_dialog_about)
						.setMessage(R.string.logout_dialog_ask_dial)
						.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
												.parse("tel:" + mobile));
										CarDetailActivity.this
												.startActivity(intent);
									}
								})
						.setNeutralButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {
									}
								}).create();
				break;

			default:

		}
		return dialog;
	}

	public void showPopupWindow(int x, int y) {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.guba_title_spinner, null);

		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				gubaMenuList));

		// Each list row is measured without constraints and the heights are added up, so the popup
		// is just tall enough for both entries plus 20 pixels of padding.
		int totalHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0, len = adapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		Log
				.e("=====@@@@======", totalHeight
						+ ">>>>>>>>");

		popupWindow = new PopupWindow(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int dmWidth = dm.widthPixels / 2;
		popupWindow.setWidth(dmWidth);
		popupWindow.setHeight(totalHeight + 20);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.share_bg));
		// The title bar only supplies the window to attach to; the popup is placed at absolute
		// coordinates (x, y + 20) from the top-left.
		popupWindow.showAtLocation((View) findViewById(R.id.lyTitleBar),
				Gravity.LEFT | Gravity.TOP, x, y + 20);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The popup is dismissed and cleared, so each showPopupWindow call creates a new
				// one.
				popupWindow.dismiss();
				popupWindow = null;

				if (position == 0) {
					// 分享
					StringBuilder sb = new StringBuilder();
					sb.append(shareInfo);

					// Without image URLs only the share text is sent; otherwise temp.jpg from the
					// photo folder is attached as the stream.
					if (urlHTTP == null || urlHTTP.length <= 0) {

						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_TITLE, "分享");
						intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
						//Intent.createChooser(intent, "分享方式")：可以设置分享标题。
						startActivity(Intent.createChooser(intent, "分享方式"));
					} else {
						File file = new File(YztFile.getPhotoPath("temp.jpg"));
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						intent.putExtra(Intent.EXTRA_TITLE, "分享");
						intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
						//Intent.createChooser(intent, "分享方式")：可以设置分享标题。
						startActivity(Intent.createChooser(intent, "分享方式"));
					}
				} else {
					// The second entry opens an SMS draft with the share text and no recipient.
					Uri uri = Uri.parse("smsto:");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", shareInfo + "");
					startActivity(it);

				}
			}

		});
	}
}
