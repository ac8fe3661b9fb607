package com.mellenex.yeexm;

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
 * 多线程下载类 
 */ 
public class Download extends Thread {   

	/**
	 * 原始网页
	 */
	private String webURL;
	/**
	 * 百分比
	 */
	private double percent;
	private int percntInt;
	/**
	 * 超时时间
	 */
	private int timeout;
	/**
	 * 目标文件
	 */
	private String tmpFile;
	/**
	 * 输出流
	 */
	private FileOutputStream fsOutput; 
	/**
	 * 本次读取的字节数
	 */
	private int byteread=0;
	/**
	 * 已经下载大小
	 */
	private volatile long bytesum=0; 
	/**
	 * 起始位置
	 */
	private long startPos=-1; 
	/**
	 * 结束位置
	 */
	private long endPos=-1; 
	/**
	 * 标志
	 */
	private boolean flag=true;  
	/**
	 * 循环10次
	 */
	private int iRunTotle=10;  
	/**
	 * 初次Run
	 */
	private int iRun=1; 
	/**
	 * 拦截
	 */
	private volatile boolean intercept=false;
	/**
	 * 停止
	 */
	private volatile boolean stop=false;
	/**
	 * 目标下载大小
	 */
	private long downSize;
	/**
	 * 索引
	 */
	private int index=0;
	/**
	 * url
	 */
	URL url;
	/**
	 * url连接
	 */
	URLConnection conn=null; 
	/**
	 * 目标文件
	 */
	private String desFile;
	/**
	 * 单线程下载构造函数
	 * 
	 * @param index 线程索引
	 * @param startPos 开始
	 * @param endPos 结束
	 * @param strWebURL 网页
	 * @param strDesFile 目标文件
	 */
	public Download(int index,long startPos,long endPos, String strWebURL,String strDesFile)
	{ 
		this.startPos=startPos; 
		this.endPos=endPos; 
		// Both ends of the range are inclusive: startPos 0 and endPos 99 give downSize 100 bytes.
		this.downSize=(endPos-startPos)+1;
		this.index=index;
		this.desFile=strDesFile; 
		this.webURL=strWebURL;
		
		// initDownload reads desFile, so desFile must be assigned first. It also creates the
		// output file, truncating any existing file of that name.
		initDownload(strWebURL); 
	}  
	
	/**
	 * 单线程下载构造函数
	 * 
	 * @param index 线程索引
	 * @param strWebURL 网页
	 * @param strDesFile 目标文件
	 */
	public Download(int index, String strWebURL,String strDesFile)
	{ 
		this.index=index;
		this.desFile=strDesFile; 
		this.webURL=strWebURL;
		
		initDownload(strWebURL);
		// getFileSize reads conn, which initDownload opens, so this order must stay. The whole
		// file is then requested as the range 0 to downSize-1, left open when the length is
		// unknown (-1).
		downSize=this.getFileSize(strWebURL);
		this.startPos=0;
		this.endPos=downSize-1;
	}  
	
	/**
	 * 线程入口
	 */
	@Override
	public void run() 
	{ 
		// flag is already false when the target file or the URL could not be opened.
		if(flag) runControl();
	} 
	
	/**
	 * 运行控制方法
	 */
	private void runControl()
	{
		// Each call counts one attempt. iRun starts at 1 and is incremented first, so with
		// iRunTotle 10 runCont runs for iRun 2 to 10 (nine attempts), and the tenth call only
		// clears flag.
		this.iRun++;
		if(this.iRun>this.iRunTotle){
			this.setFlag(false);
		}else{
			runCont();
		}
	}
	
	/**
	 * 初始文件目录
	 * 
	 * @param strWebURL 网页
	 */
	private void initDownload(String strWebURL)
	{
		// desFile must contain a "/"; otherwise lastIndexOf gives -1 and substring throws.
		String strFoldTmp=this.desFile.substring(0,this.desFile.lastIndexOf("/"));
		if(!FileUtil.fileExist(strFoldTmp))
		{
			try
			{
				FileUtil.createFolders(strFoldTmp);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		System.out.println("------------------ > "+this.desFile);
		try{ 
			tmpFile = this.desFile; 
			fsOutput=new FileOutputStream(tmpFile);
		}catch(FileNotFoundException ex){ 
			ex.printStackTrace();
			setFlag(false); 
		} 
		
		try{ 
			url=new URL(strWebURL);
			conn=null;
			try { 
				conn=url.openConnection(); //打开网页对象
			}catch(SocketTimeoutException ste){
				setFlag(false);
			} catch (IOException e) { 
				e.printStackTrace();
				setFlag(false); 
			}
		}catch(MalformedURLException ex){ 
			ex.printStackTrace();
			setFlag(false); 
		}
	}
	
	/**
	 * 获得下载文件大小
	 * 
	 * @param strWebURL 网页
	 */
	private int getFileSize(String strWebURL)
	{
		int fTmp=0;
		 try{
			 fTmp=conn.getContentLength();
		 }
		 catch(Exception ex)
		 {
			 ex.printStackTrace();
			 setFlag(false); 
		 }
		
		 return fTmp;
	}
	
	/**
	 * 运行中……
	 */
	private void runCont() { 
		try{
			try{ 
				conn=null;
				conn=url.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
			}catch(SocketTimeoutException ste){
				//超时后按设定次数重试
				this.runControl();
			}finally{
				NumberFormat nf = new DecimalFormat("0"); 
			    // DecimalFormat "0" writes the long with no grouping or decimals. For example,
			    // startPos 200 and endPos 399 give "bytes=200-399"; an endPos below 0 gives "bytes=200-".
			    String strRange="bytes="+nf.format(startPos)+"-"+(endPos<0?"":nf.format(endPos));
			    
			    // The Range header must be set before getInputStream, which opens the connection.
			    conn.setRequestProperty("Range",strRange);
				
				this.timeout=conn.getConnectTimeout();
				InputStream inStream=conn.getInputStream(); //获取网络输入流 
				
				byte[] buffer=new byte[1024]; 
				//控制是否结束
				while ((byteread=inStream.read(buffer))!=-1){ 
					if(stop){
						// iRun is set to the limit so that any later runControl call only clears
						// flag and starts no new attempt.
						this.iRun=this.iRunTotle;
						this.setFlag(false);
						break;
					}else if(intercept){
						this.runControl();
						break;
					}else{
						// A chunk is counted only when it is written. The check runs before the
						// write, so percent reaches 100 as soon as the last chunk has been read.
						bytesum+=byteread; 
						if(bytesum==downSize){ 
							//一个线程完成
							if(!tmpFile.equals(desFile)) 
								FileUtil.fileRename(tmpFile,desFile); //文件重命名 
							setPercent(100);
						}else if(downSize>0)	setPercent(((double) bytesum/downSize)*100);
						
						fsOutput.write(buffer,0,byteread); //边读边下载
						
						// startPos moves past each written chunk so that a retry requests only the
						// rest of the range.
						this.startPos+=byteread;
					}			
				}
				// 长度未知时读完即完成
				if(byteread==-1&&downSize<0) setPercent(100);
				inStream.close();
				fsOutput.close();
				//停止运行的释放资源
				if(stop)
				{
					conn=null;				
					url=null;
				} 
			}
		}catch(IOException ex){ 
			// Any IOException, including one from getInputStream or read, counts as another
			// attempt through runControl.
			this.runControl();
		} 
	}
	
	/**
	 * 拦截
	 */
	public void runIntercept(boolean iFlag)
	{
		this.intercept=iFlag; 
	}
	
	/**
	 * 停止
	 */
	public void runStop(boolean iFlag)
	{
		this.stop=iFlag; 
	}
	
	/**
	 * double to int
	 */
	public int getInt(double e) {
		// Rounds half up for non-negative values by cutting the decimal text: 2.5 becomes "3.0",
		// giving 3; 2.4 becomes "2.9", giving 2.
		e+=0.5;
		StringBuilder strb = new StringBuilder(String.valueOf(e));
		int p = strb.indexOf(".");
		
		return Integer.parseInt(strb.substring(0, p));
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
