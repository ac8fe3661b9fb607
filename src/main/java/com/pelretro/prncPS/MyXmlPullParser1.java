/*
 * Downloads an XML document from a URL and turns each picture record in it into a PicInfo holding
 * its name and number text, returned as a list. It keeps its own stack of parsed URLs, separate
 * from MyXmlPullParser's, with the same push, peek and pop-two behaviour. After closing the stream
 * it sends a message with arg2 set to 2 to the given handler when at least one record was
 * collected.
 */
package com.pelretro.prncPS;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.mellenex.yeexm.PicInfo;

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
public class MyXmlPullParser1 {
	// 记录历史解析过的url
	public static ArrayList<String> recordUrl = new ArrayList<String>();

	// 获得上一层URL
	public static String getTheLastUrl() {
		String str = null;
		if (!recordUrl.isEmpty()) {
			recordUrl.remove(recordUrl.size() - 1);
			if (!recordUrl.isEmpty())// 需要：recordUrl.isEmpty()判断
				str = recordUrl.remove(recordUrl.size() - 1);
		}

		return str;
	}

	// 是否有上层URL
	public static boolean hasPreviousUrl() {
		return recordUrl.size() - 1 > 0;
	}

	// 获得当前URL
	public static String getNowUrl() {
		return recordUrl.get(recordUrl.size() - 1);
	}

	// 解释xml文件
	public static List<PicInfo> parser(String urlString, String encoding,Handler handler) {
		List<PicInfo> list = new ArrayList<PicInfo>();
		InputStream in = null;
		PicInfo pi = null;
		boolean parsed=false;
		try {
			recordUrl.add(urlString);
			Log.i("wangzhi",urlString);
			// 建立网络资源的url对象
			URL url = new URL(urlString);
			// 获取xml解析实体对象
			XmlPullParser xmlParser = Xml.newPullParser();
			in = url.openStream();
			xmlParser.setInput(in, encoding);
			// 遍历结点
			String currentTag = null;
			int eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<PicInfo>();
					break;

				case XmlPullParser.START_TAG:
					currentTag = xmlParser.getName();
					// A picture start tag begins a new record; name and number read their element
					// text with nextText, which leaves the parser on that element's end tag, so
					// the loop's next() steps past it unseen.
					if ("picture".equals(currentTag)) {
						pi = new PicInfo();
					} else if ("name".equals(currentTag)) {
						pi.setName(xmlParser.nextText());
					} else if ("number".equals(currentTag)) {
						pi.setNum(xmlParser.nextText());
					}

					break;
				case XmlPullParser.TEXT:

					break;
				case XmlPullParser.END_TAG:
					// Since the end tag of number is skipped, currentTag is still number at the
					// next end tag, usually </picture>, and the record is added there;
					// <picture><name>a</name><number>3</number></picture> yields one PicInfo with
					// a and 3.
					if ("number".equals(currentTag)) {
						if (pi != null)
							list.add(pi);
						pi = null;
						currentTag=null;
					}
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
