/*
 * Downloads an XML document from a URL and returns the text of each `name` element as a list of
 * strings, while keeping a stack of every URL passed in. parser pushes its URL before fetching, so
 * getNowUrl reads the newest entry and getTheLastUrl drops the newest and pops the one below it.
 * When at least one name was read, parser posts a message with arg2 set to 2 to the given handler
 * after closing the stream.
 */
package com.pelretro.prncPS;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * xm解释类
 */
public class MyXmlPullParser {
	// 记录历史解析过的url
	public static ArrayList<String> recordUrl = new ArrayList<String>();

	// 获得上一层URL
	public static String getTheLastUrl() {
		String str = null;
		if (!recordUrl.isEmpty()) {
			// Worked case: with [A, B, C] this removes C, then removes and returns B, leaving [A];
			// with a single entry it empties the list and returns null.
			recordUrl.remove(recordUrl.size() - 1);
			if (!recordUrl.isEmpty())// 需要：recordUrl.isEmpty()判断
				str = recordUrl.remove(recordUrl.size() - 1);
		}

		return str;
	}

	// 是否有上层URL
	public static boolean hasPreviousUrl() {
		// True when a URL was recorded before the current one.
		return recordUrl.size() - 1 > 0;
	}

	// 获得当前URL
	public static String getNowUrl() {
		// Throws IndexOutOfBoundsException when nothing has been recorded yet.
		return recordUrl.get(recordUrl.size() - 1);
	}

	// 解释xml文件
	public static List<String> parser(String urlString, String encoding,Handler handler) {
		List<String> list = new ArrayList<String>();
		InputStream in = null;
		boolean parsed=false;
		try {
			// Pushed before the fetch, so the URL stays recorded even if opening or parsing then
			// fails.
			recordUrl.add(urlString);
			Log.i("wangzhi",urlString);
			// 建立网络资源的url对象
			URL url = new URL(urlString);
			// 获取xml解析实体对象
			XmlPullParser xmlParser = Xml.newPullParser();
			in = url.openStream();
			xmlParser.setInput(in, encoding);

			String currentTag = null;
		    // 遍历结点
			int eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// A fresh list at START_DOCUMENT; if opening the stream fails, the empty
					// list made above is returned.
					list = new ArrayList<String>();
					break;

				case XmlPullParser.START_TAG:
					currentTag = xmlParser.getName();

					break;
				case XmlPullParser.TEXT:
					// END_TAG clears currentTag, so text between an end tag and the next start tag
					// is skipped; <name>a</name> adds "a".
					if (currentTag != null) {

						if ("name".equals(currentTag)) {
							list.add(xmlParser.getText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTag = null;
					break;
				default:
					break;
				}

				eventType = xmlParser.next();
				parsed=true;
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			// 关闭网络流
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
			// Runs in finally, so names read before a parse error still trigger the message.
			if(parsed&&list.size()>0)
			{
				Message msg=new Message();
				msg.arg2=2;
				handler.sendMessage(msg);
			}
		}
	
		return list;

	}

}
