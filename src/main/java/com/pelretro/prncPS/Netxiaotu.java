/*
 * Shows a grid of remote pictures. A background thread fetches and parses the picture index every
 * 10 seconds until the result is non-empty, then posts a message with arg2 == 2 to the main-thread
 * handler. The handler gives the list to the adapter and, once only, starts a thread that launches
 * one download per picture into Local. A second watcher thread polls that folder and posts the
 * same message when every file exists, so the grid redraws with images. Both loops stop when
 * onDestroy sets tuichu.
 */
package com.pelretro.prncPS;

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

import com.mellenex.yeexm.FileUtil;
import com.mellenex.yeexm.PicInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Netxiaotu extends Activity {

	/**
	 * Replaced wholesale by the parser thread. It is volatile so the handler, the click listener
	 * and the worker threads read the latest list instead of the empty one created in onCreate.
	 */
	private volatile List<PicInfo> list;

	private XiaoimgAdapter adapter;
	// 缩略图只下载一次
	private boolean downloadStarted;
	// 退出后后台线程结束
	private volatile boolean tuichu;
	private GridView gridView;
	private Handler handler;
	public static final String Local = "/sdcard/shui/temp";
	public static final String url = "http://www.wallpaper-host.example/wave_lib/index.xml";
	public static final String urlor = "http://www.wallpaper-host.example/wave_lib/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			FileUtil.createFolder(Local);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.xiaotu);

		if (!FileUtil.IsHaveInternet(this)) {
			Toast.makeText(this, this.getResources().getString(R.string.nowangluo), Toast.LENGTH_LONG).show();
		}
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.ltv1);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		list = new ArrayList<PicInfo>();
		gridView = (GridView) findViewById(R.id.gridxiaotu);
		adapter = new XiaoimgAdapter(list, getLayoutInflater());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(Netxiaotu.this, Nettupian.class);
				// Reads the field at click time, so the position indexes the list most recently
				// parsed.
				intent.putExtra("name", list.get(arg2).getName());
				startActivity(intent);
			}
		});
		handler = new Handler() {

			public void handleMessage(Message msg) {
				// arg2 == 2: the picture list is ready; the thumbnails are downloaded the first time
				if (msg.arg2 == 2) {
					if (list.size() > 0) {

						// Until this call the adapter still holds the empty list from onCreate, so
						// the grid stays blank without it. The watcher's later message comes
						// through here again to redraw the cells.
						adapter.changeData(list);
						if (downloadStarted)
							return;
						downloadStarted = true;

						new Thread() {
							public void run() {
								int i;
								for (i = 0; i < list.size(); i++) {
									if (!isInsideLocal(list.get(i).getName())) {
										continue;
									}
									// For a name such as a.jpg, the source is urlor + "a.jpg" and
									// the target is Local + "/a.jpg". Names that resolve outside
									// Local were skipped just above.
									String strWebURL = urlor + list.get(i).getName();
									String strDesFile = Local + "/" + list.get(i).getName();
									MultiDownloadNew download = new MultiDownloadNew(strWebURL, strDesFile);
									download.start();
								}
							};

						}.start();
					}

				}

			}
		};
		new Thread() {

			public void run() {
				boolean failure = true;
				while (failure && !tuichu) {
					if (FileUtil.IsHaveInternet(Netxiaotu.this)) {
						list = MyXmlPullParser1.parser(url, "UTF-8", handler);
						Log.i("77777777777777777777777777", "kaishijiexi");
						if (list != null && list.size() > 0) {
							failure = false;
							Message message = new Message();
							message.arg2 = 2;
							handler.sendMessage(message);
						} else {
							list = MyXmlPullParser1.parser(url, "UTF-8", handler);

						}
					}
					// 无网络时也每10秒再试
					try {
						// This pause also runs after a success, so the thread ends about 10
						// seconds after posting the list.
						sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}

		}.start();

		if (FileUtil.IsHaveInternet(this)) {
			new Thread() {

				public void run() {
					boolean flag = true;

					// wait until every thumbnail file exists, then refresh the grid; an empty list
					// is looked at again a second later
					while (flag && !tuichu) {
						for (int i = 0; i < list.size() && !tuichu; i++) {
							String image_small = Local + "/" + list.get(i).getName();
							File file1 = new File(image_small);
							// A name that resolves outside Local is never downloaded, so it counts
							// as done here; otherwise the watcher would wait on it forever.
							if (file1.isFile() || !isInsideLocal(list.get(i).getName())) {
								if (i == list.size() - 1) {
									flag = false;
									Message message = new Message();
									message.arg2 = 2;
									handler.sendMessage(message);
								}

							} else {
								try {
									sleep(1000);
									// Undoes the loop's increment so the same file is checked
									// again after the one-second pause.
									i--;
								} catch (InterruptedException e) {
									e.printStackTrace();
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
		tuichu = true;
	}

	/**
	 * Both paths are resolved canonically, so dot-dot segments are gone before the prefix test.
	 * For example, a.jpg gives Local/a.jpg and passes, while ../x.jpg resolves to
	 * /sdcard/shui/x.jpg and fails. The trailing separator stops a sibling such as
	 * /sdcard/shui/temp2 from matching. A null name or a resolution error gives false.
	 */
	private static boolean isInsideLocal(String name) {
		if (name == null) {
			return false;
		}
		try {
			String base = new File(Local).getCanonicalPath();
			String target = new File(Local, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
