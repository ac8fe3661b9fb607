package com.mellenex.yeexm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one picture of a remote folder's index at a time, downloading each into a local folder of
 * the same name when first viewed.
 */
public class Nettupian extends Activity {
	
	private ImageView imageView;
	private ProgressBar progressBar;
	private int progress;
	private TextView percentText;
	private int currentIndex;
	private String url="";
	private String imageBaseUrl="";
	private static volatile List<String> list;
	private Bitmap currentBitmap;
	private Handler handler;
	private volatile boolean downloading;
	// 退出后后台线程结束
	private volatile boolean tuichu;
	private ImageButton prevButton;
	private ImageButton nextButton;
	public  String localDir="/sdcard/shui/";
	private int counter = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.wangluotuliulan);
		
		String name = getIntent().getStringExtra("name");
		// The index URL, the picture base URL and the local folder all use the same
		// FileUtil.getFileNameNoEx(name) segment.
		url="http://www.picture-source.example/wave_lib/"+
				FileUtil.getFileNameNoEx(name)+"/index.xml";
		imageBaseUrl="http://www.picture-source.example/wave_lib/"+
				FileUtil.getFileNameNoEx(name)+"/";

		localDir=localDir+FileUtil.getFileNameNoEx(name);
		prevButton=(ImageButton)findViewById(R.id.shang);
		nextButton=(ImageButton)findViewById(R.id.xia);
		downloading=false;
		
		try {
			FileUtil.createFolder(localDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		AdView adView = new AdView(this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");

		LinearLayout layout = (LinearLayout)findViewById(R.id.guang);

		imageView=(ImageView)findViewById(R.id.dt);
		percentText=(TextView)findViewById(R.id.bili);
		currentIndex=0;
		progressBar=(ProgressBar)findViewById(R.id.pb);

				list=new ArrayList<String>();
				
				layout.addView(adView);

				adView.loadAd(new AdRequest());
				
				// Two message kinds: arg2==2 starts downloading list[currentIndex]; any other
				// message carries download percent in arg1.
				handler=new Handler()
				{
					
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						
						// An arg2==2 message with a loaded list starts a download thread: the
						// first one without msg.obj, then one for each from shang/xia, which set
						// msg.obj and change currentIndex before this runs on the same thread, so the
						// new index is used.
						if(msg.arg2==2&&list!=null&&list.size()>0)
						{
							if(downloading&&msg.obj==null) return;
							progressBar.setVisibility(View.VISIBLE);
							downloading = true;
							final int index=currentIndex;
							
							new Thread()
				        	{
				        		public void run()
				        		{	
				        			String strWebURL = imageBaseUrl+list.get(index);
				        			Log.i("111111111111111111111111111111111", strWebURL);
				    				String strDesFile = localDir+"/"+list.get(index);
				    				Log.i("111111111111111111111111111111111", strDesFile);
				    		
				    				MultiDownloadNew db = new MultiDownloadNew(strWebURL, strDesFile);
				    				//启动任务
				    				db.start();
				    			
				    				//标识循环是否继续的信号
				    				boolean flag = true;
				    				
				    				// Polls once a second until getPercntInt() reaches 100. Each
				    				// poll posts arg1 and the picture's index, with arg2 left at 0.
				    				while(flag&&!tuichu)
				    				{
				    					progress=db.getPercntInt();
				    					if(progress==100)
										{
				    						flag=false;
				    					}
				    					
				    					Message ms=new Message();
				    					ms.arg1=progress;
				    					ms.obj=index;
				    					sendMessage(ms);
				    					
				    					try {
											counter+=1;
											sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
				    				}	
				    			
				        		}
				        	}.start();
						}else{
						
						progress= msg.arg1;
						
						if(progress!=100){
							percentText.setText(progress+"%");
						}else{
							percentText.setText("");
							progressBar.setVisibility(View.GONE);
							// At 100% the finished file for currentIndex is decoded and kept in currentBitmap
							// for the wallpaper action, unless the download was for another picture.
							if(msg.obj.equals(currentIndex)){
								currentBitmap=BitmapFactory.decodeFile(localDir+"/"+list.get(currentIndex));
								imageView.setImageBitmap(currentBitmap);
							}
						}
					}
					}
					};
					
				
					// currentIndex was just set to 0, so this always runs. It sends arg2=2 every
					// second until the handler sets downloading, which happens only once the list is
					// non-empty.
					if(currentIndex==0){
					if(!downloading){
						new Thread()
	        	{
	        		public  void run()
	        		{
	        			while(!downloading&&!tuichu)
	        			{
	        				
	        				Log.i("0000000000000000000000000000000", downloading+"");
	        				Message msd=new Message();
	        				msd.arg2=2;
	        				handler.sendMessage(msd);
	        				
	        				try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
					}
	        			}
	        		}
	        	}.start();
					}
				}
				
				// Retries the index every 10 s until it returns names. A round calls the parser again
				// only if the first call failed, and the parser itself posts arg2=2 on success.
				if(FileUtil.IsHaveInternet(Nettupian.this)){
					new Thread()
					{
						public void run()
						{
							boolean failure=true;
							
							while(failure&&!tuichu)
							{	
							
								list=MyXmlPullParser.parser(url,"UTF-8",handler);
								if(list.size()==0){
									list=MyXmlPullParser.parser(url,"UTF-8",handler);
								}
								if(list.size()>0){
									failure=false;
								}
								try {
									sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
				}else{
					Toast.makeText(Nettupian.this, getResources().getString(R.string.nowangluo), Toast.LENGTH_LONG).show();
				}
	}
	

	
	public void sheweibeijing(View view)
	{
		// Needs a decoded bitmap, so the current picture must have finished downloading.
		if(currentBitmap!=null&&list.size()>0){
		try {
			setWallpaper(currentBitmap);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Dialog dialog = new AlertDialog.Builder(Nettupian.this)
			.setIcon(R.drawable.dialog_icon)
			.setTitle(getString(R.string.taitou))
			.setMessage(getString(R.string.alteout1))
			.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					SharedPreferences pre=getSharedPreferences("mellenex", MODE_PRIVATE);
					SharedPreferences.Editor ed=pre.edit();
					// Saves the local path of the picture currently shown.
					ed.putString("name", localDir+"/"+list.get(currentIndex));
					ed.putInt("type", 2);
					ed.commit();
					
					Intent intents=new Intent();
					intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					intents.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intents);
					Toast.makeText(Nettupian.this, getResources().getString(R.string.beijingshezhiok), Toast.LENGTH_LONG).show();
					
				}      
		}).setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create();
		dialog.show();
	
		}else{
			Toast.makeText(Nettupian.this, getResources().getString(R.string.tupianweixiazai), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Goes back one picture, showing the cached file if present, else clearing currentBitmap and
	 * requesting a download. currentIndex moves in both cases, and index 0 stays.
	 */
	public void shang(View view)
	{
		if(FileUtil.IsHaveInternet(Nettupian.this)&&list.size()>0)
		{
			if(currentIndex!=0){
			imageView.setImageBitmap(null);
			if(panduan(currentIndex-1)){
			
			currentBitmap=BitmapFactory.decodeFile(localDir+"/"+list.get(currentIndex-1));
			imageView.setImageBitmap(currentBitmap);
			}else{
				currentBitmap=null;
				
				Message msd=new Message();
				msd.arg2=2;
				msd.obj=currentIndex-1;
				handler.sendMessage(msd);
				
				
			}
			currentIndex=currentIndex-1;
			}else{
				Toast.makeText(Nettupian.this, getResources().getString(R.string.diyizhangtupian), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(Nettupian.this, getResources().getString(R.string.huoqvliebiao), Toast.LENGTH_LONG).show();
		}
	}
	
	public void xia(View view)
	{
		if(FileUtil.IsHaveInternet(Nettupian.this)&&list.size()>0)
		{
			// Stops at the last index.
			if(currentIndex!=list.size()-1){
			imageView.setImageBitmap(null);
			if(panduan(currentIndex+1)){
			
			currentBitmap=BitmapFactory.decodeFile(localDir+"/"+list.get(currentIndex+1));
			imageView.setImageBitmap(currentBitmap);
			}else{
				currentBitmap=null;
				
				
				Message msd=new Message();
				msd.arg2=2;
				msd.obj=currentIndex+1;
				handler.sendMessage(msd);
				
				
			}
			currentIndex=currentIndex+1;
			}else{
				Toast.makeText(Nettupian.this, getResources().getString(R.string.zuihouyizhangtupian), Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(Nettupian.this, getResources().getString(R.string.huoqvliebiao), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tuichu=true;
	}
	
	/**
	 * True only when the local file for index pos exists as a regular file.
	 */
	public boolean panduan(int pos)
	{
		File file=new File(localDir+"/"+list.get(pos));
		return file.isFile();
		}
	}
