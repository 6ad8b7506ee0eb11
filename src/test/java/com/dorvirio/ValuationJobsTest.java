/*
 * Robolectric tests of the valuation screens. After registering a number placed in Guangzhou, the
 * 评估 form gets its province and city from that location and fills its type, brand, series and
 * model spinners from server lists. A keyword search can also supply the model. Sending the form
 * opens a result with prices, parameters and trade history, sharing by chooser or SMS, and a sale
 * form filled from the valuation. The other tests cover a failing large picture, sharing after a
 * failed valuation, and a model tapped while its list reloads.
 */
package com.dorvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ValuationJobsTest {
	/**
	 * The old F3 sets the year to 2008 and shows the purchase-price row; the new one sets 2014 and
	 * hides the row.
	 */
	private static final String F3_OLD = "F3 2006款 1.6L 手动标准型";
	private static final String F3_NEW = "F3 2012款 1.5L 手动舒适型";

	/** Registers a Guangzhou phone and opens 评估 from the car list's toolbar. */
	private static AppHost evaluate() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		host.register("13711112222");
		// zr_c on the car list's toolbar opens the valuation form.
		assertTrue(host.click(R.id.zr_c) instanceof EvaluateActivity);
		return host;
	}

	private static String text(AppHost host, int id) {
		return ((TextView) host.find(id)).getText().toString();
	}

	/** Picks 比亚迪 F3 through the spinners, each list coming from the server. */
	private static void pickF3(AppHost host, String model) {
		host.pick(R.id.spinnerType, "轿车");
		host.pick(R.id.spinnerBrand, "比亚迪");
		host.pick(R.id.spinnercategory, "F3");
		host.pick(R.id.spinnerModelid, model);
	}

	@Test
	public void fillInCarFromLocationAndServerLists() throws Exception {
		AppHost host = evaluate();
		// Province and city come preset from the registered number's location.
		assertEquals("广东", text(host, R.id.spinnerProvince));
		assertEquals("广州", text(host, R.id.spinnerCity));
		pickF3(host, F3_NEW);
		assertEquals("2014", text(host, R.id.spinnerYear));
		// The newest F3 also starts at the first mileage band.
		assertEquals("1万公里以内", text(host, R.id.spinnerLiCheng));
		assertEquals(View.GONE, host.find(R.id.pricelinearlayout).getVisibility());
		host.pick(R.id.spinnerModelid, F3_OLD);
		assertEquals("2008", text(host, R.id.spinnerYear));
		assertEquals(View.VISIBLE, host.find(R.id.pricelinearlayout).getVisibility());
	}

	@Test
	public void findModelByKeywordReturnsItToTheForm() throws Exception {
		AppHost host = evaluate();
		assertTrue(host.click(R.id.queryBrandid) instanceof QueryBrandActivity);
		// 款 matches many models, so results come in pages of ten; dragging near the list's bottom
		// loads the next ten.
		host.type(R.id.keyword, "款");
		host.click(R.id.queryButton);
		ListView list = (ListView) host.find(R.id.listView);
		assertEquals(10, list.getAdapter().getCount());
		host.drag(list, list.getHeight() - 5, 0);
		host.wait(Duration.ofSeconds(2));
		assertEquals(20, list.getAdapter().getCount());
		// With search.php failing, a new query empties the list rather than keeping the old rows.
		host.server.setFailing("/phone/search.php");
		host.click(R.id.changecondition);
		host.type(R.id.keyword, "卡罗拉");
		host.click(R.id.queryButton);
		assertEquals(0, list.getAdapter().getCount());
		host.server.setFailing(null);
		host.click(R.id.changecondition);
		// A keyword with no match shows display2 and hides contentbrand; F3 then brings the list
		// back with the two F3 models.
		host.type(R.id.keyword, "没有这车");
		host.click(R.id.queryButton);
		assertEquals(View.VISIBLE, host.find(R.id.display2).getVisibility());
		assertEquals(View.GONE, host.find(R.id.contentbrand).getVisibility());
		host.type(R.id.keyword, "F3");
		host.click(R.id.queryButton);
		assertEquals(View.VISIBLE, host.find(R.id.contentbrand).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		// The two results may come in either order, so the old model's position is looked up.
		int pos = F3_OLD.equals(list.getAdapter().getItem(0)) ? 0 : 1;
		assertEquals(F3_OLD, list.getAdapter().getItem(pos));
		// Tapping a result returns to the form with brand, series, model and year filled in.
		assertTrue(host.clickItem(R.id.listView, pos) instanceof EvaluateActivity);
		assertEquals("比亚迪", text(host, R.id.spinnerBrand));
		assertEquals("F3", text(host, R.id.spinnercategory));
		assertEquals(F3_OLD, text(host, R.id.spinnerModelid));
		assertEquals("2008", text(host, R.id.spinnerYear));
	}

	@Test
	public void valuationShowsServerPricesAndSellsTheCar() throws Exception {
		AppHost host = evaluate();
		// 跑车 with no model chosen is refused in a titled dialog; with a model but no price, a
		// toast asks for the purchase price.
		host.pick(R.id.spinnerType, "跑车");
		host.click(R.id.sendButton);
		assertEquals("数据输入不完整,车型还没有选择!", shadowTitle());
		pickF3(host, F3_OLD);
		host.click(R.id.sendButton);
		assertEquals("请输入原购车价格", ShadowToast.getTextOfLatestToast());
		host.type(R.id.price, "8");
		host.pick(R.id.spinnerLiCheng, "3-5万公里");
		host.pick(R.id.spinnerMonth, "3月");
		host.pick(R.id.spinnerYongTu, "营运");
		Activity a = host.click(R.id.sendButton);
		assertTrue(a instanceof EvaluateDetailActivity);
		assertEquals("比亚迪 " + F3_OLD, text(host, R.id.feild2));
		// The estimate shows two decimals in 万元, and the entered price 8 shows as 8.00.
		assertTrue(text(host, R.id.feild3), text(host, R.id.feild3).matches("\\d+\\.\\d\\d万元"));
		assertEquals("8.00", text(host, R.id.feild6));
		assertEquals("广东 广州", text(host, R.id.feild7));
		assertEquals("3-5万公里", text(host, R.id.feild9));
		assertEquals("营运", text(host, R.id.feild10));
		assertEquals("比亚迪", text(host, R.id.feild15));
		assertEquals("F3", text(host, R.id.feild17));
		assertTrue(((ImageView) host.find(R.id.carImageid)).getDrawable() != null);
		// zr_a and zr_b switch the result's tabs: zr_a shows 车型参数, and zr_b shows trade history
		// with 暂无实例 for this model.
		host.click(R.id.zr_a);
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("车型参数"));
		host.click(R.id.zr_b);
		assertEquals("评估结果|车型参数|分享", text(host, R.id.zr_a) + "|" + text(host, R.id.zr_b) + "|" + text(host, R.id.scbtn));
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("历史交易"));
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("暂无实例"));
		host.click(R.id.zr_a);
		// Sharing goes through a chooser whose wrapped intent carries text with the model name and
		// temp.jpg as its stream; share_msg puts that text in sms_body.
		host.click(R.id.shareid);
		Intent share = host.lastExternal(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(F3_OLD));
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("temp.jpg"));
		host.click(R.id.share_msg);
		assertTrue(host.lastExternal(Intent.ACTION_SENDTO).getStringExtra("sms_body").contains(F3_OLD));

		// Selling from the result carries every chosen value into the sale form, including the
		// domestic radio and the trade place.
		Activity sale = host.click(R.id.zr_c);
		assertTrue(sale instanceof SaleCarActivity);
		assertEquals("比亚迪", text(host, R.id.spinnerBrand));
		assertEquals("F3", text(host, R.id.spinnercategory));
		assertEquals(F3_OLD, text(host, R.id.spinnerModelid));
		assertEquals("2008", text(host, R.id.spinnerStartYear));
		assertEquals("3月", text(host, R.id.spinnerStartMonth));
		assertEquals("3-5万公里", text(host, R.id.spinnerLiCheng));
		assertEquals("营运", text(host, R.id.spinnerYongTu));
		assertTrue(((android.widget.RadioButton) host.find(R.id.guoChanRadio)).isChecked());
		assertEquals("轿车", text(host, R.id.spinnerType));
		assertEquals("广东", text(host, R.id.spinnerTradePalce1));
		assertEquals("广州", text(host, R.id.spinnerTradePalce2));

		// a new brand refills the series and models: 卖车 gets the model the form shows, their first
		sale.finish();
		host.back();
		// Choosing 丰田 without touching series or model leaves the form showing the refilled lists'
		// first entries.
		host.pick(R.id.spinnerBrand, "丰田");
		host.click(R.id.sendButton);
		host.click(R.id.zr_c);
		assertEquals("卡罗拉 2011款 1.6L 手动GL", text(host, R.id.spinnerModelid));
	}

	@Test
	public void valuationShowsWhenItsLargePictureFailsToLoad() throws Exception {
		AppHost host = evaluate();
		pickF3(host, F3_NEW);
		// Only the large model picture fails; the result screen must still open and show the name.
		host.server.setFailing("/uploads/model/m");
		assertTrue(host.click(R.id.sendButton) instanceof EvaluateDetailActivity);
		assertEquals("比亚迪 " + F3_NEW, text(host, R.id.feild2));
	}

	@Test
	public void shareAfterFailedValuationSendsNothing() throws Exception {
		AppHost host = evaluate();
		pickF3(host, F3_NEW);
		// A failing est_price_1.php still opens the result screen, but a later share must start no
		// chooser.
		host.server.setFailing("/phone/est_price_1.php");
		assertTrue(host.click(R.id.sendButton) instanceof EvaluateDetailActivity);
		host.click(R.id.scbtn);
		PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The first entry of the popup menu opened by scbtn is tapped before returning to zr_a.
		AppHost.listIn(menu.getContentView()).performItemClick(null, 0, 0);
		host.settle();
		host.click(R.id.zr_a);
		host.click(R.id.zr_a);
		host.click(R.id.shareid);
		assertEquals(null, host.lastExternal(Intent.ACTION_CHOOSER));
	}

	@Test
	public void modelTappedWhileTheListReloadsGivesWayToTheShownOne() throws Exception {
		AppHost host = evaluate();
		host.pick(R.id.spinnerType, "轿车");
		host.pick(R.id.spinnerBrand, "大众");
		host.pick(R.id.spinnerModelid, "朗逸 2015款 1.4TSI DSG豪华版");
		// 速腾 is tapped; its models arrive while the model list still shows 朗逸's, and one is tapped
		tapInList(host, R.id.spinnercategory, 1);
		// 1.5 s lets the 速腾 reply arrive on its background thread before the model list is tapped,
		// with no settle in between.
		Thread.sleep(1500);
		tapInList(host, R.id.spinnerModelid, 1);
		host.settle();
		// The form ends on a 速腾 model, and the valuation is sent for that one.
		assertEquals("速腾 2012款 1.4TSI 自动豪华型", text(host, R.id.spinnerModelid));
		assertTrue(host.click(R.id.sendButton) instanceof EvaluateDetailActivity);
		assertEquals("大众 速腾 2012款 1.4TSI 自动豪华型", text(host, R.id.feild2));
	}

	/** Taps a MySpinner and an entry of its list at once, as a quick finger does. */
	private static void tapInList(AppHost host, int spinnerId, int position) {
		// The spinner's list is taken from the latest dialog's decor view and clicked at once,
		// with no settle between opening and tapping.
		host.find(spinnerId).performClick();
		AppHost.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, position, position);
	}

	private static String shadowTitle() {
		// Title of the latest alert dialog, used for the missing-model message.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return org.robolectric.Shadows.shadowOf(d).getTitle().toString();
	}
}
