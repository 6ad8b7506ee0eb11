package com.dorvirio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: Robolectric is the app's host. Launches the manifest's launcher activity against the
 * replacement server, lets the app come to rest, then prints the screen's activity and texts and
 * writes its PNG under target/. -Dtaps=id1,id2 clicks those views one after the other, as a
 * person would, showing each screen the app comes to. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.launch();
		show(host, 0);
		String taps = System.getProperty("taps", "");
		int step = 0;
		for (String name : taps.split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			host.click(host.top().getResources().getIdentifier(name.trim(), "id", host.top().getPackageName()));
			show(host, ++step);
		}
	}

	private static void show(AppHost host, int step) throws Exception {
		Activity top = host.top();
		File png = new File("target/screen-" + step + "-" + top.getClass().getSimpleName() + ".png");
		host.screenshot(png);
		System.out.println("== Screen " + step + ": " + top.getClass().getName());
		for (String t : host.visibleTexts()) {
			System.out.println("   " + t);
		}
		System.out.println("   (picture: " + png.getPath() + ")");
	}
}
