/*
 * Builds each entry of Apps.PACKAGES as a MainActivity through Robolectric's lifecycle and lays
 * its window out at a fixed 480x800. It then walks the grid's adapter to print one line per
 * thumbnail, and draws the whole window into a PNG. PictureServer.start runs first, so its proxy
 * properties are already set when any activity is built.
 */
package com.mellenex.yeexm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import picserver.PictureServer;

/**
 * The start (README: mvn -B test -Dtest=Start): does the Android launcher's part for the two
 * launcher activities, with the stand-in picture server on loopback behind the app's URLs. It
 * prints what each home screen holds and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		PictureServer.start(new File("stubs"));
		for (Object[] pkg : Apps.PACKAGES) {
			Activity main = Robolectric.buildActivity(Apps.activity((String) pkg[0], "MainActivity")).setup().visible().get();
			View root = main.getWindow().getDecorView();
			// Measuring with EXACTLY specs, then laying out at the same size, gives every view
			// bounds that match the 480x800 bitmap drawn into below.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			GridView grid = (GridView) main.findViewById(R.id.grid);
			// names[i] pairs the i-th smallimg asset with the i-th adapter item, so the adapter
			// must hold no more items than this list, and in the same order.
			String[] names = main.getAssets().list("smallimg");
			System.out.println(pkg[0] + " home screen: buttons " + main.getString(R.string.bendituku) + ", "
					+ main.getString(R.string.wangluotuku) + "; grid of " + grid.getAdapter().getCount() + " thumbnails");
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Bitmap thumb = (Bitmap) grid.getAdapter().getItem(i);
				// Masking with 0xffffff drops the alpha byte, so a centre pixel of 0xFF336699
				// prints as #336699.
				System.out.printf("  %s %dx%d #%06x%n", names[i], thumb.getWidth(), thumb.getHeight(),
						thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2) & 0xffffff);
			}
			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			File png = new File("target/home-" + pkg[0] + ".png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  saved " + png);
		}
	}
}
