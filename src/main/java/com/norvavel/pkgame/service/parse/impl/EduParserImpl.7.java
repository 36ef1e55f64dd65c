/*
 * Turns three kinds of XML server reply into value objects: a message detail record, a PK rank
 * summary with its top list, and a group holding friend and game lists. Each private method builds
 * its own KXmlParser on the given stream and insists that the root element is named "xml". It then
 * takes its result object from the inherited getBaseInfo for the request key and walks the child
 * elements with a nextTag loop that dispatches on the tag name. Elements it does not recognise are
 * skipped with nextText. The methods share no fields, and each closes the stream in a finally
 * block whether parsing succeeds or fails.
 */
package com.norvavel.pkgame.service.parse.impl;
import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.MessageInfo;
import com.norvavel.pkgame.service.vo.PKGroupFriendInfo;
import com.norvavel.pkgame.service.vo.PKGroupGameInfo;
import com.norvavel.pkgame.service.vo.PKGroupInfo;
import com.norvavel.pkgame.service.vo.PkRankInfo;
import com.norvavel.pkgame.service.vo.PkSequenceItemInfo;
import java.io.InputStream;
import java.util.List;

/**
 * Adds parsers for message details, PK ranks and PK group lists to BaseParserImpl; every method
 * uses the same pattern: root check, typed result from getBaseInfo, then a tag-name dispatch loop.
 */
public class EduParserImpl extends BaseParserImpl {
	
	/**
	 * Builds a MessageInfo from a flat list of text elements under the root; the input stream is
	 * always closed on return or on an exception, so the caller must not reuse it.
	 */
	private BaseInfo pareMessageDetails(Resource resource, InputStream is) throws Exception {
		XmlPullParser parser;
		
		try {
			try {
				// The parser is created inside its own try so a construction failure is printed
				// and rethrown before any parsing; the outer finally still closes the stream.
				parser = new KXmlParser();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			
			try {
				// A null encoding lets the parser choose the character encoding from the stream
				// itself.
				parser.setInput(is, null);
				// nextTag skips leading whitespace and must land on the root start tag; anything
				// else throws from the parser.
				parser.nextTag();

				String strTagName = parser.getName();
				// The root name is checked before getBaseInfo runs, so a wrong root such as "root"
				// fails fast with IllegalArgumentException and no result object is fetched.
				if (strTagName == null || !strTagName.equals("xml")) {
					throw new IllegalArgumentException("xml root node error.");
				}
				// The object from getBaseInfo is cast, so the request key must map to a
				// MessageInfo or a ClassCastException is thrown; the key is also copied onto the
				// result.
				MessageInfo messageInfo = (MessageInfo) getBaseInfo(resource.getRequestKey());
				messageInfo.setRequestKey(resource.getRequestKey());
				parser.require(XmlPullParser.START_TAG, null,
								"xml");
				// Loops until the end tag of the root; each nextText below leaves the parser on
				// the child's end tag, so the next nextTag moves to the following sibling.
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					strTagName = parser.getName();
					if (strTagName != null && strTagName.equals("st")) {
						parser.require(XmlPullParser.START_TAG, null,
								"st");
						String st = parser.nextText();
						// A repeated st element simply overwrites the earlier value, because the
						// setter is called again; an empty element gives an empty string.
						messageInfo.setSt(st);
						
						parser.require(XmlPullParser.END_TAG, null,
								"st");
					} else if (strTagName != null && strTagName.equals("type")) {
						
						parser.require(XmlPullParser.START_TAG, null,
								"type");
						String type = parser.nextText();
						messageInfo.setType(type);
						
						parser.require(XmlPullParser.END_TAG, null,
								"type");
					}else if (strTagName != null && strTagName.equals("name")) {
						parser.require(XmlPullParser.START_TAG, null,
								"name");
						String name = parser.nextText();
						messageInfo.setName(name);
						parser.require(XmlPullParser.END_TAG, null,
								"name");
					} else if (strTagName != null && strTagName.equals("pic")) {
						parser.require(XmlPullParser.START_TAG, null,
								"pic");
						String pic = parser.nextText();
						messageInfo.setPic(pic);
						parser.require(XmlPullParser.END_TAG, null,
								"pic");
					} else if (strTagName != null && strTagName.equals("count")) {
						parser.require(XmlPullParser.START_TAG, null,
								"count");
						String count = parser.nextText();
						messageInfo.setCount(count);
						parser.require(XmlPullParser.END_TAG, null,
								"count");
					} else if (strTagName != null && strTagName.equals("info")) {
						parser.require(XmlPullParser.START_TAG, null,
								"info");
						String info = parser.nextText();
						messageInfo.setInfo(info);
						parser.require(XmlPullParser.END_TAG, null,
								"info");
					} else if (strTagName != null && strTagName.equals("createtime")) {
						parser.require(XmlPullParser.START_TAG, null,
								"createtime");
						String createtime = parser.nextText();
						messageInfo.setCreatetime(createtime);
						parser.require(XmlPullParser.END_TAG, null,
								"createtime");
					} else {
						// Unknown children are skipped by reading their text, which keeps the
						// parser aligned on the element's end tag.
						parser.nextText();
					}
				}
				// Confirms the loop stopped on the root's own end tag and not on some other
				// closing tag.
				parser.require(XmlPullParser.END_TAG, null,
								"xml");
				return messageInfo;
			} catch(Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		} finally {
			if(is!=null) {
				is.close();
			}
		}
		
	}
	
	/**
	 * Builds a PkRankInfo from an optional st value, a "self" block describing the current player,
	 * and a "top" block listing ranked players as PkSequenceItemInfo items; this method takes the
	 * request key directly instead of a Resource.
	 */
	private BaseInfo parsePkRank(String requestKey, InputStream is) throws Exception{
		XmlPullParser parser;
		
		try {
			try {
				parser = new KXmlParser();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			
			try {
				parser.setInput(is, null);
				parser.nextTag();

				String strTagName = parser.getName();
				if (strTagName == null || !strTagName.equals("xml")) {
					throw new IllegalArgumentException("xml root node error.");
				}
				// The result comes from getBaseInfo and is cast to PkRankInfo, so the key must map
				// to that type.
				PkRankInfo courseInfo = (PkRankInfo) getBaseInfo(requestKey);
				courseInfo.setRequestKey(requestKey);

				parser.require(XmlPullParser.START_TAG, null, "xml");
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					strTagName = parser.getName();
					if (strTagName != null && strTagName.equals("st")) {
						parser.require(XmlPullParser.START_TAG, null,
								"st");
						String st = parser.nextText();
						courseInfo.setSt(st);

						parser.require(XmlPullParser.END_TAG, null, "st");
					} else if (strTagName != null
							&& strTagName.equals("self")) {
						parser.require(XmlPullParser.START_TAG, null,
								"self");
						// Inner loop over the children of "self"; it ends on the end tag of
						// "self", which the require after the loop checks.
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							strTagName = parser.getName();
							if (strTagName != null && strTagName.equals("nickname")) {
								parser.require(XmlPullParser.START_TAG, null,
										"nickname");
								String nickname = parser.nextText();
								courseInfo.setNickname(nickname);

								parser.require(XmlPullParser.END_TAG, null,
										"nickname");
							}else if (strTagName != null && strTagName.equals("pkrank")) {
								parser.require(XmlPullParser.START_TAG, null,
										"pkrank");
								String rank = parser.nextText();
								// The pkrank text is stored with setRank as it stands; no number
								// conversion is done here.
								courseInfo.setRank(rank);

								parser.require(XmlPullParser.END_TAG, null,
										"pkrank");
							} else if (strTagName != null && strTagName.equals("wintimes")) {
								parser.require(XmlPullParser.START_TAG, null,
										"wintimes");
								String wintimes = parser.nextText();
								courseInfo.setWintimes(wintimes);

								parser.require(XmlPullParser.END_TAG, null,
										"wintimes");
							} else if (strTagName != null && strTagName.equals("upranktimes")) {
								parser.require(XmlPullParser.START_TAG, null,
										"upranktimes");
								String uptimes = parser.nextText();
								courseInfo.setUpranktimes(uptimes);

								parser.require(XmlPullParser.END_TAG, null,
										"upranktimes");
							} else if (strTagName != null && strTagName.equals("photo")) {
								parser.require(XmlPullParser.START_TAG, null,
										"photo");
								String photo = parser.nextText();
								courseInfo.setPhoto(photo);

								parser.require(XmlPullParser.END_TAG, null,
										"photo");
							} else {
								parser.nextText();
							}
						}

						parser.require(XmlPullParser.END_TAG, null,
								"self");
					}else if (strTagName != null
							&& strTagName.equals("top")) {
						parser.require(XmlPullParser.START_TAG, null,
								"top");
						// Inner loop over the children of "top": a topname and any number of pker
						// entries.
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							strTagName = parser.getName();
							if (strTagName != null && strTagName.equals("topname")) {
								parser.require(XmlPullParser.START_TAG, null,
										"topname");
								// The topname text is read only to move past the element and is
								// not stored.
								parser.nextText();

								parser.require(XmlPullParser.END_TAG, null,
										"topname");
							} else if(strTagName != null && strTagName.equals("pker")) {
								// A fresh item is made for each pker and added to the result's
								// items after that pker's end tag is reached, so list order
								// follows document order.
								PkSequenceItemInfo item = new PkSequenceItemInfo();
								parser.require(XmlPullParser.START_TAG, null,
										"pker");
								while(parser.nextTag() != XmlPullParser.END_TAG) {
									strTagName = parser.getName();
									if (strTagName != null && strTagName.equals("pkrank")) {
										parser.require(XmlPullParser.START_TAG, null, "pkrank");
										String pkrank = parser.nextText();
										item.setRank(pkrank);
										parser.require(XmlPullParser.END_TAG, null, "pkrank");
									} else if (strTagName != null && strTagName.equals("nickname")) {
										parser.require(XmlPullParser.START_TAG, null,
												"nickname");
										String nickname = parser.nextText();
										item.setName(nickname);
										parser.require(XmlPullParser.END_TAG, null,
												"nickname");
									} else if (strTagName != null && strTagName.equals("wintimes")) {
										parser.require(XmlPullParser.START_TAG, null,
												"wintimes");
										String wintimes = parser.nextText();
										item.setWinTimes(wintimes);
										// When this entry's nickname equals the nickname read from
										// "self", its wintimes replaces the value stored from
										// "self"; for example, self nickname "A" with wintimes "3"
										// followed by a pker with nickname "A" and wintimes "5"
										// leaves the result holding "5". This relies on nickname
										// coming before wintimes inside the pker, and on "self"
										// being parsed before "top".
										if (item.getName().equals(courseInfo.getNickname()))
											courseInfo.setWintimes(wintimes);
										parser.require(XmlPullParser.END_TAG, null,
												"wintimes");
									} else if (strTagName != null && strTagName.equals("photo")) {
										parser.require(XmlPullParser.START_TAG, null,
												"photo");
										String photo = parser.nextText();
										item.setIconUrl(photo);
										parser.require(XmlPullParser.END_TAG, null,
												"photo");
									} else {
										// Unlisted children of a pker are passed over here with
										// next rather than nextText.
										parser.next();
									}
								}
								// The item is appended to the list that getItems returns, so
								// entries from earlier pker elements are kept.
								courseInfo.getItems().add(item);
								parser.require(XmlPullParser.END_TAG, null,
										"pker");
							} else {
								parser.nextText();
							}
						}

						parser.require(XmlPullParser.END_TAG, null,
								"top");
					}else {
						parser.nextText();
					}
				}

				parser.require(XmlPullParser.END_TAG, null, "xml");
				// After the root end tag has been verified, one more next call moves the parser
				// past it; the returned object is already complete.
				parser.next();
				
				return courseInfo;

			} catch(Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		} finally {
			if(is != null) {
				is.close();
			}
		}
	}
	
	/**
	 * Builds a PKGroupInfo from an st value, a friendlist of PKGroupFriendInfo entries with a
	 * friendcount, and a gamelist of PKGroupGameInfo entries with a gamecount; the stream is
	 * closed in the finally block.
	 */
	private BaseInfo parePKGroupGzList(Resource resource, InputStream is) throws Exception {
		XmlPullParser parser;
		
		try {
			try {
				parser = new KXmlParser();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			
			try {
				parser.setInput(is, null);
				parser.nextTag();

				String strTagName = parser.getName();
				if(strTagName==null || !strTagName.equals("xml")) {
					throw new IllegalArgumentException( "xml root node error." );
				}
				// The result comes from getBaseInfo for the resource's request key and is cast to
				// PKGroupInfo; the key is then copied onto it.
				PKGroupInfo pkgroupInfo = (PKGroupInfo) getBaseInfo(resource.getRequestKey());
				pkgroupInfo.setRequestKey(resource.getRequestKey());

				parser.require(XmlPullParser.START_TAG, null,"xml");
				// The two lists are fetched once before the loop, and every parsed friend and game
				// is appended to them; entries already in those lists are left in place.
				List<PKGroupFriendInfo> friendInfos = pkgroupInfo.getFriendInfos();
				List<PKGroupGameInfo> gameInfos = pkgroupInfo.getGameInfos();
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					strTagName = parser.getName();
					if (strTagName != null && strTagName.equals("st")) {
						
						parser.require(XmlPullParser.START_TAG, null, "st");
						String st = parser.nextText();
						pkgroupInfo.setSt(st);
						
						parser.require(XmlPullParser.END_TAG, null, "st");
					} else if (strTagName != null && strTagName.equals("friendlist")) {
						parser.require(XmlPullParser.START_TAG, null, "friendlist");
						
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							strTagName = parser.getName();
							if (strTagName != null && strTagName.equals("friendcount")) {
								parser.require(XmlPullParser.START_TAG, null, "friendcount");
								String count = parser.nextText();
								// friendcount is stored as the text given and is never compared
								// with how many friend elements actually follow.
								pkgroupInfo.setFriendcount(count);
								parser.require(XmlPullParser.END_TAG, null, "friendcount");
							} else if (strTagName != null && strTagName.equals("friend")) {
								parser.require(XmlPullParser.START_TAG, null, "friend");
								// Each friend element gets a new object, filled field by field
								// from its children and added only after its end tag passes the
								// require check.
								PKGroupFriendInfo pkgroupFriendInfo = new PKGroupFriendInfo();
								while(parser.nextTag() != XmlPullParser.END_TAG) {
									strTagName = parser.getName();
									if (strTagName != null && strTagName.equals("id")) {
										parser.require(XmlPullParser.START_TAG, null, "id");
										String id = parser.nextText();
										pkgroupFriendInfo.setId(id);
										parser.require(XmlPullParser.END_TAG, null, "id");
									} else if (strTagName != null && strTagName.equals("communityid")) {
										parser.require(XmlPullParser.START_TAG, null, "communityid");
										String uid = parser.nextText();
										// The communityid element is stored through setUid, not
										// through a field named after the tag.
										pkgroupFriendInfo.setUid(uid);
										parser.require(XmlPullParser.END_TAG, null, "communityid");
									} else if (strTagName != null && strTagName.equals("age")) {
										parser.require(XmlPullParser.START_TAG, null, "age");
										String age = parser.nextText();
										pkgroupFriendInfo.setAge(age);
										parser.require(XmlPullParser.END_TAG, null, "age");
									} else if (strTagName != null && strTagName.equals("constellation")) {
										parser.require(XmlPullParser.START_TAG, null, "constellation");
										String conste = parser.nextText();
										pkgroupFriendInfo.setConstellation(conste);
										parser.require(XmlPullParser.END_TAG, null, "constellation");
									} else if (strTagName != null && strTagName.equals("photo")) {
										parser.require(XmlPullParser.START_TAG, null, "photo");
										String photo = parser.nextText();
										pkgroupFriendInfo.setPhoto(photo);
										parser.require(XmlPullParser.END_TAG, null, "photo");
									} else if (strTagName != null && strTagName.equals("nickname")) {
										parser.require(XmlPullParser.START_TAG, null, "nickname");
										String nickname = parser.nextText();
										pkgroupFriendInfo.setNickname(nickname);
										parser.require(XmlPullParser.END_TAG, null, "nickname");
									} else if (strTagName != null && strTagName.equals("gold")) {
										parser.require(XmlPullParser.START_TAG, null, "gold");
										String gold = parser.nextText();
										pkgroupFriendInfo.setGold(gold);
										parser.require(XmlPullParser.END_TAG, null, "gold");
									} else if (strTagName != null && strTagName.equals("sex")) {
										parser.require(XmlPullParser.START_TAG, null, "sex");
										String sex = parser.nextText();
										pkgroupFriendInfo.setSex(sex);
										parser.require(XmlPullParser.END_TAG, null, "sex");
									} else if (strTagName != null && strTagName.equals("area")) {
										parser.require(XmlPullParser.START_TAG, null, "area");
										String area = parser.nextText();
										pkgroupFriendInfo.setArea(area);
										parser.require(XmlPullParser.END_TAG, null, "area");
									} else if (strTagName != null && strTagName.equals("status")) {
										parser.require(XmlPullParser.START_TAG, null, "status");
										String status = parser.nextText();
										pkgroupFriendInfo.setStatus(status);
										parser.require(XmlPullParser.END_TAG, null, "status");
									} else if (strTagName != null && strTagName.equals("type")) {
										parser.require(XmlPullParser.START_TAG, null, "type");
										String type = parser.nextText();
										pkgroupFriendInfo.setType(type);
										parser.require(XmlPullParser.END_TAG, null, "type");
									} else if (strTagName != null && strTagName.equals("action")) {
										parser.require(XmlPullParser.START_TAG, null, "action");
										String action = parser.nextText();
										pkgroupFriendInfo.setAction(action);
										parser.require(XmlPullParser.END_TAG, null, "action");
									} else {
										parser.nextText();
									}
								}
								parser.require(XmlPullParser.END_TAG, null, "friend");
								// Friends are appended in document order; a friend with no known
								// children is still added with its fields unset.
								friendInfos.add(pkgroupFriendInfo);
							} else {
								// Elements inside friendlist other than friendcount and friend are
								// skipped by reading their text.
								parser.nextText();
							}
						}
						parser.require(XmlPullParser.END_TAG, null, "friendlist");

					} else if (strTagName != null && strTagName.equals("gamelist")) {
						parser.require(XmlPullParser.START_TAG, null, "gamelist");
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							strTagName = parser.getName();
							if (strTagName != null && strTagName.equals("gamecount")) {
								parser.require(XmlPullParser.START_TAG, null, "gamecount");
								String gamecount = parser.nextText();
								// gamecount is stored as text and is not checked against the
								// number of game entries.
								pkgroupInfo.setGamecount(gamecount);
								parser.require(XmlPullParser.END_TAG, null, "gamecount");
							} else if (strTagName != null && strTagName.equals("game")) {
								parser.require(XmlPullParser.START_TAG, null, "game");
								// Each game element produces one new object, appended to the game
								// list after its end tag is confirmed.
								PKGroupGameInfo pkgroupGameInfo = new PKGroupGameInfo();
								while(parser.nextTag() != XmlPullParser.END_TAG) {
									strTagName = parser.getName();
									if (strTagName != null && strTagName.equals("gid")) {
										parser.require(XmlPullParser.START_TAG, null, "gid");
										String gid = parser.nextText();
										pkgroupGameInfo.setGid(gid);
										parser.require(XmlPullParser.END_TAG, null, "gid");
									} else if (strTagName != null && strTagName.equals("icon")) {
										parser.require(XmlPullParser.START_TAG, null, "icon");
										String icon = parser.nextText();
										pkgroupGameInfo.setIcon(icon);
										parser.require(XmlPullParser.END_TAG, null, "icon");
									} else if (strTagName != null && strTagName.equals("name")) {
										parser.require(XmlPullParser.START_TAG, null, "name");
										String name = parser.nextText();
										pkgroupGameInfo.setName(name);
										parser.require(XmlPullParser.END_TAG, null, "name");
									} else if (strTagName != null && strTagName.equals("url")) {
										parser.require(XmlPullParser.START_TAG, null, "url");
										String url = parser.nextText();
										pkgroupGameInfo.setUrl(url);
										parser.require(XmlPullParser.END_TAG, null, "url");
									} else if (strTagName != null && strTagName.equals("packagename")) {
										parser.require(XmlPullParser.START_TAG, null, "packagename");
										String packageName = parser.nextText();
										// The packagename text is stored as is, through
										// setPackagename.
										pkgroupGameInfo.setPackagename(packageName);
										parser.require(XmlPullParser.END_TAG, null, "packagename");
									} else {
										parser.nextText();
									}
								}
								parser.require(XmlPullParser.END_TAG, null, "game");
								gameInfos.add(pkgroupGameInfo);
							} else {
								parser.nextText();
							}
						}
						parser.require(XmlPullParser.END_TAG, null, "gamelist");
					} else {
						// Top-level children other than st, friendlist and gamelist are skipped by
						// reading their text.
						parser.nextText();
					}
				}
				
				// Confirms that parsing stopped on the root's end tag before the result is
				// returned.
				parser.require(XmlPullParser.END_TAG, null, "xml");
				
				return pkgroupInfo;
			} catch(Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		} finally {
			if(is!=null) {
				is.close();
			}
		}
	}
	
}
