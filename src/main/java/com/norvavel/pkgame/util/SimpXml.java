package com.norvavel.pkgame.util;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a whole XML document at once and keeps every element's name and attributes in document
 * order, so a caller can ask for all elements of one name.
 */
public class SimpXml {
	private InputStream is;
	private List<String> names = new ArrayList<String>();
	private List<Map<String, String>> attributes = new ArrayList<Map<String, String>>();

	public SimpXml(InputStream is) {
		this.is = is;
	}

	public void xmlParser() throws Exception {
		XmlPullParser parser = new KXmlParser();
		parser.setInput(is, null);
		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				Map<String, String> attrs = new HashMap<String, String>();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				names.add(parser.getName());
				attributes.add(attrs);
			}
		}
	}

	/**
	 * The attributes of every element with this name, in document order.
	 */
	public List<Map<String, String>> getElements(String name) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equals(name)) {
				list.add(attributes.get(i));
			}
		}
		return list;
	}

	public void destroy() {
		names.clear();
		attributes.clear();
		is = null;
	}
}
