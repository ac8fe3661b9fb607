/*
 * Shows a grid of thumbnails listed in a remote XML index and opens the full picture view for a
 * tapped entry. A background thread parses the index into list. A handler on the UI thread
 * refreshes the grid, and on its first refresh starts a download for every entry into the temp
 * folder. A watcher thread waits for those files and then posts a last refresh. The threads reach
 * the handler only through messages with arg2 of 2, and they stop looping once tuichu is set in
 * onDestroy.
 */
package com.mellenex.yeexm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Netxiaotu extends Activity {
	
	public static final String url="http://www.picture-source.example/wave_lib/index.xml";
	/**
	 * Thumbnails are saved here under their index names, and the watcher checks this folder for
	 * them.
	 */
	public static final String Local="/sdcard/shui/temp";
	public static final String urlor="http://www.picture-source.example/wave_lib/";
	private GridView gd;
	private volatile List<PicInfo> list;
	private Handler han;
	private XiaoimgAdapter ada;
	// 缩略图只下载一次
	private boolean xiazai;
	// 退出后后台线程结束
	private volatile boolean tuichu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		try {
			FileUtil.createFolder(Local);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		setContentView(R.layout.xiaotu);
		
		if(!FileUtil.IsHaveInternet(Netxiaotu.this)){
			Toast.makeText(Netxiaotu.this, getResources().getString(R.string.nowangluo), Toast.LENGTH_LONG).show();
		}
		
		AdView adView = new AdView(this, AdSize.BANNER,
				"YOUR_AD_UNIT_ID");

		LinearLayout layout = (LinearLayout)findViewById(R.id.ltv1);

		layout.addView(adView);

		adView.loadAd(new AdRequest());
		
		list=new ArrayList<PicInfo>();
		gd=(GridView)findViewById(R.id.gridxiaotu);
		
		// The parser thread replaces list rather than filling it, so the adapter only sees the
		// loaded entries through the changeData(list) calls.
		ada=new XiaoimgAdapter(list, getLayoutInflater());
		gd.setAdapter(ada);
		
		gd.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Intent intent=new Intent(Netxiaotu.this,Nettupian.class);
				// The entry's file name is passed on, and Nettupian strips its extension to build
				// the folder and index URLs for that picture set.
				intent.putExtra("name", list.get(arg2).getName());
				startActivity(intent);
			
			}
		});
		
		han =new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				
				// Every arg2==2 message with a loaded list refreshes the grid; the first also starts
				// downloads for all entries. Such messages come from the parser, the index loop and
				// the completion watcher.
				if(msg.arg2==2&&list.size()>0)
					
				{
					ada.changeData(list);
					if(xiazai) return;
					xiazai=true;
					
					new Thread()
		        	{
		        		public void run()
		        		{
		        			// Every download is started without waiting, so all entries transfer
		        			// at once. list is read here off the UI thread.
		        			for(int i=0;i<list.size();i++)
		        			{
		        			String strWebURL = urlor+list.get(i).getName();
		    				String strDesFile = Local+"/"+list.get(i).getName();
		    		
		    				MultiDownloadNew db = new MultiDownloadNew(strWebURL, strDesFile);
		    				//启动任务
		    				db.start();
		    				}
		        		}
		        	}.start();
					
					
					
					
				}
			}
		};
		
		new Thread()
    	{
    		public  void run()
    		{
    			boolean failure=true;
    			while(failure&&!tuichu)
    			{
    				if(FileUtil.IsHaveInternet(Netxiaotu.this)){
    				// Each call also pushes url onto MyXmlPullParser1's history and, on success,
    				// posts its own arg2 message, so the message sent below causes a second
    				// refresh.
    				list=MyXmlPullParser1.parser(url, "UTF-8", han);
    				Log.i("77777777777777777777777777", "kaishijiexi");
    				if(list!=null&&list.size()>0){
    					
    					failure=false;
    					
    					Message ms=new Message();
    					ms.arg2=2;
    					han.sendMessage(ms);
    					
    				}else{
    					// This result is not checked here, and the next round parses again after
    					// the sleep.
    					list=MyXmlPullParser1.parser(url, "UTF-8", han);
    				}
    				}
    				
					// The index is retried every 10 s until it is non-empty, also while offline.
					try {
						sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
    			}
    		}
    	}.start();
		
		// The watcher is started only if the device is online at creation.
		if(FileUtil.IsHaveInternet(Netxiaotu.this)){
		
		new Thread(){
			
			public void run()
			{
				boolean flag=true;
				while(flag&&!tuichu){
					// Waits on each entry in turn, retrying the same index every second until its
					// file exists. After the last one it posts a final grid refresh. A null or
					// empty list is looked at again a second later.
					for(int i=0;list!=null&&i<list.size()&&!tuichu;i++)
					{
						
						File file=new File(Local+"/"+list.get(i).getName());
						if(!file.isFile()){
							try {
								sleep(1000);
								i--;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}else{
							if(i==list.size()-1)
							{
							flag=false;
							
							Message ms=new Message();
							ms.arg2=2;
							han.sendMessage(ms);
							
						}
					}
					}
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The index and watcher loops stop at their next check, which for the index loop can be up
		// to 10 s later.
		tuichu=true;
	}
	
	
	

}
