package com.norvavel.pkgame.service.kxml;

/**
 * The kxml2 pull parser under this package's XmlPullParser type.
 */
public class KXmlParser extends org.kxml2.io.KXmlParser implements XmlPullParser {
}
