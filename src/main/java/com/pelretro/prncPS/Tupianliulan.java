/*
 * Shows a full-size picture from the app's myimg assets, starting at the name passed in the
 * intent's name extra, and lets the user step back and forward through the asset list. The
 * handlers share index and bitmap: index points into picNames, and bitmap holds the last decoded
 * picture. sheweibizhi sets the shown bitmap as the static wallpaper, then opens a dialog. Its
 * negative button saves the picture name with type 1 in shared preferences and opens the system
 * live wallpaper chooser.
 */
package com.pelretro.prncPS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Tupianliulan extends Activity {
	public static final String GONGGAO_DAIMA = "YOUR_AD_UNIT_ID";
	private ImageView imageView;
	private Bitmap bitmap;
	private List<String> picNames;
	public static final String PREFERENCES_NAME = "mellenex";
	/**
	 * Position in picNames of the picture shown. It is -1 when the selected name is not among the
	 * assets; in that case nothing is drawn until xia is used.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.datuliulan);
		imageView = (ImageView) findViewById(R.id.dt);
		AdView adView = new AdView(this, AdSize.BANNER, GONGGAO_DAIMA);
		LinearLayout layout = (LinearLayout) findViewById(R.id.guang);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		// 获得用户选择的资源文件名称
		Intent intent = getIntent();
		String selectedName = intent.getStringExtra("name");
		Log.i("1111111111111111111111111111111111111111111", selectedName);
		// 使用AssetManager ， 以流的方式读取资源文件
		AssetManager assetManager = getAssets();
		// 设置变量，可以让用户切换图片
		picNames = new ArrayList<String>();
		InputStream inputStream = null;
		try {
			// 得到所有的图片资源
			String[] names = assetManager.list("myimg");
			for (String s : names) {
				picNames.add(s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// indexOf compares with equals, so the extra must match an asset file name exactly. A null
		// extra or an empty asset list gives -1.
		index = picNames.indexOf(selectedName);
		if (index >= 0) {
			try {
				inputStream = assetManager.open("myimg/" + picNames.get(index));
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setImageBitmap(bitmap);
		}
	}
	/**
	 * Returns early while no picture has been decoded. bitmap only becomes non-null on paths that
	 * also leave index inside picNames, so the dialog's picNames.get(index) stays in range.
	 */
	public void sheweibizhi(View v) {
		// 没有显示图片时不设定
		if (bitmap == null) {
			Toast.makeText(this, getResources().getString(R.string.beijingshezhinook), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			this.setWallpaper(bitmap); // 将图片以壁纸方式设定
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Dialog dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.dialog_icon)
				.setTitle(this.getString(R.string.taitou))
				.setMessage(this.getString(R.string.alteout1))
				.setNegativeButton(this.getString(R.string.no2),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Only this negative button stores the choice and opens the
								// chooser. The positive button just closes the dialog.
								SharedPreferences preferences = Tupianliulan.this
										.getSharedPreferences(PREFERENCES_NAME,
												Context.MODE_PRIVATE);
								Editor editor = preferences.edit();
								editor.putString("name", picNames.get(index)); // 设置文件名称
								editor.putInt("type", 1); // 设定文件类型：1代表图片文件
								editor.commit();
								Intent intent = new Intent();
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER); // 系统界面
								Tupianliulan.this.startActivity(intent);
								Toast.makeText(
										Tupianliulan.this,
										Tupianliulan.this
												.getResources()
												.getString(
														R.string.beijingshezhiok),
										Toast.LENGTH_LONG).show();
							}
						})
				.setPositiveButton(this.getString(R.string.yes2),

				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}

				}).create();// 创建对话框
		dialog.show();
	}
	public void shang(View v) {

		AssetManager assetManager = getAssets();
		InputStream inputStream = null;// 定义流
		// Needs index to be at least 1. At index 0 or -1 the first-picture toast appears and
		// nothing changes.
		if (index - 1 > -1) {
			try {
				inputStream = assetManager.open("myimg/"
						+ picNames.get(index - 1));
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setImageBitmap(bitmap);
			index--;
		} else {
			Toast.makeText(this,
					this.getResources().getString(R.string.diyizhangtupian),
					Toast.LENGTH_LONG).show();
		}
	}
	public void xia(View v) {
		AssetManager assetManager = getAssets();
		InputStream inputStream = null;// 定义流
		// With three assets and index 2, the test 3 < 3 fails and the last-picture toast appears.
		// When index is -1, the first press loads picNames.get(0).
		if (index + 1 < picNames.size()) {
			try {
				inputStream = assetManager.open("myimg/"
						+ picNames.get(index + 1));
				bitmap = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setImageBitmap(bitmap);
			index++;
		} else {
			Toast.makeText(this,
					this.getResources().getString(R.string.zuihouyizhangtupian),
					Toast.LENGTH_LONG).show();
		}
	}
}
