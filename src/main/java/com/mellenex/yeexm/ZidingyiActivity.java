/*
 * Lets the user pick an image through the system content picker, shows it, and sets it as the
 * wallpaper. onCreate opens the picker at once, and a tap on the image opens it again.
 * onActivityResult turns the returned content URI into a file path and a bitmap, kept in path and
 * selectedBitmap. sheweibizhi sets that bitmap as the static wallpaper; the dialog's negative
 * button then stores path with type 3 in the mellenex preferences and opens the live wallpaper
 * chooser.
 */
package com.mellenex.yeexm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;

public class ZidingyiActivity extends Activity {
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request code that onActivityResult matches, to tell that a result came from the picker.
	 */
	private final int IMAGE_CODE = 0;
	private ImageView imageView; // 选择图片
	/**
	 * File path read from the DATA column; it is null until a pick succeeds.
	 */
	private String path;
	private Bitmap selectedBitmap;
	private static final String PREFERENCES_NAME = "mellenex";// 动态图保存的文本名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zidingyi);
		// 从我的图片中选择图片
		imageView = (ImageView) findViewById(R.id.zidingyitu);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(IMAGE_TYPE);
		// The picker result arrives later in onActivityResult, so the ad banner below is still set
		// up during this call.
		startActivityForResult(intent, IMAGE_CODE);

		// 广告条
		AdView adView = new AdView(this, AdSize.BANNER, Tupianliulan.GONGGAO_DAIMA);
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.guang);
		layout2.addView(adView);
		adView.loadAd(new AdRequest());

		// A tap repeats the same picker request, so a new pick replaces path and selectedBitmap.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(IMAGE_TYPE);
				startActivityForResult(intent, IMAGE_CODE);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick skips everything here and leaves the earlier path and bitmap in place.
		if (resultCode == Activity.RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			// 此处的用于标识选择照片的Intent
			if (requestCode == IMAGE_CODE) {
				try {
					//获得图片的uri 
					Uri originalUri = data.getData();
					//将图片内容解析成字节
					MediaStore.Images.Media.getBitmap(resolver, originalUri);
					String[] proj = { MediaStore.Images.Media.DATA };
					// Resolves the content URI to a file path through the DATA column. That path
					// is decoded here and also stored for the live wallpaper. Without that column
					// or a path, the pick fails and is only logged.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);

					//将字节流换成bitmap
					selectedBitmap = BitmapFactory.decodeFile(path);
					imageView.setImageBitmap(selectedBitmap);

					Log.e("PicPicker", path);
				} catch (Exception e) {
					Log.e("PicPicker", e.toString());
				}
			}

		}
	}

	public void sheweibizhi(View v) {

		try {
			// A null bitmap means no pick has succeeded yet, so only the not-set toast shows.
			if (selectedBitmap != null) {

				// If setWallpaper throws, control jumps to the catch below before the dialog is
				// built, so nothing is saved.
				setWallpaper(selectedBitmap);// 设置壁纸
				Dialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon).setTitle(this.getString(R.string.taitou))// 标题
						.setMessage(this.getString(R.string.alteout1))// 内容
						.setNegativeButton(this.getString(R.string.no2), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// 修改保存的信息
								SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_NAME,Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedPreferences.edit();// 使用Editor对象
								// Stores the absolute file path, whereas Tupianliulan stores an
								// asset name with type 1.
								editor.putString("name", path);
								editor.putInt("type", 3);
								editor.commit();
								// 跳转到壁纸设置
								Intent intents = new Intent();
								intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intents.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
								startActivity(intents);
								// 信息提示
								Toast.makeText(ZidingyiActivity.this,getResources().getString(R.string.beijingshezhiok), Toast.LENGTH_LONG).show();
							}

						}).setPositiveButton(this.getString(R.string.yes2), new DialogInterface.OnClickListener() {

							// The positive button only closes the dialog.
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 取消操作
							}

						}).create();
				dialog.show();
			} else {
				// 信息提示
				Toast.makeText(ZidingyiActivity.this, getResources().getString(R.string.beijingshezhinook), Toast.LENGTH_LONG).show();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
