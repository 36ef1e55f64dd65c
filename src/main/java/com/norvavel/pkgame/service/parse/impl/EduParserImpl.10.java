/*
 * Turns an XML response stream whose root element is "xml" into a PKquanInfo by walking it with a
 * pull parser. The single method reads top-level text fields, a nested "letters" block of
 * ChallengeInfo records with their member lists, a "members" list of PKquanMembersInfo and a
 * "userinfo" block, and skips other text-only elements. Besides filling the returned object, it
 * writes shared state in Apis.userInfo, both one field at a time (pkrank) and as a whole
 * (userinfo), so the order of those elements in the document decides the final user state. The
 * input stream is closed on every path.
 */
package com.norvavel.pkgame.service.parse.impl;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.PKquanInfo;
import com.norvavel.pkgame.service.vo.PKquanMembersInfo;
import com.norvavel.pkgame.service.vo.UserInfo;
import java.io.InputStream;
import java.util.List;

/**
 * Parser for one response shape; the object to fill comes from getBaseInfo in the base class,
 * keyed by the request key of the Resource.
 */
public class EduParserImpl extends BaseParserImpl {

	/**
	 * Reads a PK quan response from the XML stream into a PKquanInfo. The
	 * stream is always closed, and a "userinfo" element replaces Apis.userInfo.
	 */
	private BaseInfo parePKQuanResult(Resource res, InputStream is) throws Exception {

		XmlPullParser parser;
		// Stays null until the root element passes its check, so nothing is looked up for a
		// document whose root is wrong.
		PKquanInfo baseInfo = null;

		try {
			// A construction failure is printed and rethrown unchanged, so callers see the same
			// exception they would see without this handler.
			try {
				parser = new KXmlParser();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

			try {
				// Under the XmlPullParser contract, a null encoding lets the parser work out the
				// encoding from the stream or the XML declaration.
				parser.setInput(is, null);
				// nextTag skips leading whitespace and must land on a start tag, otherwise the
				// parser throws; after it, getName returns the root element name.
				parser.nextTag();

				String rootTag = parser.getName();

				// For example, a document starting with "<response>" fails here with
				// IllegalArgumentException before getBaseInfo is called, and the finally block
				// still closes the stream.
				if (rootTag == null || !rootTag.equals("xml")) {
					throw new IllegalArgumentException("xml root node error.");
				}

				// The cast assumes getBaseInfo yields a PKquanInfo for this key; any other type
				// raises ClassCastException here.
				baseInfo = (PKquanInfo) getBaseInfo(res.getRequestKey());

				// The key is set explicitly so the returned object reports the request it answers.
				baseInfo.setRequestKey(res.getRequestKey());

				parser.require(KXmlParser.START_TAG, null, "xml");
				// Each pass of this loop starts on a direct child start tag of the root, and
				// nextTag returning END_TAG means the closing root tag was reached. Each branch
				// must leave the parser on that child's end tag, which the require calls assert.
				while (parser.nextTag() != KXmlParser.END_TAG) {
					String name = parser.getName();

					if (name != null && name.equals("st")) {
						parser.require(KXmlParser.START_TAG, null, "st");
						// nextText returns the element text (empty for "<st/>") and leaves the
						// parser on the matching end tag, which the following require checks.
						String st = parser.nextText();
						baseInfo.setSt(st);
						parser.require(KXmlParser.END_TAG, null, "st");
					} else if (name != null && name.equals("ishasmsg")) {
						parser.require(KXmlParser.START_TAG, null, "ishasmsg");
						String ishasmsg = parser.nextText();
						baseInfo.setIshasmsg(ishasmsg);
						parser.require(KXmlParser.END_TAG, null, "ishasmsg");
					} else if (name != null && name.equals("battleguesstotal")) {
						parser.require(KXmlParser.START_TAG, null, "battleguesstotal");
						String battleguesstotal = parser.nextText();
						baseInfo.setBattleguesstotal(battleguesstotal);
						parser.require(KXmlParser.END_TAG, null, "battleguesstotal");
					} else if (name != null && name.equals("pkrank")) {
						parser.require(KXmlParser.START_TAG, null, "pkrank");
						String pkrank = parser.nextText();
						baseInfo.setpkrank(pkrank);
						// Also written straight into the current Apis.userInfo. A "userinfo"
						// element later in the same document replaces that object and drops this
						// value, while a "pkrank" after "userinfo" updates the newly built object.
						Apis.userInfo.setPkRank(pkrank);
						parser.require(KXmlParser.END_TAG, null, "pkrank");
					} else if (name != null && name.equals("upranktimes")) {
						parser.require(KXmlParser.START_TAG, null, "upranktimes");
						String upranktimes = parser.nextText();
						baseInfo.setupranktimes(upranktimes);
						parser.require(KXmlParser.END_TAG, null, "upranktimes");
					} else if (name != null && name.equals("challengepic")) {
						parser.require(KXmlParser.START_TAG, null, "challengepic");
						String challengepic = parser.nextText();
						baseInfo.setChallengepic(challengepic);
						parser.require(KXmlParser.END_TAG, null, "challengepic");
					} else if (name != null && name.equals("msgimgurl")) {
						parser.require(KXmlParser.START_TAG, null, "msgimgurl");
						String msgimgurl = parser.nextText();
						baseInfo.setMsgimgurl(msgimgurl);
						parser.require(KXmlParser.END_TAG, null, "msgimgurl");
					} else if (name != null && name.equals("msgid")) {
						parser.require(KXmlParser.START_TAG, null, "msgid");
						String msgid = parser.nextText();
						baseInfo.setMsgid(msgid);
						parser.require(KXmlParser.END_TAG, null, "msgid");
					} else if (name != null && name.equals("letters")) {
						parser.require(KXmlParser.START_TAG, null, "letters");
						// Children of "letters" are either "id" or "letter"; anything else is
						// skipped through nextText, so it must contain only text.
						while (parser.nextTag() != KXmlParser.END_TAG) {
							name = parser.getName();
							if (name != null && name.equals("id")) {
								parser.require(KXmlParser.START_TAG, null, "id");
								String bbid = parser.nextText();
								// Every "id" overwrites the previous value, so when two ids are
								// present only the last one remains.
								baseInfo.setBbid(bbid);
								parser.require(KXmlParser.END_TAG, null, "id");
							} else if (name != null && name.equals("letter")) {
								// A fresh ChallengeInfo is made for each "letter"; fields whose
								// elements are missing keep whatever the ChallengeInfo constructor
								// gives them.
								ChallengeInfo cinfo = new ChallengeInfo();
								parser.require(KXmlParser.START_TAG, null, "letter");

								while (parser.nextTag() != KXmlParser.END_TAG) {
									name = parser.getName();

									if (name != null && name.equals("battleid")) {
										parser.require(KXmlParser.START_TAG, null, "battleid");
										String battleid = parser.nextText();
										cinfo.setBattleId(battleid);
										parser.require(KXmlParser.END_TAG, null, "battleid");
									} else if (name != null && name.equals("name")) {
										parser.require(KXmlParser.START_TAG, null, "name");
										String cname = parser.nextText();
										cinfo.setName(cname);
										parser.require(KXmlParser.END_TAG, null, "name");
									} else if (name != null && name.equals("age")) {
										parser.require(KXmlParser.START_TAG, null, "age");
										String cage = parser.nextText();
										cinfo.setAge(cage);
										parser.require(KXmlParser.END_TAG, null, "age");
									} else if (name != null && name.equals("owner")) {
										parser.require(KXmlParser.START_TAG, null, "owner");
										String cowner = parser.nextText();
										cinfo.setOwner(cowner);
										parser.require(KXmlParser.END_TAG, null, "owner");
									} else if (name != null && name.equals("winner")) {
										parser.require(KXmlParser.START_TAG, null, "winner");
										String cwinner = parser.nextText();
										cinfo.setWinner(cwinner);
										parser.require(KXmlParser.END_TAG, null, "winner");
									} else if (name != null && name.equals("createtime")) {
										parser.require(KXmlParser.START_TAG, null, "createtime");
										String ccreatetime = parser.nextText();
										cinfo.setCreatetime(ccreatetime);
										parser.require(KXmlParser.END_TAG, null, "createtime");
									} else if (name != null && name.equals("remaintime")) {
										parser.require(KXmlParser.START_TAG, null, "remaintime");
										String cremaintime = parser.nextText();
										cinfo.setRemainTime(cremaintime);
										parser.require(KXmlParser.END_TAG, null, "remaintime");
									} else if (name != null && name.equals("state")) {
										parser.require(KXmlParser.START_TAG, null, "state");
										String cstate = parser.nextText();
										cinfo.setState(cstate);
										parser.require(KXmlParser.END_TAG, null, "state");
									} else if (name != null && name.equals("award")) {
										parser.require(KXmlParser.START_TAG, null, "award");
										String caward = parser.nextText();
										cinfo.setAward(caward);
										parser.require(KXmlParser.END_TAG, null, "award");
									} else if (name != null && name.equals("cost")) {
										parser.require(KXmlParser.START_TAG, null, "cost");
										String ccost = parser.nextText();
										cinfo.setCost(ccost);
										parser.require(KXmlParser.END_TAG, null, "cost");
									} else if (name != null && name.equals("members")) {
										parser.require(KXmlParser.START_TAG, null, "members");
										// Member entries carry all their data in attributes, which
										// are read while the parser sits on the member start tag.
										while (parser.nextTag() != KXmlParser.END_TAG) {
											name = parser.getName();
											if (name != null && name.equals("member")) {
												ContestantListItem cl = new ContestantListItem();
												// getAttributeValue returns null for an absent
												// attribute, so each missing attribute sets null on
												// the item.
												String mcommunityid = parser.getAttributeValue(null, "communityid");
												cl.setUid(mcommunityid);
												String mnickname = parser.getAttributeValue(null, "nickname");
												cl.setNickname(mnickname);
												String mimgurl = parser.getAttributeValue(null, "imgurl");
												cl.setImgurl(mimgurl);
												String misapplybattle = parser.getAttributeValue(null, "isapplybattle");
												cl.setIsapplybattle(misapplybattle);
												String misapply = parser.getAttributeValue(null, "isapply");
												cl.setIsapply(misapply);
												String mscore = parser.getAttributeValue(null, "score");
												cl.setScore(mscore);
												String mage = parser.getAttributeValue(null, "age");
												cl.setAge(mage);
												String md_sex = parser.getAttributeValue(null, "sex");
												cl.setSex(md_sex);
												String md_constellation = parser.getAttributeValue(null, "constellation");
												cl.setConstellation(md_constellation);

												String md_age = parser.getAttributeValue(null, "age");
												cl.setAge(md_age);
												String md_vstalk = parser.getAttributeValue(null, "vstalk");
												cl.setVsTalk(md_vstalk);

												cinfo.addContestantListItem(cl);
											}
											// A single next moves from the member start tag to its
											// end tag when the element is empty, as in a
											// self-closing member tag. The following nextTag then
											// reaches the next sibling or the closing "members"
											// tag.
											parser.next();
										}
										parser.require(KXmlParser.END_TAG, null, "members");
									}else{
										// Any other child of "letter" is consumed by nextText,
										// which stops on that child's end tag; an unknown child
										// with nested elements makes nextText throw.
										parser.nextText();
									}

								}
								// The record is appended only after the loop has reached the
								// letter's closing tag, so a letter whose parsing throws is never
								// added.
								baseInfo.Challengelist.add(cinfo);
								parser.require(KXmlParser.END_TAG, null, "letter");
							} else {
								parser.nextText();
							}

						} // while
						parser.require(KXmlParser.END_TAG, null, "letters");
					} else if (name != null && name.equals("members")) {
						parser.require(KXmlParser.START_TAG, null, "members");
						// Members are appended to the list already held by baseInfo, so any
						// entries it contains after getBaseInfo stay and the new ones follow them.
						List<PKquanMembersInfo> listItem = baseInfo.getMembers();
						while (parser.nextTag() != KXmlParser.END_TAG) {
							name = parser.getName();

							if (name != null && name.equals("id")) {
								parser.require(KXmlParser.START_TAG, null, "id");
								String ucid = parser.nextText();
								// As with the id under "letters", the last "id" under "members"
								// wins.
								baseInfo.setUcid(ucid);
								parser.require(KXmlParser.END_TAG, null, "id");

							} else if (name != null && name.equals("member")) {
								PKquanMembersInfo mInfo = new PKquanMembersInfo();
								String communityid = parser.getAttributeValue(null, "communityid");
								mInfo.setUid(communityid);
								String nickname = parser.getAttributeValue(null, "nickname");
								mInfo.setNickname(nickname);
								String imgurl = parser.getAttributeValue(null, "imgurl");
								mInfo.setImgurl(imgurl);
								String m_sex = parser.getAttributeValue(null, "sex");
								mInfo.setSex(m_sex);
								String m_score = parser.getAttributeValue(null, "score");
								mInfo.setScore(m_score);
								String m_age = parser.getAttributeValue(null, "age");
								mInfo.setAge(m_age);
								String m_constellation = parser.getAttributeValue(null, "constellation");
								mInfo.setConstellation(m_constellation);
								String m_createtime = parser.getAttributeValue(null, "createtime");
								mInfo.setCreatetime(m_createtime);
								String m_id = parser.getAttributeValue(null, "id");
								// The "id" attribute goes to the index id, which is separate from
								// the uid taken from "communityid".
								mInfo.setIndexId(m_id);
								listItem.add(mInfo);
							}
							// This uses the same stepping as the nested member loop: each member
							// is expected to be an empty element, and next moves onto its end tag.
							parser.next();
						}
						parser.require(KXmlParser.END_TAG, null, "members");
					} else if (name != null && name.equals("userinfo")) {
						// Built from scratch rather than by updating the existing Apis.userInfo,
						// so fields absent from this element are not carried over from the
						// previous user.
						UserInfo userinfo = new UserInfo();
						parser.require(KXmlParser.START_TAG, null, "userinfo");
						while (parser.nextTag() != KXmlParser.END_TAG) {
							name = parser.getName();

							if (name != null && name.equals("nickname")) {
								parser.require(KXmlParser.START_TAG, null, "nickname");
								String uinickname = parser.nextText();
								userinfo.setNickName(uinickname);
								parser.require(KXmlParser.END_TAG, null, "nickname");
							} else if (name != null && name.equals("birthday")) {
								parser.require(KXmlParser.START_TAG, null, "birthday");
								String uibirthday = parser.nextText();
								userinfo.setBirthday(uibirthday);
								parser.require(KXmlParser.END_TAG, null, "birthday");
							} else if (name != null && name.equals("constellation")) {
								parser.require(KXmlParser.START_TAG, null, "constellation");
								String uiconstellation = parser.nextText();
								userinfo.setConstellation(uiconstellation);
								parser.require(KXmlParser.END_TAG, null, "constellation");
							} else if (name != null && name.equals("mobile")) {
								parser.require(KXmlParser.START_TAG, null, "mobile");
								String uimobile = parser.nextText();
								userinfo.setMobile(uimobile);
								parser.require(KXmlParser.END_TAG, null, "mobile");
							} else if (name != null && name.equals("imgurl")) {
								parser.require(KXmlParser.START_TAG, null, "imgurl");
								String uiimgurl = parser.nextText();
								userinfo.setImgUrl(uiimgurl);
								parser.require(KXmlParser.END_TAG, null, "imgurl");
							} else if (name != null && name.equals("bean")) {
								parser.require(KXmlParser.START_TAG, null, "bean");
								String uibean = parser.nextText();
								userinfo.setBean(uibean);
								parser.require(KXmlParser.END_TAG, null, "bean");
							} else if (name != null && name.equals("sex")) {
								parser.require(KXmlParser.START_TAG, null, "sex");
								String uisex = parser.nextText();
								userinfo.setSex(uisex);
								parser.require(KXmlParser.END_TAG, null, "sex");
							} else if (name != null && name.equals("age")) {
								parser.require(KXmlParser.START_TAG, null, "age");
								String uiage = parser.nextText();
								userinfo.setAge(uiage);
								parser.require(KXmlParser.END_TAG, null, "age");
							} else if (name != null && name.equals("email")) {
								parser.require(KXmlParser.START_TAG, null, "email");
								String uiemail = parser.nextText();
								userinfo.setEmail(uiemail);
								parser.require(KXmlParser.END_TAG, null, "email");
							} else if (name != null && name.equals("rank")) {
								parser.require(KXmlParser.START_TAG, null, "rank");
								String uirank = parser.nextText();
								userinfo.setRank(uirank);
								parser.require(KXmlParser.END_TAG, null, "rank");
							} else if (name != null && name.equals("pkrank")) {
								parser.require(KXmlParser.START_TAG, null, "pkrank");
								String uipkrank = parser.nextText();
								userinfo.setPkRank(uipkrank);
								parser.require(KXmlParser.END_TAG, null, "pkrank");
							} else if (name != null && name.equals("monthscore")) {
								parser.require(KXmlParser.START_TAG, null, "monthscore");
								String uimonthscore = parser.nextText();
								userinfo.setMonthScore(uimonthscore);
								parser.require(KXmlParser.END_TAG, null, "monthscore");
							} else if (name != null && name.equals("historyscore")) {
								parser.require(KXmlParser.START_TAG, null, "historyscore");
								String uihistoryscore = parser.nextText();
								userinfo.setHistoryScore(uihistoryscore);
								parser.require(KXmlParser.END_TAG, null, "historyscore");
							} else if (name != null && name.equals("battlescore")) {
								parser.require(KXmlParser.START_TAG, null, "battlescore");
								String uibattlescore = parser.nextText();
								userinfo.setBattleScore(uibattlescore);
								parser.require(KXmlParser.END_TAG, null, "battlescore");
							} else if (name != null && name.equals("battlehistory")) {
								parser.require(KXmlParser.START_TAG, null, "battlehistory");
								String uibattlehistory = parser.nextText();
								userinfo.setBattleHistory(uibattlehistory);
								parser.require(KXmlParser.END_TAG, null, "battlehistory");
							} else if (name != null && name.equals("ishasscore")) {
								parser.require(KXmlParser.START_TAG, null, "ishasscore");
								String uiishasscore = parser.nextText();
								userinfo.setIshasscore(uiishasscore);
								parser.require(KXmlParser.END_TAG, null, "ishasscore");
							} else if (name != null && name.equals("weekscore")) {
								parser.require(KXmlParser.START_TAG, null, "weekscore");
								String uiweekscore = parser.nextText();
								userinfo.setWeekScore(uiweekscore);
								parser.require(KXmlParser.END_TAG, null, "weekscore");
							}else if(name != null && name.equals("isphoto")){
								parser.require(KXmlParser.START_TAG, null, "isphoto");
								String uiisphoto = parser.nextText();
								userinfo.setIsphoto(uiisphoto);
								parser.require(KXmlParser.END_TAG, null, "isphoto");
							}else if(name != null && name.equals("isnickname")){
								parser.require(KXmlParser.START_TAG, null, "isnickname");
								String uiisnickname = parser.nextText();
								userinfo.setIsnickname(uiisnickname);
								parser.require(KXmlParser.END_TAG, null, "isnickname");
							}else if(name != null && name.equals("ismobile")){
								parser.require(KXmlParser.START_TAG, null, "ismobile");
								String uiismobile = parser.nextText();
								userinfo.setIsmobile(uiismobile);
								parser.require(KXmlParser.END_TAG, null, "ismobile");
							}else if(name != null && name.equals("isemail")){
								parser.require(KXmlParser.START_TAG, null, "isemail");
								String uiisemail = parser.nextText();
								userinfo.setIsemail(uiisemail);
								parser.require(KXmlParser.END_TAG, null, "isemail");
							}else if(name != null && name.equals("goldaward")){
								parser.require(KXmlParser.START_TAG, null, "goldaward");
								String uigoldaward = parser.nextText();
								userinfo.setGoldaward(uigoldaward);
								parser.require(KXmlParser.END_TAG, null, "goldaward");
							}else{
								parser.nextText();
							}
						}
						// The global is replaced only after the whole element has been read, so an
						// exception partway through leaves the previous Apis.userInfo in place.
						Apis.userInfo = userinfo;
						parser.require(KXmlParser.END_TAG, null, "userinfo");
					}else{
						// Unrecognised top-level elements are skipped with nextText, so they must
						// hold only text.
						parser.nextText();
					}
				}
				// Confirms that the loop ended on the root's closing tag before the result is
				// returned.
				parser.require(KXmlParser.END_TAG, null, "xml");

			} catch (Exception e) {
				// Printed and then rethrown, so callers still receive the original exception, such
				// as the one thrown by a failed require or by the root check.
				e.printStackTrace();
				throw e;
			}

		} finally {
			// The stream is closed here even when parsing throws; if close itself fails, that
			// exception leaves this method.
			if (is != null) {
				is.close();
			}
		}

		return baseInfo;
	}

}
