/*
 * Checks the 更多 screen and the screens it leads to: favourites, own cars, the trade manual, the
 * about screen and the feedback form. Each test starts from more(), which resets the server,
 * registers PHONE and opens MySpaceActivity. The feedback test also reads the server's feedback
 * log to see exactly what arrived.
 */
package com.dorvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {
	/**
	 * The number registered in every test here; it is expected back in the feedback line as both
	 * phone and mobile.
	 */
	private static final String PHONE = "13912345678";

	/** Launches, registers and opens 更多 from the car list's toolbar. */
	private AppHost more() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		host.register(PHONE);
		assertTrue(host.click(R.id.zr_d) instanceof MySpaceActivity);
		return host;
	}

	@Test
	public void moreMenuOpensItsScreens() throws Exception {
		AppHost host = more();
		assertTrue(host.click(R.id.fk) instanceof MyVerbsActivity);
		assertTrue(host.visibleTexts().contains("我的收藏"));
		// back returns to the 更多 screen between items, so each click starts from the same menu.
		assertTrue(host.back() instanceof MySpaceActivity);
		assertTrue(host.click(R.id.web) instanceof MyoldcarlistActivity);
		assertTrue(host.visibleTexts().contains("我发布的二手车"));
		assertTrue(host.back() instanceof MySpaceActivity);
		assertTrue(host.click(R.id.liucheng) instanceof ProcessActivity);
		assertTrue(host.back() instanceof MySpaceActivity);
		assertTrue(host.click(R.id.about) instanceof AboutActivity);
		assertTrue(host.visibleTexts().contains("关于我们"));
	}

	@Test
	public void tradeManualShowsServersHtmlAsText() throws Exception {
		AppHost host = more();
		Activity a = host.click(R.id.liucheng);
		String text = ((TextView) a.findViewById(R.id.processtext)).getText().toString();
		assertTrue(text, text.contains("二手车交易流程") && text.contains("一、看车验车") && text.contains("六、交车付款"));
		// The manual arrives from the server as HTML, and the text view must hold it rendered,
		// with no tags left.
		assertFalse(text, text.contains("<p>") || text.contains("<br"));
	}

	@Test
	public void aboutDialsOpensSiteAndFeedback() throws Exception {
		AppHost host = more();
		host.click(R.id.about);
		// On the about screen, kf and web belong to another layout than on the 更多 screen and hand
		// off to other apps; lastExternal gives the last intent sent out for each action.
		host.click(R.id.kf);
		assertEquals("tel:4000000000", host.lastExternal(Intent.ACTION_CALL).getDataString());
		host.click(R.id.web);
		assertEquals("http://www.carsite.example", host.lastExternal(Intent.ACTION_VIEW).getDataString());
		assertTrue(host.click(R.id.fk) instanceof FeedBackActivity);
	}

	@Test
	public void feedbackChecksFieldsAndReachesServerWhole() throws Exception {
		AppHost host = more();
		host.click(R.id.about);
		Activity a = host.click(R.id.fk);
		// Fields are checked in order, the message first and then the contact name; each empty one
		// stops the send with its own toast.
		host.click(R.id.ok_submit);
		assertEquals("留言内容不能为空！", ShadowToast.getTextOfLatestToast());
		host.type(R.id.others, "车况 很好, 价格 再议");
		host.click(R.id.ok_submit);
		assertEquals("联系人不能为空！", ShadowToast.getTextOfLatestToast());
		host.type(R.id.person, "张 三");
		host.type(R.id.email, "zs@mail.example");
		host.click(R.id.ok_submit);

		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("发送成功", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		// After a success the message is cleared but the contact name is kept.
		assertEquals("", ((TextView) a.findViewById(R.id.others)).getText().toString());
		assertEquals("张 三", ((TextView) a.findViewById(R.id.person)).getText().toString());

		// Exactly one line reached the log; spaces and commas inside values arrive whole, and the
		// comment field comes last.
		List<String> log = Files.readAllLines(host.server.feedbackLog().toPath());
		assertEquals(1, log.size());
		String line = log.get(0);
		assertTrue(line, line.contains("phone=" + PHONE + " lxrname=张 三 mobile=" + PHONE));
		assertTrue(line, line.contains("email=zs@mail.example"));
		assertTrue(line, line.endsWith("comment=车况 很好, 价格 再议"));

		// the server out of reach: not sent, the message stays for another try
		host.server.setFailing("/phone/comment.php");
		host.type(R.id.others, "还在卖吗");
		host.click(R.id.ok_submit);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发送失败", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals("还在卖吗", ((TextView) a.findViewById(R.id.others)).getText().toString());

		// the server refuses it
		host.server.setFailing(null);
		// With the path working again, a reply of 0 counts as a refusal and shows the same failure
		// title.
		host.server.setReply("comment", "0");
		host.click(R.id.ok_submit);
		assertEquals("发送失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
