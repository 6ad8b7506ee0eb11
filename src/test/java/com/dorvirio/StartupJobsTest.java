/*
 * Robolectric tests of what happens around startup and the car list: the splash screen's network
 * and version checks, the update offer with its download and install, the one-time home-screen
 * shortcut, the car list's ad bar, and the registration dialog that blocks the car list until a
 * phone number and SMS code are confirmed. Each test builds an AppHost and usually resets its
 * server. It then shapes the server's replies (newest version code, ad count, failing paths, raw
 * replies) before launching. Assertions read dialogs, toasts, broadcasts, stored preferences and
 * outgoing external intents. assertInstalls serves both tests that end in an accepted update.
 */
package com.dorvirio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Gallery;
import android.widget.TextView;

import com.gallarix.android.custom.CustomMessageDialog;
import com.gallarix.android.custom.FlowIndicator;
import com.gallarix.android.share.WeiboSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
	/**
	 * Application context used for system services, string resources, broadcast history and stored
	 * preferences.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void withoutNetworkSplashOffersNetworkSettings() {
		AppHost host = new AppHost();
		host.server.reset();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// No active network, and both mobile and Wi-Fi reported disconnected, so the splash screen
		// finds no usable connection whichever of these it queries.
		cm.setActiveNetworkInfo(null);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertTrue(host.launch() instanceof SplashActivity);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(app.getString(R.string.no_available_network_msg), shadowOf(d).getMessage().toString());
		assertEquals(app.getString(R.string.cancel), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(app.getString(R.string.setting_network), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The positive button must lead to an outgoing wireless-settings intent once the host has
		// settled.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertNotNull(host.lastExternal(Settings.ACTION_WIRELESS_SETTINGS));
	}

	@Test
	public void newerServerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		// Version code 2 on the server is taken as newer than the installed app, so the splash
		// screen offers an update.
		host.server.setNewestVersionCode(2);
		assertTrue(host.launch() instanceof SplashActivity);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(d).getTitle().toString());
		assertEquals("有新版本更新，是否下载！", shadowOf(d).getMessage().toString());
		assertEquals("暂不更新", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Declining the offer lets startup go on to the agreement screen.
		assertTrue(host.settle() instanceof AgreementActivity);

		// The offer comes back on the next launch, and this time it is accepted and checked by
		// assertInstalls.
		AppHost again = new AppHost();
		again.launch();
		assertInstalls(again);
	}

	@Test
	public void failedUpdateDownloadGoesOnIntoTheApp() {
		AppHost host = new AppHost();
		host.server.reset();
		host.server.setNewestVersionCode(2);
		// Every request under /download/ fails, so accepting the offer ends in the 下载失败 toast
		// while startup still reaches the agreement screen.
		host.server.setFailing("/download/");
		host.launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.settle() instanceof AgreementActivity);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionReplyWithoutCommaStartsAsUsual() {
		AppHost host = new AppHost();
		host.server.reset();
		// A checkver reply of "2" with no comma must not stop the launch.
		host.server.setReply("checkver", "2");
		assertTrue(host.launch() instanceof AgreementActivity);
	}

	@Test
	public void backWhileVersionIsCheckedLeavesTheApp() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		// the version check waits until the user has pressed back
		java.util.List<Runnable> held = new java.util.ArrayList<>();
		// Each AsyncTask is handed to this executor, which only collects it, so the version check
		// cannot finish before back is pressed.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		assertTrue(host.launch() instanceof SplashActivity);
		host.back();
		// The held tasks run on another thread, as a background executor would, and join waits for
		// them before settling; a null result means no activity is left.
		Thread check = new Thread(() -> held.forEach(Runnable::run));
		check.start();
		check.join();
		assertNull(host.settle());
	}

	@Test
	public void firstStartInstallsShortcutOnce() {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		// A second launch on a new host must not send the shortcut again: exactly one
		// INSTALL_SHORTCUT broadcast is expected over both launches, and the stored "shortcut"
		// flag becomes 1.
		new AppHost().launch();
		java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).collect(Collectors.toList());
		assertEquals(1, sent.size());
		assertEquals("二手车", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(app.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
		Intent launch = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		assertEquals(1, WeiboSharePreference.getShortCutPreference(app, "shortcut", 0));
	}

	@Test
	public void adBarShowsServersAdsWithDotsAndOpensTheirAddress() {
		AppHost host = new AppHost();
		host.server.reset();
		// Four ads from the server; the first launch is left with back, and the second launch plus
		// 同意 reaches the car list with its ad bar.
		host.server.setAdCount(4);
		host.launch();
		host.back();
		host.launch();
		host.click(R.id.ok);
		Gallery g = (Gallery) host.find(R.id.ad_gallery);
		FlowIndicator dots = (FlowIndicator) host.find(R.id.myView);
		assertEquals(4, g.getAdapter().getCount());
		// FlowIndicator keeps its dot count and selection in private fields, read here by
		// reflection: count equals the ad count, and seleted follows the gallery's selection.
		assertEquals(4, field(dots, "count"));
		g.setSelection(2);
		host.settle();
		assertEquals(g.getSelectedItemPosition(), field(dots, "seleted"));
		// Clicking the selected ad must open its address as a view intent.
		g.performItemClick(g.getSelectedView(), 2, 2);
		host.settle();
		assertEquals(Uri.parse("http://www.carsite.example"), host.lastExternal(Intent.ACTION_VIEW).getData());

		// no reply from title.php: the app's ten default ads
		AppHost none = new AppHost();
		// No reset here, so the agreement given above is still stored and this launch lands on the
		// car list.
		none.server.setAdCount(-1);
		none.launch();
		g = (Gallery) none.find(R.id.ad_gallery);
		assertEquals(10, g.getAdapter().getCount());
		assertEquals(10, field(none.find(R.id.myView), "count"));
		// The first default ad opens its own address.
		g.performItemClick(g.getSelectedView(), 0, 0);
		none.settle();
		assertEquals(Uri.parse("http://www.carapp.example"), none.lastExternal(Intent.ACTION_VIEW).getData());
	}

	@Test
	public void registrationDialogGatesCarListUntilPhoneCodeRegistered() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		host.click(R.id.ok);
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomMessageDialog);
		// the countdown runs on the screen's worker thread: a second at a time, so that it keeps up
		int s = 0;
		// Each pass waits one second; the loop stops at the dialog or after 30 passes, and s then
		// holds the seconds it took.
		for (; s < 30 && !(ShadowDialog.getLatestDialog() instanceof CustomMessageDialog); s++) {
			host.wait(Duration.ofSeconds(1));
		}
		// Ten seconds is the earliest the registration dialog may appear.
		assertTrue("came after " + s + " s", s >= 10);
		// a person reads the dialog for a moment, while the countdown's last tick passes
		host.wait(Duration.ofSeconds(2));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CustomMessageDialog && d.isShowing());
		for (int id : new int[] { R.id.activecode, R.id.button1 }) {
			TextView v = (TextView) d.findViewById(id);
			// Each field must fit its text, or its hint when empty, in the width left after both
			// paddings; getDesiredWidth measures with the view's own paint.
			CharSequence t = v.getText().length() > 0 ? v.getText() : v.getHint();
			assertTrue(t + " in " + v.getWidth(), v.getWidth() - v.getTotalPaddingLeft() - v.getTotalPaddingRight() >= android.text.Layout.getDesiredWidth(t, v.getPaint()));
		}
		// Dismissing does not unlock the list: tapping the first car brings the dialog back
		// instead of opening the details.
		d.dismiss();
		host.clickItem(R.id.pull_listview, 0);
		assertTrue(d.isShowing());

		// The ten-digit number is refused with the input_telphone toast. The eleven-digit one then
		// meets a failing activation.php, gets the error toast and keeps the phone field enabled
		// for another try.
		host.type(R.id.telphone, "1391234567");
		host.click(R.id.button1);
		assertEquals(app.getString(R.string.input_telphone), ShadowToast.getTextOfLatestToast());
		host.server.setFailing("/phone/activation.php");
		host.type(R.id.telphone, "13912345678");
		host.click(R.id.button1);
		assertEquals(app.getString(R.string.validate_telphone_error), ShadowToast.getTextOfLatestToast());
		assertTrue(host.find(R.id.telphone).isEnabled());
		host.server.setFailing(null);
		host.click(R.id.button1);
		assertEquals(app.getString(R.string.validate_telphone), ShadowToast.getTextOfLatestToast());
		// After a successful request, the countdown label shows a value from 170 to 189 followed
		// by 秒.
		assertTrue(((TextView) host.find(R.id.textView4)).getText().toString().matches("1[78]\\d秒"));
		String code = host.smsCode("13912345678");
		assertNotNull(code);

		host.click(R.id.button_yes);
		assertEquals(app.getString(R.string.input_code), ShadowToast.getTextOfLatestToast());
		// Any six digits other than the real code count as wrong: 111111 when the code is 000000,
		// otherwise 000000.
		host.type(R.id.activecode, code.equals("000000") ? "111111" : "000000");
		host.click(R.id.button_yes);
		assertEquals(app.getString(R.string.register_error), ShadowToast.getTextOfLatestToast());
		host.type(R.id.activecode, code);
		host.click(R.id.button_yes);
		assertEquals(app.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
		// Success closes the dialog and stores both the phone number and the code; the first car
		// then opens its details.
		assertFalse(d.isShowing());
		assertEquals("13912345678", WeiboSharePreference.getCustNoPreference(app, "telphone", ""));
		assertEquals(code, WeiboSharePreference.getCustNoPreference(app, "code", ""));
		assertTrue(host.clickItem(R.id.pull_listview, 0) instanceof CarDetailActivity);
	}

	@Test
	public void checkForUpdatesOnMore() throws Exception {
		AppHost host = new AppHost();
		host.server.reset();
		host.launch();
		host.register("13912345678");
		// zr_d opens MySpaceActivity, whose update button asks the server again: first it reports
		// the current version, then, with code 2, it offers the update.
		assertTrue(host.click(R.id.zr_d) instanceof MySpaceActivity);
		host.click(R.id.update);
		assertEquals("已经是最新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		host.server.setNewestVersionCode(2);
		host.click(R.id.update);
		assertEquals("有新版本更新，是否下载！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertInstalls(host);
	}

	/** Taps 更新 on the offer: the server's apk lands in car.apk and the system is asked to install it. */
	private static void assertInstalls(AppHost host) throws Exception {
		// Deleting car.apk first ensures the file compared below is the one this download wrote.
		File apk = new File(Environment.getExternalStorageDirectory(), "car.apk");
		apk.delete();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download finishes off the main thread, so settle is repeated up to 50 times until
		// the install intent appears.
		for (int i = 0; i < 50 && host.lastExternal(Intent.ACTION_VIEW) == null; i++) {
			host.settle();
		}
		Intent install = host.lastExternal(Intent.ACTION_VIEW);
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file must equal stubs/data/app.apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/app.apk")), Files.readAllBytes(apk.toPath()));
	}

	/**
	 * Reads an int field of a FlowIndicator by reflection; a failed lookup or access becomes an
	 * AssertionError, so callers need no checked exception.
	 */
	private static int field(Object o, String name) {
		try {
			java.lang.reflect.Field f = FlowIndicator.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
