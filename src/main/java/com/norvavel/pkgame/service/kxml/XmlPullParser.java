package com.norvavel.pkgame.service.kxml;

/**
 * The pull parser type the parsers declare; its members and event constants are those of
 * org.xmlpull.v1.XmlPullParser.
 */
public interface XmlPullParser extends org.xmlpull.v1.XmlPullParser {
}
