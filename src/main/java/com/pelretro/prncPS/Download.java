/*
 * Downloads one byte range of a URL into a local file on its own thread, sending an HTTP Range
 * header from startPos to endPos. A constructor creates the target folder and opens the file and a
 * first connection. Any failure clears flag, so run then does nothing. Each attempt in runCont
 * opens a fresh connection, copies 1 KB chunks, advances startPos and bytesum and updates percent.
 * On an I/O error it re-enters through runControl, which caps the attempts, while other threads
 * steer it with runStop and runIntercept and poll getBytesum and getPercent.
 */
package com.pelretro.prncPS;

import com.mellenex.yeexm.FileUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 下载线程
 * 
 */
public class Download extends Thread {

	/*
	 * 下载的地址
	 */
	URL url;
	private int byteread = 0, timeout;
	/**
	 * Volatile because a polling thread reads bytesum and startPos while this thread writes them.
	 * downSize is the inclusive length of the range.
	 */
	private volatile long bytesum = 0, startPos = -1, endPos = -1,
			downSize;
	private double percent;
	private int percntInt;
	private String desFile;
	private String webURL;
	private String tmpFile;
	private FileOutputStream fsOutput;

	/**
	 * Cleared when setup fails or retries run out; run only starts work while it is true.
	 */
	private boolean flag = true;
	// 允许的重试次数
	private int iRunTotle = 10;
	private int iRun = 1;
	private volatile boolean intercept = false;
	private volatile boolean stop = false;
	// 线程ID
	private int index;

	URLConnection conn = null;

	/**
	 * Range constructor: for startPos 200 and endPos 399, downSize is 399 - 200 + 1 = 200. desFile
	 * must be set before initDownload, which reads it.
	 */
	public Download(int index, long lstartPos, long lendPos, String strWebURL,
			String strDesFile) {

		// 下载的起始位置
		this.startPos = lstartPos;
		// 下载的结束位置
		this.endPos = lendPos;
		// 下载的大小
		this.downSize = lendPos - lstartPos + 1;
		this.index = index;
		// 初始化下载到本地的路径
		this.desFile = strDesFile;
		// 初始化的URL
		this.webURL = strWebURL;
		initDownload(strWebURL);
	}

	/**
	 * Whole-file download. The range runs from 0 to content length - 1, and is left open when
	 * getContentLength returns -1 because the length is unknown.
	 */
	public Download(int index, String strWebURL, String strDesFile) {

		this.index = index;
		this.desFile = strDesFile;
		this.webURL = strWebURL;
		// 初始化
		initDownload(strWebURL);

		// 获取下载大小
		this.downSize = getFileSize(strWebURL);

		this.startPos = 0L;
		// For an unknown length of -1 this gives endPos -2, which runCont sends as an open range.
		// getFileSize must follow initDownload because it reads conn.
		this.endPos = downSize - 1;
	}

	public void run() {
		// flag is already false when the target file or the URL could not be opened.
		if (flag)
			runControl();
	}

	/**
	 * iRun starts at 1 and is raised before each check, so with iRunTotle 10 there are at most
	 * nine attempts; each retry is a nested call made from runCont.
	 */
	private void runControl() {
		iRun++;
		if (iRun > iRunTotle)
			setFlag(false);
		else
			runCont();
	}

	private void initDownload(String strWebURL) {
		// desFile must contain a slash; otherwise lastIndexOf gives -1 and substring throws.
		String strFoldTmp = desFile.substring(0, desFile.lastIndexOf("/"));
		if (!FileUtil.fileExist(strFoldTmp)) {
			try {
				FileUtil.createFolders(strFoldTmp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("------------------ > " + desFile);
		try {
			tmpFile = desFile;
			fsOutput = new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			setFlag(false);
		}

		// 构建URL
		try {
			url = new URL(strWebURL);
			conn = null;
			try {
				conn = url.openConnection();
			} catch (SocketTimeoutException ste) {
				setFlag(false);
			} catch (IOException e) {
				e.printStackTrace();
				setFlag(false);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			setFlag(false);
		}
	}

	/**
	 * Returns the content length, -1 when unreported, or 0 when the call throws, which also clears
	 * flag.
	 */
	private int getFileSize(String strWebURL) {
		int fTmp = 0;
		try {
			fTmp = conn.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
			setFlag(false);
		}
		return fTmp;
	}

	// 下载指定范围的数据
	private void runCont() {
		try {
			try {
				// A URLConnection connects only once, so each attempt opens a new one and sets the
				// Range header before getInputStream connects it.
				conn = null;
				conn = url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
			} catch (SocketTimeoutException ste) {
				runControl();
			} finally {
				// 设置断点续传的开始位置
				try {
					NumberFormat nf = new DecimalFormat("0");
					// The Range header is inclusive, e.g. "bytes=0-999", or open, "bytes=0-", when
					// endPos is below 0. Because startPos advances as bytes are written, a retry asks
					// only for the rest.
					String sProperty = "bytes=" + nf.format(startPos) + "-"
							+ (endPos < 0 ? "" : nf.format(endPos));
					conn.setRequestProperty("Range", sProperty);
					timeout = conn.getConnectTimeout();
					// 获取数据流
					InputStream inStream = conn.getInputStream();
					byte[] buffer = new byte[1024];

					while ((byteread = inStream.read(buffer)) != -1) {
						// Setting iRun to the limit keeps any later runControl call from starting
						// another attempt.
						if (stop) {
							iRun = iRunTotle;
							setFlag(false);
							break;
						} else if (intercept) {
							runControl();
							break;
						} else {
							// Counted only here, where the chunk is written. Percent reaches 100
							// only when bytesum equals downSize exactly.
							bytesum += byteread;
							if (bytesum == downSize) {
								// 如果下载完成，修改文件的名字
								if (!tmpFile.equals(desFile)) {
									FileUtil.fileRename(tmpFile, desFile);
								}
								setPercent(100);
							} else if (downSize > 0)
								// 当前进度
								setPercent((double) bytesum / downSize * 100);
							// 写入文件
							fsOutput.write(buffer, 0, byteread);
							// 记录下载到什么位置
							startPos = startPos + byteread;
						}
					}
					// 长度未知时读完即完成
					if (byteread == -1 && downSize < 0)
						setPercent(100);
					inStream.close();
					fsOutput.close();
					if (stop) {
						conn = null;
						url = null;
					}
				} catch (IOException ioEx) {
					runControl();
				}
			}
		} catch (IOException ioEx) {
			runControl();
		}
	}

	public void runIntercept(boolean iFlag) {
		intercept = iFlag;
	}

	public void runStop(boolean iFlag) {
		stop = iFlag;
	}

	// 四舍五入取整
	public int getInt(double b) {
		String strb = "" + (b + 0.5);
		return Integer.parseInt(strb.substring(0, strb.indexOf('.')));
	}

	public double getPercent() {
		return percent;
	}

	public int getTimeOut() {
		return timeout;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public long getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public long getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public long getBytesum() {
		return bytesum;
	}

}
