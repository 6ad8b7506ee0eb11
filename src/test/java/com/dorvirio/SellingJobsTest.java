/*
 * Tests selling a car through the app: contact details, the sale form and its checks, photos from
 * camera or album, publishing to the replacement server, drafts, and the seller's own cars. Each
 * test begins with start(), which resets the server and registers a phone. Dialogs are read
 * through alert() as title|message and answered with press(). photo() plays the part of the camera
 * or the album by answering the intent the app sends out. Results are checked on screen, in the
 * files the server wrote under target/stubs, and by fetching the seller's list straight from the
 * server with get().
 */
package com.dorvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarix.android.common.DateTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SellingJobsTest {
	/**
	 * Registered by most tests; myPublishedCarsOpenAndAreDeletedOnTheServer uses another number,
	 * one that already owns five cars on the server.
	 */
	static final String PHONE = "13912345678";

	private AppHost start(String phone) throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		host.register(phone);
		return host;
	}

	/** The title and message of the alert dialog showing, or "". */
	private static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// An answered dialog stays the latest one, so the isShowing check keeps an old question
		// from being read again.
		if (d == null || !d.isShowing()) {
			return "";
		}
		CharSequence t = shadowOf(d).getTitle(), m = shadowOf(d).getMessage();
		// A missing part becomes empty, so a dialog with a title only reads e.g. 保存成功| and one
		// with a message only reads |followed by the message.
		return (t == null ? "" : t) + "|" + (m == null ? "" : m);
	}

	private static Activity press(AppHost host, int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Settles after the click and returns the top activity, so a test can check where the
		// answer led.
		return host.settle();
	}

	private static String text(AppHost host, int id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	private static byte[] jpeg(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encodes a blank bitmap of the given size as a JPEG at quality 90; the bytes only need to
		// decode as a picture.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Fills a photo slot of UploadPicActivity through the camera or the album. */
	private static void photo(AppHost host, int slot, boolean camera) throws Exception {
		host.click(slot);
		assertTrue(host.top() instanceof CustomUploadPicDialogActivity);
		if (camera) {
			host.click(R.id.camera);
			Intent req = host.lastExternal(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri out = req.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Writes the picture to the file the app named in EXTRA_OUTPUT, as a camera app would,
			// before reporting RESULT_OK.
			try (FileOutputStream f = new FileOutputStream(out.getPath())) {
				f.write(jpeg(640, 480));
			}
			host.answer(req, Activity.RESULT_OK, null);
		} else {
			host.click(R.id.xiangce);
			Intent req = host.lastExternal(Intent.ACTION_GET_CONTENT);
			// The URI ends with the slot's view id, so each slot gets its own content address; the
			// content resolver shadow then serves the 800x600 JPEG for that address.
			Uri uri = Uri.parse("content://media/external/images/media/" + slot);
			shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
					.registerInputStream(uri, new ByteArrayInputStream(jpeg(800, 600)));
			host.answer(req, Activity.RESULT_OK, new Intent().setData(uri));
		}
		assertTrue(host.top() instanceof UploadPicActivity);
		// A filled slot shows its picture as a BitmapDrawable background.
		assertTrue(host.find(slot).getBackground() instanceof BitmapDrawable);
	}

	private static String get(String url) throws Exception {
		// Reads the reply body as UTF-8 straight from the server, without going through the app.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void contactDetailsAreCheckedSavedAndFillTheSaleAndFeedbackForms() throws Exception {
		AppHost host = start(PHONE);
		host.click(R.id.zr_d);
		assertTrue(host.click(R.id.zr_c) instanceof ContactActivity);
		// Fields are checked in order, each empty one with its own alert: the contact first, then
		// the phone, where a single space also counts as empty.
		host.type(R.id.editContact, "");
		host.click(R.id.saveButton);
		assertEquals("联系人不能为空!|", alert());
		host.type(R.id.editContact, "王先生");
		host.type(R.id.editPhone, " ");
		host.click(R.id.saveButton);
		assertEquals("手机号不能为空!|", alert());
		host.type(R.id.editPhone, "13600001111");
		host.type(R.id.editQQ, "12345");
		host.type(R.id.editEmail, "wang@mail.example");
		host.click(R.id.saveButton);
		assertEquals("保存成功|", alert());
		press(host, AlertDialog.BUTTON_POSITIVE);

		// A spinner changed without saving makes back ask 是否保存？, and the positive answer saves.
		host.pick(R.id.spinnerTime, 0);
		assertTrue(host.back() instanceof ContactActivity);
		assertEquals("是否保存？|", alert());
		press(host, AlertDialog.BUTTON_POSITIVE);
		// The saved details prefill the sale form's contact, phone and email, and the feedback
		// form's name, QQ and email.
		assertTrue(host.click(R.id.zr_b) instanceof SaleCarActivity);
		assertEquals("王先生", text(host, R.id.editContact));
		assertEquals("13600001111", text(host, R.id.editPhone));
		assertEquals("wang@mail.example", text(host, R.id.editEmail));
		// Finishes the sale form directly rather than with back, since back on that form raises
		// its own save question.
		host.top().finish();
		host.settle();
		assertTrue(host.click(R.id.aboutbtn) instanceof AboutActivity);
		assertTrue(host.click(R.id.fk) instanceof FeedBackActivity);
		assertEquals("王先生", text(host, R.id.person));
		assertEquals("12345", text(host, R.id.qq));
		assertEquals("wang@mail.example", text(host, R.id.email));
	}

	@Test
	public void leavingUnsavedContactDetailsForTheSaleFormGoesThere() throws Exception {
		AppHost host = start(PHONE);
		host.click(R.id.zr_d);
		host.click(R.id.zr_c);
		host.type(R.id.editContact, "王先生");
		host.click(R.id.zr_b);
		assertEquals("是否保存？|", alert());
		// Declining to save still leads on to the sale form.
		assertTrue(press(host, AlertDialog.BUTTON_NEGATIVE) instanceof SaleCarActivity);
	}

	@Test
	public void photosComeFromCameraAndAlbumAsNewJpegFiles() throws Exception {
		AppHost host = start(PHONE);
		host.click(R.id.zr_b);
		assertTrue(host.click(R.id.uploadpicid) instanceof UploadPicActivity);
		photo(host, R.id.buttonpic1, true);
		// imgFile is read right after each photo because it is static and the next photo replaces
		// it; the two files must differ.
		File first = CustomUploadPicDialogActivity.imgFile;
		photo(host, R.id.buttonpic2, false);
		File second = CustomUploadPicDialogActivity.imgFile;
		assertFalse(first.equals(second));
		assertTrue(first.getName().endsWith(".jpg") && first.length() > 0);
		assertTrue(second.getName().endsWith(".jpg") && second.length() > 0);
		// 返回 leaves a slot as it was
		host.click(R.id.buttonpic3);
		// Opens the choice for slot 3 and leaves with button_back; the slot must keep no picture.
		host.click(R.id.button_back);
		assertFalse(host.find(R.id.buttonpic3).getBackground() instanceof BitmapDrawable);
		assertTrue(host.click(R.id.complete) instanceof SaleCarActivity);
	}

	@Test
	public void publishingChecksTheFormInOrderAndSendsTheCarWithItsPhotos() throws Exception {
		AppHost host = start(PHONE);
		int cars = host.server.carCount();
		host.click(R.id.zr_b);
		// 进口 皮卡: no model to choose
		host.click(R.id.jinKouRadio);
		// Type position 6 under the imported radio leaves no model to choose, which raises the
		// model alert.
		host.pick(R.id.spinnerType, 6);
		host.click(R.id.sendButton);
		assertEquals("|数据输入不完整,车型还没有选择!", alert());
		press(host, AlertDialog.BUTTON_POSITIVE);
		host.click(R.id.guoChanRadio);
		host.pick(R.id.spinnerType, 0);
		host.pick(R.id.spinnerModelid, 1); // 朗逸 2015款, still made this year
		// Trade-place position 0 counts as no place.
		host.pick(R.id.spinnerTradePalce1, 0);
		host.click(R.id.sendButton);
		assertEquals("交易地点不能为空!|", alert());
		press(host, AlertDialog.BUTTON_POSITIVE);
		host.pick(R.id.spinnerTradePalce1, 1);
		host.type(R.id.editContact, "");
		host.click(R.id.sendButton);
		assertEquals("联系人不能为空!|", alert());
		press(host, AlertDialog.BUTTON_POSITIVE);
		host.type(R.id.editContact, "李女士");
		host.type(R.id.editPhone, "");
		host.click(R.id.sendButton);
		assertEquals("手机号不能为空!|", alert());
		press(host, AlertDialog.BUTTON_POSITIVE);
		host.type(R.id.editPhone, PHONE);
		// The start year defaults to the current year, so a month after today fails the date
		// check.
		assertEquals(String.valueOf(DateTool.getYear()), text(host, R.id.spinnerStartYear));
		// Skipped when getMonth() is 12; otherwise the month at position getMonth() is one the
		// expected alert shows to be after today.
		if (DateTool.getMonth() < 12) {
			host.pick(R.id.spinnerStartMonth, DateTool.getMonth());
			host.click(R.id.sendButton);
			assertEquals("|启用时间不能超过当前系统时间!", alert());
			press(host, AlertDialog.BUTTON_POSITIVE);
		}
		host.pick(R.id.spinnerStartMonth, 0);
		host.type(R.id.editPrice, "150");
		host.click(R.id.sendButton);
		// A price of 150 asks for confirmation, shown as 150.0; after the positive answer the test
		// changes it to 9.5.
		assertEquals("|是否是要卖150.0万元?", alert());
		press(host, AlertDialog.BUTTON_POSITIVE);
		host.type(R.id.editPrice, "9.5");
		host.type(R.id.editDetail, "一手车");
		host.click(R.id.sendButton);
		assertEquals("是否上传图片?|", alert());
		assertTrue(press(host, AlertDialog.BUTTON_POSITIVE) instanceof UploadPicActivity);
		photo(host, R.id.buttonpic1, true);
		photo(host, R.id.buttonpic2, false);
		host.click(R.id.complete);

		host.click(R.id.sendButton);
		assertEquals("发布成功|", alert());
		// The new car gets number cars + 1, which names its picture files: slot 2's full picture
		// under uploads/user and slot 1's small one under smallimg.
		assertEquals(cars + 1, host.server.carCount());
		File uploads = new File("target/stubs/uploads/user");
		assertTrue(new File(uploads, "car" + (cars + 1) + "-2.jpg").length() > 0);
		assertTrue(new File(uploads, "smallimg/car" + (cars + 1) + "-1.jpg").isFile());
		// Reads the phone's own list as the server holds it, with the SMS code passed as pw.
		String mine = get("http://www.usedcars.example/phone/myoldcarlist.php?phone=" + PHONE + "&pw=" + host.smsCode(PHONE));
		assertTrue(mine, mine.contains("朗逸 2015款 1.4TSI DSG豪华版") && mine.contains("9.50万元"));

		// Answering the success alert leads back to the car list, where the new car is the first
		// row.
		Activity list = press(host, AlertDialog.BUTTON_POSITIVE);
		assertTrue(list instanceof LoveCarActivity);
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("大众 朗逸 2015款 1.4TSI DSG豪华版"));
		assertTrue(host.clickItem(R.id.pull_listview, 0) instanceof CarDetailActivity);
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.contains(PHONE)));
	}

	@Test
	public void aRefusedPublicationShowsFailure() throws Exception {
		AppHost host = start(PHONE);
		host.click(R.id.zr_b);
		host.pick(R.id.spinnerTradePalce1, 1);
		host.type(R.id.editContact, "李女士");
		host.type(R.id.editPrice, "9.5");
		host.server.reset(); // the server no longer knows the phone
		host.click(R.id.sendButton);
		press(host, AlertDialog.BUTTON_NEGATIVE); // 不,立即发布
		assertEquals("发布失败|", alert());
	}

	@Test
	public void aModelWithNoStartYearsListedIsPublished() throws Exception {
		AppHost host = start(PHONE);
		// From here the server's model reply leaves the start years out, and publishing must still
		// succeed.
		host.server.setYearsLeftOut(true);
		host.click(R.id.zr_b);
		host.pick(R.id.spinnerTradePalce1, 1);
		host.type(R.id.editContact, "李女士");
		host.click(R.id.sendButton);
		press(host, AlertDialog.BUTTON_NEGATIVE); // 不,立即发布
		assertEquals("发布成功|", alert());
	}

	/** Fills the sale form, opened from the car list, with the model at position model, and keeps it as a draft through the back key. */
	private static void saveDraft(AppHost host, int model) {
		host.click(R.id.zr_b);
		host.pick(R.id.spinnerModelid, model);
		host.pick(R.id.spinnerTradePalce1, 2);
		host.type(R.id.editContact, "赵先生");
		host.type(R.id.editPrice, "6.8");
		// The detail text holds @ and %, so the reopened draft shows that both survive saving.
		host.type(R.id.editDetail, "原价@4S店 九折%");
		assertTrue(host.back() instanceof SaleCarActivity);
		assertEquals("是否保存信息?|", alert());
		assertTrue(press(host, AlertDialog.BUTTON_POSITIVE) instanceof LoveCarActivity);
	}

	@Test
	public void aDraftIsKeptListedReopenedAndDroppedWhenPublished() throws Exception {
		AppHost host = start(PHONE);
		saveDraft(host, 0);

		host.click(R.id.zr_d);
		Activity mine = host.click(R.id.web);
		assertTrue(mine instanceof MyoldcarlistActivity);
		ListView lv = (ListView) mine.findViewById(R.id.pull_listview);
		// A single row marked 未发布: the draft for the model at position 0.
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.contains("未发布")));
		assertTrue(host.visibleTexts().contains("朗逸 2013款 1.6L 手动舒适版"));

		assertTrue(host.clickItem(R.id.pull_listview, 0) instanceof SaleCarActivity);
		assertEquals("赵先生", text(host, R.id.editContact));
		assertEquals("6.8", text(host, R.id.editPrice));
		assertEquals("原价@4S店 九折%", text(host, R.id.editDetail));
		assertEquals("天津", text(host, R.id.spinnerTradePalce1));
		assertEquals("朗逸 2013款 1.6L 手动舒适版", text(host, R.id.spinnerModelid));
		// Publishing the draft replaces its 未发布 row: the list still holds one row, now the
		// published car, listed on the server at 6.80万元.
		host.click(R.id.sendButton);
		assertEquals("是否上传图片?|", alert());
		press(host, AlertDialog.BUTTON_NEGATIVE); // 不,立即发布
		assertEquals("发布成功|", alert());
		press(host, AlertDialog.BUTTON_POSITIVE);
		host.click(R.id.zr_d);
		Activity mine2 = host.click(R.id.web);
		assertEquals(1, ((ListView) mine2.findViewById(R.id.pull_listview)).getAdapter().getCount());
		assertFalse(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.contains("未发布")));
		String mineOnServer = get("http://www.usedcars.example/phone/myoldcarlist.php?phone=" + PHONE + "&pw=" + host.smsCode(PHONE));
		assertTrue(mineOnServer, mineOnServer.contains("6.80万元"));

		// a draft saved again for its model replaces its own and keeps the others
		host.back();
		host.back();
		saveDraft(host, 1);
		saveDraft(host, 0);
		saveDraft(host, 1);
		host.click(R.id.zr_d);
		// Drafts are saved for models 1, 0 and 1; the second draft for model 1 replaces the first,
		// so two drafts plus the published car make 3 rows.
		assertEquals(3, ((ListView) host.click(R.id.web).findViewById(R.id.pull_listview)).getAdapter().getCount());
	}

	@Test
	public void myPublishedCarsOpenAndAreDeletedOnTheServer() throws Exception {
		AppHost host = start("13711112222");
		int cars = host.server.carCount();
		host.click(R.id.zr_d);
		Activity mine = host.click(R.id.web);
		ListView lv = (ListView) mine.findViewById(R.id.pull_listview);
		// This number already owns five cars on the server.
		assertEquals(5, lv.getAdapter().getCount());
		assertTrue(host.clickItem(R.id.pull_listview, 0) instanceof CarDetailActivity);
		host.back();
		// Deletes the first row five times, i going from 5 down to 1, expecting i - 1 rows after
		// each; the server's total drops by the same five.
		for (int i = 5; i > 0; i--) {
			assertTrue(host.longClickItem(R.id.pull_listview, 0) instanceof MyoldcarlistActivity);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			host.settle();
			assertEquals(i - 1, lv.getAdapter().getCount());
		}
		assertEquals(cars - 5, host.server.carCount());
		// The server answers an empty list with the text 0.
		assertEquals("0", get("http://www.usedcars.example/phone/myoldcarlist.php?phone=13711112222&pw=" + host.smsCode("13711112222")));
		host.back();
		host.click(R.id.web);
		assertTrue(host.visibleTexts().contains("您尚未发布二手车"));
	}
}
