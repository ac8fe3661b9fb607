/*
 * Creates the wallpaper scene from one bitmap chosen by stored preferences: an asset under myimg
 * when type is 1, otherwise the file at the stored path.
 */
package com.mellenex.yeexm;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class FallWallpaper extends RenderScriptWallpaper {

    /**
     * 本地存储目录
     */
    public static final String local ="/sdcard/shui/";
    
    @Override
    protected RenderScriptScene createScene(int width, int height) {
    	// Reads the same "mellenex" preferences that MainActivity writes.
    	SharedPreferences myPreferences=getSharedPreferences("mellenex",MODE_PRIVATE);
    	String name=myPreferences.getString("name", "1.jpg");
    	int type =myPreferences.getInt("type", 1);
    	Bitmap bm=null;
    	if(type==1){
	        AssetManager assets = getAssets();                  
	        InputStream in;                             
	        
			// If the asset cannot be opened, the IOException is logged and bm stays null, and that
			// null still goes to FallRS.
			try {      
				in = assets.open("myimg/"+name); 
				bm= BitmapFactory.decodeStream(in);
				in.close();
				} catch (IOException e) {                       
					e.printStackTrace();    
				} 
    	}
    		else{
    			 // decodeFile returns null for a missing or undecodable path, so FallRS can also
    			 // get null here.
    			 bm=BitmapFactory.decodeFile(name);
    	}
    		
        return new FallRS(width, height,bm);
    }
}
