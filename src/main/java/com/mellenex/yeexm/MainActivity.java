/*
 * Shows a grid of thumbnails loaded from the smallimg assets and opens a viewer activity for the
 * tapped file name. On first run it also seeds the wallpaper preference. Two buttons open other
 * activities, and Back asks for confirmation through ExitDialog.
 */
package com.mellenex.yeexm;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	  private ImgAdapter mAdapter;
	  private GridView gv;
	  private List<Bitmap> list;
	  private List<String> fileNames;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_main);
	  list=new ArrayList<Bitmap>();
	  fileNames=new ArrayList<String>();
	  AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
	  LinearLayout layout = (LinearLayout) findViewById(R.id.ltv1);
	  layout.addView(adView);
	  adView.loadAd(new AdRequest());
	  AssetManager assets = getAssets(); 
	  InputStream in;
	// An IOException while listing or decoding ends the loop, so both lists keep only the assets
	// read before it.
	try {
		// list and fileNames are filled in the same loop, so index i in both refers to the same
		// asset. Grid positions map to file names through fileNames.
		String[] names = assets.list("smallimg");
		for(String name:names){
			fileNames.add(name);
			in=assets.open("smallimg/"+name); 
			Bitmap bm=BitmapFactory.decodeStream(in);
			list.add(bm);
		    in.close();
		}
	} catch (IOException e1) {
		e1.printStackTrace();
	}
	   gv=(GridView)findViewById(R.id.grid);
	   mAdapter=new ImgAdapter(list, LayoutInflater.from(this));
		// These are the same preferences FallWallpaper reads. Name is written without a type, so
		// the wallpaper's default type 1 (asset) applies; a stored choice is kept.
		SharedPreferences shp=	getSharedPreferences("mellenex",MODE_PRIVATE);
		SharedPreferences.Editor edt=shp.edit();
		// The name is written only when none is stored, using the second asset (index 1), so a
		// choice saved earlier survives a restart.
		if(!shp.contains("name"))
			edt.putString("name", fileNames.get(1));
		edt.commit();
	   gv.setAdapter(mAdapter);
	   gv.setOnItemClickListener(new GridView.OnItemClickListener() {

		  public void onItemClick(AdapterView<?> parent, View view,
		   int position, long id) {
		
		// Tupianliulan receives only the asset file name, under the extra key name.
		Intent intent=new Intent(MainActivity.this, Tupianliulan.class);
		intent.putExtra("name", fileNames.get(position));
		startActivity(intent);
	}
	});
  }  
  
  public void wangluo(View v){
	  Intent intent = new Intent(this,
              Netxiaotu.class);

      // REORDER_TO_FRONT brings an already running Netxiaotu forward instead of stacking a second
      // instance.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

      startActivity(intent);
  }	
  
  public void zidingyi(View v){
	
	  Intent intent = new Intent(this,
              ZidingyiActivity.class);

      // With the same flag as in wangluo, an existing ZidingyiActivity is moved to the front.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

      startActivity(intent);
	

  }	
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Returning true consumes Back, so the activity ends only through a dialog button and not
	// through default handling.
	if(keyCode==KeyEvent.KEYCODE_BACK){
		ExitDialog dialog=new ExitDialog(this);
		dialog.showDialog();
		return true;
	}
	return super.onKeyDown(keyCode, event);
}
}
