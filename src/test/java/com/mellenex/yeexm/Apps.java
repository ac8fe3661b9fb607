/*
 * Test helpers for the screen tests: the package list feeds the parameterized runners, activity
 * loads a screen class of a given package by name, and the rest click views, load bitmaps from
 * assets or files, read what an ImageView shows and drive the main looper. The looper helpers
 * matter because work posted to the main looper, such as dialog listeners and updates from
 * download threads, runs only when a test idles it.
 */
package com.mellenex.yeexm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the screen tests, which run over both packages.
 */
final class Apps {
	/**
	 * One single-element row per package; the parameterized runners pass that string to each
	 * test's constructor.
	 */
	static final List<Object[]> PACKAGES = Arrays.asList(new Object[] { "com.mellenex.yeexm" },
			new Object[] { "com.pelretro.prncPS" });

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activity(String pkg, String name) throws ClassNotFoundException {
		// The cast is unchecked: a class of that name that isn't an Activity fails only when it is
		// used, while a missing one throws ClassNotFoundException here.
		return (Class<? extends Activity>) Class.forName(pkg + "." + name);
	}

	/** Clicks the one view that shows the string textId, as a user would. */
	static void click(Activity activity, int textId) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(textId),
				View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must match, so text shown twice, or not at all, fails the test instead
		// of clicking the wrong view.
		assertEquals(1, found.size());
		assertTrue(found.get(0).performClick());
	}

	static Bitmap asset(Context context, String path) throws IOException {
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/** Writes a one-colour PNG, as a picture that the user picked. */
	static File picture(File file, int colour) throws IOException {
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static Bitmap shown(ImageView view) {
		// Assumes the drawable is a BitmapDrawable; any other kind throws ClassCastException, and
		// a view with no drawable gives null.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Presses a dialog button, whose listener runs through the main looper. */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 30 seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// Sleeping between idles gives worker threads time to post their results before the
			// next check.
			Thread.sleep(50);
		}
	}
}
