package com.pelretro.prncPS;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mellenex.yeexm.FallRS;
import com.mellenex.yeexm.RenderScriptScene;
import com.mellenex.yeexm.RenderScriptWallpaper;

import java.io.IOException;
import java.io.InputStream;

public class FallWallpaper  extends RenderScriptWallpaper{
	public static final String local="/sdcard/shui/";
	@Override  
	protected RenderScriptScene createScene(int width, int height) { 
		int type;
		// Reads the "mellenex" preferences that MainActivity writes. Type 1, the default, means
		// name is a file under assets/myimg; any other type means it is a file path.
		SharedPreferences myPreferences = getSharedPreferences("mellenex", MODE_PRIVATE );	
		String name = myPreferences.getString("name", "1.jpg");
		type=myPreferences.getInt("type", 1);
	    Bitmap bm = null;
	    if(type==1){
			  AssetManager assets = this.getAssets();
			try {
					InputStream in = assets.open("myimg/"+name);
					bm = BitmapFactory.decodeStream(in);
					in.close();				

			} catch (IOException e){
				e.printStackTrace();
			}
	    }else{
	    	bm = android.graphics.BitmapFactory.decodeFile(name);
	    }
	        
		// bm is null if decoding or opening fails, and it is passed to FallRS as it is.
		return new FallRS(width, height, bm);
	}
}
