/*
 * Turns XML responses read from a stream into result objects: one method keeps only the status and
 * message, the other fills a ChallengeInfo, including the nested letter fields and a list of
 * contestants. Both create a KXmlParser and require a root element named xml. They loop over its
 * children with nextTag until the closing tag and skip unknown children with nextText. On failure
 * they print the trace and rethrow, and the finally block closes the stream in every case. The
 * result object comes from getBaseInfo, inherited from BaseParserImpl, keyed by the request key,
 * and is stamped with that same key.
 */
package com.norvavel.pkgame.service.parse.impl;
import android.util.Log;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import java.io.InputStream;

public class EduParserImpl extends BaseParserImpl {
	/**
	 * Reads a flat response whose root children are st and msg; the concrete object returned
	 * depends on what getBaseInfo gives for the resource's request key, and only status and
	 * message are set on it here.
	 */
	private BaseInfo parePKGroupFriendInfoGz(Resource resource, InputStream is)
			throws Exception {
		XmlPullParser parser;
		try {
			// Parser creation has its own try so that a failure there is printed and rethrown
			// before the parsing block and its finally are entered.
			parser = new KXmlParser();
		} catch (Exception e1) {
			e1.printStackTrace();
			throw e1;
		}

		try {
			// A null encoding tells the pull parser to work out the encoding from the stream
			// itself.
			parser.setInput(is, null);
			// Moves to the first tag so getName yields the root's name; a null name and any name
			// other than xml are rejected with the same message.
			parser.nextTag();
			String tag = parser.getName();

			if (tag == null) {
				throw new IllegalArgumentException("xml root node error.");
			} else if (!tag.equals("xml")) {
				throw new IllegalArgumentException("xml root node error.");
			}
			BaseInfo baseInfo = getBaseInfo(resource
					.getRequestKey());
			baseInfo.setRequestKey(resource.getRequestKey());
			
			parser.require(XmlPullParser.START_TAG, null, "xml");
			// Each branch must leave the parser on the end tag of the child it consumed, so the
			// next nextTag lands on the following sibling or on </xml>; for example
			// <xml><st>0</st><msg>ok</msg></xml> sets st to "0" and msg to "ok".
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				tag = parser.getName();

				if (tag != null && tag.equals("st")) {
					parser.require(XmlPullParser.START_TAG, null, "st");
					String st = parser.nextText();
					baseInfo.setSt(st);
					parser.require(XmlPullParser.END_TAG, null, "st");
				} else if (tag != null && tag.equals("msg")) {
					parser.require(XmlPullParser.START_TAG, null, "msg");
					String msg = parser.nextText();
					baseInfo.setMsg(msg);
					parser.require(XmlPullParser.END_TAG, null, "msg");
				}else{
					// Unknown children are skipped with nextText, which accepts only text content,
					// so an unknown child holding nested elements makes the parse throw.
					parser.nextText();
				}
			}
			// Only the closing xml tag is checked here; anything after it is not read.
			parser.require(XmlPullParser.END_TAG, null, "xml");

			return baseInfo;

		} catch (Exception e) {
			e.printStackTrace();

			throw e;
		} finally {
			// The stream is closed on both success and failure, so callers cannot read from it
			// afterwards.
			if (is != null) {
				is.close();
			}
		}
	}

	
	
	/**
	 * Handles a challenge response whose root may hold st, letter, msg and msginfo; the letter
	 * element carries the challenge fields and a members list.
	 */
	private BaseInfo parseExploitsResult(String requestKey,
			InputStream is) throws Exception {
		XmlPullParser parser;
		try {
			parser = new KXmlParser();
		} catch (Exception e1) {
			e1.printStackTrace();
			throw e1;
		}

		try {
			parser.setInput(is, null);
			parser.nextTag();
			String tag = parser.getName();

			if (tag == null) {
				throw new IllegalArgumentException("xml root node error.");
			} else if (!tag.equals("xml")) {
				throw new IllegalArgumentException("xml root node error.");
			}
			Log.d("///////////////-------parseExploitsResult----------/////////", "*******");
			// The cast requires getBaseInfo to return a ChallengeInfo for this key; any other type
			// throws ClassCastException, which is printed and rethrown below.
			ChallengeInfo challengeInfo = (ChallengeInfo) getBaseInfo(requestKey);
			challengeInfo.setRequestKey(requestKey);
			parser.require(XmlPullParser.START_TAG, null, "xml");
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				tag = parser.getName();

				if (tag != null && tag.equals("st")) {
					parser.require(XmlPullParser.START_TAG, null, "st");
					String st = parser.nextText();
					challengeInfo.setSt(st);
					parser.require(XmlPullParser.END_TAG, null, "st");
				} else if (tag != null && tag.equals("letter")) {
					parser.require(XmlPullParser.START_TAG, null, "letter");
					// Every letter child except members is a text-only field copied as a string,
					// unchanged, onto challengeInfo.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						tag = parser.getName();
						if (tag != null && tag.equals("battleid")) {
							parser.require(XmlPullParser.START_TAG, null,
									"battleid");
							String battleid = parser.nextText();
							challengeInfo.setBattleId(battleid);
							parser.require(XmlPullParser.END_TAG, null,
									"battleid");
						} else if (tag != null && tag.equals("name")) {
							parser.require(XmlPullParser.START_TAG, null,
									"name");
							String name = parser.nextText();
							challengeInfo.setName(name);
							parser.require(XmlPullParser.END_TAG, null, "name");
						} else if (tag != null && tag.equals("age")) {
							parser.require(XmlPullParser.START_TAG, null, "age");
							String age = parser.nextText();
							challengeInfo.setAge(age);
							parser.require(XmlPullParser.END_TAG, null, "age");
						} else if (tag != null && tag.equals("owner")) {
							parser.require(XmlPullParser.START_TAG, null,
									"owner");
							String owner = parser.nextText();
							challengeInfo.setOwner(owner);
							parser.require(XmlPullParser.END_TAG, null, "owner");
						} else if (tag != null && tag.equals("remaintime")) {
							parser.require(XmlPullParser.START_TAG, null,
									"remaintime");
							String remaintime = parser.nextText();
							challengeInfo.setRemainTime(remaintime);
							parser.require(XmlPullParser.END_TAG, null,
									"remaintime");
						} else if (tag != null && tag.equals("createtime")) {
							parser.require(XmlPullParser.START_TAG, null,
									"createtime");
							String createtime = parser.nextText();
							challengeInfo.setCreatetime(createtime);
							parser.require(XmlPullParser.END_TAG, null,
									"createtime");
						} else if (tag != null && tag.equals("state")) {
							parser.require(XmlPullParser.START_TAG, null,
									"state");
							String state = parser.nextText();
							challengeInfo.setState(state);
							parser.require(XmlPullParser.END_TAG, null, "state");
						} else if (tag != null && tag.equals("award")) {
							parser.require(XmlPullParser.START_TAG, null,
									"award");
							String award = parser.nextText();
							challengeInfo.setAward(award);
							parser.require(XmlPullParser.END_TAG, null, "award");
						} else if (tag != null && tag.equals("cost")) {
							parser.require(XmlPullParser.START_TAG, null, "cost");
							String cost = parser.nextText();
							challengeInfo.setCost(cost);
							parser.require(XmlPullParser.END_TAG, null, "cost");
						} else if (tag != null && tag.equals("isover")) {
							parser.require(XmlPullParser.START_TAG, null,
									"isover");
							String isover = parser.nextText();
							challengeInfo.setIsover(isover);
							parser.require(XmlPullParser.END_TAG, null, "isover");
						} else if (tag != null && tag.equals("iswin")) {
							parser.require(XmlPullParser.START_TAG, null,
									"iswin");
							String iswin = parser.nextText();
							// If members comes after iswin, a member matching this device
							// overwrites this value, and if it comes before, this text overwrites
							// the member's result.
							challengeInfo.setIsWin(iswin);
							parser.require(XmlPullParser.END_TAG, null, "iswin");
						} else if (tag != null && tag.equals("members")) {
							parser.require(XmlPullParser.START_TAG, null,
									"members");
							// Each member is read only from its attributes; the next() call at the
							// end of the loop assumes the member has no content, so it lands on
							// the member's end tag and the following nextTag reaches the next
							// member or </members>.
							while (parser.nextTag() != XmlPullParser.END_TAG) {
								tag = parser.getName();
								if (tag != null && tag.equals("member")) {
									ContestantListItem menberInfo = new ContestantListItem();
									
									// member data is carried in attributes
									String uid = parser.getAttributeValue(null,
											"communityid");
									menberInfo.setUid(uid);
									menberInfo
											.setNickname(parser.getAttributeValue(
													null, "nickname"));
									menberInfo.setSex(parser.getAttributeValue(
											null, "sex"));
									menberInfo.setAge(parser.getAttributeValue(
											null, "age"));
									menberInfo.setImgurl(parser
											.getAttributeValue(null, "imgurl"));
									menberInfo.setCost(parser.getAttributeValue(
											null, "cost"));
									menberInfo
											.setConstellation(parser
													.getAttributeValue(null,
															"constellation"));
									menberInfo.setScore(parser
											.getAttributeValue(null, "score"));
									menberInfo.setVsTalk(parser
											.getAttributeValue(null, "vstalk"));
									String isWin = parser.getAttributeValue(
											null, "iswin");
									menberInfo.setIswin(isWin);
									// When the member's communityid equals the device id held by
									// Apis, its iswin attribute decides the challenge's own
									// result: "1" gives "1", and any other value, including a
									// missing attribute, gives "0".
									if (uid.equals(Apis
											.getInstance().deviceId)) {
										if ("1".equals(isWin)) {
											challengeInfo.setIsWin("1");
										} else {
											challengeInfo.setIsWin("0");
										}
									}

									menberInfo
											.setIsapplybattle(parser
													.getAttributeValue(null,
															"isapplybattle"));
									menberInfo.setIsapply(parser
											.getAttributeValue(null, "isapply"));

									challengeInfo
											.addContestantListItem(menberInfo);
								}
								// Moves off the current member's start tag so the loop's nextTag
								// can advance to the next sibling.
								parser.next();
							}
							parser.require(XmlPullParser.END_TAG, null,
									"members");
						}else{
							parser.nextText();
						}

					}
					// Confirms the inner loop stopped on </letter> and not on some other end tag.
					parser.require(XmlPullParser.END_TAG, null, "letter");
				} else if (tag != null && tag.equals("msg")) {
					parser.require(XmlPullParser.START_TAG, null, "msg");
					String msg = parser.nextText();
					challengeInfo.setMsg(msg);
					parser.require(XmlPullParser.END_TAG, null, "msg");
				} else if (tag != null && tag.equals("msginfo")) {
					parser.require(XmlPullParser.START_TAG, null, "msginfo");
					String msgInfo = parser.nextText();
					challengeInfo.setMsgInfo(msgInfo);
					parser.require(XmlPullParser.END_TAG, null, "msginfo");
				}else{
					parser.nextText();
				}
			}
			parser.require(XmlPullParser.END_TAG, null, "xml");
			// Unlike the status-only parser, this one also requires that the document ends
			// straight after </xml>.
			parser.next();
			parser.require(XmlPullParser.END_DOCUMENT, null, null);

			return challengeInfo;

		} catch (Exception e) {
			e.printStackTrace();

			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}
}
