/*
 * Fetches an XML index from a URL and returns the text of each name element that passes a
 * relative-path check, and signals the given handler when any were kept. Every parser call first
 * pushes its URL onto a static stack, which the other static methods read or pop to step back
 * through earlier URLs.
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

public class MyXmlPullParser {
	
	/**
	 * Shared by all callers and trimmed only by getTheLastUrl. The URL is pushed even when
	 * fetching or parsing later fails.
	 */
	public static ArrayList<String> recordUrl = new ArrayList<String>();

	/**
	 * Drops the top URL, then pops and returns the one beneath it, or null with fewer than two.
	 * Example: [a, b, c] returns b and leaves [a].
	 */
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
		// True only with two or more entries, so there is something below the current URL.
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
		// Rejects absolute paths and any leading slash or backslash, then any .. segment split on
		// either separator, so a/../b fails but a/b.jpg passes.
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
	
	public  static List<String> parser(String strUrl,String inputEncoding,Handler han) {
		List<String> data = new ArrayList<String>();
		InputStream in = null;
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
					data = new ArrayList<String>();
					
					break;
					// 如果是标签开始,则说明需要取得该标签的内容
				case XmlPullParser.START_TAG:
					name = xpp.getName();
					break;
				case XmlPullParser.END_TAG:
					name = null;
					break;
				case XmlPullParser.TEXT:
					// 用于判断需要哪一种数据
					if (name != null && "name".equals(name)) {
						// Text is taken only while the innermost open tag is name. END_TAG clears
						// name, so whitespace after the closing tag is skipped.
						if (isInsideFolder(xpp.getText())) {
							data.add(xpp.getText());
						}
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
		// parsed is set only after a full loop pass. arg2=2 goes out only when at least one name
		// was kept.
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
