/*
 * Robolectric tests of the first launches. With the server reset, a launch stops on the agreement
 * screen. Tapping 同意 opens the car list and stores "agree" as "1", so a later launch goes straight
 * to the car list. A registered user sees the server's cars ten to a page.
 */
package com.dorvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gallarix.android.share.WeiboSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartRestsOnAgreementAndAgreeingOpensCarListNextTime() {
		AppHost host = new AppHost();
		host.server.reset();
		Activity a = host.launch();
		assertTrue(a instanceof AgreementActivity);
		List<String> texts = host.visibleTexts();
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("本软件免费使用")));
		assertEquals("同意", ((Button) a.findViewById(R.id.ok)).getText().toString());
		assertEquals("不同意", ((Button) a.findViewById(R.id.cancel)).getText().toString());

		Activity list = host.click(R.id.ok);
		assertTrue(list instanceof LoveCarActivity);
		assertEquals("1", WeiboSharePreference.getCustNoPreference(list, "agree", "0"));

		// A second host still sees the stored preference, so its launch skips the agreement
		// screen.
		assertTrue(new AppHost().launch() instanceof LoveCarActivity);
	}

	@Test
	public void registeredUserSeesServersCarsOnCarList() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		Activity a = host.register("13912345678");
		ListView lv = (ListView) a.findViewById(R.id.pull_listview);
		assertEquals(10, lv.getAdapter().getCount());
		// The page label reads shown/total, for example "10/" plus the server's car count, and it
		// matches the ten rows the adapter holds.
		assertEquals("10/" + host.server.carCount(), ((TextView) a.findViewById(R.id.page)).getText().toString());
		List<String> texts = host.visibleTexts();
		assertTrue(texts.toString(), texts.contains("五菱之光 2010款 1.2L 基本型"));
		assertTrue(texts.toString(), texts.contains("1.50万元"));
	}
}
