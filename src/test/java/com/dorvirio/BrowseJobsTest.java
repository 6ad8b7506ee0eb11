/*
 * Drives the car-browsing screens through an AppHost as a person would, against the replacement
 * server, and checks both what the screens show and what the server sent back. Each test builds
 * its own host, resets the server, launches the app and registers a phone. It then clicks, types,
 * picks and drags by view id. The helpers below read the list, its page label and row texts from
 * whichever activity is on top. The tests cover paging and pull-to-refresh, keyword, place, type
 * and brand search, sorting, the details screen with its pictures, tabs, call, share and save, and
 * the favourites list.
 */
package com.dorvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarix.android.lovecar.model.Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	/** Settles, and again while the app's own code still runs (not sleeps) on a background thread: a request, a picture. */
	private static ListView rows(AppHost host) {
		// Looks the list up on the top activity at every call, so it follows a change of screen
		// instead of holding on to one view.
		return (ListView) host.top().findViewById(R.id.pull_listview);
	}

	private static String label(AppHost host) {
		// The page label reads shown/total, e.g. 10/total after the first page and 3/3 when a
		// search matches three cars.
		return ((TextView) host.top().findViewById(R.id.page)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<String> names(AppHost host) {
		List<String> out = new ArrayList<>();
		ListView lv = rows(host);
		// Walks the adapter, not the visible children, so rows scrolled out of view still count;
		// every item is expected to be a Car.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			out.add(((Car) lv.getAdapter().getItem(i)).getCarname());
		}
		return out;
	}

	@Test
	public void carListPagesOnScrollAndPullRefreshClearsFilters() throws Exception {
		AppHost host = new AppHost();
		// Resets the server's data so the totals and first rows asserted below are the same in
		// every test.
		host.server.reset();
		host.launch();
		Activity a = host.register("13912345678");
		int total = host.server.carCount();
		ListView lv = rows(host);
		// The first page holds ten cars whatever the server's total is, and the label shows that
		// as 10/total.
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("10/" + total, label(host));
		View row = lv.getChildAt(0);
		assertEquals("五菱之光 2010款 1.2L 基本型", text(row, R.id.item_author));
		assertEquals("1.50万元", text(row, R.id.item_num));
		// Mileage may come as 14 or 14.0, followed by two spaces and a place; the date is checked
		// by its shape only, so the test does not depend on the day it runs.
		assertTrue(text(row, R.id.item_date), text(row, R.id.item_date).matches("14(\\.0)?万公里  .+"));
		assertTrue(text(row, R.id.item_time), text(row, R.id.item_time).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertTrue(((android.widget.ImageView) row.findViewById(R.id.main_img)).getDrawable() != null);

		// a person drags the list up until the last row shows and lets go
		for (int i = 0; i < 6 && lv.getAdapter().getCount() == 10; i++) {
			host.drag(lv, lv.getHeight() - 5, 5);
		}
		// The second page is appended, not swapped in: 10 rows become 20.
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("20/" + total, label(host));

		// A keyword search and a sort choice are set here so the pull-to-refresh below can show
		// that it drops both.
		host.type(R.id.keyword, "朗逸");
		host.click(R.id.button1);
		assertEquals("3/3", label(host));
		host.click(R.id.display1);
		host.clickItem(R.id.desc_listview, 1);

		// Scrolls back to the first row and settles, so the downward drag from 100 to 700 starts
		// at the list's top, as a person pulling to refresh would.
		lv.setSelection(0);
		host.settle();
		host.drag(lv, 100, 700);
		assertEquals("10/" + total, label(host));
		assertEquals(10, lv.getAdapter().getCount());
		// Reads the sort text from a, the list activity that register returned.
		assertEquals("最新发布", ((TextView) a.findViewById(R.id.desctext)).getText().toString());

		// back asks before leaving; 取消 leaves the list in use
		assertTrue(host.back() instanceof LoveCarActivity);
		assertEquals("确定要退出程序吗？", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!host.top().isFinishing());
		// The neutral button, the one the comment above calls 取消, dismisses the question, and the
		// list activity must stay on top and not finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(host.settle() instanceof LoveCarActivity && !host.top().isFinishing());
	}

	@Test
	public void searchByKeywordAndPlace() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		host.register("13912345678");
		host.click(R.id.topPanel);
		host.type(R.id.keyword, "朗逸");
		host.pick(R.id.spinnerProvince, "北京");
		host.pick(R.id.spinnerCity, "东城区");
		host.click(R.id.button1);
		assertEquals("1/1", label(host));
		assertTrue(names(host).get(0).contains("朗逸"));

		host.type(R.id.keyword, "没有这种车");
		host.click(R.id.button1);
		// A keyword that no car matches gives 0/0 and an empty list rather than an error.
		assertEquals("0/0", label(host));
		assertEquals(0, rows(host).getAdapter().getCount());

		// a new province starts from its first city, 不限
		host.type(R.id.keyword, "");
		// With the keyword cleared, 4/4 can only come out if the 深圳 pick was dropped when the
		// province changed.
		host.pick(R.id.spinnerProvince, "广东");
		host.pick(R.id.spinnerCity, "深圳");
		host.pick(R.id.spinnerProvince, "浙江");
		host.click(R.id.button1);
		assertEquals("4/4", label(host));

		// the list request fails: no rows, not those of the last reply again
		host.server.setFailing("/phone/essearch.php");
		host.click(R.id.button1);
		assertEquals(0, rows(host).getAdapter().getCount());
	}

	@Test
	public void searchByTypeAndBrand() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		host.register("13912345678");
		// Brand choices depend on the type picked; they are read from the dialog the brand spinner
		// opens, and that dialog is then dismissed without a choice.
		host.pick(R.id.spinnerType, "SUV");
		host.click(R.id.spinnerBrand);
		ListView choices = AppHost.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		List<Object> brands = new ArrayList<>();
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			brands.add(choices.getAdapter().getItem(i));
		}
		ShadowDialog.getLatestDialog().dismiss();
		host.settle();
		// The failure message carries the choices and the latest toast, so a failed brand load
		// shows its cause.
		assertTrue(brands + " " + ShadowToast.getTextOfLatestToast(), brands.contains("大众") && !brands.contains("五菱"));
		host.pick(R.id.spinnerType, "轿车");
		host.pick(R.id.spinnerBrand, "丰田");
		host.click(R.id.button2);
		List<String> names = names(host);
		// Every name found by the type-and-brand search must start with the brand followed by a
		// space.
		assertTrue(names.toString(), names.size() > 0 && names.stream().allMatch(n -> n.startsWith("丰田 ")));
	}

	@Test
	public void sortReordersThroughServerAndShowsChoice() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		host.register("13912345678");
		host.click(R.id.display1);
		// The expected sort labels come from the app's own string array, so positions 1 to 3 are
		// checked against whatever text it holds.
		String[] desc = host.top().getResources().getStringArray(R.array.select_desc_type);
		for (int pos = 1; pos < 4; pos++) {
			host.clickItem(R.id.desc_listview, pos);
			assertEquals(desc[pos], ((TextView) host.top().findViewById(R.id.desctext)).getText().toString());
			Car top = (Car) rows(host).getAdapter().getItem(0);
			// Position pos maps to index pos - 1 of the expected first prices: pos 1 gives 1.50万元,
			// pos 2 gives 85.00万元 and pos 3 gives 21.50万元.
			assertEquals(desc[pos], new String[] { "1.50万元", "85.00万元", "21.50万元" }[pos - 1], top.getPrice());
			host.click(R.id.display1);
		}
	}

	/** Registers and narrows the car list to 途观 2016款 (car 24 of the server's data), then opens its details. */
	private static Activity openCar24(AppHost host) throws Exception {
		host.launch();
		host.register("13912345678");
		host.type(R.id.keyword, "途观 2016款");
		host.click(R.id.button1);
		// Clicks the first row of the narrowed list and returns the activity the click leads to,
		// which the tests expect to be the details screen.
		return host.clickItem(R.id.pull_listview, 0);
	}

	private static String title(AppHost host) {
		return ((TextView) host.top().findViewById(R.id.titleText)).getText().toString();
	}

	@Test
	public void carDetailsShowServerDataPicturesPagesDialShareAndSave() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		Activity a = openCar24(host);
		assertTrue(a instanceof CarDetailActivity);
		List<String> texts = host.visibleTexts();
		assertTrue(texts.toString(), texts.contains("预售价格: 21.50 万元"));
		// The basic data lines come joined in one text, so the check uses startsWith and contains
		// rather than equality.
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("车型:大众 途观 2016款") && t.contains("车身颜色:蓝色")));
		assertTrue(texts.toString(), texts.contains("附加说明") && texts.contains("四驱豪华版, 全景天窗"));
		assertTrue(texts.toString(), texts.contains("车主信息") && texts.stream().anyMatch(t -> t.startsWith("联系人:赵先生")));

		Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		View frame = a.findViewById(R.id.bigimageframe);
		// Clicking the selected gallery picture toggles the big-picture frame: the first click
		// shows it with a drawable, the second hides it.
		host.clickItem(R.id.gallery, gallery.getSelectedItemPosition());
		assertEquals(View.VISIBLE, frame.getVisibility());
		assertTrue(((ImageView) a.findViewById(R.id.bigimage)).getDrawable() != null);
		host.clickItem(R.id.gallery, gallery.getSelectedItemPosition());
		assertEquals(View.GONE, frame.getVisibility());

		host.click(R.id.zr_a);
		assertEquals("车型参数", title(host));
		assertTrue(host.visibleTexts().contains("发动机参数"));
		host.click(R.id.zr_b);
		assertEquals("历史交易", title(host));
		host.click(R.id.zr_c);
		assertEquals("评估结果", title(host));
		// With the third section open, the labels of the three tabs are checked together as one
		// string.
		String words = "";
		for (int id : new int[] { R.id.zr_a, R.id.zr_b, R.id.zr_c }) {
			words += ((TextView) a.findViewById(id)).getText() + " ";
		}
		assertEquals("详情 车型参数 历史交易 ", words);
		assertTrue(host.visibleTexts().stream().anyMatch(t -> t.startsWith("新车价格:29.98万元")));
		// zr_a now brings back the main details, titled 二手车详细, and not the parameters.
		host.click(R.id.zr_a);
		assertEquals("二手车详细", title(host));
		assertTrue(host.visibleTexts().contains("预售价格: 21.50 万元"));

		host.click(R.id.telphone);
		// The call is placed only after the dialog's positive button; lastExternal then holds the
		// ACTION_CALL intent with the owner's number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals("tel:15857112345", host.lastExternal(Intent.ACTION_CALL).getDataString());

		host.click(R.id.scbtn);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		// Saving the same car a second time is refused with a toast, so each car is kept only once
		// in favourites.
		host.click(R.id.scbtn);
		assertEquals("已存在，不能重复收藏！", ShadowToast.getTextOfLatestToast());

		ListView menu = share(host);
		assertEquals("微博分享", menu.getAdapter().getItem(0));
		menu.performItemClick(null, 0, 0);
		host.settle();
		// Item 0 wraps an ACTION_SEND in a chooser; its EXTRA_STREAM must point to a non-empty
		// file, the picture shared along with the text.
		Intent send = host.lastExternal(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("【二手车】大众 途观 2016款"));
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		menu = share(host);
		assertEquals("短信分享", menu.getAdapter().getItem(1));
		menu.performItemClick(null, 1, 1);
		host.settle();
		Intent sms = host.lastExternal(Intent.ACTION_SENDTO);
		assertEquals("smsto:", sms.getDataString());
		// The SMS body begins with the same text as the shared message.
		assertTrue(sms.getStringExtra("sms_body").startsWith(send.getStringExtra(Intent.EXTRA_TEXT)));
	}

	@Test
	public void carDetailsFromReplyWithoutSectionsShowWhatCame() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		// pictures, phone and price alone: no basic data, notes, owner, parameters, history or assessment
		host.server.setReply("esdetails", "/uploads/2024/smallimg/car24-1.jpg\n15857112345\n21.50\n");
		assertTrue(openCar24(host) instanceof CarDetailActivity);
		assertTrue(host.visibleTexts().contains("预售价格: 21.50 万元"));
	}

	private static ListView share(AppHost host) {
		host.click(R.id.sharebtn);
		// The share menu is a popup window, so its list is found through the application's latest
		// popup and not through the activity.
		return (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dialog);
	}

	@Test
	public void favouritesListNewestFirstOpenAndDelete() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		// Car 24 is saved first and the first car of the full list second, so the favourites
		// expected below read newest first: [newest, car 24].
		openCar24(host);
		host.click(R.id.scbtn);
		host.back();
		// the first row of the full list is saved last
		host.click(R.id.zr_a);
		String newest = names(host).get(0);
		host.clickItem(R.id.pull_listview, 0);
		host.click(R.id.scbtn);
		host.back();

		host.click(R.id.zr_d);
		Activity verbs = host.click(R.id.fk);
		assertTrue(verbs instanceof MyVerbsActivity);
		assertEquals(List.of(newest, "大众 途观 2016款 2.0TSI 自动四驱豪华版"), names(host));
		assertTrue(host.clickItem(R.id.pull_listview, 1) instanceof CarDetailActivity);
		assertTrue(host.visibleTexts().contains("预售价格: 21.50 万元"));
		host.back();

		// Long-pressing the first row and choosing the dialog's first item deletes one favourite
		// at a time: 2 rows become 1, then 0, after which the empty notice shows.
		for (int left = 1; left >= 0; left--) {
			assertTrue(host.longClickItem(R.id.pull_listview, 0) instanceof MyVerbsActivity);
			Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			host.settle();
			assertEquals(left, names(host).size());
		}
		assertTrue(host.visibleTexts().contains("您尚未收藏二手车"));
	}
}
