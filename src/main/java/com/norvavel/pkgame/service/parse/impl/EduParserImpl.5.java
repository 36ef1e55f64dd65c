/*
 * Turns XML responses about guesses into result objects that the base parser class supplies. Each
 * method follows the same path: it builds a KXmlParser over the stream, checks that the root
 * element is <xml>, and reads child elements in any order. A recognised element's text goes to a
 * setter, and anything else is skipped by reading its text. The nested guess, guessitem and
 * contestant data becomes GuessInfo and ContestantListItem objects that are appended to a PKInfo.
 * Every method closes the stream before it returns or throws, and each one requires the document
 * to end right after </xml>.
 */
package com.norvavel.pkgame.service.parse.impl;

import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.GuessInfo;
import com.norvavel.pkgame.service.vo.PKInfo;
import java.io.InputStream;

/**
 * Adds three private parse routines to BaseParserImpl. Each routine uses the inherited
 * getBaseInfo(infoKey) to get the object it fills in, so the type that getBaseInfo returns for a
 * key decides what a routine can store.
 */
public class EduParserImpl extends  BaseParserImpl {

	/**
	 * <xml> <st>1</st> <msg><![CDATA[你的余额不足！]]></msg>
	 * <lessgold><![CDATA[0]]></lessgold> <isover><![CDATA[0]]></isover> </xml>
	 */
	private BaseInfo parseGuessResult(String infoKey, InputStream input)
			throws Exception {
		// Reads a result response with st, msg, lessgold and isover children. For the sample in
		// the Javadoc, st becomes "1" and msg becomes the message text, while lessgold and isover
		// are read and dropped. The result object stays null until the root tag has been checked.
		BaseInfo info = null;
		try {
			XmlPullParser parser = null;
			try {
				// A failure to create the parser is printed and rethrown, so no parse starts. The
				// finally block still closes the input.
				parser = new KXmlParser();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			try {
				// A null encoding leaves detection to the pull parser, which uses the XML
				// declaration or the byte order mark.
				parser.setInput(input, null);
				// nextTag skips any leading whitespace and stops on the first start tag. The root
				// name is then read from that tag.
				parser.nextTag(); // progress to xml start tag
				String occurlineText = parser.getName();
				if (occurlineText != null && occurlineText.equals("xml")) {
					// The object is fetched and tagged with the key only after the root has
					// checked out. A bad root throws before getBaseInfo is ever called.
					info = getBaseInfo(infoKey);
					info.setRequestKey(infoKey);
					parser.require(XmlPullParser.START_TAG, null, "xml");
					// nextTag returns START_TAG for each child and END_TAG once it reaches </xml>,
					// which ends the loop. Whitespace between children is skipped, and a stray
					// non-whitespace text node makes nextTag throw.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						String name = parser.getName();
						if (name != null && name.equals("st")) {
							parser.require(XmlPullParser.START_TAG, null, "st");
							// nextText returns the element's text and leaves the parser on the
							// element's own END_TAG, which the following require checks. An empty
							// element gives an empty string.
							String value = parser.nextText();
							info.setSt(value);
							parser.require(XmlPullParser.END_TAG, null, "st");
						} else if (name != null && name.equals("msg")) {
							parser.require(XmlPullParser.START_TAG, null, "msg");
							String value = parser.nextText();
							info.setMsg(value);
							parser.require(XmlPullParser.END_TAG, null, "msg");
						} else if (name != null && name.equals("lessgold")) {
							parser.require(XmlPullParser.START_TAG, null,
									"lessgold");
							// 暂未使用
							parser.nextText();
							parser.require(XmlPullParser.END_TAG, null,
									"lessgold");
						} else if (name != null && name.equals("isover")) {
							parser.require(XmlPullParser.START_TAG, null,
									"isover");
							// 暂未使用
							parser.nextText();
							parser.require(XmlPullParser.END_TAG, null,
									"isover");
						} else {
							// Unknown children are skipped through nextText. This works only when
							// they hold plain text, because nextText throws when it meets a nested
							// start tag.
							parser.nextText();
						}
					}
					parser.require(XmlPullParser.END_TAG, null, "xml");
				} else {
					throw new IllegalArgumentException("xml root node error.");
				}
				// After </xml>, the next event must be END_DOCUMENT. Any other event makes require
				// throw, so trailing content fails the whole parse.
				parser.next();
				parser.require(XmlPullParser.END_DOCUMENT, null, null);
			} catch (Exception e) {
				// Parse errors are printed and then rethrown unchanged, so the caller never gets a
				// partly filled object from a failed parse.
				e.printStackTrace();
				throw e;
			}
		} finally {
			// The stream is closed on every path, including exceptions. Callers must not read from
			// it again after this method.
			if (input != null) {
				input.close();
			}
		}
		// On a normal return this is never null, because every path that leaves it null throws
		// first.
		return info;
	}

	/**
	 * Reads a response holding st, msg, msginfo and a guesses list. Each guess carries game
	 * details and a guessitems list of contestants. The parse walks four levels, xml, guesses,
	 * guess and guessitems, and each level has its own nextTag loop that ends at that level's
	 * closing tag.
	 */
	private BaseInfo parseGuessData(String infoKey, InputStream input)
			throws Exception {
		PKInfo info = null;
		try {
			XmlPullParser parser = null;
			try {
				parser = new KXmlParser();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			try {
				parser.setInput(input, null);
				parser.nextTag(); // progress to xml start tag
				String occurlineText = parser.getName();
				if (occurlineText != null && occurlineText.equals("xml")) {
					// The cast requires getBaseInfo to return a PKInfo for this key. Otherwise a
					// ClassCastException is thrown and reported like any other parse error.
					info = (PKInfo) getBaseInfo(infoKey);
					info.setRequestKey(infoKey);
					parser.require(XmlPullParser.START_TAG, null, "xml");
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						String name = parser.getName();
						if (name != null && name.equals("st")) {
							parser.require(XmlPullParser.START_TAG, null, "st");
							String value = parser.nextText();
							info.setSt(value);
							parser.require(XmlPullParser.END_TAG, null, "st");
						} else if (name != null && name.equals("guesses")) {
							// Each guess element inside guesses becomes a separate GuessInfo. The
							// guesses are appended in document order, so three guess elements give
							// three entries.
							parser.require(XmlPullParser.START_TAG, null,
									"guesses");
							while (parser.nextTag() != XmlPullParser.END_TAG) {
								name = parser.getName();
								if (name != null && name.equals("guess")) {
									// A fresh GuessInfo is built for every guess element, so
									// values from one guess never leak into the next.
									GuessInfo guessInfo = new GuessInfo();
									parser.require(XmlPullParser.START_TAG,
											null, "guess");
									while (parser.nextTag() != XmlPullParser.END_TAG) {
										name = parser.getName();
										if (name != null
												&& name.equals("guessid")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "guessid");
											String value = parser.nextText();
											guessInfo.setGuessId(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "guessid");
										} else if (name != null
												&& name.equals("battleid")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "battleid");
											String value = parser.nextText();
											guessInfo.setBattleId(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "battleid");
										} else if (name != null
												&& name.equals("gamename")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "gamename");
											String value = parser.nextText();
											guessInfo.setGameName(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "gamename");
										} else if (name != null
												&& name.equals("gameicon")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "gameicon");
											String value = parser.nextText();
											// Tag names and setters do not match one to one.
											// gameicon goes to setGameIconUrl, gamedownurl goes to
											// setGameUrl, and guessname goes to setBattleName.
											guessInfo.setGameIconUrl(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "gameicon");
										} else if (name != null
												&& name.equals("gamedownurl")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "gamedownurl");
											String value = parser.nextText();
											guessInfo.setGameUrl(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "gamedownurl");
										} else if (name != null
												&& name.equals("apkinnerpkgname")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "apkinnerpkgname");
											String value = parser.nextText();
											guessInfo.setApkinnerpkgname(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "apkinnerpkgname");
										} else if (name != null
												&& name.equals("guessname")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "guessname");
											String value = parser.nextText();
											guessInfo.setBattleName(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "guessname");
										} else if (name != null
												&& name.equals("remaintime")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "remaintime");
											String value = parser.nextText();
											guessInfo.setRemainTime(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "remaintime");
										} else if (name != null
												&& name.equals("total")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "total");
											String value = parser.nextText();
											// This total is the guess-level one and goes to
											// GuessInfo. A total nested inside a guessitem is
											// handled by the inner loop and goes to the contestant
											// instead.
											guessInfo.setTotalPerson(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "total");
										} else if (name != null
												&& name.equals("isover")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "isover");
											String value = parser.nextText();
											guessInfo.setIsOver(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "isover");
										} else if (name != null
												&& name.equals("type")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "type");
											String value = parser.nextText();
											guessInfo.setGuessType(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "type");
										} else if (name != null
												&& name.equals("guessitems")) {
											// Opens the contestant list. Its loop stops at
											// </guessitems>, and control then returns to the
											// guess-level loop for any remaining fields.
											parser.require(
													XmlPullParser.START_TAG,
													null, "guessitems");
											while (parser.nextTag() != XmlPullParser.END_TAG) {
												name = parser.getName();
												if (name != null
														&& name.equals("guessitem")) {
													// Each guessitem gets its own ContestantListItem. It
													// is filled from the child tags in any order, and a
													// repeated tag calls its setter again.
													ContestantListItem contestantListItem = new ContestantListItem();
													parser.require(
															XmlPullParser.START_TAG,
															null, "guessitem");
													while (parser.nextTag() != XmlPullParser.END_TAG) {
														name = parser.getName();
														if (name != null
																&& name.equals("guessitemid")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null,
																	"guessitemid");
															String value = parser
																	.nextText();
															contestantListItem
																	.setGuessItemId(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null,
																	"guessitemid");
														} else if (name != null
																&& name.equals("battleitemid")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null,
																	"battleitemid");
															String value = parser
																	.nextText();
															contestantListItem
																	.setBattleItemId(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null,
																	"battleitemid");
														} else if (name != null
																&& name.equals("communityid")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null,
																	"communityid");
															String value = parser
																	.nextText();
															// The communityid tag feeds setUid, so the
															// contestant's uid comes from this element.
															contestantListItem
																	.setUid(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null,
																	"communityid");
														} else if (name != null
																&& name.equals("nickname")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null,
																	"nickname");
															String value = parser
																	.nextText();
															contestantListItem
																	.setNickname(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null,
																	"nickname");
														} else if (name != null
																&& name.equals("img")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null, "img");
															String value = parser
																	.nextText();
															contestantListItem
																	.setImgurl(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null, "img");
														} else if (name != null
																&& name.equals("win")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null, "win");
															String value = parser
																	.nextText();
															contestantListItem
																	.setWinNum(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null, "win");
														} else if (name != null
																&& name.equals("lose")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null, "lose");
															String value = parser
																	.nextText();
															contestantListItem
																	.setLoseNum(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null, "lose");
														} else if (name != null
																&& name.equals("total")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null,
																	"total");
															String value = parser
																	.nextText();
															// The item-level total uses the same tag name as the
															// guess-level one. Only its nesting depth sends it
															// here rather than to GuessInfo.
															contestantListItem
																	.setTotalPerson(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null,
																	"total");
														} else if (name != null
																&& name.equals("gold")) {
															parser.require(
																	XmlPullParser.START_TAG,
																	null, "gold");
															String value = parser
																	.nextText();
															contestantListItem
																	.setTotalGold(value);
															parser.require(
																	XmlPullParser.END_TAG,
																	null, "gold");
														} else {
															parser.nextText();
														}
													}
													// The contestant is added only after its closing tag
													// is reached, so a guessitem that fails midway is
													// never added. This requires getItems() to return a
													// list that accepts additions.
													guessInfo
															.getItems()
															.add(contestantListItem);
													parser.require(
															XmlPullParser.END_TAG,
															null, "guessitem");
												} else {
													parser.nextText();
												}
											}
											parser.require(
													XmlPullParser.END_TAG,
													null, "guessitems");
										} else {
											parser.nextText();
										}
									}
									// The guess is stored on the result only after all its
									// children, including the contestant list, have been read.
									info.adGuessInfoListItem(guessInfo);
									parser.require(XmlPullParser.END_TAG, null,
											"guess");
								} else {
									parser.next();
								}
							}
							parser.require(XmlPullParser.END_TAG, null,
									"guesses");
						} else if (name != null && name.equals("msg")) {
							parser.require(XmlPullParser.START_TAG, null, "msg");
							String value = parser.nextText();
							info.setMsg(value);
							parser.require(XmlPullParser.END_TAG, null, "msg");
						} else if (name != null && name.equals("msginfo")) {
							parser.require(XmlPullParser.START_TAG, null,
									"msginfo");
							String value = parser.nextText();
							// msginfo is kept separate from msg. Each has its own setter, and both
							// can appear in one response.
							info.setMsgInfo(value);
							parser.require(XmlPullParser.END_TAG, null,
									"msginfo");
						} else {
							parser.nextText();
						}
					}
					parser.require(XmlPullParser.END_TAG, null, "xml");
				} else {
					throw new IllegalArgumentException("xml root node error.");
				}
				parser.next();
				parser.require(XmlPullParser.END_DOCUMENT, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			if (input != null) {
				input.close();
			}
		}
		return info;
	}

	/**
	 * Reads a paged list of guesses with st, ac, aic, msg and msginfo. Each guess here carries
	 * only summary fields (id, guessname, remaintime, title, total, isover, type), and none of the
	 * contestant or game data is read.
	 */
	private BaseInfo parseGuessListData(String infoKey, InputStream input)
			throws Exception {
		PKInfo info = null;
		try {
			XmlPullParser parser = null;
			try {
				parser = new KXmlParser();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			try {
				parser.setInput(input, null);
				parser.nextTag(); // progress to xml start tag
				String occurlineText = parser.getName();
				if (occurlineText != null && occurlineText.equals("xml")) {
					// This method casts to PKInfo just as parseGuessData does, so the key must map
					// to a PKInfo.
					info = (PKInfo) getBaseInfo(infoKey);
					info.setRequestKey(infoKey);
					parser.require(XmlPullParser.START_TAG, null, "xml");
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						String name = parser.getName();
						if (name != null && name.equals("st")) {
							parser.require(XmlPullParser.START_TAG, null, "st");
							String value = parser.nextText();
							info.setSt(value);
							parser.require(XmlPullParser.END_TAG, null, "st");
						} else if (name != null && name.equals("ac")) {
							parser.require(XmlPullParser.START_TAG, null, "ac");
							String value = parser.nextText();
							// ac and aic are stored as raw strings, with no number parsing. For
							// example, <ac>2</ac><aic>5</aic> sets the current page to "2" and the
							// total pages to "5".
							info.setCurrentPageNumber(value);
							parser.require(XmlPullParser.END_TAG, null, "ac");
						} else if (name != null && name.equals("aic")) {
							parser.require(XmlPullParser.START_TAG, null, "aic");
							String value = parser.nextText();
							info.setTotalPages(value);
							parser.require(XmlPullParser.END_TAG, null, "aic");
						} else if (name != null && name.equals("guesses")) {
							parser.require(XmlPullParser.START_TAG, null,
									"guesses");
							while (parser.nextTag() != XmlPullParser.END_TAG) {
								name = parser.getName();
								if (name != null && name.equals("guess")) {
									GuessInfo guessInfo = new GuessInfo();
									parser.require(XmlPullParser.START_TAG,
											null, "guess");
									while (parser.nextTag() != XmlPullParser.END_TAG) {
										name = parser.getName();
										// This list reads an id element into setId, whereas
										// parseGuessData reads guessid into setGuessId. The two
										// responses identify a guess through different fields.
										if (name != null && name.equals("id")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "id");
											String value = parser.nextText();
											guessInfo.setId(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "id");
										} else if (name != null
												&& name.equals("guessname")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "guessname");
											String value = parser.nextText();
											guessInfo.setBattleName(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "guessname");
										} else if (name != null
												&& name.equals("remaintime")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "remaintime");
											String value = parser.nextText();
											guessInfo.setRemainTime(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "remaintime");
										} else if (name != null
												&& name.equals("title")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "title");
											String value = parser.nextText();
											guessInfo.setTitle(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "title");
										} else if (name != null
												&& name.equals("total")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "total");
											String value = parser.nextText();
											guessInfo.setTotalPerson(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "total");
										} else if (name != null
												&& name.equals("isover")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "isover");
											String value = parser.nextText();
											guessInfo.setIsOver(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "isover");
										} else if (name != null
												&& name.equals("type")) {
											parser.require(
													XmlPullParser.START_TAG,
													null, "type");
											String value = parser.nextText();
											guessInfo.setGuessType(value);
											parser.require(
													XmlPullParser.END_TAG,
													null, "type");
										} else {
											parser.nextText();
										}
									}
									// Each summary guess is appended once its closing tag has been
									// checked, which keeps the list in document order.
									info.adGuessInfoListItem(guessInfo);
									parser.require(XmlPullParser.END_TAG, null,
											"guess");
								} else {
									// Children of guesses other than guess are skipped by reading
									// their text, so they must contain only text.
									parser.nextText();
								}
							}
							parser.require(XmlPullParser.END_TAG, null,
									"guesses");
						} else if (name != null && name.equals("msg")) {
							parser.require(XmlPullParser.START_TAG, null, "msg");
							String value = parser.nextText();
							info.setMsg(value);
							parser.require(XmlPullParser.END_TAG, null, "msg");
						} else if (name != null && name.equals("msginfo")) {
							parser.require(XmlPullParser.START_TAG, null,
									"msginfo");
							String value = parser.nextText();
							info.setMsgInfo(value);
							parser.require(XmlPullParser.END_TAG, null,
									"msginfo");
						} else {
							parser.nextText();
						}
					}
					parser.require(XmlPullParser.END_TAG, null, "xml");
				} else {
					throw new IllegalArgumentException("xml root node error.");
				}
				// The parse ends by checking that the document ends right after </xml>, the same
				// rule the other two routines apply.
				parser.next();
				parser.require(XmlPullParser.END_DOCUMENT, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			if (input != null) {
				input.close();
			}
		}
		return info;
	}

	
}
