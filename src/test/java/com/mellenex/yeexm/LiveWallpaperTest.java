/*
 * Drives each package's FallWallpaper engine on a 90 by 160 bitmap and checks the colour at its
 * centre against the picture stored in the mellenex preferences: nothing stored, an asset name
 * with type 1, and a file path with type 3.
 */
package com.mellenex.yeexm;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Both packages' FallWallpaper, its engine drawing on a surface that a bitmap stands in for.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LiveWallpaperTest {
	@Parameters(name = "{0}")
	public static List<Object[]> packages() {
		return Apps.PACKAGES;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final String pkg;

	public LiveWallpaperTest(String pkg) {
		this.pkg = pkg;
	}

	@SuppressWarnings("unchecked")
	private int drawnColour() throws Exception {
		WallpaperService service = Robolectric.setupService(
				(Class<? extends WallpaperService>) Class.forName(pkg + ".FallWallpaper"));
		Bitmap surface = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(surface);
		// The handler returns the bitmap's canvas for lockCanvas and null for every other method,
		// so unlockCanvasAndPost does nothing; a method with a primitive result would throw
		// NullPointerException on that null.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? canvas : null);
		// One surface change makes the engine build a scene and draw it; (45, 80) is the surface's
		// centre.
		service.onCreateEngine().onSurfaceChanged(holder, PixelFormat.RGBA_8888, 90, 160);
		return surface.getPixel(45, 80);
	}

	private static int centre(Bitmap bitmap) {
		// Integer halves, for example 45 and 80 for a 90 by 160 bitmap, the same point drawnColour
		// samples.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	@Test
	public void drawsTheStoredPicture() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = app.getSharedPreferences("mellenex", 0);
		// With no preferences written the engine draws myimg/1.jpg.
		assertEquals(centre(Apps.asset(app, "myimg/1.jpg")), drawnColour());

		prefs.edit().putString("name", "3.jpg").putInt("type", 1).commit();
		assertEquals(centre(Apps.asset(app, "myimg/3.jpg")), drawnColour());

		File file = Apps.picture(folder.newFile("picked.png"), Color.rgb(200, 120, 10));
		prefs.edit().putString("name", file.getPath()).putInt("type", 3).commit();
		// A one-colour picture makes the check exact whatever scaling is applied.
		assertEquals(Color.rgb(200, 120, 10), drawnColour());
	}
}
