/*
 * Shows one image from the app's bundled myimg asset folder, picked by the name passed in the
 * launching intent, and lets the user step to the previous or next asset or set the shown image as
 * the wallpaper. onCreate builds list in the order AssetManager.list returns it, and count indexes
 * into that list. shang and xia move count by one and reload bitmapp, which sheweibizhi then uses.
 * After the static wallpaper is set, the dialog's negative button stores the current asset name
 * with type 1 in the mellenex preferences and opens the live wallpaper chooser.
 */
package com.mellenex.yeexm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
	/**
	 * Same value as the private copy in ZidingyiActivity, so both activities write the name and
	 * type keys into one preferences file.
	 */
	public static final String PREFERENCES_NAME = "mellenex";// 动态图保存的文本名
	/**
	 * Bitmap of the image on screen; it stays null until a decode succeeds, and sheweibizhi checks
	 * for that.
	 */
	private Bitmap bitmapp;
	private List<String> list;
	private ImageView imageView;// 图片显示
	/**
	 * Index into list, or -1 when the passed name is not among the assets.
	 */
	private int count;// 当前图片位置
	public static final String GONGGAO_DAIMA = "YOUR_ADMOB_PUBLISHER_ID";// 广告代码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datuliulan);
		imageView = (ImageView) this.findViewById(R.id.dt);

		// 广告条
		AdView adView = new AdView(this, AdSize.BANNER, GONGGAO_DAIMA);
		LinearLayout layout2 = (LinearLayout) findViewById(R.id.guang);
		layout2.addView(adView);
		adView.loadAd(new AdRequest());

		// 接收传过来的数值
		String selectedName = getIntent().getStringExtra("name");
		Log.i("1111111111111111111111111111111111111111111", selectedName);
		// 获取图片列表
		AssetManager am = getAssets();
		// If listing throws an IOException the list stays empty, so indexOf gives -1 and no image
		// is shown.
		list = new ArrayList<String>();
		try {
			String st[] = am.list("myimg");
			for (String x : st) {
				list.add(x);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// 找出当前图片位置
		count = list.indexOf(selectedName);
		// 显示图片
		if (count >= 0) {

			AssetManager amm = getAssets();// 获得assets对象
			InputStream is;
			// Decodes the whole asset at full size; if opening fails, bitmapp stays null and the
			// view is given null.
			try {
				is = amm.open("myimg/" + list.get(count));
				bitmapp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setImageBitmap(bitmapp);
		}
	}

	// 设置壁纸
	public void sheweibizhi(View v) {
		// With no image shown (count -1) there is nothing to set or save.
		if (bitmapp == null) {
			Toast.makeText(this, getResources().getString(R.string.beijingshezhinook), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// If setWallpaper throws, the method returns before the dialog is built, so no
			// preference is written.
			setWallpaper(bitmapp);// 设置壁纸

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// 显示设置完
		Dialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.dialog_icon).setTitle(this.getString(R.string.taitou))// 标题
				.setMessage(this.getString(R.string.alteout1))// 内容
				.setNegativeButton(this.getString(R.string.no2), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 修改保存的信息
						SharedPreferences sharedPreferences = getSharedPreferences(PREFERENCES_NAME,Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();// 使用Editor对象
						// Saves the bare asset file name rather than a path, tagged type 1,
						// whereas ZidingyiActivity writes a file path tagged type 3 under the same
						// keys.
						editor.putString("name", list.get(count));
						editor.putInt("type", 1);
						// commit writes synchronously, so the values are stored before the chooser
						// opens.
						editor.commit();
						// 跳转到壁纸设置
						Intent intents = new Intent();
						intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intents.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
						startActivity(intents);
						// 信息提示
						Toast.makeText(Tupianliulan.this,getResources().getString(R.string.beijingshezhiok), Toast.LENGTH_LONG).show();
					}

				}).setPositiveButton(this.getString(R.string.yes2), new DialogInterface.OnClickListener() {

					// The positive button only closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 取消操作
					}

				}).create();
		dialog.show();

	}

	// 上一张图片
	public void shang(View v) {
		AssetManager amm = getAssets();// 获得assets对象
		InputStream is;
		// At count 0, or at -1 when the passed name was missing, there is no earlier image and the
		// first-image toast shows; from count 3 the code loads index 2 and count becomes 2.
		if (count - 1 > -1) {
			try {
				is = amm.open("myimg/" + list.get(count - 1));
				bitmapp = BitmapFactory.decodeStream(is);
				is.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setImageBitmap(bitmapp);
			count--;
		} else {
			// 信息提示
			Toast.makeText(Tupianliulan.this, getResources().getString(R.string.diyizhangtupian),Toast.LENGTH_LONG).show();
		}
	}

	// 下一张图片
	public void xia(View v) {
		AssetManager amm = getAssets();// 获得assets对象
		InputStream is;
		// With 5 assets and count -1, index 0 is loaded and count becomes 0; at count 4 the check
		// 5 < 5 fails and the last-image toast shows.
		if (count + 1 < list.size()) {
			try {
				is = amm.open("myimg/" + list.get(count + 1));
				bitmapp = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageView.setImageBitmap(bitmapp);
			count++;
		} else {
			// 信息提示
			Toast.makeText(Tupianliulan.this, getResources().getString(R.string.zuihouyizhangtupian),Toast.LENGTH_LONG).show();
		}
	}

}
