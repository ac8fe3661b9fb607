/*
 * Splits a URL download into byte ranges, with one Download thread and one temporary file per
 * range, all built during construction. run starts the threads, then every 500 ms sums their byte
 * counts. When the sum equals the content length it removes the threads and joins the temporary
 * files in range order into strDesFile. stopRun makes the next poll pass stop to every thread and
 * leave without joining. When the length is unknown, a single thread fetches an open range.
 */
package com.pelretro.prncPS;

import com.mellenex.yeexm.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

/**
 * 下载线程
 * 
 */
public class MultiDownloadNew extends Thread {

	private long downloadtotal;
	// 是否即时停止执行
	private boolean stop = false;
	// 下载线程的个数
	private int idownloadcnt = 5;
	// 下载的URL地址
	private String strWebURL = "";
	// 下载到本地的路径
	private String strDesFile = "";
	// 下载线程列表
	private Vector<Download> currentDownloadVector;
	// 文件的总大小
	private long fileTotalSize = 0;
	// 每个下载线程下载的字节数
	private long currentDownloadCnt = 0;
	// 最后一个下载线程下载的字节数
	private long lastDownloadCnt = 0;
	// 当前下载百分比
	private int percntInt = 0;
	// 文件大小
	private long[] downloadFileSize = null;
	// 下载的速度
	private String strSpeed = "";
	// 文件组合数组
	private File[] fList;
	// 临时存储目录
	private String strTmpDir = "";

	/**
	 * downloadint must be at least 1: zero makes the size division throw and a negative count
	 * fails the array allocation.
	 */
	public MultiDownloadNew(int downloadint, String strWebURL,
			String strDesFile, String strTmpDir) {
		// 设置下载线程个数
		idownloadcnt = downloadint;
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;
		this.strTmpDir = strTmpDir;
		// 实例化下载文件大小的数组
		downloadFileSize = new long[idownloadcnt];
		initDownload();
	}

	public MultiDownloadNew(String strWebURL, String strDesFile) {
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;
		downloadFileSize = new long[idownloadcnt];
		// The folder is kept without a trailing slash, so temp names are appended directly: "/a/b"
		// with prefix 123 and part 1 gives "/a/b1231.x".
		this.strTmpDir = strDesFile.substring(0, strDesFile.lastIndexOf("/"));
		initDownload();
	}

	public MultiDownloadNew(String strWebURL, String strDesFile,
			String strTmpDir) {
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile;
		this.strTmpDir = strTmpDir;
		downloadFileSize = new long[idownloadcnt];
		initDownload();
	}

	// 初始化工作
	private boolean initDownload() {
		// 初始化是否成返回值
		boolean result = false;
		// 创建文件夹
		String strTmp = strDesFile.substring(0, strDesFile.lastIndexOf("/"));
		if (!FileUtil.fileExist(strTmp)) {
			try {
				FileUtil.createFolders(strTmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			URL url = new URL(strWebURL);
			try {
				URLConnection conn = url.openConnection();
				// 获得文件长度
				fileTotalSize = conn.getContentLength();
				// 长度未知(-1)时整个文件一段下载
				if (fileTotalSize < 0)
					idownloadcnt = 1;
				// 清空Gc资源
				System.gc();
				// 每个线程下载的大小
				currentDownloadCnt = fileTotalSize / idownloadcnt;
				// 最后一个线程下载的大小
				lastDownloadCnt = fileTotalSize
						- currentDownloadCnt * (idownloadcnt - 1);
				// Example: 1003 bytes over 5 threads gives 200 bytes per part and 1003 - 800 = 203
				// for the last, so the ranges run 0-199 through 800-1002. For length -1 with one
				// thread the range is 0 to -2, sent as open.
				currentDownloadVector = new Vector<Download>(idownloadcnt);
				fList = new File[idownloadcnt];
				// 随机数作为临时文件名前缀
				String strRandom = "" + (int) (Math.random() * 100000.0);
				// 创建idownloadcnt个下载线程，下载到临时文件
				for (int i = 1; i <= idownloadcnt; i++) {
					// 设置断点续传的起始和结束位置
					long startPos, endPos;
					if (i == idownloadcnt) {
						startPos = (i - 1) * currentDownloadCnt;
						endPos = fileTotalSize - 1;
					} else {
						startPos = (i - 1) * currentDownloadCnt;
						endPos = (i * currentDownloadCnt) - 1;
					}
					// 设置下载的临时路径
					String strTmpFile = strTmpDir + strRandom + i + ".x";
					// 实例化对象
					fList[i - 1] = new File(strTmpFile);
					// Each Download constructor opens its temp file and a connection at once, so
					// building this object already does network and file I/O.
					Download download = new Download(i, startPos, endPos,
							strWebURL, strTmpFile);
					currentDownloadVector.add(download);
				}
				// 只用来取长度的连接
				conn.getInputStream().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Call once: the Download threads are started here, and a thread cannot be started twice.
	 */
	public void run() {
		// 循环启动线程下载任务
		for (int i = 0; i < currentDownloadVector.size(); i++) {
			Download download = currentDownloadVector.get(i);
			download.start();
		}
		// 初始化线程执行结果默认是成功的
		boolean downloadresult = true;
		// 当前时间
		Date date = new Date();
		// 记录传递时时间
		long lasttime = date.getTime();
		// 记录传递时文件大小
		long lastSum = 0;
		// 循环执行线程
		while (downloadresult) {
			try {
				// 线程休眠
				sleep(500);
				// 下载过程中是否允许停止下载
				if (!stop) {
					// 统计已经下载文件的大小
					downloadtotal = 0;
					// 遍历文件列表统计数据
					for (int i = 0; i < currentDownloadVector.size(); i++) {
						Download download = currentDownloadVector.get(i);
						downloadtotal += download.getBytesum();
					}
					// 长度未知时，唯一一段读到结尾即得总大小
					if (fileTotalSize < 0 && currentDownloadVector.get(0).getPercent() == 100)
						fileTotalSize = downloadtotal;
					// 如果已经下载的大大小不等于文件总大小继续下载
					if (fileTotalSize != downloadtotal) {

						// 当前百分比赋值给百分比变量
						if (fileTotalSize > 0)
							percntInt = (int) (100 * downloadtotal / fileTotalSize);
						Date date1 = new Date();

						// 获得当前时间毫秒
						long thistime = date1.getTime();
						// 计算下载时间
						long times = thistime - lasttime;
						// 计算本次间隔内下载的大小
						long speed = downloadtotal - lastSum;
						
						// The time and byte baseline moves forward on each poll, so times and
						// speed cover only the last interval.
						lasttime = thistime;
						lastSum = downloadtotal;
					} else {
						// 停止执行线程
						for (int i = 0; i < currentDownloadVector.size(); i++) {
							Download download = currentDownloadVector.get(i);
							download.interrupt();
							// Removing shifts later elements down; stepping i back keeps the loop
							// on the next thread, so all of them are removed.
							currentDownloadVector.remove(i);
							i--;
						}
						// fList holds the parts in range order, and that is the order handed over
						// for rebuilding the file.
						FileUtil.Filecombine(fList, strDesFile);
						percntInt = 100;
						downloadresult = false;
					}
				} else {
					// 停止执行线程
					for (int i = 0; i < currentDownloadVector.size(); i++) {
						// Forwards stop as true; each Download checks it on its next chunk, ends
						// its read loop and starts no further attempt, and this loop exits without
						// combining.
						Download download = currentDownloadVector.get(i);
						download.runStop(stop);
					}
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// This thread was built without a Runnable target, so Thread.run does nothing here.
		super.run();
	}

	public int getPercntInt() {
		return percntInt;
	}

	public void stopRun() {
		stop = true;
	}

	public void setPercntInt(int percntInt) {
		this.percntInt = percntInt;
	}

	public long getFileTotalSize() {
		return fileTotalSize;
	}

	public long getFileDownloadTotal() {
		return downloadtotal;
	}

	public String getSpeed() {
		return strSpeed;
	}
}
