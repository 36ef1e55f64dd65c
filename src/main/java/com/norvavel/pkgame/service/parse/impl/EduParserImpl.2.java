/*
 * Parses three kinds of server XML reply, each rooted at an xml element, into the result object
 * that getBaseInfo supplies for a request key. parseHall and parseUpdateUserIconMsg read the
 * stream with a KXmlParser in strict pull style: nextTag steps from one child element to the next,
 * require checks that the parser sits on the expected start or end tag, and nextText reads a leaf
 * value. parseUpdateUserInfoMsg instead buffers the whole stream into a string and runs an event
 * loop on a factory-made parser, remembering the last opened tag to decide which field a text
 * event fills. Each method sets the request key on the object it fills and returns it as a
 * BaseInfo.
 */
package com.norvavel.pkgame.service.parse.impl;
import android.util.Log;
import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.vo.AdListItem;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.GauntletResult;
import com.norvavel.pkgame.service.vo.HallInfo;
import com.norvavel.pkgame.service.vo.UserInfo;
import com.norvavel.pkgame.service.vo.UserPrivatePicInfo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

// Turns XML responses from the server into response objects.
// Event codes used with the parsers: 1 = end of document, 2 = start tag, 3 = end tag, 4 = text.
public class EduParserImpl extends BaseParserImpl {

    /**
     * Reads the hall reply into a HallInfo: top-level leaves set hall fields, while the hallinfo,
     * ad and userinfo sections are walked by their own inner loops. Every element is consumed
     * start tag to end tag before the next nextTag, so the loops stay in step with the document
     * depth. Any parse failure is printed and rethrown, and the input stream is closed in the
     * finally block whether parsing succeeded or not.
     */
    private BaseInfo parseHall(String requestKey, InputStream inputStream)
            throws Exception {
        try {
            XmlPullParser parser;
            try {
                // A creation failure is printed and rethrown unchanged, so the outer finally still
                // closes the stream.
                parser = new KXmlParser();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            try {
                // A null encoding lets the parser work out the encoding from the XML declaration
                // or the byte stream itself.
                parser.setInput(inputStream, null);
                // From the start of the document, nextTag skips the prolog and whitespace and
                // lands on the root start tag, so getName returns the root element's name.
                parser.nextTag();
                String rootTag = parser.getName();
                // A reply whose root is not exactly xml is rejected before any result object is
                // fetched or changed.
                if (rootTag == null || !rootTag.equals("xml")) {
                    throw new IllegalArgumentException("xml root node error.");
                }
                // The object for this key must be a HallInfo; any other type fails the cast with a
                // ClassCastException, which the catch below prints and rethrows.
                HallInfo hallInfo = (HallInfo) getBaseInfo(requestKey);
                hallInfo.setRequestKey(requestKey);

                // Confirms the parser is still on the root start tag; the loop below relies on
                // starting from there.
                parser.require(2, null, "xml");
                // Each pass lands on the start tag of the next child of xml; reaching the root's
                // end tag ends the loop, so children may come in any order and any may be missing.
                while (parser.nextTag() != 3) {
                    String name = parser.getName();
                    if (name != null
                            && name.equals("st")) {
                        parser.require(2, null,
                                "st");
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, which the following require checks; an empty element yields an
                        // empty string.
                        String temp = parser.nextText();
                        hallInfo.setSt(temp);
                        parser.require(3, null,
                                "st");
                    } else if (name != null
                            && name.equals("hasnews")) {
                        parser.require(2, null,
                                "hasnews");
                        hallInfo.setHasnews(parser.nextText());
                        parser.require(3, null,
                                "hasnews");
                    } else if (name != null
                            && name.equals("hallinfo")) {
                        parser.require(2, null,
                                "hallinfo");
                        // Same pattern one level down: the loop ends on the hallinfo end tag,
                        // which is then checked by the require that follows.
                        while (parser.nextTag() != 3) {
                            name = parser.getName();
                            if (name != null
                                    && name.equals("battletip")) {
                                parser.require(2, null,
                                        "battletip");
                                String temp = parser.nextText();
                                hallInfo.setBattleTip(temp);
                                parser.require(3, null,
                                        "battletip");
                            } else if (name != null
                                    && name.equals("achievement")) {
                                parser.require(2, null,
                                        "achievement");
                                String temp = parser.nextText();
                                hallInfo.setAchievement(temp);
                                parser.require(3, null,
                                        "achievement");
                            } else if (name != null
                                    && name.equals("battleguesstotal")) {
                                parser.require(2, null,
                                        "battleguesstotal");
                                String temp = parser.nextText();
                                hallInfo.setBattleguesstotal(temp);
                                parser.require(3, null,
                                        "battleguesstotal");
                            } else {
                                // Unrecognised children of hallinfo are skipped by reading their
                                // text, which only works for leaf elements; a child with nested
                                // elements makes nextText throw.
                                parser.nextText();
                            }
                        }
                        parser.require(3, null,
                                "hallinfo");
                    } else if (name != null
                            && name.equals("ad")) {
                        parser.require(2, null,
                                "ad");
                        // Ad entries carry their data in attributes, as in an item element with
                        // name, gourl and imgurl attributes and no body.
                        while (parser.nextTag() != 3) {
                            name = parser.getName();
                            if (name != null
                                    && name.equals("item")) {
                                // A new AdListItem is built per item and appended, so items keep
                                // document order; a missing attribute comes back from
                                // getAttributeValue as null.
                                AdListItem ad = new AdListItem();
                                ad.setName(parser.getAttributeValue(null,
                                        "name"));
                                ad.setGoUrl(parser.getAttributeValue(null,
                                        "gourl"));
                                ad.setImgUrl(parser.getAttributeValue(null,
                                        "imgurl"));
                                hallInfo.addAdListItem(ad);
                            }
                            // next moves from the item start tag onto its end tag when the item is
                            // empty, so the following nextTag reaches the next item or the ad end
                            // tag; non-item children are stepped over the same way.
                            parser.next();
                        }
                        parser.require(3, null,
                                "ad");
                    } else if (name != null
                            && name.equals("userinfo")) {
                        // Fields are written onto the UserInfo already held by the HallInfo rather
                        // than a new one, so values set elsewhere, such as pkrank below, end up on
                        // the same object.
                        UserInfo userInfo = hallInfo.getUserInfo();

                        parser.require(2, null,
                                "userinfo");
                        // Each recognised child of userinfo maps to one setter with the text
                        // stored as-is; no value is converted to a number here.
                        while (parser.nextTag() != 3) {
                            name = parser.getName();
                            if (name != null
                                    && name.equals("nickname")) {
                                parser.require(2, null,
                                        "nickname");
                                String temp = parser.nextText();
                                userInfo.setNickName(temp);
                                parser.require(3, null,
                                        "nickname");
                            } else if (name != null
                                    && name.equals("constellation")) {
                                parser.require(2, null,
                                        "constellation");
                                String temp = parser.nextText();
                                userInfo.setConstellation(temp);
                                parser.require(3, null,
                                        "constellation");
                            } else if (name != null
                                    && name.equals("birthday")) {
                                parser.require(2, null,
                                        "birthday");
                                String temp = parser.nextText();
                                userInfo.setBirthday(temp);
                                parser.require(3, null,
                                        "birthday");
                            } else if (name != null
                                    && name.equals("mobile")) {
                                parser.require(2, null,
                                        "mobile");
                                String temp = parser.nextText();
                                userInfo.setMobile(temp);
                                parser.require(3, null,
                                        "mobile");
                            } else if (name != null
                                    && name.equals("imgurl")) {
                                parser.require(2, null,
                                        "imgurl");
                                String temp = parser.nextText();
                                userInfo.setImgUrl(temp);
                                parser.require(3, null,
                                        "imgurl");
                            } else if (name != null
                                    && name.equals("bean")) {
                                parser.require(2, null,
                                        "bean");
                                String temp = parser.nextText();
                                userInfo.setBean(temp);
                                parser.require(3, null,
                                        "bean");
                            } else if (name != null
                                    && name.equals("sex")) {
                                parser.require(2, null,
                                        "sex");
                                String temp = parser.nextText();
                                userInfo.setSex(temp);
                                parser.require(3, null,
                                        "sex");
                            } else if (name != null
                                    && name.equals("age")) {
                                parser.require(2, null,
                                        "age");
                                String temp = parser.nextText();
                                userInfo.setAge(temp);
                                parser.require(3, null,
                                        "age");
                            } else if (name != null
                                    && name.equals("email")) {
                                parser.require(2, null,
                                        "email");
                                String temp = parser.nextText();
                                userInfo.setEmail(temp);
                                parser.require(3, null,
                                        "email");
                            } else if (name != null
                                    && name.equals("rank")) {
                                parser.require(2, null,
                                        "rank");
                                String temp = parser.nextText();
                                userInfo.setRank(temp);
                                parser.require(3, null,
                                        "rank");
                            } else if (name != null
                                    && name.equals("monthscore")) {
                                parser.require(2, null,
                                        "monthscore");
                                String temp = parser.nextText();
                                userInfo.setMonthScore(temp);
                                parser.require(3, null,
                                        "monthscore");
                            } else if (name != null
                                    && name.equals("historyscore")) {
                                parser.require(2, null,
                                        "historyscore");
                                String temp = parser.nextText();
                                userInfo.setHistoryScore(temp);
                                parser.require(3, null,
                                        "historyscore");
                            } else if (name != null
                                    && name.equals("battlescore")) {
                                parser.require(2, null,
                                        "battlescore");
                                String temp = parser.nextText();
                                userInfo.setBattleScore(temp);
                                parser.require(3, null,
                                        "battlescore");
                            } else if (name != null
                                    && name.equals("battlehistory")) {
                                parser.require(2, null,
                                        "battlehistory");
                                String temp = parser.nextText();
                                userInfo.setBattleHistory(temp);
                                parser.require(3, null,
                                        "battlehistory");
                            } else if (name != null
                                    && name.equals("ishasscore")) {
                                parser.require(2, null,
                                        "ishasscore");
                                String temp = parser.nextText();
                                userInfo.setIshasscore(temp);
                                parser.require(3, null,
                                        "ishasscore");
                            } else if (name != null
                                    && name.equals("weekscore")) {
                                parser.require(2, null,
                                        "weekscore");
                                String temp = parser.nextText();
                                userInfo.setWeekScore(temp);
                                parser.require(3, null,
                                        "weekscore");
                            } else if (name != null
                                    && name.equals("isphoto")) {
                                parser.require(2, null,
                                        "isphoto");
                                String temp = parser.nextText();
                                userInfo.setIsphoto(temp);
                                parser.require(3, null,
                                        "isphoto");
                            } else if (name != null
                                    && name.equals("isnickname")) {
                                parser.require(2, null,
                                        "isnickname");
                                String temp = parser.nextText();
                                userInfo.setIsnickname(temp);
                                parser.require(3, null,
                                        "isnickname");
                            } else if (name != null
                                    && name.equals("ismobile")) {
                                parser.require(2, null,
                                        "ismobile");
                                String temp = parser.nextText();
                                userInfo.setIsmobile(temp);
                                parser.require(3, null,
                                        "ismobile");
                            } else if (name != null
                                    && name.equals("isemail")) {
                                parser.require(2, null,
                                        "isemail");
                                String temp = parser.nextText();
                                userInfo.setIsemail(temp);
                                parser.require(3, null,
                                        "isemail");
                            } else if (name != null
                                    && name.equals("goldaward")) {
                                parser.require(2, null,
                                        "goldaward");
                                String temp = parser.nextText();
                                userInfo.setGoldaward(temp);
                                parser.require(3, null,
                                        "goldaward");
                            } else {
                                // Unknown children of userinfo are skipped by reading their text,
                                // so they must be leaf elements.
                                parser.nextText();
                            }
                        }
                        // Stores the same UserInfo object that was fetched above.
                        hallInfo.setUserInfo(userInfo);
                        parser.require(3, null,
                                "userinfo");
                    } else if (name != null
                            && name.equals("ishasmsg")) {
                        parser.require(2, null,
                                "ishasmsg");
                        hallInfo.setIshasmsg(parser.nextText());
                        parser.require(3, null,
                                "ishasmsg");
                    } else if (name != null
                            && name.equals("pkrank")) {
                        parser.require(2, null,
                                "pkrank");
                        // pkrank and upranktimes appear at the top level of the reply but are
                        // stored on the hall's UserInfo, whether they come before or after the
                        // userinfo section.
                        hallInfo.getUserInfo().setPkRank(parser.nextText());
                        parser.require(3, null,
                                "pkrank");
                    } else if (name != null
                            && name.equals("upranktimes")) {
                        parser.require(2, null,
                                "upranktimes");
                        hallInfo.getUserInfo().setUpRankTimes(parser.nextText());
                        parser.require(3, null,
                                "upranktimes");
                    } else if (name != null
                            && name.equals("msgimgurl")) {
                        parser.require(2, null,
                                "msgimgurl");
                        hallInfo.setMsgimgurl(parser.nextText());
                        parser.require(3, null,
                                "msgimgurl");
                    } else if (name != null
                            && name.equals("msgid")) {
                        parser.require(2, null,
                                "msgid");
                        hallInfo.setMsgid(parser.nextText());
                        parser.require(3, null,
                                "msgid");
                    } else if (name != null
                            && name.equals("msg")) {
                        parser.require(2, null,
                                "msg");
                        hallInfo.setMsg(parser.nextText());
                        parser.require(3, null,
                                "msg");
                    } else if (name != null
                            && name.equals("msginfo")) {
                        parser.require(2, null,
                                "msginfo");
                        hallInfo.setMsgInfo(parser.nextText());
                        parser.require(3, null,
                                "msginfo");
                    } else if (name != null
                            && name.equals("newfriendcount")) {
                        parser.require(2, null,
                                "newfriendcount");
                        hallInfo.setNewfriendcount(parser.nextText());
                        parser.require(3, null,
                                "newfriendcount");
                    } else if (name != null
                            && name.equals("attentioncount")) {
                        parser.require(2, null,
                                "attentioncount");
                        hallInfo.setAttentionCount(parser.nextText());
                        parser.require(3, null,
                                "attentioncount");
                    } else if (name != null
                            && name.equals("battletotal")) {
                        parser.require(2, null,
                                "battletotal");
                        hallInfo.setBattleTotal(parser.nextText());
                        parser.require(3, null,
                                "battletotal");
                    } else if (name != null
                            && name.equals("guesstotal")) {
                        parser.require(2, null,
                                "guesstotal");
                        hallInfo.setGuessTotal(parser.nextText());
                        parser.require(3, null,
                                "guesstotal");
                    } else {
                        // Any other top-level leaf is read and discarded, which keeps new server
                        // fields from breaking the parse as long as they hold no nested elements.
                        parser.nextText();
                    }
                }
                // After the loop the parser must be on the root end tag; anything else throws.
                parser.require(3, null, "xml");
                // Steps past the root end tag; unlike parseUpdateUserIconMsg, this method does not
                // go on to require the end of the document.
                parser.next();
                return hallInfo;
            } catch (Exception e) {
                // The exception is printed and rethrown as is, so the caller still sees the parse
                // failure.
                e.printStackTrace();
                throw e;
            }
        } finally {
            // The stream is closed here on every path, so callers must not reuse it after this
            // method returns.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Reads the user-info update reply into a GauntletResult. The stream is first read fully into
     * memory and decoded as UTF-8, then scanned with an event loop that keeps the name of the most
     * recently opened element. Text events set a field only while that element is still open.
     * Parse and IO errors during scanning are printed, and whatever fields were set up to that
     * point are returned.
     */
    private BaseInfo parseUpdateUserInfoMsg(String requestKey,
            InputStream inputStream) throws Exception {
        Log.e("parseUpdateUserInfoMsg", "---------------------------");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = -1;

        byte[] by = null;
        try {
            // Bytes are copied one read at a time until read returns -1 at end of stream.
            while ((len = inputStream.read()) != -1) {
                baos.write(len);
            }
            by = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
        }

        // The whole reply is decoded as UTF-8 regardless of any encoding named in its XML
        // declaration.
        String xmlData = new String(by, "UTF-8");
        System.out.println(xmlData);
        // Removing carriage returns and line feeds keeps them out of text values, so a st element
        // whose text is 0 followed by a line break still compares equal to 0.
        xmlData = xmlData.replace("\n", "").replace("\r", "");
        StringReader stringReader = new StringReader(xmlData);
        // The object for this key must be a GauntletResult, otherwise the cast throws before
        // parsing starts.
        GauntletResult gauntletResult = (GauntletResult) getBaseInfo(requestKey);
        gauntletResult.setRequestKey(requestKey);

        XmlPullParserFactory factory = null;
        try {
            // Parser creation and every event step sit inside this try, so an
            // XmlPullParserException or IOException ends the scan but still returns the partly
            // filled result.
            factory = XmlPullParserFactory.newInstance();
            org.xmlpull.v1.XmlPullParser parser;

            parser = factory.newPullParser();
            parser.setInput(stringReader);
            // A fresh parser starts on the start-document event, which the switch ignores before
            // next is first called.
            int eventType = parser.getEventType();
            // tag holds the element whose text is currently expected, or an empty string when no
            // element is open since the last end tag.
            String tag = "";

            // The loop runs until the end-document event, so every event in the reply is seen
            // exactly once.
            while (eventType != 1) {
                String nodeName = null;

                switch (eventType) {
                case 2: // START_TAG
                    nodeName = parser.getName();

                    // Remembers the innermost open element; a text event that follows is matched
                    // against this name.
                    tag = nodeName;
                    break;

                case 4: // TEXT
                    // Only the leaf names below are mapped; text inside xml itself or any other
                    // element falls through unused.
                    if (tag.equals("st")) {
                        // Success means the st text is exactly 0: with st text 0 this sets true,
                        // with 1 or an empty value it sets false.
                        gauntletResult.setSuccess(parser.getText().equals(
                                "0"));
                    } else if (tag.equals("goldaward")) {
                        // The goldaward value is stored through setBeans, as raw text.
                        gauntletResult.setBeans(parser.getText());
                    } else if (tag.equals("isnickname")) {
                        gauntletResult.setIsNickName(parser.getText());
                    } else if (tag.equals("isbirthday")) {
                        gauntletResult.setIsbirthday(parser.getText());
                    } else if (tag.equals("isemail")) {
                        gauntletResult.setIsEmail(parser.getText());
                    } else if (tag.equals("ismobile")) {
                        gauntletResult.setIsMobile(parser.getText());
                    }

                    break;

                case 3: // END_TAG
                    // Clearing the tag on every end tag means text that follows a closed element
                    // is never credited to it: in an st element holding 0 followed by a goldaward
                    // holding 5, the 0 goes to success and the 5 to beans.
                    tag = "";
                    break;

                default:
                    break;
                }

                // Advances to the next event; a malformed document throws here and is caught
                // below.
                eventType = parser.next();
            }
            return gauntletResult;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after a caught parse or IO error, returning the result with only the fields read
        // before the failure.
        return gauntletResult;
    }

    /**
     * Reads the reply to an icon update into a UserPrivatePicInfo, taking st, goldaward and
     * isphoto from the root's leaf children and skipping any other leaf. It follows the same
     * strict pull pattern as parseHall, and also insists the document ends right after the root
     * end tag. Failures are printed and rethrown, and the stream is closed in every case.
     */
    private BaseInfo parseUpdateUserIconMsg(String requestKey,
            InputStream inputStream) throws Exception {
        try {
            XmlPullParser parser;
            try {
                parser = new KXmlParser();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            try {
                parser.setInput(inputStream, null);
                parser.nextTag();
                String rootTag = parser.getName();
                if (rootTag == null || !rootTag.equals("xml")) {
                    throw new IllegalArgumentException("xml root node error.");
                }
                // The object for this key must be a UserPrivatePicInfo; any other type fails the
                // cast, which is printed and rethrown.
                UserPrivatePicInfo userPrivatePicInfo = (UserPrivatePicInfo) getBaseInfo(requestKey);
                userPrivatePicInfo.setRequestKey(requestKey);

                parser.require(2, null, "xml");
                // Loops over the root's children in any order until the root end tag is reached.
                while (parser.nextTag() != 3) {
                    String name = parser.getName();
                    if (name != null
                            && name.equals("st")) {
                        parser.require(2, null,
                                "st");
                        String temp = parser.nextText();
                        userPrivatePicInfo.setSt(temp);
                        parser.require(3, null,
                                "st");
                    } else if (name != null
                            && name.equals("goldaward")) {
                        parser.require(2, null,
                                "goldaward");
                        String temp = parser.nextText();
                        userPrivatePicInfo.setGoldaward(temp);
                        parser.require(3, null,
                                "goldaward");
                    } else if (name != null
                            && name.equals("isphoto")) {
                        parser.require(2, null,
                                "isphoto");
                        String temp = parser.nextText();
                        userPrivatePicInfo.setIsphoto(temp);
                        parser.require(3, null,
                                "isphoto");
                    } else {
                        // Other children are skipped by reading their text, so they must be leaf
                        // elements or nextText throws.
                        parser.nextText();
                    }
                }
                // The parser must now sit on the root end tag.
                parser.require(3, null, "xml");
                // Moves past the root end tag to the next event.
                parser.next();
                // Requires the end-document event, so any element or other event after the root
                // makes the whole parse fail.
                parser.require(1, null, null);
                return userPrivatePicInfo;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } finally {
            // Closes the input on success and failure alike, so the stream belongs to this method
            // once passed in.
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

}
