/*
 * Covers the Tupianliulan asset viewer and MainActivity's Back handling in both packages. The
 * viewer starts on the myimg asset named in its extra and steps through the myimg listing, with a
 * toast and no move at either end; its set-wallpaper button applies the shown picture at once, and
 * only the dialog's negative button stores the name with type 1 and opens the live wallpaper
 * chooser. Back shows an exit dialog instead of finishing.
 */
package com.mellenex.yeexm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The local viewer, setting its picture as wallpaper, and the exit dialog, in both packages.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LocalPicturesTest {
	@Parameters(name = "{0}")
	public static List<Object[]> packages() {
		return Apps.PACKAGES;
	}

	private final String pkg;

	public LocalPicturesTest(String pkg) {
		this.pkg = pkg;
	}

	private Activity viewer(String name) throws Exception {
		Intent intent = new Intent().putExtra("name", name);
		// setup runs the activity through create, start and resume, so the picture is shown before
		// the test looks.
		return Robolectric.buildActivity(Apps.activity(pkg, "Tupianliulan"), intent).setup().get();
	}

	@Test
	public void viewerStepsThroughMyimgAndStopsAtBothEnds() throws Exception {
		Activity viewer = viewer("1.jpg");
		String[] names = viewer.getAssets().list("myimg");
		ImageView picture = (ImageView) viewer.findViewById(R.id.dt);
		// 1.jpg is the first name in the listing, so the viewer starts at index 0.
		assertTrue(Apps.shown(picture).sameAs(Apps.asset(viewer, "myimg/" + names[0])));

		viewer.findViewById(R.id.shang).performClick();
		assertEquals(viewer.getString(R.string.diyizhangtupian), ShadowToast.getTextOfLatestToast());
		assertTrue(Apps.shown(picture).sameAs(Apps.asset(viewer, "myimg/" + names[0])));
		// Starts at 1 because index 0 is already shown; each xia moves one step.
		for (int i = 1; i < names.length; i++) {
			viewer.findViewById(R.id.xia).performClick();
			assertTrue(Apps.shown(picture).sameAs(Apps.asset(viewer, "myimg/" + names[i])));
		}
		viewer.findViewById(R.id.xia).performClick();
		assertEquals(viewer.getString(R.string.zuihouyizhangtupian), ShadowToast.getTextOfLatestToast());
		assertTrue(Apps.shown(picture).sameAs(Apps.asset(viewer, "myimg/" + names[names.length - 1])));
		viewer.findViewById(R.id.shang).performClick();
		// One shang from the last picture lands on the one before it, so the end toast left the
		// index unchanged.
		assertTrue(Apps.shown(picture).sameAs(Apps.asset(viewer, "myimg/" + names[names.length - 2])));
	}

	@Test
	public void setWallpaperThenLiveWallpaperStoresNameAndType1() throws Exception {
		Activity viewer = viewer("2.jpg");
		SharedPreferences prefs = viewer.getSharedPreferences("mellenex", 0);
		viewer.findViewById(R.id.shezhi).performClick();
		WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
		// Applied on the click, before the dialog is answered.
		assertTrue(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(Apps.asset(viewer, "myimg/2.jpg")));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(viewer.getString(R.string.alteout1), shadowOf(dialog).getMessage());
		Apps.press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The positive button stores nothing and starts nothing.
		assertFalse(prefs.contains("type"));
		assertNull(shadowOf(viewer).getNextStartedActivity());

		viewer.findViewById(R.id.shezhi).performClick();
		// A second click shows a new dialog; its negative button records the choice.
		Apps.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2.jpg", prefs.getString("name", null));
		assertEquals(1, prefs.getInt("type", 0));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
		assertEquals(viewer.getString(R.string.beijingshezhiok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoPictureShownSetWallpaperOnlyAsksForOne() throws Exception {
		// No myimg asset has this name, so nothing is shown.
		Activity viewer = viewer("none.jpg");
		viewer.findViewById(R.id.shezhi).performClick();
		assertEquals(viewer.getString(R.string.beijingshezhinook), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Presses and releases Back, as the user does. */
	private Activity backOnMainScreen() throws Exception {
		Activity main = Robolectric.buildActivity(Apps.activity(pkg, "MainActivity")).setup().get();
		// Both halves of the press are sent so that handling on either key action is exercised;
		// the activity must still be open afterwards.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		return main;
	}

	@Test
	public void backShowsExitDialogWhoseButtonsFinishOrRateFirst() throws Exception {
		Activity main = backOnMainScreen();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.alteout), shadowOf(dialog).getMessage());
		// Positive finishes without opening anything.
		Apps.press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());

		main = backOnMainScreen();
		Apps.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The same market link for com.mellenex.yeexm is opened in both packages.
		assertEquals(Uri.parse("market://details?id=com.mellenex.yeexm"), market.getData());
		assertTrue(main.isFinishing());

		// with no app for market links, rating still finishes
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main = backOnMainScreen();
		Apps.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}
}
