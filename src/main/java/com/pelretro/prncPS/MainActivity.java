package com.pelretro.prncPS;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import com.mellenex.yeexm.ZidingyiActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	private List<Bitmap> list;// 将是GridView/ListView中的对象
	private List<String> fileNames;
	private GridView gv;
	private ImgAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		list = new ArrayList<Bitmap>();
		fileNames=new ArrayList<String>();
		//---------------------------------------
		// 创建AdView 广告条幅
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		// 搜索到自定义的广告容器
		LinearLayout layout = (LinearLayout) findViewById(R.id.ltv1);
		// 把广告添加在该布局容内
		layout.addView(adView);
		// 启动一般的请求处理
		adView.loadAd(new AdRequest());
		//-----------------------------------------

		// 读取assets中的缩略图传到list
		AssetManager assets = this.getAssets();
		try {
			// fileNames and list are filled in parallel, so a grid position indexes both the file
			// name and its thumbnail.
			String names[] = assets.list("smallimg");
			for (String name : names) {
				fileNames.add(name);
				InputStream in = assets.open("smallimg/" + name);
				Bitmap bm = BitmapFactory.decodeStream(in);
				list.add(bm);
				in.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// ----------------------
		gv = (GridView) this.findViewById(R.id.grid);
		
		mAdapter = new ImgAdapter(list, LayoutInflater.from(this));
		SharedPreferences preferences = getSharedPreferences("mellenex",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stores the second thumbnail's name as the wallpaper image unless one is stored. This
		// throws if assets/smallimg holds fewer than two files. Only "name" is written here, not "type".
		if (!preferences.contains("name"))
			editor.putString("name", fileNames.get(1));
		editor.commit();
		gv.setAdapter(mAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent  intent=new Intent(MainActivity.this,Tupianliulan.class);
				// Passes the asset file name that matches the clicked thumbnail.
				intent.putExtra("name", fileNames.get(position));
				MainActivity.this.startActivity(intent);
			}

		});

	}

	public void wangluo(View v) {
		Intent intent = new Intent(this, Netxiaotu.class);
		// REORDER_TO_FRONT brings an existing instance forward instead of starting a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(intent);
	}

	public void zidingyi(View v) {
		Intent intent = new Intent(this, ZidingyiActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back only shows the dialog; its buttons finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ExitDialog(this).showDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
