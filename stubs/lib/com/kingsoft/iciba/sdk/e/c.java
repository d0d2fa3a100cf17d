// Stand-in for the iciba dictionary list reader (com.kingsoft.iciba.sdk.e.c). The list (dmdata-iciba.xml) is
// <dicts><category name="..."><dict type="16" file="words.txt" url="http://..." md5="..."/>...</category></dicts>
package com.kingsoft.iciba.sdk.e;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class c {

	/** The categories of the list file, or null when it is missing or unreadable. */
	public List<b_2> a(File xml) {
		if (xml == null || !xml.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(xml);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			List<b_2> categories = new ArrayList<b_2>();
			b_2 category = null;
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev != XmlPullParser.START_TAG) {
					continue;
				}
				if ("category".equals(parser.getName())) {
					category = new b_2(parser.getAttributeValue(null, "name"));
					categories.add(category);
				} else if ("dict".equals(parser.getName()) && category != null) {
					String type = parser.getAttributeValue(null, "type");
					category.a(new a_2(type == null ? 0 : Integer.parseInt(type.trim()),
							parser.getAttributeValue(null, "file"), parser.getAttributeValue(null, "url"),
							parser.getAttributeValue(null, "md5")));
				}
			}
			return categories;
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
