/*
 * Downloads one URL in several ranged parts at once and joins them into the destination file. The
 * constructor reads the content length and builds one Download thread per byte range, each writing
 * its own temporary file. run starts them, sums their byte counts every 500 ms, and once the sum
 * equals the total passes the part files in order to FileUtil.Filecombine. stopRun and the getters
 * let other threads stop the work or read progress.
 */
package com.mellenex.yeexm;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Vector;

public class MultiDownloadNew extends Thread {

	private Vector<Download> currentDownloadVector;
	private File[] fList;
	//是否停止下载
	private boolean stop = false;
	//分几段下载
	private int idownloadcnt = 5;
	//网络地址
	private String strWebURL = "";
	//本地地址＋文件名
	private String strDesFile = "";
	//本地地址
	private String strTmpDir = "";
	//总大小
	private long fileTotalSize = 0;
	//每段下载大小
	private long currentDownloadCnt = 0;
	//最后一段下载大小
	private long lastDownloadCnt = 0;

	/**
	 * 下载百分比，不是实数
	 */
	private int percntInt = 0;
	private long[] downloadFileSize = null;
	private long downloadtotal;
	/**
	 * 每秒下载率
	 */
	private String strSpeed="";
	/**
	 * downloadint sets the number of parts, while the other constructors keep the default of five;
	 * initDownload can still lower it to one.
	 */
	public MultiDownloadNew(int downloadint, String strWebURL,String strDesFile, String strTmpDir) {
		this.idownloadcnt = downloadint;
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile; 
		this.strTmpDir = strTmpDir;
		downloadFileSize = new long[idownloadcnt];
		this.initDownload();
	}

	public MultiDownloadNew(String strWebURL, String strDesFile) {
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile; 
		
		downloadFileSize = new long[idownloadcnt];
		// The temp directory ends before the last slash, so /sdcard/shui/a.jpg gives /sdcard/shui,
		// and part names are built directly after it.
		this.strTmpDir=strDesFile.substring(0,strDesFile.lastIndexOf("/"));
		this.initDownload();
	}
	
	public MultiDownloadNew(String strWebURL, String strDesFile,String strTmpDir) {
		this.strWebURL = strWebURL;
		this.strDesFile = strDesFile; 
		this.strTmpDir=strTmpDir;
		
		downloadFileSize = new long[idownloadcnt];
		this.initDownload();
	}

	/**
	 * 初始化
	 */
	private boolean initDownload() {
		String strTmp = strDesFile.substring(0,strDesFile.lastIndexOf("/"));

		if(!FileUtil.fileExist(strTmp))
		{
			try{
				FileUtil.createFolders(strTmp); 
			}
			catch (Exception e){
				e.printStackTrace(); 
			}
		}

		try {
			URL url = new URL(strWebURL);

			try{
				URLConnection conn = url.openConnection();
				
				fileTotalSize = conn.getContentLength();
				// 长度未知(-1)时整个文件一段下载
				if (fileTotalSize < 0) idownloadcnt = 1;

				System.gc();
				// Example: a length of 1003 with 5 parts gives 200 per part, so parts 1 to 4 cover
				// 0-199 through 600-799 and the last part covers 800-1002. With an unknown length,
				// the single part gets endPos -2, which Download sends as an open range.
				currentDownloadCnt = fileTotalSize / idownloadcnt;
				lastDownloadCnt = fileTotalSize - currentDownloadCnt * (idownloadcnt - 1);
				currentDownloadVector = new Vector<Download>(idownloadcnt);
				fList = new File[idownloadcnt];

				// A random number below 100000, shared by all parts, is put before the part number
				// in each temp file name.
				String strRandom = String.valueOf((int) (Math.random() * 100000));
				for (int i = 1; i <= idownloadcnt; i++) {
					long startPos, endPos;
					if (i == idownloadcnt) {
						startPos = (i - 1) * currentDownloadCnt; 
						endPos = fileTotalSize - 1; 
					} else {
						startPos = (i - 1) * currentDownloadCnt; 
						endPos = (i * currentDownloadCnt) - 1; 
					}

					String strTmpFile = strTmpDir + strRandom + i + ".x";
					fList[i - 1] = new File(strTmpFile);
					Download download = new Download(i, startPos, endPos,
							strWebURL, strTmpFile);
					currentDownloadVector.add(download);
				}
				// 只用来取长度的连接
				conn.getInputStream().close();
			}catch(IOException e1){
				
				e1.printStackTrace();
			}
			
		} catch (MalformedURLException e) { 
			e.printStackTrace();
		}

		return false;
	}

	public void run() {
		for (int i = 0; i < currentDownloadVector.size(); i++) {
			Download download = currentDownloadVector.get(i);
			download.start();
		}
		boolean downloadresult = true;
		Date d=new Date();
		long lasttime = d.getTime();
		long lastSum=0l;
		while (downloadresult) {
			try {
				sleep(500);
				// Stopping passes the request to each part, which checks it after its next read,
				// and then leaves the loop without waiting for the parts.
				if(stop){
					//下载线程的停止
					for (int i = 0; i < currentDownloadVector.size(); i++) {
						Download download = currentDownloadVector.get(i);
						download.runStop(stop);
					}	
					break;
				}else{
					downloadtotal = 0;
					for (int i = 0; i < currentDownloadVector.size(); i++) {
						Download download = currentDownloadVector.get(i);
						downloadtotal += download.getBytesum();
					}
					// With an unknown length, the one part's end of stream gives the total.
					if (fileTotalSize < 0 && currentDownloadVector.get(0).getPercent() == 100)
						fileTotalSize = downloadtotal;
					// A total of 0 equals the starting sum, so a zero-length file is joined on the
					// first check.
					if (fileTotalSize != downloadtotal) {
						// Integer progress: for example, 502 of 1003 bytes gives 50200/1003 = 50.
						if (fileTotalSize > 0) percntInt = (int) (100 * downloadtotal / fileTotalSize);
						Date dt=new Date();
						long thistime = dt.getTime();
						long times=thistime-lasttime;
						long speed=downloadtotal-lastSum;
						lasttime=thistime;
						lastSum=downloadtotal;
					} else {
						for (int i = 0; i < currentDownloadVector.size(); i++) {
							Download download = currentDownloadVector.get(i);
							download.interrupt();
							// Removing at i and then stepping back keeps i at 0, so each element
							// is reached while the vector shrinks.
							currentDownloadVector.remove(i);
							i--;
						}
	
						FileUtil.Filecombine(fList, strDesFile);
						percntInt = 100;
						downloadresult = false;
					}
				}
				
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		
		super.run();
	}
	
	public int getPercntInt() {
		return percntInt;
	}
	
	/**
	 * 停止线程
	 */
	public void stopRun(){
		this.stop=true;
	}

	public void setPercntInt(int percntInt) {
		this.percntInt=percntInt;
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
