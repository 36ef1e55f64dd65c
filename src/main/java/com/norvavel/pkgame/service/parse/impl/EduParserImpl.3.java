package com.norvavel.pkgame.service.parse.impl;

import android.util.Log;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.PKInfo;
import com.norvavel.pkgame.util.BinaryUtil;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EduParserImpl extends BaseParserImpl {
	// Reads chunks (name, length, data) and saves each one; the TEXT chunk is
	// then parsed as the response. A read failure ends the loop.
	private BaseInfo parseBinaryPackage(String requestKey,
			DataInputStream dataStream) throws Exception {
		BaseInfo baseInfo = null;
		byte[] data;
		while (true){
			String chunk;
			try {
				chunk = BinaryUtil.readDisString(dataStream, 28);
				if (!isPlainFileName(chunk)) {
					throw new IOException("invalid chunk name: " + chunk);
				}
				int len = BinaryUtil.readDisInt(dataStream);
				data = new byte[len];
				dataStream.readFully(data, 0, len);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
			if ("TEXT".equals(chunk)) {
				Apis.getInstance().getFileAccessor()
						.saveStreamFile(chunk, data);
				InputStream in = new ByteArrayInputStream(data);
				baseInfo = parseLogin(requestKey, in);
				return baseInfo;
			} else {
				Apis.getInstance().getFileAccessor()
						.saveStreamFile(chunk, data);
			}
		}
		return baseInfo;
	}

	private static boolean isPlainFileName(String name) {
		if (name == null) {
			return true;
		}
		return !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('\0') < 0;
	}
	
	private BaseInfo parseService(String requestKey, InputStream in) throws Exception {
		BaseInfo si = null;
		XmlPullParser parser = null;
		try {
			try {
				parser = new KXmlParser();
			} catch (Exception e1) {
				e1.printStackTrace();
				throw e1;
			}
			try {
				parser.setInput(in, null);
				parser.nextTag();
				String rootName = parser.getName();
				if (null != rootName && rootName.equals("sim")) {
					si = getBaseInfo(requestKey);
					si.setRequestKey(requestKey);
					
					if(isOccurError(rootName, parser, si)) return si;

					parser.require(XmlPullParser.START_TAG, null, "sim");
					String name = null;
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						name = parser.getName();
						if( null != name && name.equals("service_prefix") ){
							parser.require(XmlPullParser.START_TAG, null, "service_prefix");
							String serviceUrl = parser.nextText();
							si.setUrl( serviceUrl );
							parser.require(XmlPullParser.END_TAG, null, "service_prefix");
						}else {
							parser.nextText();
						}
					}
					parser.require(XmlPullParser.END_TAG, null, "sim");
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
			if (null != in) {
				in.close();
			}
		}
		return si;
	}
	
	
	private BaseInfo parseGauntlet(String requestKey, InputStream in) throws Exception {
		
		ChallengeInfo rs = null;
		// 先获取文本
		int ch;
		byte[] xmlText = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		try {
			while ((ch = in.read()) != -1) {
				bas.write(ch);
			}
			xmlText = bas.toByteArray();
			bas.close();
		} catch (Exception e) {
		}
		// 转换并去掉回车和换行
		String xmlString = (new String(xmlText, "UTF-8")).replace("\n", "")
				.replace("\r", "").replace("&","(and)");
		StringReader sr = new StringReader(xmlString);

		rs = (ChallengeInfo) getBaseInfo(requestKey);
		rs.setRequestKey(requestKey);
		// 解析xml
		try {
			org.xmlpull.v1.XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			org.xmlpull.v1.XmlPullParser xr = factory.newPullParser();
			xr.setInput(sr);
			int eventCode = xr.getEventType();
			String currentName = "";
			ContestantListItem li = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG: // 开始读取
					currentName = xr.getName();
					if (xr.getAttributeCount() > 0) { // 如果有属性则为member标签
						li = new ContestantListItem();
						for (int i = 0; i < xr.getAttributeCount(); i++) {
							if (xr.getAttributeName(i).equals("communityid")) {
								String uid = xr.getAttributeValue(i)
										.replace("(and)", "&");
								li.setUid(uid);
							} else if (xr.getAttributeName(i).equals(
									"nickname")) {
								String nickname = xr.getAttributeValue(i)
										.replace("(and)", "&");
								li.setNickname(nickname);
							} else if (xr.getAttributeName(i).equals("sex")) {
								li.setSex(xr.getAttributeValue(i));
							} else if (xr.getAttributeName(i).equals("age")) {
								li.setAge(xr.getAttributeValue(i));
							} else if (xr.getAttributeName(i).equals(
									"imgurl")) {
								String imgurl = xr.getAttributeValue(i)
										.replace("(and)", "&");
								li.setImgurl(imgurl);
							}
						}
						rs.addContestantListItem(li);
					}
					break;
				case XmlPullParser.END_TAG:
					currentName = "";
					break;
				case XmlPullParser.TEXT:
					if (currentName.equals("name")) {
						String name = xr.getText().replace("(and)", "&");
						rs.setName(name);
					} else if (currentName.equals("owner")) {
						String owner = xr.getText().replace("(and)", "&");
						rs.setOwner(owner);
					} else if (currentName.equals("cost")) {
						rs.setCost(xr.getText());
					} else if (currentName.equals("smscontent")) {
						String smscontent = xr.getText().replace("(and)",
								"&");
						rs.setSmsContent(smscontent);
					}
					break;
				}
				eventCode = xr.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rs;
	}


   
	private BaseInfo parsePKBattleResult(String requestKey, InputStream in)
			throws Exception {
		PKInfo pkInfo = null;
		XmlPullParser parser = null;
		try {
			try {
				parser = new KXmlParser();
			} catch (Exception e1) {
				e1.printStackTrace();
				throw e1;
			}
			try {
				parser.setInput(in, null);
				parser.nextTag();
				String rootName = parser.getName();
				Log.d("-------parseHallBattleResult----------", "rootName----->"+rootName );
				if (null != rootName && rootName.equals("xml")) {
					pkInfo = (PKInfo) getBaseInfo(requestKey);
					pkInfo.setRequestKey(requestKey);
					
					parser.require(XmlPullParser.START_TAG, null, "xml");
					String name = null;
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						name = parser.getName();
						if( null != name && name.equals("st") ){
							parser.require(XmlPullParser.START_TAG, null, "st");
							String st = parser.nextText();
							pkInfo.setSt( st );
							parser.require(XmlPullParser.END_TAG, null, "st");
						}else if( null != name && name.equals("letters") ){
							parser.require(XmlPullParser.START_TAG, null, "letters");
							while (parser.nextTag() != XmlPullParser.END_TAG) {
								name = parser.getName();
							if( null != name && name.equals( "letter" ) ) {
									ChallengeInfo letter= new ChallengeInfo();
									parser.require(XmlPullParser.START_TAG, null, "letter");
									while (parser.nextTag() != XmlPullParser.END_TAG) {
										name = parser.getName();
									if( null != name && name.equals( "battleid" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "battleid");
											String battleid = parser.nextText();
											letter.setBattleId( battleid);
											parser.require(XmlPullParser.END_TAG, null, "battleid");
										} else if( null != name && name.equals( "name" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "name");
											String title = parser.nextText();
											letter.setName( title );
											parser.require(XmlPullParser.END_TAG, null, "name");
										} else if( null != name && name.equals( "age" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "age");
											String age = parser.nextText();
											letter.setAge(age);
											parser.require(XmlPullParser.END_TAG, null, "age");
										}  else if( null != name && name.equals( "owner" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "owner");
											String owner = parser.nextText();
											letter.setOwner(owner);
											parser.require(XmlPullParser.END_TAG, null, "owner");
										} else if( null != name && name.equals( "remaintime" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "remaintime");
											String remaintime = parser.nextText();
											letter.setRemainTime( remaintime );
											parser.require(XmlPullParser.END_TAG, null, "remaintime");
										} else if( null != name && name.equals( "createtime" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "createtime");
											String createtime = parser.nextText();
											letter.setCreatetime( createtime );
											parser.require(XmlPullParser.END_TAG, null, "createtime");
										} else if( null != name && name.equals( "state" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "state");
											String state = parser.nextText();
											letter.setState( state );
											parser.require(XmlPullParser.END_TAG, null, "state");
										} else if( null != name && name.equals( "award" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "award");
											String award = parser.nextText();
											letter.setAward( award );
											parser.require(XmlPullParser.END_TAG, null, "award");
										} else if( null != name && name.equals( "isover" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "isover");
											String isover = parser.nextText();
											letter.setIsover( isover );
											parser.require(XmlPullParser.END_TAG, null, "isover");
										} else if( null != name && name.equals( "iswin" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "iswin");
											String iswin = parser.nextText();
											letter.setIsWin(iswin);
											parser.require(XmlPullParser.END_TAG, null, "iswin");
										} else if( null != name && name.equals( "members" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "members");
											while (parser.nextTag() != XmlPullParser.END_TAG) {
												name = parser.getName();
											if( null != name && name.equals( "member" ) ) {
													ContestantListItem memberItem = new ContestantListItem();
													
													memberItem.setUid( parser.getAttributeValue(null, "communityid") );
													memberItem.setNickname(parser.getAttributeValue(null,  "nickname") );
													memberItem.setSex( parser.getAttributeValue(null,  "sex") );
													memberItem.setAge( parser.getAttributeValue(null,  "age") );
													memberItem.setImgurl(parser.getAttributeValue(null,  "imgurl") );
													memberItem.setCost( parser.getAttributeValue(null,  "cost") );
													memberItem.setScore( parser.getAttributeValue(null,  "score") );
													memberItem.setIswin(parser.getAttributeValue(null,  "iswin") );
													memberItem.setIsapplybattle( parser.getAttributeValue(null,  "isapplybattle") );
													memberItem.setIsapply(parser.getAttributeValue(null,  "isapply") );
													memberItem.setVsTalk(  parser.getAttributeValue(null,   "vstalk") );
													letter.addContestantListItem(memberItem);
												}
												parser.next();
											}
											parser.require(XmlPullParser.END_TAG, null, "members");
										}  else {
											parser.nextText();
										}
									}
									pkInfo.addBattleInfoListItem(letter);
									parser.require(XmlPullParser.END_TAG, null, "letter");
								} else {
									parser.nextText();
								}
							}
							parser.require(XmlPullParser.END_TAG, null, "letters");
						} else if( null != name && name.equals( "msg" ) ) {
							parser.require(XmlPullParser.START_TAG, null, "msg");
							String msg = parser.nextText();
							pkInfo.setMsg( msg );
							parser.require(XmlPullParser.END_TAG, null, "msg");
						} else if( null != name && name.equals( "msginfo" ) ) {
							parser.require(XmlPullParser.START_TAG, null, "msginfo");
							String msginfo = parser.nextText();
							pkInfo.setMsgInfo( msginfo );
							parser.require(XmlPullParser.END_TAG, null, "msginfo");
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
			if (null != in) {
				in.close();
			}
		}
		return pkInfo;
	}
	
	private BaseInfo parseHallApplyBattle(String requestKey, InputStream in)
			throws Exception {
		PKInfo pkInfo = null;
		XmlPullParser parser = null;
		try {
			try {
				parser = new KXmlParser();
			} catch (Exception e1) {
				e1.printStackTrace();
				throw e1;
			}
			try {
				parser.setInput(in, null);
				parser.nextTag();
				String rootName = parser.getName();
				if (null != rootName && rootName.equals("xml")) {
					pkInfo = (PKInfo) getBaseInfo(requestKey);
					pkInfo.setRequestKey(requestKey);
					
					parser.require(XmlPullParser.START_TAG, null, "xml");
					String name = null;
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						name = parser.getName();
						if( null != name && name.equals("st") ){
							parser.require(XmlPullParser.START_TAG, null, "st");
							String st = parser.nextText();
							pkInfo.setSt( st );
							parser.require(XmlPullParser.END_TAG, null, "st");
						}else if( null != name && name.equals("page") ){
							parser.require(XmlPullParser.START_TAG, null, "page");
							// the page value is skipped
							parser.nextText();
							parser.require(XmlPullParser.END_TAG, null, "page");
						}else if( null != name && name.equals("letters") ){
							parser.require(XmlPullParser.START_TAG, null, "letters");
							while (parser.nextTag() != XmlPullParser.END_TAG) {
								name = parser.getName();
							if( null != name && name.equals( "letter" ) ) {
									ChallengeInfo letter= new ChallengeInfo();
									parser.require(XmlPullParser.START_TAG, null, "letter");
									while (parser.nextTag() != XmlPullParser.END_TAG) {
										name = parser.getName();
									if( null != name && name.equals( "battleid" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "battleid");
											String battleid = parser.nextText();
											letter.setBattleId( battleid);
											parser.require(XmlPullParser.END_TAG, null, "battleid");
										} else if( null != name && name.equals( "name" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "name");
											String title = parser.nextText();
											letter.setName( title );
											parser.require(XmlPullParser.END_TAG, null, "name");
										} else if( null != name && name.equals( "owner" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "owner");
											String owner = parser.nextText();
											letter.setOwner(owner);
											parser.require(XmlPullParser.END_TAG, null, "owner");
										} else if( null != name && name.equals( "winner" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "winner");
											String winner = parser.nextText();
											letter.setWinner(winner);
											parser.require(XmlPullParser.END_TAG, null, "winner");
										} else if( null != name && name.equals( "remaintime" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "remaintime");
											String remaintime = parser.nextText();
											letter.setRemainTime( remaintime );
											parser.require(XmlPullParser.END_TAG, null, "remaintime");
										} else if( null != name && name.equals( "state" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "state");
											String state = parser.nextText();
											letter.setState( state );
											parser.require(XmlPullParser.END_TAG, null, "state");
										} else if( null != name && name.equals( "award" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "award");
											String award = parser.nextText();
											letter.setAward( award );
											parser.require(XmlPullParser.END_TAG, null, "award");
										} else if( null != name && name.equals( "cost" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "cost");
										    String cost = parser.nextText();
											letter.setCost(cost);
											parser.require(XmlPullParser.END_TAG, null, "cost");
										} else if( null != name && name.equals( "age" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "age");
											String age = parser.nextText();
											letter.setAge(age);
											parser.require(XmlPullParser.END_TAG, null, "age");
										} else if( null != name && name.equals( "members" ) ) {
											parser.require(XmlPullParser.START_TAG, null, "members");
											while (parser.nextTag() != XmlPullParser.END_TAG) {
												name = parser.getName();
											if( null != name && name.equals( "member" ) ) {
													ContestantListItem memberItem = new ContestantListItem();
													
													memberItem.setUid( parser.getAttributeValue(null, "communityid") );
													memberItem.setNickname(parser.getAttributeValue(null,  "nickname") );
													memberItem.setImgurl(parser.getAttributeValue(null,  "imgurl") );
													memberItem.setAge( parser.getAttributeValue(null,  "age") );
													memberItem.setIsapplybattle( parser.getAttributeValue(null,  "isapplybattle") );
													memberItem.setIsapply(parser.getAttributeValue(null,  "isapply") );
													
													letter.addContestantListItem(memberItem);
												}
												parser.next();
											}
											parser.require(XmlPullParser.END_TAG, null, "members");
										}  else {
											parser.nextText();
										}
									}
									pkInfo.addApplyInfoListItem(letter);
									parser.require(XmlPullParser.END_TAG, null, "letter");
								} else {
									parser.nextText();
								}
							}
							parser.require(XmlPullParser.END_TAG, null, "letters");
						} else if( null != name && name.equals( "msg" ) ) {
							parser.require(XmlPullParser.START_TAG, null, "msg");
							String msg = parser.nextText();
							pkInfo.setMsg( msg );
							parser.require(XmlPullParser.END_TAG, null, "msg");
						} else if( null != name && name.equals( "msginfo" ) ) {
							parser.require(XmlPullParser.START_TAG, null, "msginfo");
							String msginfo = parser.nextText();
							pkInfo.setMsgInfo( msginfo );
							parser.require(XmlPullParser.END_TAG, null, "msginfo");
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
			if (null != in) {
				in.close();
			}
		}
		return pkInfo;
	}
}
