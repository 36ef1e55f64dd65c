/*
 * Turns the server's XML replies for a guess history list, a single guess history's details and a
 * message list into value objects. Each parser checks that the root element is xml, fetches the
 * result object for the request key through the inherited getBaseInfo, then walks the children
 * with nested pull-parser loops, taking known tags and skipping the rest, and closes the input
 * stream on every path. The message-list parser also rewrites the per-type message version markers
 * kept in shared preferences and stores the flattened, sorted messages through DBHelper.
 */
package com.norvavel.pkgame.service.parse.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;
import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.GuessHistoryListInfo;
import com.norvavel.pkgame.service.vo.GuessHistoryXqInfo;
import com.norvavel.pkgame.service.vo.GuessHistoryXqItemInfo;
import com.norvavel.pkgame.service.vo.MessageInfo;
import com.norvavel.pkgame.service.vo.MessagesInfo;
import com.norvavel.pkgame.service.vo.MessagesListInfos;
import com.norvavel.pkgame.service.vo.PKInfo;
import com.norvavel.pkgame.sqlite.DBHelper;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * All three parsers consume the whole stream in one call and return the object from getBaseInfo,
 * filled in place, rather than a new instance.
 */
public class EduParserImpl extends BaseParserImpl {

	/**
	 * Builds a PKInfo holding st and one GuessHistoryListInfo per guesshistory element under
	 * guesshistroys, kept in document order; tags missing from an entry leave that setter
	 * uncalled.
	 */
	private BaseInfo pareGuessHistoryList(String requestKey, InputStream is)
			throws Exception {

		// Attached at the end even when no guesshistroys element appears, so a successful parse
		// always yields a list, possibly empty.
		List<GuessHistoryListInfo> tempList = new ArrayList<GuessHistoryListInfo>();

		try {
			XmlPullParser xml = new KXmlParser();
			xml.setInput(is, null);
			// nextTag moves past the XML declaration and whitespace to the first start tag;
			// non-whitespace text before it makes the parser throw.
			xml.nextTag();
			String s = xml.getName();
			if (s == null || !s.equals("xml")) {
				throw new IllegalArgumentException("xml root node error.");
			}

			// The object registered for this key must be a PKInfo; any other type throws
			// ClassCastException, which the catch below logs and rethrows.
			PKInfo pkInfo = (PKInfo) getBaseInfo(requestKey);
			pkInfo.setRequestKey(requestKey);

			xml.require(XmlPullParser.START_TAG, null, "xml");
			// Loop pattern used throughout: nextTag lands on each child's start tag, and returning
			// END_TAG means the enclosing element has closed, so every branch must leave the
			// parser on the child's own end tag.
			while (xml.nextTag() != XmlPullParser.END_TAG) {
				s = xml.getName();
				if (s != null && s.equals("st")) {
					xml.require(XmlPullParser.START_TAG, null, "st");
					// nextText returns the element's text and leaves the parser on its END_TAG,
					// which the following require confirms.
					String st = xml.nextText();
					pkInfo.setSt(st);
					xml.require(XmlPullParser.END_TAG, null, "st");
				} else if (s != null && s.equals("guesshistroys")) {
					xml.require(XmlPullParser.START_TAG, null, "guesshistroys");
					while (xml.nextTag() != XmlPullParser.END_TAG) {
						s = xml.getName();
						if (s != null && s.equals("guesshistory")) {
							GuessHistoryListInfo guessHistoryListInfo = new GuessHistoryListInfo();
							xml.require(XmlPullParser.START_TAG, null,
									"guesshistory");
							while (xml.nextTag() != XmlPullParser.END_TAG) {
								s = xml.getName();
								if (s != null && s.equals("battleid")) {
									xml.require(XmlPullParser.START_TAG, null,
											"battleid");
									String str = xml.nextText();
									guessHistoryListInfo.setBattleid(str);
									xml.require(XmlPullParser.END_TAG, null,
											"battleid");
								} else if (s != null && s.equals("battlename")) {
									xml.require(XmlPullParser.START_TAG, null,
											"battlename");
									String str = xml.nextText();
									guessHistoryListInfo.setBattlename(str);
									xml.require(XmlPullParser.END_TAG, null,
											"battlename");
								} else if (s != null && s.equals("userguessid")) {
									xml.require(XmlPullParser.START_TAG, null,
											"userguessid");
									String str = xml.nextText();
									guessHistoryListInfo.setUserguessid(str);
									xml.require(XmlPullParser.END_TAG, null,
											"userguessid");
								} else if (s != null && s.equals("type")) {
									xml.require(XmlPullParser.START_TAG, null,
											"type");
									String str = xml.nextText();
									guessHistoryListInfo.setType(str);
									xml.require(XmlPullParser.END_TAG, null,
											"type");
								} else if (s != null && s.equals("status")) {
									xml.require(XmlPullParser.START_TAG, null,
											"status");
									String str = xml.nextText();
									guessHistoryListInfo.setStatus(str);
									xml.require(XmlPullParser.END_TAG, null,
											"status");

								} else if (s != null && s.equals("remaintime")) {
									xml.require(XmlPullParser.START_TAG, null,
											"remaintime");
									String str = xml.nextText();
									guessHistoryListInfo.setRemainTime(str);
									xml.require(XmlPullParser.END_TAG, null,
											"remaintime");

								} else if (s != null && s.equals("iswin")) {
									xml.require(XmlPullParser.START_TAG, null,
											"iswin");
									String str = xml.nextText();
									guessHistoryListInfo.setIswin(str);
									xml.require(XmlPullParser.END_TAG, null,
											"iswin");

								} else if (s != null && s.equals("num")) {
									xml.require(XmlPullParser.START_TAG, null,
											"num");
									String str = xml.nextText();
									guessHistoryListInfo.setPlayerNums(str);
									xml.require(XmlPullParser.END_TAG, null,
											"num");

								} else if (s != null && s.equals("name1")) {
									xml.require(XmlPullParser.START_TAG, null,
											"name1");
									String str = xml.nextText();
									guessHistoryListInfo.setPlayName1(str);
									xml.require(XmlPullParser.END_TAG, null,
											"name1");
								} else if (s != null && s.equals("name2")) {
									xml.require(XmlPullParser.START_TAG, null,
											"name2");
									String str = xml.nextText();
									guessHistoryListInfo.setPlayName2(str);
									xml.require(XmlPullParser.END_TAG, null,
											"name2");
								} else {
									// Unknown children are skipped by reading their text; nextText
									// only accepts text-only content, so an unknown child that has
									// nested elements makes the whole parse throw.
									xml.nextText();
								}
							}
							xml.require(XmlPullParser.END_TAG, null,
									"guesshistory");
							// Added only after the closing tag is confirmed, so a malformed entry
							// throws before reaching the list.
							tempList.add(guessHistoryListInfo);
						} else {
							xml.nextText();
						}
					}
					xml.require(XmlPullParser.END_TAG, null, "guesshistroys");
				} else {
					xml.nextText();
				}
			}
			// Stored before the root end tag is checked; if that check fails the exception still
			// propagates and no object is returned.
			pkInfo.setGuessHistoryListInfos(tempList);
			xml.require(XmlPullParser.END_TAG, null, "xml");
			return pkInfo;

		} catch (Exception e) {
			// Logged and rethrown, so callers still see the failure while the finally block closes
			// the stream.
			e.printStackTrace();
			throw e;
		} finally {
			// The caller's stream is always closed here, on success or failure, so it cannot be
			// read again afterwards.
			if (is != null) {
				is.close();
			}
		}

	}

	/**
	 * Fills a GuessHistoryXqInfo with scalar fields and puts both guess and member entries into
	 * one GuessHistoryXqItemInfo list in document order; the two kinds are told apart only by
	 * which attributes were set on them.
	 */
	private BaseInfo pareGuessHistoryXiangqing(String requestKey, InputStream is)
			throws Exception {

		List<GuessHistoryXqItemInfo> tempList = new ArrayList<GuessHistoryXqItemInfo>();
		try {
			XmlPullParser xml = new KXmlParser();
			xml.setInput(is, null);
			xml.nextTag();
			String s = xml.getName();
			if (s == null || !s.equals("xml")) {
				throw new IllegalArgumentException("xml root node error.");
			}

			// Must be a GuessHistoryXqInfo; a different registered type throws ClassCastException.
			GuessHistoryXqInfo ghinfo = (GuessHistoryXqInfo) getBaseInfo(requestKey);
			ghinfo.setRequestKey(requestKey);

			xml.require(XmlPullParser.START_TAG, null, "xml");
			while (xml.nextTag() != XmlPullParser.END_TAG) {
				s = xml.getName();
				if (s != null && s.equals("st")) {
					xml.require(XmlPullParser.START_TAG, null, "st");
					String st = xml.nextText();
					ghinfo.setSt(st);
					xml.require(XmlPullParser.END_TAG, null, "st");
				} else if (s != null && s.equals("battlename")) {
					xml.require(XmlPullParser.START_TAG, null, "battlename");
					String str = xml.nextText();
					ghinfo.setBattleName(str);
					xml.require(XmlPullParser.END_TAG, null, "battlename");
				} else if (s != null && s.equals("iswin")) {
					xml.require(XmlPullParser.START_TAG, null, "iswin");
					String str = xml.nextText();
					ghinfo.setIsWin(str);
					xml.require(XmlPullParser.END_TAG, null, "iswin");
				} else if (s != null && s.equals("gaingold")) {
					xml.require(XmlPullParser.START_TAG, null, "gaingold");
					String str = xml.nextText();
					ghinfo.setGainGold(str);
					xml.require(XmlPullParser.END_TAG, null, "gaingold");
				} else if (s != null && s.equals("type")) {
					xml.require(XmlPullParser.START_TAG, null, "type");
					String str = xml.nextText();
					ghinfo.setType(str);
					xml.require(XmlPullParser.END_TAG, null, "type");
				} else if (s != null && s.equals("status")) {
					xml.require(XmlPullParser.START_TAG, null, "status");
					String str = xml.nextText();
					ghinfo.setStatus(str);
					xml.require(XmlPullParser.END_TAG, null, "status");

				} else if (s != null && s.equals("gamename")) {
					xml.require(XmlPullParser.START_TAG, null, "gamename");
					String str = xml.nextText();
					ghinfo.setGamename(str);
					xml.require(XmlPullParser.END_TAG, null, "gamename");

				} else if (s != null && s.equals("num")) {
					xml.require(XmlPullParser.START_TAG, null, "num");
					String str = xml.nextText();
					ghinfo.setNum(str);
					xml.require(XmlPullParser.END_TAG, null, "num");

				} else if (s != null && s.equals("name1")) {
					xml.require(XmlPullParser.START_TAG, null, "name1");
					String str = xml.nextText();
					ghinfo.setName1(str);
					xml.require(XmlPullParser.END_TAG, null, "name1");
				} else if (s != null && s.equals("name2")) {
					xml.require(XmlPullParser.START_TAG, null, "name2");
					String str = xml.nextText();
					ghinfo.setName2(str);
					xml.require(XmlPullParser.END_TAG, null, "name2");
				} else if (s != null && s.equals("guesssingle")) {
					xml.require(XmlPullParser.START_TAG, null, "guesssingle");
					while (xml.nextTag() != XmlPullParser.END_TAG) {
						s = xml.getName();
						if (s != null && s.equals("guess")) {
							GuessHistoryXqItemInfo itemInfo = new GuessHistoryXqItemInfo();
							// Attributes are read while the parser sits on the start tag; under
							// the pull-parser contract an absent attribute yields null.
							itemInfo.setSingle(xml
									.getAttributeValue(null, "single"));
							itemInfo.setTotalGold(xml.getAttributeValue("",
									"totalgold"));
							itemInfo.setTotal(xml.getAttributeValue("", "total"));
							itemInfo.setChecked(xml.getAttributeValue("",
									"checked"));
							// Guess items carry single, totalgold, total and checked; member items
							// below share totalgold and checked but set the other fields.
							tempList.add(itemInfo);
						}
						// next steps onto the closing tag of the guess element, so each guess is
						// expected to carry its data only in attributes with no content; the
						// following nextTag then reaches the next sibling or the guesssingle end
						// tag.
						xml.next();
					}
					xml.require(XmlPullParser.END_TAG, null, "guesssingle");
				} else if (s != null && s.equals("battlemembers")) {
					xml.require(XmlPullParser.START_TAG, null, "battlemembers");
					while (xml.nextTag() != XmlPullParser.END_TAG) {
						s = xml.getName();
						if (s != null && s.equals("member")) {
							GuessHistoryXqItemInfo itemInfo = new GuessHistoryXqItemInfo();
							// Same attribute-only shape as guess entries; member items are
							// appended to the same list after whatever guess items came earlier in
							// the document.
							itemInfo.setUid(xml.getAttributeValue(null, "uid"));
							itemInfo.setNickName(xml.getAttributeValue("",
									"nickname"));
							itemInfo.setImgUrl(xml.getAttributeValue("", "imgurl"));
							itemInfo.setWin(xml.getAttributeValue("", "win"));
							itemInfo.setLose(xml.getAttributeValue("", "lose"));
							itemInfo.setTotalGold(xml.getAttributeValue("",
									"totalgold"));
							itemInfo.setChecked(xml.getAttributeValue("",
									"checked"));
							itemInfo.setTotalGuess(xml.getAttributeValue("",
									"totalguess"));
							itemInfo.setIsCorrect(xml.getAttributeValue("",
									"iscorrect"));

							tempList.add(itemInfo);
						}
						// Moves to the member's end tag for the same reason as in the guesssingle
						// loop.
						xml.next();
					}
					xml.require(XmlPullParser.END_TAG, null, "battlemembers");
				} else {
					xml.nextText();
				}
			}
			// The list holds both item kinds; an empty list is set when neither block is present.
			ghinfo.setGuessHistoryXqItemInfos(tempList);
			xml.require(XmlPullParser.END_TAG, null, "xml");
			return ghinfo;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
		}

	}

	/**
	 * Parses grouped messages into a MessagesListInfos, then updates the stored version markers,
	 * flattens every message into one sorted list and inserts it into the database before
	 * returning.
	 */
	private BaseInfo pareNewsList(Resource resource, InputStream is)
			throws Exception {

		try {

			XmlPullParser xml = new KXmlParser();
			xml.setInput(is, null);
			xml.nextTag();
			String s = xml.getName();
			if (s == null || !s.equals("xml")) {
				throw new IllegalArgumentException("xml root node error.");
			}
			// Stays null until a msglist element is seen; it then aliases mlinfo's own list, so
			// each added MessagesInfo lands directly in mlinfo.
			List<MessagesInfo> parseList = null;
			MessagesListInfos mlinfo = (MessagesListInfos) getBaseInfo(resource
					.getRequestKey());
			mlinfo.setRequestKey(resource.getRequestKey());
			xml.require(XmlPullParser.START_TAG, null, "xml");
			while (xml.nextTag() != XmlPullParser.END_TAG) {
				s = xml.getName();
				if (s != null && s.equals("st")) {
					xml.require(XmlPullParser.START_TAG, null, "st");
					String st = xml.nextText();
					mlinfo.setSt(st);
					xml.require(XmlPullParser.END_TAG, null, "st");
				} else if (s != null && s.equals("msglist")) {
					parseList = mlinfo.getList();
					xml.require(XmlPullParser.START_TAG, null, "msglist");
					while (xml.nextTag() != XmlPullParser.END_TAG) {
						s = xml.getName();
						if (s != null && s.equals("typecount")) {
							xml.require(XmlPullParser.START_TAG, null,
									"typecount");
							String typecount = xml.nextText();
							mlinfo.setTypecount(typecount);
							xml.require(XmlPullParser.END_TAG, null,
									"typecount");
						} else if (s != null && s.equals("msg")) {
							xml.require(XmlPullParser.START_TAG, null, "msg");
							MessagesInfo info = new MessagesInfo();
							// Aliases the group's own list, so messages added here become part of
							// info.
							List<MessageInfo> messalist = info.getList();
							while (xml.nextTag() != XmlPullParser.END_TAG) {
								s = xml.getName();
								if (s != null && s.equals("type")) {
									xml.require(XmlPullParser.START_TAG, null,
											"type");
									String type = xml.nextText();
									info.setType(type);
									xml.require(XmlPullParser.END_TAG, null,
											"type");
								} else if (s != null && s.equals("name")) {
									xml.require(XmlPullParser.START_TAG, null,
											"name");
									String name = xml.nextText();
									info.setName(name);
									xml.require(XmlPullParser.END_TAG, null,
											"name");
								} else if (s != null && s.equals("pic")) {
									xml.require(XmlPullParser.START_TAG, null,
											"pic");
									String pic = xml.nextText();
									info.setPic(pic);
									xml.require(XmlPullParser.END_TAG, null,
											"pic");
								} else if (s != null && s.equals("count")) {
									xml.require(XmlPullParser.START_TAG, null,
											"count");
									String count = xml.nextText();
									info.setCount(count);
									xml.require(XmlPullParser.END_TAG, null,
											"count");
								} else if (s != null && s.equals("i")) {
									xml.require(XmlPullParser.START_TAG, null,
											"i");
									// Each i copies the count, name and type read so far in this
									// msg block, so those tags must come before the i elements; an
									// i placed before type gets whatever type was set before it,
									// not the later one.
									MessageInfo minfo = new MessageInfo();
									minfo.setCount(info.getCount());
									minfo.setName(info.getName());
									minfo.setType(info.getType());
									while (xml.nextTag() != XmlPullParser.END_TAG) {
										s = xml.getName();
										if (s != null && s.equals("msgid")) {
											xml.require(XmlPullParser.START_TAG,
													null, "msgid");
											String msgid = xml.nextText();
											minfo.setMsgid(msgid);
											xml.require(XmlPullParser.END_TAG,
													null, "msgid");
										} else if (s != null
												&& s.equals("info")) {
											xml.require(XmlPullParser.START_TAG,
													null, "info");
											String comm = xml.nextText();
											minfo.setInfo(comm);
											xml.require(XmlPullParser.END_TAG,
													null, "info");
										} else if (s != null
												&& s.equals("createtime")) {
											xml.require(XmlPullParser.START_TAG,
													null, "createtime");
											String createtime = xml.nextText();
											minfo.setCreatetime(createtime);
											xml.require(XmlPullParser.END_TAG,
													null, "createtime");
										} else if (s != null
												&& s.equals("referuid")) {
											xml.require(XmlPullParser.START_TAG,
													null, "referuid");
											String referuid = xml.nextText();
											minfo.setReferuid(referuid);
											xml.require(XmlPullParser.END_TAG,
													null, "referuid");
										} else if (s != null
												&& s.equals("referuname")) {
											xml.require(XmlPullParser.START_TAG,
													null, "referuname");
											String referuname = xml.nextText();
											minfo.setReferuname(referuname);
											xml.require(XmlPullParser.END_TAG,
													null, "referuname");
										} else {
											xml.nextText();
										}

									}
									// Added before the i end tag is checked, so a malformed
									// closing tag throws after this message is already in the
									// group.
									messalist.add(minfo);
									xml.require(XmlPullParser.END_TAG, null,
											"i");
								} else if (s != null
										&& s.equals("lastmsgvsn")) {
									xml.require(XmlPullParser.START_TAG, null,
											"lastmsgvsn");
									// This group's newest version marker, used below when the
									// group reports a positive count.
									String lastmsgvsn = xml.nextText();
									info.setLastmsgvsn(lastmsgvsn);
									xml.require(XmlPullParser.END_TAG, null,
											"lastmsgvsn");
								} else {
									xml.nextText();
								}
							}
							// Groups are appended in document order; that order is later paired
							// position by position with the stored version entries.
							parseList.add(info);
							xml.require(XmlPullParser.END_TAG, null, "msg");
						} else {
							xml.nextText();
						}

					}
					xml.require(XmlPullParser.END_TAG, null, "msglist");
				} else {
					xml.nextText();
				}
			}
			xml.require(XmlPullParser.END_TAG, null, "xml");

			// Mode 0 is Context.MODE_PRIVATE; the same preference name and key are read and then
			// rewritten below.
			SharedPreferences sp = resource.getContext()
					.getSharedPreferences("pkgame_shared", 0);
			// The default holds five pipe-separated entries, so on first use the first five groups
			// each have a stored entry to fall back on.
			String msgvsnsharedstr = sp.getString("message_messagelist_msgvsn",
					"2,0#0|3,0#0|4,0#0|5,0#0|6,0#0");
			// String.split takes a regular expression, where a bare pipe means alternation and
			// would split between every character, so the separator is swapped for an exclamation
			// mark first.
			msgvsnsharedstr = msgvsnsharedstr.replace("|", "!");
			String[] split = msgvsnsharedstr.split("!");
			List<MessageInfo> toalmilist = new ArrayList<MessageInfo>();
			StringBuffer msgvsnbuffer = new StringBuffer();
			// The bound simply equals parseList.size(); group i is paired with stored entry
			// split[i] by position alone.
			for (int i = 0; i < (parseList.size() <= 0 ? 0 : parseList.size()); i++) {
				List<MessageInfo> milist = parseList.get(i).getList();
				if (milist != null && milist.size() > 0) {

					// Messages from every group go into one flat list for sorting and storage.
					for (MessageInfo minfo : milist) {
						toalmilist.add(minfo);
					}
				}

				// 如果个数有 用当前最新的。
				if (!TextUtils.isEmpty(parseList.get(i).getCount())
						&& Integer.parseInt(parseList.get(i).getCount()) > 0) {
					// A count that is not a valid integer throws NumberFormatException, which
					// aborts the parse before preferences or database are touched.
					msgvsnbuffer.append(parseList.get(i).getLastmsgvsn());
					// 否则用本地存储的lastmsgvsn当成本地msgvsn
				} else {
					// Example: with two groups where the first has count 3 and the second count 0,
					// the buffer becomes the first group's lastmsgvsn, a pipe, then the stored
					// second entry, 3,0#0 on first use.
					msgvsnbuffer.append(split[i]);
				}
				// Pipes go only between entries, never after the last one.
				if (i != parseList.size() - 1) {
					msgvsnbuffer.append("|");
				}
			}

			// The stored string is replaced with exactly one entry per parsed group, so the next
			// call splits into that many entries; the boolean from commit is not checked.
			sp.edit()
					.putString("message_messagelist_msgvsn",
							msgvsnbuffer.toString()).commit();

			// Arrays.sort on objects uses their natural ordering, so MessageInfo's compareTo
			// decides the order in which messages are inserted.
			Object[] array = toalmilist.toArray();
			Arrays.sort(array);
			toalmilist.clear();
			for (int i = 0; i < array.length; i++) {
				toalmilist.add((MessageInfo) array[i]);
			}
			// Runs only after preferences are updated, so a database failure leaves the new
			// version markers already saved.
			DBHelper dbHelper = DBHelper.getInstance(resource.getContext());

			dbHelper.insertMessages(toalmilist);

			// The grouped messages are returned through mlinfo while the flattened copy has
			// already been persisted.
			return mlinfo;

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
