/*
 * Shows pictures from a remote directory one at a time and can set the shown one as wallpaper.
 * onCreate derives the index URL, the image base URL and a local folder from the "name" extra,
 * then starts two background threads: one asks the handler for a download every second until one
 * starts, the other fetches the index through MyXmlPullParser until it yields entries. The handler
 * runs each download in its own thread with MultiDownloadNew, gets progress back once a second and
 * shows the file at 100% if it is still current. shang and xia step through the list, showing
 * cached files directly or requesting downloads. Setting tuichu in onDestroy ends every loop.
 */
package com.pelretro.prncPS;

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

import com.mellenex.yeexm.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Nettupian extends Activity {

	/**
	 * Position in list of the shown picture; only shang and xia change it, while the handler and
	 * download threads read it.
	 */
	private int currentIndex;

	/**
	 * Static, so it outlives one instance; the parse thread replaces the whole reference with each
	 * parser result rather than adding to it.
	 */
	private static volatile List<String> list;
	private Bitmap currentBitmap;
	private int progress;
	private ProgressBar progressBar;
	private String url = "";
	private ImageView imageView;
	private TextView percentText;
	private Handler handler;
	private String imageBaseUrl = "";
	public String localDir = "/sdcard/shui/";
 
	/**
	 * Becomes true when the first download starts, which ends the poller; from then on only
	 * requests carrying msg.obj start downloads.
	 */
	private volatile boolean downloading;
	// 退出后后台线程结束
	private volatile boolean tuichu;
	private ImageButton prevButton,nextButton;

	private int counter = 0;

	@Override
	// 初始化
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wangluotuliulan);
 
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		// index.xml and the pictures it names both live under one directory built from the extra;
		// list entries are appended to imageBaseUrl as relative paths.
		url = "http://www.wallpapers.example/wave_lib/"
				+ FileUtil.getFileNameNoEx(name) + "/index.xml";
		imageBaseUrl = "http://www.wallpapers.example/wave_lib/"
				+ FileUtil.getFileNameNoEx(name) + "/";
		localDir += FileUtil.getFileNameNoEx(name);
		prevButton=(ImageButton) findViewById(R.id.shang);
		nextButton=(ImageButton) findViewById(R.id.xia);
		
		downloading = false;
		
	 
		// A failure here is only logged; downloads later write into this folder regardless.
		try {
			FileUtil.createFolder(localDir);
		} catch (Exception e) {
			 
			e.printStackTrace();
		}

		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.guang);
		imageView = (ImageView) this.findViewById(R.id.dt);

		percentText = (TextView) this.findViewById(R.id.bili);

		currentIndex = 0;
		progressBar = (ProgressBar) this.findViewById(R.id.pb);
		// Reset before the handler and threads start, so entries left in the static list by an
		// earlier instance are not used.
		list = new ArrayList<String>();
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				 
				// arg2 == 2 is a download request from the poller, the parser or shang/xia. It is
				// ignored until the list has entries, and once a download has started only those
				// from shang/xia, which set msg.obj, count. All other messages carry progress in arg1.
				if (msg.arg2 == 2&&list.size()>0) {
					if (downloading && msg.obj == null)
						return;
					progressBar.setVisibility(ProgressBar.VISIBLE);
					downloading = true;
					// Captured now, so this thread and all its progress messages keep referring to
					// this picture even if the user moves on.
					final int index = currentIndex;
					new Thread() {
						public void run() {
							// Requests from shang/xia are handled after those methods return, so
							// currentIndex already points at the new picture.
							String strWebURL = imageBaseUrl
									+ list.get(index);
							Log.i("111111111111111111111111111111111",
									strWebURL);

							// 本地文件绝对路径
							String strDesFile = localPath(list.get(index));
							Log.i("111111111111111111111111111111111",
									strDesFile);
							MultiDownloadNew db = new MultiDownloadNew(
									strWebURL, strDesFile);
							db.start();
							boolean flag = true;
							// Reports every second until the download reaches 100 or the activity
							// is destroyed.
							while (flag && !tuichu) {

								progress = db.getPercntInt();

								if (progress == 100)
									flag = false;
								Message msgProgress = new Message();
								msgProgress.arg1 = progress;
								// Boxed as an Integer, so the 100% branch can compare it with
								// currentIndex through equals.
								msgProgress.obj = index;
								sendMessage(msgProgress);
								try {
									counter++;

									sleep(1000);
								} catch (InterruptedException e) {

									e.printStackTrace();
								}
							}
						}
					}.start();
				} else {
					// Progress messages leave arg2 at 0 and so always land here.
					progress = msg.arg1;

					if (progress != 100) {
						percentText.setText(progress + "%");
					} else {
						percentText.setText("");
						progressBar.setVisibility(ProgressBar.GONE);
					
						// Decodes the picture currentIndex names when its download reaches 100%.
						if (msg.obj.equals(currentIndex)) {
							currentBitmap = BitmapFactory.decodeFile(localPath(list
									.get(currentIndex)));
							imageView.setImageBitmap(currentBitmap);
						}

					}
				}
			}
		};
		// The handler drops these requests while list is empty, so the first picture starts
		// downloading about a second after the index arrives, unless the parser's own arg2 message
		// starts it first.
		if (currentIndex == 0 && !downloading) {
			new Thread() {
				public void run() {
					// 每秒请求一次下载，直到下载开始
					while (!downloading && !tuichu) {
						Log.i("0000000000000000000000000000000", downloading
								+ "");
						Message msd = new Message();

						msd.arg2 = 2;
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
		// Without a connection the index is never fetched, list stays empty and every request the
		// poller sends is ignored.
		if (FileUtil.IsHaveInternet(this)) {
			new Thread() {
				public void run() {
					boolean failure=true;
					
					while (failure && !tuichu) {
						// 获得列表
					
						list = MyXmlPullParser.parser(url, "UTF-8",handler);
				
						// One immediate retry, then a 10 second pause; each parser call also
						// pushes url onto MyXmlPullParser's stack.
						if (list.size() == 0)
							list = MyXmlPullParser.parser(url, "UTF-8",handler);
						if (list.size() > 0)
							failure=false;	
						try {
							sleep(10000);
						} catch (InterruptedException e) {
							 
							e.printStackTrace();
						}
					}
				}
			}.start();
		} else {
			Toast.makeText(
					this,
					getResources().getString(R.string.nowangluo), Toast.LENGTH_LONG)
					.show();
		}

	}

	public void sheweibeijing(View v) {
		if (currentBitmap != null&&list.size()>0) {
			try {
				this.setWallpaper(currentBitmap);
			} catch (IOException e) {
				 
				e.printStackTrace();
				return;
			}
			// The negative button stores the local file path and type 2 in the app's private
			// preferences, then opens the live wallpaper chooser; the positive button does nothing
			// beyond closing the dialog.
			Dialog dialog = new AlertDialog.Builder(
					this).setIcon(
					R.drawable.dialog_icon).setTitle(
					getString(R.string.taitou)).setMessage(
					getString(R.string.alteout1)).setNegativeButton(
					getString(R.string.no2),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							SharedPreferences settings = getSharedPreferences(
									"mellenex",
									MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							// currentIndex is read at the moment the button is pressed, which
							// matches currentBitmap only if the user has not moved since.
							editor.putString("name", localPath(list.get(currentIndex)));
							editor.putInt("type", 2);
							editor.commit();
							Intent intents = new Intent();
							intents
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intents
									.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
							startActivity(intents);
							Toast
									.makeText(
											Nettupian.this,
											getResources().getString(R.string.beijingshezhiok), Toast.LENGTH_LONG)
									.show();

						}
					}).setPositiveButton(getString(R.string.yes2),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					}).create();
			dialog.show();
		
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.tupianweixiazai), Toast.LENGTH_LONG)
			.show();
		}
	}

	public void shang(View v) {
		if (FileUtil.IsHaveInternet(this)&&list.size()>0) {
			
			 
			if (currentIndex != 0) {
				imageView.setImageBitmap(null);
				
				// A cached file is shown at once; otherwise the bitmap is cleared and a download
				// is requested with obj set, which gets past the handler's downloading guard.
				if (panduan(currentIndex-1)) {

					currentBitmap = BitmapFactory.decodeFile(localPath(list
							.get(currentIndex-1)));
					imageView.setImageBitmap(currentBitmap);
					 
				} else {
					currentBitmap=null;
					Message msd = new Message();

					msd.arg2 = 2;
					msd.obj = currentIndex-1;
					handler.sendMessage(msd);
				}
				// Changed only after the neighbour was handled, because the branches above address
				// it as currentIndex-1.
				currentIndex--;
			 
			} else {
				Toast
						.makeText(
								this,
								getResources().getString(R.string.diyizhangtupian), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.huoqvliebiao), Toast.LENGTH_LONG)
					.show();
		}
		
	}

	public void xia(View v) {

		if (FileUtil.IsHaveInternet(this)&&list.size()>0) {
		
		 
			// The last valid position is list.size()-1; for example, with 5 entries xia stops at
			// index 4.
			if (currentIndex != list.size()-1) {
				imageView.setImageBitmap(null);
		
				if (panduan(currentIndex + 1)) {

					currentBitmap = BitmapFactory.decodeFile(localPath(list
							.get(currentIndex + 1)));
					imageView.setImageBitmap(currentBitmap);
					 
				} else {
					currentBitmap=null;
					Message msd = new Message();

					msd.arg2 = 2;
					msd.obj = currentIndex + 1;
					handler.sendMessage(msd);
				}
				currentIndex++;
				 
			} else {
				Toast
						.makeText(
								this,
								getResources().getString(R.string.zuihouyizhangtupian), Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.huoqvliebiao), Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Background loops see this at their next check, within about one second, or ten for the
		// index thread.
		tuichu = true;
	}

	// 判断是否已经下载过此张图片
	public boolean panduan(int pos) {

		// pos must be a valid index into list; shang and xia only pass a neighbour they have
		// checked is in range.
		File file = new File(localPath(list.get(pos)));

		return file.isFile();
	}

	// 图片在本地文件夹中的路径（只取文件名部分）
	private String localPath(String name) {
		// Only the last path segment is kept: "a/b/c.jpg" maps to localDir + "/c.jpg". Entries
		// sharing a file name share one local file.
		return localDir + "/" + new File(name).getName();
	}

}
