/*
 * Tests the online gallery Netxiaotu, the online viewer Nettupian and the download threads of each
 * package against the picture server started from the stubs folder. Screens are loaded by package
 * name and the download classes through reflection; downloads run on their own threads and reach
 * the UI through the main looper, so checks poll with Apps.waitFor. Each test starts from an empty
 * /sdcard/shui and an empty request log, and results are compared byte for byte, or pixel for
 * pixel, with the copies under stubs/wave_lib.
 */
package com.mellenex.yeexm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import picserver.PictureServer;

/**
 * The online gallery and viewer of both packages against the stand-in picture server.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class OnlineGalleryTest {
	/**
	 * Local copies of what the server serves under wave_lib; expected bytes and pixels come from
	 * here.
	 */
	private static final File SERVED = new File("stubs/wave_lib");
	/**
	 * Base URL of the served wave_lib folder, used only by the direct download tests.
	 */
	private static final String BASE = "http://www.picture-source.example/wave_lib/";
	/**
	 * Static, so the server starts once per JVM and is shared by both package runs and every test.
	 */
	private static boolean serving;

	@Parameters(name = "{0}")
	public static List<Object[]> packages() {
		return Apps.PACKAGES;
	}

	private final String pkg;

	public OnlineGalleryTest(String pkg) {
		this.pkg = pkg;
	}

	@Before
	public void serveAndClear() throws IOException {
		if (!serving) {
			PictureServer.start(new File("stubs"));
			serving = true;
		}
		// Removing the whole download folder makes each test fetch again instead of reusing an
		// earlier test's files.
		delete(new File("/sdcard/shui"));
		// Clearing the log lets asked count only this test's requests.
		PictureServer.requests.clear();
	}

	/** How often the server was asked for this request, a path with its Range if any. */
	private static long asked(String request) {
		synchronized (PictureServer.requests) {
			// Holds the list's monitor while the stream walks it.
			return PictureServer.requests.stream().filter(request::equals).count();
		}
	}

	/** Whether a thread of the activity's own, one of its inner classes, is still running. */
	private static boolean running(Activity activity) {
		try {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// A name starting with the activity's class name and $ marks one of its nested
				// classes.
				if (thread.getClass().getName().startsWith(activity.getClass().getName() + "$")) {
					// The outer-instance field this$0 of a non-static inner class tells this
					// activity's threads from those of earlier activities; a nested thread class
					// without that field ends the test with AssertionError.
					Field outer = thread.getClass().getDeclaredField("this$0");
					outer.setAccessible(true);
					if (outer.get(thread) == activity) {
						return true;
					}
				}
			}
			return false;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void delete(File file) {
		// listFiles is null for a plain or missing file, which ends the recursion; children go
		// first so each folder is empty when it is deleted.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	private static byte[] served(String path) throws IOException {
		return Files.readAllBytes(new File(SERVED, path).toPath());
	}

	private static boolean same(File file, String path) {
		try {
			// A missing target fails isFile, and an unreadable one gives false rather than an
			// error, so waitFor keeps polling while a download is still being written.
			return file.isFile() && Arrays.equals(served(path), Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean shows(ImageView view, String path) {
		Bitmap shown = Apps.shown(view);
		// Compares pixels, not bytes, since the view holds a decoded bitmap.
		return shown != null && shown.sameAs(BitmapFactory.decodeFile(new File(SERVED, path).getPath()));
	}

	private Activity viewer(String name) throws Exception {
		Intent intent = new Intent().putExtra("name", name);
		return Robolectric.buildActivity(Apps.activity(pkg, "Nettupian"), intent).setup().get();
	}

	/** Waits until the viewer shows the served picture and its percentage is cleared. */
	private static void waitForPicture(Activity viewer, String path) throws InterruptedException {
		ImageView picture = (ImageView) viewer.findViewById(R.id.dt);
		TextView percent = (TextView) viewer.findViewById(R.id.bili);
		// The percentage must be empty as well, so a picture drawn while its percentage still
		// shows doesn't end the wait.
		Apps.waitFor(() -> shows(picture, path) && percent.getText().length() == 0);
	}

	@Test
	public void galleryDownloadsEveryThumbnailAndOpensTheViewer() throws Exception {
		Activity gallery = Robolectric.buildActivity(Apps.activity(pkg, "Netxiaotu")).setup().get();
		GridView grid = (GridView) gallery.findViewById(R.id.gridxiaotu);
		// The grid must be filled and both thumbnails saved under /sdcard/shui/temp before the
		// counts are checked.
		Apps.waitFor(() -> grid.getAdapter().getCount() == 2 && same(new File("/sdcard/shui/temp/sea.jpg"), "sea.jpg")
				&& same(new File("/sdcard/shui/temp/sky.jpg"), "sky.jpg"));
		// the list arrives from both the parser and the index loop, but each thumbnail is fetched once
		assertEquals(1, asked("/wave_lib/sea.jpg"));
		assertEquals(1, asked("/wave_lib/sky.jpg"));
		// Each caption is the name and its count from the index; its first three letters name the
		// thumbnail file, which works because both names are three letters long.
		String[] captions = { "sea(3)", "sky(2)" };
		for (int i = 0; i < captions.length; i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			assertEquals(captions[i], ((TextView) item.findViewById(R.id.text1)).getText().toString());
			assertTrue(shows((ImageView) item.findViewById(R.id.grid_img), captions[i].substring(0, 3) + ".jpg"));
		}
		// Item 1 is sky, which the viewer gets as its name extra.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent viewer = shadowOf(gallery).getNextStartedActivity();
		assertEquals(pkg + ".Nettupian", viewer.getComponent().getClassName());
		assertEquals("sky.jpg", viewer.getStringExtra("name"));
	}

	@Test
	public void viewerDownloadsOrReusesEachPictureAndStopsAtBothEnds() throws Exception {
		Activity viewer = viewer("sky.jpg");
		// requests from the parser and the poller pile up before the looper runs; one download
		Thread.sleep(2500);
		waitForPicture(viewer, "sky/1.jpg");
		// The picture is kept at /sdcard/shui/<group>/<n>.jpg, mirroring its served path.
		assertTrue(same(new File("/sdcard/shui/sky/1.jpg"), "sky/1.jpg"));
		assertEquals(1, asked("/wave_lib/sky/1.jpg"));
		viewer.findViewById(R.id.shang).performClick();
		assertEquals(viewer.getString(R.string.diyizhangtupian), ShadowToast.getTextOfLatestToast());

		viewer.findViewById(R.id.xia).performClick();
		waitForPicture(viewer, "sky/2.jpg");
		// sky has two pictures, as its caption sky(2) showed, so a further xia hits the end.
		viewer.findViewById(R.id.xia).performClick();
		assertEquals(viewer.getString(R.string.zuihouyizhangtupian), ShadowToast.getTextOfLatestToast());
		// Deleting the second file makes the next visit download it again, while the first, still
		// on disk, is shown at once without waiting.
		new File("/sdcard/shui/sky/2.jpg").delete();
		viewer.findViewById(R.id.shang).performClick();
		assertTrue(shows((ImageView) viewer.findViewById(R.id.dt), "sky/1.jpg"));
		viewer.findViewById(R.id.xia).performClick();
		waitForPicture(viewer, "sky/2.jpg");
	}

	@Test
	public void withoutNetworkTheViewerSaysSoAndWaitsForTheList() throws Exception {
		// Any activity serves to reach the connectivity service; clearing its active network is
		// seen by the viewer started next, which announces there is no connection.
		ConnectivityManager connectivity = (ConnectivityManager) Robolectric.setupActivity(Activity.class)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Activity viewer = viewer("none.jpg");
		assertEquals(viewer.getString(R.string.nowangluo), ShadowToast.getTextOfLatestToast());
		viewer.findViewById(R.id.xia).performClick();
		// With no list yet, xia only says the list is being fetched.
		assertEquals(viewer.getString(R.string.huoqvliebiao), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anIndexThatFailsToLoadLeavesTheViewerWaitingUntilItCloses() throws Exception {
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity(Apps.activity(pkg, "Nettupian"), new Intent().putExtra("name", "none.jpg")).setup();
		Activity viewer = controller.get();
		// a failed round asks twice, the second time after the first answer is in place
		Apps.waitFor(() -> asked("/wave_lib/none/index.xml") == 2);
		// The pause and idle let whatever the failed round posts reach the UI before xia is tried.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		viewer.findViewById(R.id.xia).performClick();
		assertEquals(viewer.getString(R.string.huoqvliebiao), ShadowToast.getTextOfLatestToast());

		// After destroy, every inner thread bound to this viewer must stop; waitFor fails after 30
		// seconds otherwise.
		controller.pause().stop().destroy();
		Apps.waitFor(() -> !running(viewer));
	}

	@Test
	public void setWallpaperWaitsForThePictureThenStoresItsPathWithType2() throws Exception {
		Activity viewer = viewer("sea.jpg");
		viewer.findViewById(R.id.shezhi).performClick();
		// Before the download finishes, the button only says the picture isn't downloaded.
		assertEquals(viewer.getString(R.string.tupianweixiazai), ShadowToast.getTextOfLatestToast());

		waitForPicture(viewer, "sea/1.jpg");
		viewer.findViewById(R.id.shezhi).performClick();
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertTrue(wallpaper.sameAs(BitmapFactory.decodeFile("/sdcard/shui/sea/1.jpg")));
		Apps.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		SharedPreferences prefs = viewer.getSharedPreferences("mellenex", 0);
		// Type 2 stores the downloaded file's full path, while type 1 stores an asset name.
		assertEquals("/sdcard/shui/sea/1.jpg", prefs.getString("name", null));
		assertEquals(2, prefs.getInt("type", 0));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
	}

	/** Fetches sea/2.jpg with MultiDownloadNew, as the viewers do, from the URL with the query given. */
	private void multiDownloadSea2(String query) throws Exception {
		Class<?> type = Class.forName(pkg + ".MultiDownloadNew");
		// Loaded by package name; the constructor takes the URL and the target path.
		Thread download = (Thread) type.getConstructor(String.class, String.class)
				.newInstance(BASE + "sea/2.jpg" + query, "/sdcard/shui/dl/2.jpg");
		download.start();
		// join returns after 15 seconds even if the thread still runs; the checks below then fail
		// on an incomplete file or percentage.
		download.join(15000);
		assertTrue(same(new File("/sdcard/shui/dl/2.jpg"), "sea/2.jpg"));
		assertEquals(100, type.getMethod("getPercntInt").invoke(download));
	}

	@Test
	public void multiDownloadBringsTheFileOverInFiveRanges() throws Exception {
		// An uneven split makes the last range carry the remainder bytes, which the byte
		// comparison then checks.
		assertTrue(served("sea/2.jpg").length % 5 != 0);
		multiDownloadSea2("");
		// the parts, /sdcard/shui/dl<random><n>.x, are joined and gone
		assertArrayEquals(new String[0], new File("/sdcard/shui").list((dir, name) -> name.startsWith("dl") && name.endsWith(".x")));
	}

	@Test
	public void downloadsWithoutALengthOrAWritableTargetEndCleanly() throws Exception {
		// The ?chunked query asks the server for a response without a length; the multi-part
		// download must still finish at 100 percent.
		multiDownloadSea2("?chunked");

		Class<?> part = Class.forName(pkg + ".Download");
		// The three-argument Download fetches the whole file as one part and reports its progress
		// as a Double percentage.
		Thread whole = (Thread) part.getConstructor(int.class, String.class, String.class)
				.newInstance(1, BASE + "sea/3.jpg?chunked", "/sdcard/shui/dl/3.jpg");
		whole.start();
		whole.join(15000);
		assertTrue(same(new File("/sdcard/shui/dl/3.jpg"), "sea/3.jpg"));
		assertEquals(100.0, (Double) part.getMethod("getPercent").invoke(whole), 0);

		// a part whose file can't be made ends without an uncaught error
		Throwable[] uncaught = new Throwable[1];
		// Range 0 to 99 with a target under /proc, where the part file can't be created.
		Thread failing = (Thread) part.getConstructor(int.class, long.class, long.class, String.class, String.class)
				.newInstance(1, 0L, 99L, BASE + "sea/1.jpg", "/proc/shui/1.x");
		// Records any uncaught error from the thread so the assertion below can see it.
		failing.setUncaughtExceptionHandler((thread, error) -> uncaught[0] = error);
		failing.start();
		failing.join(15000);
		assertNull(uncaught[0]);
	}
}
