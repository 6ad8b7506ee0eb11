package com.dorvirio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.UsedCarServer;

/**
 * Plays the host's part for the app under Robolectric: starts the launcher activity, runs the main
 * looper while background work finishes, starts each activity the app asks for, finishes them and
 * hands results back as the system would. Intents for other apps are kept in {@link #external}.
 */
public class AppHost {
	private static class Entry {
		ActivityController<? extends Activity> controller;
		int requestCode = -1;
		Intent intent;
	}

	/** Activities opened by earlier hosts (earlier processes). */
	private static final List<Activity> earlier = new ArrayList<>();
	private final List<Entry> stack = new ArrayList<>();
	public final List<Intent> external = new ArrayList<>();
	public final UsedCarServer server;

	public AppHost() {
		server = UsedCarServer.start();
		// a new process: the earlier one's ad timers stop, the ads kept in static lists start empty
		for (Activity a : earlier) {
			stopAdTimers(a);
		}
		earlier.clear();
		com.gallarix.android.main.base.BaseActivity.setUpdateHandle(null);
		com.gallarix.android.main.base.BaseActivity.list.clear();
		com.gallarix.android.main.base.BaseActivity.listDrawble.clear();
	}

	/**
	 * The ad timer of a screen still open when its process ends (no onDestroy runs then) posts to its
	 * timeHandler; one that does nothing stands in for it, as if that process had ended.
	 */
	private static void stopAdTimers(Activity a) {
		if (!(a instanceof com.gallarix.android.main.base.BaseActivity)) {
			return;
		}
		try {
			java.lang.reflect.Field f = com.gallarix.android.main.base.BaseActivity.class.getDeclaredField("timeHandler");
			f.setAccessible(true);
			((android.os.Handler) f.get(a)).removeCallbacksAndMessages(null);
			f.set(a, new android.os.Handler(Looper.getMainLooper()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks row position of a list of the top activity (or of the dialog showing), and settles. */
	public Activity clickItem(int listId, int position) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(listId);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		return settle();
	}

	/** Holds a finger on row position of a list of the top activity past the long-press timeout, lifts it, and settles. */
	public Activity longClickItem(int listId, int position) {
		ListView list = (ListView) find(listId);
		int[] at = new int[2];
		list.getChildAt(position - list.getFirstVisiblePosition()).getLocationInWindow(at);
		Activity a = top();
		long down = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
		wait(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, 0));
		return settle();
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Drags a finger over view v from fromY to toY, as a person does, lifts it, and settles. */
	public Activity drag(View v, int fromY, int toY) {
		touch(v, MotionEvent.ACTION_DOWN, fromY);
		for (int k = 1; k <= 10; k++) {
			touch(v, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * k / 10);
		}
		touch(v, MotionEvent.ACTION_UP, toY);
		return settle();
	}

	/** Opens a MySpinner's list and taps the entry at position, as a person does. */
	public Activity pick(int spinnerId, int position) {
		ListView list = openSpinner(spinnerId);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		return settle();
	}

	/** Opens a MySpinner's list and taps the entry showing text, as a person does. */
	public Activity pick(int spinnerId, String text) {
		ListView list = openSpinner(spinnerId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
				return settle();
			}
		}
		throw new AssertionError("no " + text + " in " + visibleTexts());
	}

	/** Taps a MySpinner; its list dialog opens at once. */
	private ListView openSpinner(int spinnerId) {
		settle();
		find(spinnerId).performClick();
		return listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** The first ListView in a view tree. */
	public static ListView listIn(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Types text into an EditText of the top activity or of the dialog showing. */
	public void type(int id, String text) {
		((TextView) find(id)).setText(text);
	}

	/**
	 * Registers phone through the app's own dialog, as a person does: agrees to the agreement on a
	 * first start, taps a car row on the car list, asks for a code, reads it from the server's SMS
	 * log and registers with it. Ends on the car list.
	 */
	public Activity register(String phone) throws Exception {
		if (top() instanceof AgreementActivity) {
			click(R.id.ok);
		}
		clickItem(R.id.pull_listview, 0);
		type(R.id.telphone, phone);
		click(R.id.button1);
		type(R.id.activecode, smsCode(phone));
		return click(R.id.button_yes);
	}

	/** The last code the server's SMS stand-in sent to phone. */
	public String smsCode(String phone) throws Exception {
		String code = null;
		for (String line : java.nio.file.Files.readAllLines(server.smsLog().toPath())) {
			String[] f = line.trim().split(" ");
			if (f.length == 2 && f[0].equals(phone)) {
				code = f[1];
			}
		}
		return code;
	}

	/** Starts the app from its launcher icon and lets it come to rest. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
		open(SplashActivity.class, intent, -1);
		return settle();
	}

	/** The activity on top. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Runs the main looper and the app's background work until nothing moves any more. */
	public Activity settle() {
		long end = System.currentTimeMillis() + 20000, quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			boolean moved = false;
			moved |= runMainLooper();
			moved |= handleStarts();
			moved |= handleFinishes();
			if (moved) {
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 400 && !appWorking()) {
				break;
			} else {
				sleep(20);
			}
		}
		return top();
	}

	/** Whether a background thread of the app's is running (a request under way), not sleeping. */
	private static boolean appWorking() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE) {
				for (StackTraceElement e : t.getValue()) {
					if (e.getClassName().startsWith("com.dorvirio.") || e.getClassName().startsWith("com.gallarix.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs the tasks that are due, one by one. The clock stands still meanwhile, as a device's
	 * would for a moment; a task that keeps posting itself (an animation, a fling) moves it on by
	 * a frame now and then, so that it ends as it does on a device.
	 */
	private static boolean runMainLooper() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		int ran = 0;
		while (!main.isIdle() && ran < 5000) {
			main.runOneTask();
			if (++ran % 50 == 0) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			}
		}
		return ran > 0;
	}

	/**
	 * Runs a lifecycle step of Robolectric's, which runs the main looper itself. The device's
	 * clock moves on by a frame every frame meanwhile, so that a fling the ad timer
	 * starts (a task that keeps posting itself) comes to its end as it does on a device.
	 */
	private static void lifecycle(Runnable step) {
		java.util.concurrent.atomic.AtomicBoolean running = new java.util.concurrent.atomic.AtomicBoolean(true);
		Thread clock = new Thread(() -> {
			while (running.get()) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(16));
				sleep(16);
			}
		});
		clock.setDaemon(true);
		clock.start();
		try {
			step.run();
		} finally {
			running.set(false);
		}
	}

	/** Lets time pass on the device's clock (postDelayed work, countdowns), then settles. */
	public Activity wait(Duration d) {
		for (long ms = 0; ms < d.toMillis(); ms += 100) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
			runMainLooper();
		}
		return settle();
	}

	/** Clicks a view of the top activity, or of the dialog that is showing, and settles. */
	public Activity click(int id) {
		View v = find(id);
		if (v == null) {
			throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
		}
		v.performClick();
		return settle();
	}

	/** A view of the dialog that is showing, else of the top activity. */
	public View find(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && d.findViewById(id) != null) {
			return d.findViewById(id);
		}
		return top().findViewById(id);
	}

	/** Answers a request the app sent to another app (camera, album) as that app would. */
	public Activity answer(Intent request, int resultCode, Intent data) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).controller.get();
			if (!a.isFinishing()) {
				shadowOf(a).receiveResult(request, resultCode, data);
				break;
			}
		}
		return settle();
	}

	/** The last intent sent to another app with this action, or null. */
	public Intent lastExternal(String action) {
		for (int i = external.size() - 1; i >= 0; i--) {
			if (action.equals(external.get(i).getAction())) {
				return external.get(i);
			}
		}
		return null;
	}

	/** Presses the back key on the top activity, as the device delivers it. */
	public Activity back() {
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return settle();
	}

	private boolean handleStarts() {
		boolean moved = false;
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
			moved = true;
			Intent intent = next.intent;
			Class<? extends Activity> cls = ownClass(intent);
			if (cls == null) {
				external.add(intent);
				continue;
			}
			if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				for (int i = stack.size() - 1; i >= 0; i--) {
					if (stack.get(i).controller.get().getClass() == cls) {
						while (stack.size() > i) {
							stack.get(stack.size() - 1).controller.get().finish();
							handleFinishes();
						}
						break;
					}
				}
			}
			open(cls, intent, next.requestCode);
		}
		return moved;
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> ownClass(Intent intent) {
		ComponentName c = intent.getComponent();
		if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			return null;
		}
		try {
			return (Class<? extends Activity>) Class.forName(c.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private void open(Class<? extends Activity> cls, Intent intent, int requestCode) {
		Entry under = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (under != null && !under.controller.get().isFinishing()) {
			lifecycle(() -> under.controller.pause());
		}
		Entry e = new Entry();
		e.intent = intent;
		e.requestCode = requestCode;
		e.controller = Robolectric.buildActivity(cls, intent);
		earlier.add(e.controller.get());
		stack.add(e);
		lifecycle(() -> e.controller.setup());
		if (under != null && !under.controller.get().isFinishing()) {
			lifecycle(() -> under.controller.stop());
		}
	}

	private boolean handleFinishes() {
		boolean moved = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Entry e = stack.get(i);
			Activity a = e.controller.get();
			if (!a.isFinishing()) {
				continue;
			}
			moved = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			lifecycle(() -> e.controller.pause().stop().destroy());
			Entry parent = i > 0 ? stack.get(i - 1) : null;
			if (parent != null && e.requestCode >= 0) {
				ShadowActivity s = shadowOf(a);
				shadowOf(parent.controller.get()).callOnActivityResult(e.requestCode, s.getResultCode(), s.getResultIntent());
			}
			if (wasTop && parent != null && parent == stack.get(stack.size() - 1) && !parent.controller.get().isFinishing()) {
				lifecycle(() -> parent.controller.restart().resume());
			}
		}
		return moved;
	}

	/** The texts a person sees on the top screen and on the dialog over it. */
	public List<String> visibleTexts() {
		List<String> out = new ArrayList<>();
		texts(top().getWindow().getDecorView(), out);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			texts(d.getWindow().getDecorView(), out);
		}
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the top screen (and a dialog over it) into a PNG file. */
	public void screenshot(File file) throws Exception {
		View root = top().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			canvas.drawColor(0x88000000);
			canvas.save();
			canvas.translate(Math.max(0, (root.getWidth() - dv.getWidth()) / 2), Math.max(0, (root.getHeight() - dv.getHeight()) / 2));
			dv.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
