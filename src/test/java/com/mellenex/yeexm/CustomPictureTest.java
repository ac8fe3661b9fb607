/*
 * Tests ZidingyiActivity with a test content provider: the activity asks for an image as soon as
 * it is created, the returned URI is resolved through the provider to a file path and a stream,
 * and the set-wallpaper button then applies the picture and, after its dialog, stores the path
 * with type 3 and opens the live wallpaper chooser. The second test resolves its URI to a stream
 * alone, with no path, and checks that the button then only shows a toast.
 */
package com.mellenex.yeexm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * ZidingyiActivity with a picked image; the home screens' button that opens it is in HomeScreenTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPictureTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Stands in for Android's media provider: one image, its _data path and its stream. */
	public static class PickedImages extends ContentProvider {
		/**
		 * Set by the test before any query or open; while it is null both calls throw
		 * NullPointerException.
		 */
		static File image;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row whose _data column holds the file's path, the value the activity later
			// stores under name.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { image.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Insert, delete and update change nothing and report no rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedImageIsShownSetAsWallpaperAndStoredWithType3() throws Exception {
		PickedImages.image = Apps.picture(folder.newFile("picked.png"), Color.rgb(30, 160, 90));
		Robolectric.setupContentProvider(PickedImages.class, "picked");

		Activity custom = Robolectric.setupActivity(ZidingyiActivity.class);
		// The picker was started by setup itself, before any click.
		IntentForResult picker = shadowOf(custom).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		shadowOf(custom).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://picked/images/1")));
		Bitmap expected = BitmapFactory.decodeFile(PickedImages.image.getPath());
		// The view must show the same pixels as the file decoded directly.
		assertTrue(Apps.shown((ImageView) custom.findViewById(R.id.zidingyitu)).sameAs(expected));

		custom.findViewById(R.id.shezhi).performClick();
		// The wallpaper is set on the click itself, before the dialog is answered.
		assertTrue(shadowOf(WallpaperManager.getInstance(custom)).getBitmap(WallpaperManager.FLAG_SYSTEM).sameAs(expected));
		// The negative button is the one that stores the choice and opens the chooser.
		Apps.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		SharedPreferences prefs = custom.getSharedPreferences("mellenex", 0);
		assertEquals(PickedImages.image.getPath(), prefs.getString("name", null));
		assertEquals(3, prefs.getInt("type", 0));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(custom).getNextStartedActivity().getAction());
	}

	@Test
	public void withNothingPickedTheButtonOnlyAsksForAPicture() throws Exception {
		Activity custom = Robolectric.setupActivity(ZidingyiActivity.class);
		// a provider that gives the picture but no file path for it leaves nothing picked
		Uri cloud = Uri.parse("content://cloud/images/1");
		// Only a stream is registered for this URI and no provider has the authority cloud, so the
		// path lookup finds nothing.
		shadowOf(custom.getContentResolver()).registerInputStream(cloud,
				new FileInputStream(Apps.picture(folder.newFile("cloud.png"), Color.BLUE)));
		shadowOf(custom).receiveResult(shadowOf(custom).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(cloud));
		custom.findViewById(R.id.shezhi).performClick();
		assertEquals(custom.getString(R.string.beijingshezhinook), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(custom.getSharedPreferences("mellenex", 0).contains("name"));
	}
}
