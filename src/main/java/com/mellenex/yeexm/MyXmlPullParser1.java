/*
 * Fetches an XML index from a URL and builds one PicInfo per picture element from its name and
 * number children, keeping only pictures whose name passes a relative-path check. URL history is
 * kept in a static stack separate from MyXmlPullParser's, with the same push-on-parse and pop-two
 * behavior. The handler gets an arg2 of 2 when any picture was kept.
 */
package com.mellenex.yeexm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyXmlPullParser1 {
	
	/**
	 * Pushed on every parser call, including failed ones, so retry loops add one entry per
	 * attempt.
	 */
	public static ArrayList<String> recordUrl = new ArrayList<String>();

	public static String getTheLastUrl(){
		String url=null;
		if(!recordUrl.isEmpty()){
			recordUrl.remove(recordUrl.size()-1);
			if(!recordUrl.isEmpty()){
				url=recordUrl.remove(recordUrl.size()-1);
			}
		}
		return url;
	}
	
	public static boolean hasPreviousUrl(){
		if(recordUrl.size()-1>0){
			return true;
		}else{
			return false;
		}
	}
	public static String getNowUrl(){
		return recordUrl.get(recordUrl.size()-1);
	}
	
	private static boolean isInsideFolder(String fileName) {
		if (fileName == null) {
			return true;
		}
		// An absolute or slash-led name, or one with a .. segment between slash or backslash
		// separators, is refused; null is accepted.
		if (new File(fileName).isAbsolute() || fileName.startsWith("/") || fileName.startsWith("\\")) {
			return false;
		}
		for (String part : fileName.split("[/\\\\]")) {
			if ("..".equals(part.trim())) {
				return false;
			}
		}
		return true;
	}
	
	public  static List<PicInfo> parser(String strUrl,String inputEncoding,Handler han) {
		List<PicInfo> data = new ArrayList<PicInfo>();
		InputStream in = null;
		PicInfo pic = null;
		boolean parsed=false;
		
		try {
			recordUrl.add(strUrl);
			Log.i("wangzhi", strUrl);
			URL url = new URL(strUrl);
			// 下面这个步骤用于取得网络上的XML文件
			XmlPullParser xpp = Xml.newPullParser();
			in = url.openStream();
			xpp.setInput(in, inputEncoding);
			String name = null;
			// 下面这个步骤用于判断pull解析器的下一个事件
			int eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// 在循环开始前,创建对象
					data = new ArrayList<PicInfo>();
					
					break;
					// 如果是标签开始,则说明需要取得该标签的内容
				case XmlPullParser.START_TAG:
					name = xpp.getName();
					// A picture start opens a fresh PicInfo. For name and number, nextText() reads
					// the text and leaves the parser on their end tag, so the loop's next() steps
					// past it without the END_TAG case seeing it.
					if ("picture".equals(name)) {
						pic = new PicInfo();
					} else if ("name".equals(name)) { 
						pic.setName(xpp.nextText());
					} else if ("number".equals(name)) { 
						pic.setNum(xpp.nextText());	
					}
					break;
				case XmlPullParser.END_TAG:
					// nextText() 已越过 number 的结束标签，name 仍为 number 时保存该图片
					if ("number".equals(name)) {
						// A picture without a number child is never added, since only this branch
						// saves pic.
						if (pic != null && isInsideFolder(pic.getName()))
							data.add(pic);
						name = null;
						pic = null;
					}
					break;
				}
				// 取下一个事件
				eventType = xpp.next();
				parsed=true;
			}
		} catch (XmlPullParserException xppe) {
			xppe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (Throwable t) {
			
		} finally {
			// 关闭网络流
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		if(parsed){
		if(data.size()>0){
			
			Message msg=new Message();
			msg.arg2=2;
			han.sendMessage(msg);
			
		}
		}
		
		return data;
		
	}	
}
