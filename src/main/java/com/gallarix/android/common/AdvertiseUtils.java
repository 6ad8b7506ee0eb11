/*
 * Drives a banner carousel through static state shared by all callers. initAdGallery binds a
 * PageGallery to the shared list and records whether a finger is on it. A background loop fetches
 * ad data while the list is empty, fills the list, then every 30 seconds posts a message to the
 * handler, which moves the gallery one item forward and wraps at LENGTH. initAdGallery must run
 * before the first AD_GALLERY message is handled, because autoAdGallery reads gallery. Clicks open
 * the tapped item's addr through a VIEW intent, and the loops run until adFlag becomes true.
 */
package com.gallarix.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gallarix.android.exception.YztException;
import com.gallarix.android.lovecar.adapter.GalleryImageAdapter;
import com.gallarix.android.lovecar.model.BusinessInfo;
import com.gallarix.android.service.LoveCar;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseUtils {

	/**
	 * Set by initAdGallery and read by autoAdGallery when the handler runs; only the most recently
	 * bound gallery is advanced.
	 */
	private static PageGallery gallery = null;
	/**
	 * Loop condition for both fetch threads; once true, each thread exits at its next loop check.
	 */
	public static boolean adFlag = false;
	/**
	 * Item count used for wrap-around; it is replaced by the count parsed from the server reply.
	 */
	private static int LENGTH = 3;// 轮播图数量
	private static final int AD_GALLERY = 0;
	private static final int PRE_AD_GALLERY = 1;
	/**
	 * Written by the touch listener and read by the fetch threads, so an automatic advance is
	 * skipped while the user is touching.
	 */
	private static boolean hasTouched = false;

	/**
	 * This same list object is handed to the adapter, so items the threads add appear through that
	 * adapter.
	 */
	private static List<BusinessInfo> list = new ArrayList<BusinessInfo>();// 轮播图的数据

	/**
	 * 初始化加载ad轮播图
	 * 
	 * @param adGallery
	 *            轮播控件
	 * @param activity
	 */
	public static void initAdGallery(PageGallery adGallery, Activity activity) {
		// The adapter gets the shared list itself rather than a snapshot.
		adGallery.setAdapter(new GalleryImageAdapter(activity, list));
		adGallery.setSpacing(1);
		adGallery.setFocusable(true);
		adGallery.setFocusableInTouchMode(true);
		adGallery.requestFocus();
		gallery = adGallery;
		adGallery.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The listener only records touch state and returns false, so the gallery still
				// handles every event itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
					hasTouched = false;
					break;
				case MotionEvent.ACTION_DOWN:
					hasTouched = true;
					break;
				case MotionEvent.ACTION_MOVE:
					hasTouched = true;
					break;

				case MotionEvent.ACTION_UP:
					hasTouched = false;
					break;

				}
				return false;
			}

		});
	}

	/**
	 * 从服务器加载轮播图数据信息的线程
	 * 
	 * @param context
	 */
	public static void autoAdGalleryThread(final Context context) {
		// Fetching and sleeping happen on a new thread, and gallery changes go through handler.
		new Thread(new Runnable() {

			public void run() {
				while (!adFlag) {
					try {
						// Data is fetched only while the list is empty, so after one successful
						// fill each later pass only triggers an advance.
						if (list == null || list.isEmpty()) {
							String response = LoveCar.getInstance().getAds(context);
							if (!TextUtils.isEmpty(response)) {
								// 返回值各字段间用@隔开，首个字段为轮播图数量
								String res[] = response.split("@");
								Log.i("######AD#######", response + ">>>>>>>>" + res.length);
								// Example: a reply of "3@addr" splits into ["3", "addr"], which
								// gives count 3, so three items are added with image suffixes 1 to
								// 3. A reply with no "@" or a non-numeric first field gives 0,
								// nothing is added, and the next pass fetches again.
								int count = res.length > 1 ? parseAdCount(res[0]) : 0;
								if (count > 0) {
									LENGTH = count;
									for (int i = 0; i < LENGTH; i++) {
										BusinessInfo info = new BusinessInfo();
										// Every item gets the same address, the second field; any
										// later fields are ignored.
										info.setAddr(res[1]);
										info.setUrl("http://www.adimages.example/phone/esimg/480-" + (i + 1) + ".png");
										list.add(info);
									}
								}

							}

						}
						// At most one advance message per pass, and none while a touch is in
						// progress.
						if(!hasTouched){
							handler.sendEmptyMessage(AD_GALLERY);
						}
						// Passes are 30 seconds apart. An interrupted sleep is only logged and the
						// loop goes on.
						Thread.sleep(30000);
					} catch (YztException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Same fetch-and-fill loop as autoAdGalleryThread, except that it posts PRE_AD_GALLERY instead
	 * of AD_GALLERY.
	 */
	public static void preLoadAdGalleryThread(final Context context) {
		new Thread(new Runnable() {

			public void run() {
				while (!adFlag) {
					try {
						if (list == null || list.isEmpty()) {
							String response = LoveCar.getInstance().getAds(context);
							if (!TextUtils.isEmpty(response)) {
								// 返回值各字段间用@隔开，首个字段为轮播图数量
								String res[] = response.split("@");
								Log.i("######AD#######", response + ">>>>>>>>" + res.length);
								int count = res.length > 1 ? parseAdCount(res[0]) : 0;
								if (count > 0) {
									LENGTH = count;
									for (int i = 0; i < LENGTH; i++) {
										BusinessInfo info = new BusinessInfo();
										info.setAddr(res[1]);
										info.setUrl("http://www.adimages.example/phone/esimg/480-" + (i + 1) + ".png");
										list.add(info);
									}
								}

							}

						}
						if(!hasTouched){
							handler.sendEmptyMessage(PRE_AD_GALLERY);
						}
						Thread.sleep(30000);
					} catch (YztException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * A malformed count maps to 0, so the caller adds no items instead of throwing.
	 */
	private static int parseAdCount(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 轮播图点击事件
	 * 
	 * @param adGallery
	 * @param mContext
	 */
	public static void clickAdGallery(PageGallery adGallery, final Context mContext) {
		// position indexes the shared list directly, so it relies on adapter positions matching
		// list order.
		adGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				System.out.println("点击了第" + position + "张图片");
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// The address from the server's second field becomes the intent data.
				Uri content_url = Uri.parse(list.get(position).getAddr());
				intent.setData(content_url);
				mContext.startActivity(intent);
			}
		});
	}

	/** 广告轮播图 */
	public static Handler handler = new Handler() {
		// 自动做变化
		@Override
		public void handleMessage(Message msg) {
			// Only AD_GALLERY moves the carousel; messages with other codes fall through with no
			// effect.
			if (msg.what == AD_GALLERY) {
				autoAdGallery();

			}
		}
	};

	/**
	 * Steps the selection forward with wrap-around: with LENGTH 3, positions go 0, 1, 2, 0.
	 */
	private static void autoAdGallery() {
		// 广告轮播图 切换到下一张
		int selectedPositon = gallery.getSelectedItemPosition();
		if (selectedPositon == (LENGTH - 1)) {
			selectedPositon = 0;
		} else {
			selectedPositon++;
		}
		Log.i("######autoAdGallery#######", selectedPositon + ">>>>>>>>>>");
		gallery.setSelection(selectedPositon);
		// After setting the selection, a right d-pad key is fed to the gallery's key handler with
		// a null event.
		gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

}
