/*
 * Runs MainActivity of each package: its grid shows the smallimg assets in listing order, an item
 * opens the Tupianliulan viewer with that asset's name, and the two text buttons open the local
 * and online galleries; it also checks what a start stores as the current picture.
 */
package com.mellenex.yeexm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.GridView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class HomeScreenTest {
	@Parameters(name = "{0}")
	public static List<Object[]> packages() {
		return Apps.PACKAGES;
	}

	private final String pkg;

	public HomeScreenTest(String pkg) {
		this.pkg = pkg;
	}

	@Test
	public void gridOfThumbnailsOpensViewerAndGalleries() throws Exception {
		Activity main = Robolectric.buildActivity(Apps.activity(pkg, "MainActivity")).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		String[] names = main.getAssets().list("smallimg");
		assertEquals(names.length, grid.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertTrue(((Bitmap) grid.getAdapter().getItem(i)).sameAs(Apps.asset(main, "smallimg/" + names[i])));
		}
		// A first start with nothing stored records the second asset's name as the current
		// picture.
		assertEquals(names[1], main.getSharedPreferences("mellenex", 0).getString("name", null));

		// Position and id 2 are the third asset, whose name the viewer gets in its extra.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(pkg + ".Tupianliulan", viewer.getComponent().getClassName());
		assertEquals(names[2], viewer.getStringExtra("name"));

		Apps.click(main, R.string.bendituku);
		// ZidingyiActivity is the com.mellenex.yeexm class in both runs, while the other screens
		// come from the tested package.
		assertEquals(ZidingyiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Apps.click(main, R.string.wangluotuku);
		assertEquals(pkg + ".Netxiaotu", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// a later start keeps the picture that the user chose
		SharedPreferences prefs = main.getSharedPreferences("mellenex", 0);
		prefs.edit().putString("name", "/sdcard/picked.png").putInt("type", 3).commit();
		// A second MainActivity on the same preferences must not replace a stored type 3 path with
		// its default.
		Robolectric.buildActivity(Apps.activity(pkg, "MainActivity")).setup();
		assertEquals("/sdcard/picked.png", prefs.getString("name", null));
	}
}
