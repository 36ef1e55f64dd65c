/*
 * Parses server responses chosen by request key. The whole response is first copied into memory
 * through a mark/reset buffer, logged as UTF-8 text, rewound, and then handed to the parse method
 * for that key. The upload-score, course-content and course-list responses are read here with a
 * KXml pull parser that walks a fixed element tree. The VIP response is read with SimpXml and
 * handleSimpleMessage instead. Each parse method gets a BaseInfo from getBaseInfo(requestKey),
 * stamps the request key on it, fills it, and closes the stream in a finally block, so every
 * stream passed to one is consumed and closed.
 */
package com.norvavel.pkgame.service.parse.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.norvavel.pkgame.Apis;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.vo.AdListItem;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.CourseInfo;
import com.norvavel.pkgame.service.vo.GauntletResult;
import com.norvavel.pkgame.service.vo.GuessHistoryListInfo;
import com.norvavel.pkgame.service.vo.GuessHistoryXqInfo;
import com.norvavel.pkgame.service.vo.GuessHistoryXqItemInfo;
import com.norvavel.pkgame.service.vo.GuessInfo;
import com.norvavel.pkgame.service.vo.HallInfo;
import com.norvavel.pkgame.service.vo.LoginInfo;
import com.norvavel.pkgame.service.vo.MessageInfo;
import com.norvavel.pkgame.service.vo.MessagesInfo;
import com.norvavel.pkgame.service.vo.MessagesListInfos;
import com.norvavel.pkgame.service.vo.PKGroupFriendInfo;
import com.norvavel.pkgame.service.vo.PKGroupGameInfo;
import com.norvavel.pkgame.service.vo.PKGroupInfo;
import com.norvavel.pkgame.service.vo.PKInfo;
import com.norvavel.pkgame.service.vo.PKquanInfo;
import com.norvavel.pkgame.service.vo.PKquanMembersInfo;
import com.norvavel.pkgame.service.vo.PkGroupTzInfo;
import com.norvavel.pkgame.service.vo.PkGroupTzItemInfo;
import com.norvavel.pkgame.service.vo.PkRankInfo;
import com.norvavel.pkgame.service.vo.PkSequenceItemInfo;
import com.norvavel.pkgame.service.vo.PkgameListInfo;
import com.norvavel.pkgame.service.vo.PkgameListItem;
import com.norvavel.pkgame.service.vo.PkgroupUserInfo;
import com.norvavel.pkgame.service.vo.TopBoardListInfo;
import com.norvavel.pkgame.service.vo.UploadReturnInfo;
import com.norvavel.pkgame.service.vo.UserInfo;
import com.norvavel.pkgame.service.vo.UserPrivatePicInfo;
import com.norvavel.pkgame.sqlite.DBHelper;
import com.norvavel.pkgame.util.BinaryUtil;
import com.norvavel.pkgame.util.SimpXml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Because parseConfirmImpl overrides the BaseParserImpl hook, every request-specific parse enters
 * through the key dispatch below.
 */
public class EduParserImpl extends BaseParserImpl {

	@Override
	protected BaseInfo parseConfirmImpl(Resource resource, InputStream is)
			throws Exception {
		// A null resource fails here, before the stream is wrapped or read, so nothing has been
		// consumed when this exception is thrown.
		if (resource == null) {
			throw new NullPointerException("resource is null.");
		}
		BaseInfo baseInfo = null;
	
		// BufferedInputStream supports mark/reset, so the body can be read once for logging and
		// read again by a parser from its first byte.
		InputStream io = new BufferedInputStream(is);//解决InputStream清流问题
		
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // The read limit is unbounded, so the mark holds for a body of any length and the reset
	    // below rewinds it.
	    io.mark(Integer.MAX_VALUE);
	    int b;
	    // The loop reads one byte at a time until -1, so it drains the stream completely. Each
	    // read is served from the buffer, not the network.
	    while ((b = io.read()) != -1) {
	      baos.write(b);
	    }
	    baos.flush();
	    byte[] bufferBytes = baos.toByteArray();
	    baos.close();
		
		// The decoded string is used only for the log line. The parsers read the raw bytes through
		// io, not this text.
		String tmp = new String(bufferBytes, "utf-8");
		Log.e("-----inputstream is", tmp);
		
		// The rewind must come after the logging read and before any parser runs. Without it every
		// parser would see an already exhausted stream.
		io.reset();

		// 这里放置不同的 XML 解析过程
		System.out.println("(resource.getRequestKey()==================="
				+ resource.getRequestKey());
		// 801000
		if (resource.getRequestKey().equals("801000")) {
			baseInfo = parseService(resource.getRequestKey(), io);
		} else if (resource.getRequestKey().equals("901010")) {// login
			// A null content type takes the XML login path. Only a type starting with
			// application/srt is read as a binary package through a DataInputStream.
			if (resource.getContentType() != null && resource.getContentType()
					.startsWith("application/srt")) {
				DataInputStream stream = new DataInputStream(io);
				baseInfo = parseBinaryPackage(resource.getRequestKey(), stream);
			} else {
				baseInfo = parseLogin(resource.getRequestKey(), io);
			}
		} else if (resource.getRequestKey().equals("901020")) {// 大厅
			//必须使用io，不能用is。否则接收的是没有重置之前的数据
			baseInfo = parseHall(resource.getRequestKey(), io);
		} else if (resource.getRequestKey().equals("901030")) {// 课程内容
			//必须使用io，不能用is。否则接收的是没有重置之前的数据
			baseInfo = parseCourseContent(resource.getRequestKey(), io);
		} else if (resource.getRequestKey().equals("901040")) {// VIP
			baseInfo = parseSetVip(resource.getRequestKey(), io);
		} else if (resource.getRequestKey().equals("901060")) {
			//课程列表解析
			baseInfo = parseCourseList(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("901100")) {// 上传成绩
			// upload
			baseInfo = parseUploadScoreMsg(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("901110")) {// 报名战斗
			baseInfo = parseHallApplyBattle(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("902000")) {// 挑战
			// gauntlet
			baseInfo = parseGauntlet(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("902010")) {// 挑战更新
			// gauntlet
			baseInfo = parseGauntletResult(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("902020")) {// 个人信息
			baseInfo = parseUpdateUserInfoMsg(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("901120")) {//战斗结果
			baseInfo = parsePKBattleResult(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("902030")) {
			baseInfo = GamelistDown(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("902040")) {// 个人信息头像
			baseInfo = parseUpdateUserIconMsg(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("903000")) {// 排行版
			baseInfo = parseTopBoard(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("903001")) {//下载游戏版
			baseInfo = parseDown(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("902011")) {// 挑战过程
			baseInfo = parseChangeGauntlet(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("901130")) {//获取竞猜信息
			baseInfo = parseGuessData(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("901140")) {//竞猜
			baseInfo = parseGuessResult(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("901150")) {//获取竞猜记录列表
			baseInfo = pareGuessHistoryList(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("901160")) {//获取竞猜具体记录
			baseInfo = pareGuessHistoryXiangqing(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("901170")) {//获取竞猜信息list
			baseInfo = parseGuessListData(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("903002")) {//获取新闻列表
			// The news-list, news-detail and PK group parsers take the whole Resource, not just
			// its key.
			baseInfo = pareNewsList(resource, io);
		}else if (resource.getRequestKey().equals("903004")) {//获取排名
			baseInfo = parsePkRank(resource.getRequestKey(), io);
		}else if (resource.getRequestKey().equals("903003")) {//获取新闻详情
			baseInfo = pareMessageDetails(resource, io);
		}else if (resource.getRequestKey().equals("901172")) {//获取战力榜包子
			baseInfo = parseExploitsResult(resource.getRequestKey(), io);
		}
		else if(resource.getRequestKey().equals("903010")){
			baseInfo = parePKGroupGzList(resource,io);
		}
		else if(resource.getRequestKey().equals("903011")){
			baseInfo = parePKGroupTzList(resource,io);
		}
		else if(resource.getRequestKey().equals("903012")){
			baseInfo = parePKGroupYzList(resource,io);
		}
		else if(resource.getRequestKey().equals("903013")){
			baseInfo = parePKGroupFriendInfo(resource,io);
		}
		else if(resource.getRequestKey().equals("903014")){
			baseInfo = parePKGroupFriendInfoGz(resource,io);
		}else if(resource.getRequestKey().equals("903015")){
			baseInfo = parePKQuanResult(resource,io);
		}
		// The result stays null when the key matches no branch. Callers therefore get null, not an
		// exception, for an unknown key.
		return baseInfo;
	}

	/**
	 * 登录解析: a root <xml> with st, uid, greet, ishasgamedownlist and pushflag, and a <userinfo>
	 * block read as the PK circle reply reads it; that user becomes Apis.userInfo.
	 */
	private BaseInfo parseLogin(String requestKey, InputStream is) throws Exception {
		XmlPullParser parser;
		LoginInfo baseInfo = null;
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
				String rootTag = parser.getName();
				if (rootTag == null || !rootTag.equals("xml")) {
					throw new IllegalArgumentException("xml root node error.");
				}
				baseInfo = (LoginInfo) getBaseInfo(requestKey);
				baseInfo.setRequestKey(requestKey);

				parser.require(XmlPullParser.START_TAG, null, "xml");
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					String name = parser.getName();
					if (name != null && name.equals("userinfo")) {
						UserInfo userinfo = new UserInfo();
						while (parser.nextTag() != XmlPullParser.END_TAG) {
							name = parser.getName();
							String value = parser.nextText();
							if (name.equals("nickname")) {
								userinfo.setNickName(value);
							} else if (name.equals("birthday")) {
								userinfo.setBirthday(value);
							} else if (name.equals("constellation")) {
								userinfo.setConstellation(value);
							} else if (name.equals("mobile")) {
								userinfo.setMobile(value);
							} else if (name.equals("imgurl")) {
								userinfo.setImgUrl(value);
							} else if (name.equals("bean")) {
								userinfo.setBean(value);
							} else if (name.equals("sex")) {
								userinfo.setSex(value);
							} else if (name.equals("age")) {
								userinfo.setAge(value);
							} else if (name.equals("email")) {
								userinfo.setEmail(value);
							} else if (name.equals("rank")) {
								userinfo.setRank(value);
							} else if (name.equals("pkrank")) {
								userinfo.setPkRank(value);
							} else if (name.equals("monthscore")) {
								userinfo.setMonthScore(value);
							} else if (name.equals("historyscore")) {
								userinfo.setHistoryScore(value);
							} else if (name.equals("battlescore")) {
								userinfo.setBattleScore(value);
							} else if (name.equals("battlehistory")) {
								userinfo.setBattleHistory(value);
							} else if (name.equals("ishasscore")) {
								userinfo.setIshasscore(value);
							} else if (name.equals("weekscore")) {
								userinfo.setWeekScore(value);
							} else if (name.equals("isphoto")) {
								userinfo.setIsphoto(value);
							} else if (name.equals("isnickname")) {
								userinfo.setIsnickname(value);
							} else if (name.equals("ismobile")) {
								userinfo.setIsmobile(value);
							} else if (name.equals("isemail")) {
								userinfo.setIsemail(value);
							} else if (name.equals("goldaward")) {
								userinfo.setGoldaward(value);
							}
						}
						parser.require(XmlPullParser.END_TAG, null, "userinfo");
						Apis.userInfo = userinfo;
					} else {
						String value = parser.nextText();
						if (name.equals("st")) {
							baseInfo.setSt(value);
						} else if (name.equals("uid")) {
							baseInfo.setUid(value);
						} else if (name.equals("greet")) {
							baseInfo.setGreet(value);
						} else if (name.equals("ishasgamedownlist")) {
							baseInfo.setIshasgamedownlist(value);
						} else if (name.equals("pushflag")) {
							baseInfo.setPushFlag(value);
						}
					}
				}
				parser.require(XmlPullParser.END_TAG, null, "xml");
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return baseInfo;
	}

	
	/**
	 * The expected shape is a root <xml> whose known children carry text, copied into
	 * UploadReturnInfo, plus an optional <members> list of attribute-only <member> elements.
	 * Unknown children are skipped.
	 */
	private BaseInfo parseUploadScoreMsg(String requestKey, InputStream is)
	throws Exception {
	BaseInfo baseInfo = null;
	XmlPullParser parser;
	try {
	try {
		// A failure to create the parser is printed and rethrown unchanged. The outer finally
		// still closes the stream.
		parser = new KXmlParser();
	} catch (Exception e) {
		e.printStackTrace();
		throw e;
	}
	
	try {
		// Passing null as the encoding lets KXml detect the encoding from the document itself.
		parser.setInput(is, null);
		
		// nextTag moves to the first start tag. A root element with any name other than xml is
		// rejected just below.
		parser.nextTag();
		String tagName = parser.getName();
		//xml
		if (tagName != null
				&& tagName.equals("xml")) {
			;
		} else {
			throw new IllegalArgumentException("xml root node error.");
		}
		// The cast throws ClassCastException if getBaseInfo does not return an UploadReturnInfo
		// for this key.
		baseInfo = (UploadReturnInfo) getBaseInfo(requestKey);
		baseInfo.setRequestKey(requestKey);
		
	
		//xml
		parser.require(XmlPullParser.START_TAG, null, "xml");
		// The loop ends at the END_TAG of the root. Every branch must therefore leave the parser
		// on its own child's END_TAG, or a later nextTag starts in the wrong place.
		while( parser.nextTag() != XmlPullParser.END_TAG ){
			tagName = parser.getName();
			// Each text field follows the same three steps: require the START_TAG, call nextText
			// (which reads the text and stops on the END_TAG), then require that END_TAG. For
			// example, <st>0</st> stores "0".
			if (tagName != null && tagName.equals("st")) {
				parser.require(XmlPullParser.START_TAG, null, "st");
				baseInfo.setSt(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "st");
			} else if (tagName != null && tagName.equals("ishighestscore")) {
				parser.require(XmlPullParser.START_TAG, null, "ishighestscore");
				//上传成绩是否是最高成绩
				((UploadReturnInfo) baseInfo).setIsHighestScore(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "ishighestscore");
			} else if (tagName != null && tagName.equals("percentage")) {
				parser.require(XmlPullParser.START_TAG, null, "percentage");
				//完成度
				((UploadReturnInfo) baseInfo).setPercentage(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "percentage");
			} else if (tagName != null && tagName.equals("isbattle")) {
				parser.require(XmlPullParser.START_TAG, null, "isbattle");
				//是否在对战中
				((UploadReturnInfo) baseInfo).setIsBattle(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "isbattle");
			} else if (tagName != null && tagName.equals("isover")) {
				parser.require(XmlPullParser.START_TAG, null, "isover");
				//是否结束
				((UploadReturnInfo) baseInfo).setIsGameFinish(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "isover");
			} else if (tagName != null && tagName.equals("iswin")) {
				parser.require(XmlPullParser.START_TAG, null, "iswin");
				//是否胜利
				((UploadReturnInfo) baseInfo).setIsWin(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "iswin");
			} else if (tagName != null && tagName.equals("battleid")) {
				parser.require(XmlPullParser.START_TAG, null, "battleid");
				//battleid
				((UploadReturnInfo) baseInfo).setBattleId(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "battleid");
			} else if (tagName != null && tagName.equals("name")) {
				parser.require(XmlPullParser.START_TAG, null, "name");
				//battlename
				((UploadReturnInfo) baseInfo).setBattleName(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "name");
			} else if (tagName != null && tagName.equals("owner")) {
				parser.require(XmlPullParser.START_TAG, null, "owner");
				//battleowner
				((UploadReturnInfo) baseInfo).setOwner(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "owner");
			} else if (tagName != null && tagName.equals("remaintime")) {
				parser.require(XmlPullParser.START_TAG, null, "remaintime");
				//battleRemainTime
				((UploadReturnInfo) baseInfo).setBattleRemainTime(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "remaintime");
			} else if (tagName != null && tagName.equals("award")) {
				parser.require(XmlPullParser.START_TAG, null, "award");
				//battleAward
				((UploadReturnInfo) baseInfo).setBattleAward(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "award");
			} else if (tagName != null && tagName.equals("cost")) {
				parser.require(XmlPullParser.START_TAG, null, "cost");
				//battleCost
				((UploadReturnInfo) baseInfo).setBattleCost(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "cost");
			} else if (tagName != null && tagName.equals("pkrank")) {
				parser.require(XmlPullParser.START_TAG, null, "pkrank");
				//battlepkrank
				((UploadReturnInfo) baseInfo).setPkRank(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "pkrank");
			} else if (tagName != null && tagName.equals("upranktimes")) {
				parser.require(XmlPullParser.START_TAG, null, "upranktimes");
				((UploadReturnInfo) baseInfo).setUpRankTimes(parser.nextText());
				parser.require(XmlPullParser.END_TAG, null, "upranktimes");
			} else if (tagName != null && tagName.equals("members")) {
				// Inside members, each child is read only from its attributes, because the values
				// live on <member .../> and not in text.
				parser.require(XmlPullParser.START_TAG, null, "members");
				
				while( parser.nextTag() != XmlPullParser.END_TAG ) {
					//member item
					ContestantListItem contestant = new ContestantListItem();
					tagName = parser.getName();
					if (tagName != null && tagName.equals("member")) {
						
						// A missing attribute yields null from getAttributeValue, so absent fields
						// are stored as null, not as an empty string.
						contestant.setUid(parser.getAttributeValue(null, "communityid"));
						//昵称
						contestant.setNickname(parser.getAttributeValue(null, "nickname"));
						//性别
						contestant.setSex(parser.getAttributeValue(null, "sex"));
						//头像
						contestant.setImgurl(parser.getAttributeValue(null, "imgurl"));
						//对战口号
						contestant.setVsTalk(parser.getAttributeValue(null, "vstalk"));
						//分数
						contestant.setScore(parser.getAttributeValue(null, "score"));
						//是否胜利
						contestant.setIswin(parser.getAttributeValue(null, "iswin"));
						//是否拥有对战资格
						contestant.setIsapplybattle(parser.getAttributeValue(null, "isapplybattle"));
						//是否报名战斗
						contestant.setIsapply(parser.getAttributeValue(null, "isapply"));

						//加入到列表中
						 ((UploadReturnInfo) baseInfo).getChallengerInfos().add(contestant);
					}
					
					// next() moves from the member's START_TAG to its END_TAG. This assumes each
					// member is empty, like <member communityid="1"/>, where KXml reports
					// START_TAG then END_TAG.
					parser.next();
				}
				parser.require(XmlPullParser.END_TAG, null, "members");
			} else {
				// nextText skips an unknown child only if it holds nothing but text. A nested
				// element inside an unknown child makes nextText throw.
				parser.nextText();
			}
		}
		parser.require(XmlPullParser.END_TAG, null, "xml");

		// After the root closes, the next event must be END_DOCUMENT. Any trailing element fails
		// the require below.
		parser.next();
		parser.require(XmlPullParser.END_DOCUMENT, null, null);
	} catch (Exception e) {
		e.printStackTrace();
		throw e;
	}
	} finally {
		// Closing the buffered stream also closes the stream it wraps. This runs on both success
		// and failure.
		if (is != null) {
			is.close();
		}
	}
	return baseInfo;
}
	
	  
/**
 * VIP解析
 */
private BaseInfo parseSetVip(String requestKey, InputStream is) throws Exception {
	BaseInfo baseInfo = null;
	// SimpXml parses the whole document before the BaseInfo is created. handleSimpleMessage then
	// copies its result into one Message, which becomes the message list.
	SimpXml simpXml = new SimpXml(is);
	try {
		simpXml.xmlParser();
		baseInfo = getBaseInfo(requestKey);
		baseInfo.setRequestKey(requestKey);
		
		BaseInfo.Message msg = new BaseInfo.Message();
		handleSimpleMessage(simpXml, msg);
			
		baseInfo.setMessageList(msg);

	} catch (Exception e) {
		e.printStackTrace();
		throw e;
	} finally {
		if (is != null) {
			is.close();
		}
		// destroy runs after the stream is closed, whether or not handleSimpleMessage threw.
		if(simpXml !=null){
			simpXml.destroy();
		}
	}
	return baseInfo;
}





private BaseInfo parseCourseContent(String requestKey, InputStream is)
throws Exception {
// The expected shape is a root <sim ret="courseinfo"> holding a <course> element with attributes
// and child text, and a paged <cwlist> of items.
BaseInfo baseInfo = null;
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
	String tagName = parser.getName();
	//sim
	if (tagName != null
			&& tagName.equals("sim")) {
		;
	} else {
		throw new IllegalArgumentException("xml root node error.");
	}
	// The cast requires getBaseInfo to map this key to a CourseInfo. Otherwise a
	// ClassCastException reaches the caller through the rethrow.
	baseInfo = (CourseInfo) getBaseInfo(requestKey);
	baseInfo.setRequestKey(requestKey);
	
	// The ret attribute can only be read while the parser sits on the root START_TAG, which is why
	// this comes before any nextTag. A missing ret makes the equals call below throw
	// NullPointerException.
	String ret = parser.getAttributeValue(null,"ret");//获取动作操作类型
	parser.require(XmlPullParser.START_TAG, null, "sim");

	// For any other ret value the block is skipped, and the parser stays on the sim START_TAG. The
	// END_TAG require that follows then throws.
	if(ret.equals("courseinfo")){
		((CourseInfo) baseInfo).setRet(ret);
		while( parser.nextTag() != XmlPullParser.END_TAG ){
			tagName = parser.getName();
			if (tagName != null && tagName.equals("course")) {
				parser.require(XmlPullParser.START_TAG, null, "course");
				
				
				// The course attributes are read before its children, while the parser is still
				// positioned on the course START_TAG.
				String id = parser.getAttributeValue(null, "id");
				((CourseInfo) baseInfo).setCourseid(id);//课程id
				String coursename = parser.getAttributeValue(null, "name");
				((CourseInfo) baseInfo).setCoursename(coursename);//课程名称
				String author = parser.getAttributeValue(null, "author");
				((CourseInfo) baseInfo).setAuthor(author);//课程创作者
				String cpname = parser.getAttributeValue(null, "cpname");
				((CourseInfo) baseInfo).setCpname(cpname);//创作者名称
				String cpid = parser.getAttributeValue(null, "cpid");
				((CourseInfo) baseInfo).setCpid(cpid);//创作者id
				
				// This inner loop stores only the description text. Other text-only children of
				// course are read and discarded with nextText.
				while ( parser.nextTag() != XmlPullParser.END_TAG) {
					tagName = parser.getName();
					if (tagName != null && tagName.equals("description")) {
						parser.require(XmlPullParser.START_TAG, null, "description");
						String description = parser.nextText();
						((CourseInfo) baseInfo).setDescription(description);//课程描述
						parser.require(XmlPullParser.END_TAG, null, "description");
					}else {
						parser.nextText();
					}
				}
				parser.require(XmlPullParser.END_TAG, null, "course");
			}else if (tagName != null && tagName.equals("cwlist")) {
				//循环课程中课程内容内容
				parser.require(XmlPullParser.START_TAG, null, "cwlist");
				
				// totalpage, pageidx and totalitem are stored as raw strings. Null is stored for
				// any that are absent.
				String totalpage = parser.getAttributeValue(null, "totalpage");
				String pageidx = parser.getAttributeValue(null, "pageidx");
				String totalitem = parser.getAttributeValue(null, "totalitem");
				((CourseInfo) baseInfo).setTotalpage(totalpage);
				((CourseInfo) baseInfo).setPageidx(pageidx);
				((CourseInfo) baseInfo).setTotalitem(totalitem);
				
				while ( parser.nextTag() != XmlPullParser.END_TAG) {
					tagName = parser.getName();
					if (tagName != null && tagName.equals("item")) {
						String id = parser.getAttributeValue(null, "id");
						String name = parser.getAttributeValue(null, "name");
						String type = parser.getAttributeValue(null, "type");
						((CourseInfo) baseInfo).setCourseList(id,name,type);
					}
					// nextTag moves from an item's START_TAG to its END_TAG, so items must be
					// empty elements like <item id="1" name="a" type="b"/>. A non-item child is
					// stepped over the same way.
					parser.nextTag();
				}
				parser.require(XmlPullParser.END_TAG, null, "cwlist");
			}else {
				parser.nextText();
			}
		}
	}
	parser.require(XmlPullParser.END_TAG, null, "sim");

	parser.next();
	parser.require(XmlPullParser.END_DOCUMENT, null, null);
} catch (Exception e) {
	e.printStackTrace();
	throw e;
}
} finally {
	if (is != null) {
		is.close();
	}
}
return baseInfo;
}

//解析课程列表
private BaseInfo parseCourseList(String requestKey, InputStream is)
throws Exception {
// The expected shape is a root <sim ret="courselist"> whose direct children are empty <item>
// elements carrying id, name and type attributes.
BaseInfo baseInfo = null;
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
	String tagName = parser.getName();
	//sim
	if (tagName != null
			&& tagName.equals("sim")) {
		;
	} else {
		throw new IllegalArgumentException("xml root node error.");
	}
	baseInfo = (CourseInfo) getBaseInfo(requestKey);
	baseInfo.setRequestKey(requestKey);
	
	// As in parseCourseContent, ret is read on the root START_TAG. A missing ret throws
	// NullPointerException, and any value other than courselist fails the END_TAG require.
	String ret = parser.getAttributeValue(null,"ret");//获取动作操作类型
	parser.require(XmlPullParser.START_TAG, null, "sim");

	if(ret.equals("courselist")){
		((CourseInfo) baseInfo).setRet(ret);
		while( parser.nextTag() != XmlPullParser.END_TAG ){
			tagName = parser.getName();
			if (tagName != null && tagName.equals("item")) {
				String id = parser.getAttributeValue(null, "id");
				String name = parser.getAttributeValue(null, "name");
				String type = parser.getAttributeValue(null, "type");
				((CourseInfo) baseInfo).setCourseList(id,name,type);
			}
			// Each pass steps from an item's START_TAG to its END_TAG, so items must have no
			// content. For three items, setCourseList is called three times, in document order.
			parser.nextTag();
		}
	}
	parser.require(XmlPullParser.END_TAG, null, "sim");

	parser.next();
	parser.require(XmlPullParser.END_DOCUMENT, null, null);
} catch (Exception e) {
	e.printStackTrace();
	throw e;
}
} finally {
	if (is != null) {
		is.close();
	}
}
// The BaseInfo is returned only after the root END_TAG and END_DOCUMENT have both been confirmed
// and the stream has been closed.
return baseInfo;
}


  
	  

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
// Turns XML responses from the server into response objects.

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
                parser.require(XmlPullParser.START_TAG, null, "xml");
                // Each pass lands on the start tag of the next child of xml; reaching the root's
                // end tag ends the loop, so children may come in any order and any may be missing.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name != null
                            && name.equals("st")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "st");
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, which the following require checks; an empty element yields an
                        // empty string.
                        String temp = parser.nextText();
                        hallInfo.setSt(temp);
                        parser.require(XmlPullParser.END_TAG, null,
                                "st");
                    } else if (name != null
                            && name.equals("hasnews")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "hasnews");
                        hallInfo.setHasnews(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "hasnews");
                    } else if (name != null
                            && name.equals("hallinfo")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "hallinfo");
                        // Same pattern one level down: the loop ends on the hallinfo end tag,
                        // which is then checked by the require that follows.
                        while (parser.nextTag() != XmlPullParser.END_TAG) {
                            name = parser.getName();
                            if (name != null
                                    && name.equals("battletip")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "battletip");
                                String temp = parser.nextText();
                                hallInfo.setBattleTip(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "battletip");
                            } else if (name != null
                                    && name.equals("achievement")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "achievement");
                                String temp = parser.nextText();
                                hallInfo.setAchievement(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "achievement");
                            } else if (name != null
                                    && name.equals("battleguesstotal")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "battleguesstotal");
                                String temp = parser.nextText();
                                hallInfo.setBattleguesstotal(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "battleguesstotal");
                            } else {
                                // Unrecognised children of hallinfo are skipped by reading their
                                // text, which only works for leaf elements; a child with nested
                                // elements makes nextText throw.
                                parser.nextText();
                            }
                        }
                        parser.require(XmlPullParser.END_TAG, null,
                                "hallinfo");
                    } else if (name != null
                            && name.equals("ad")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "ad");
                        // Ad entries carry their data in attributes, as in an item element with
                        // name, gourl and imgurl attributes and no body.
                        while (parser.nextTag() != XmlPullParser.END_TAG) {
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
                        parser.require(XmlPullParser.END_TAG, null,
                                "ad");
                    } else if (name != null
                            && name.equals("userinfo")) {
                        // Fields are written onto the UserInfo already held by the HallInfo rather
                        // than a new one, so values set elsewhere, such as pkrank below, end up on
                        // the same object.
                        UserInfo userInfo = hallInfo.getUserInfo();

                        parser.require(XmlPullParser.START_TAG, null,
                                "userinfo");
                        // Each recognised child of userinfo maps to one setter with the text
                        // stored as-is; no value is converted to a number here.
                        while (parser.nextTag() != XmlPullParser.END_TAG) {
                            name = parser.getName();
                            if (name != null
                                    && name.equals("nickname")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "nickname");
                                String temp = parser.nextText();
                                userInfo.setNickName(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "nickname");
                            } else if (name != null
                                    && name.equals("constellation")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "constellation");
                                String temp = parser.nextText();
                                userInfo.setConstellation(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "constellation");
                            } else if (name != null
                                    && name.equals("birthday")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "birthday");
                                String temp = parser.nextText();
                                userInfo.setBirthday(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "birthday");
                            } else if (name != null
                                    && name.equals("mobile")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "mobile");
                                String temp = parser.nextText();
                                userInfo.setMobile(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "mobile");
                            } else if (name != null
                                    && name.equals("imgurl")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "imgurl");
                                String temp = parser.nextText();
                                userInfo.setImgUrl(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "imgurl");
                            } else if (name != null
                                    && name.equals("bean")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "bean");
                                String temp = parser.nextText();
                                userInfo.setBean(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "bean");
                            } else if (name != null
                                    && name.equals("sex")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "sex");
                                String temp = parser.nextText();
                                userInfo.setSex(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "sex");
                            } else if (name != null
                                    && name.equals("age")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "age");
                                String temp = parser.nextText();
                                userInfo.setAge(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "age");
                            } else if (name != null
                                    && name.equals("email")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "email");
                                String temp = parser.nextText();
                                userInfo.setEmail(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "email");
                            } else if (name != null
                                    && name.equals("rank")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "rank");
                                String temp = parser.nextText();
                                userInfo.setRank(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "rank");
                            } else if (name != null
                                    && name.equals("monthscore")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "monthscore");
                                String temp = parser.nextText();
                                userInfo.setMonthScore(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "monthscore");
                            } else if (name != null
                                    && name.equals("historyscore")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "historyscore");
                                String temp = parser.nextText();
                                userInfo.setHistoryScore(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "historyscore");
                            } else if (name != null
                                    && name.equals("battlescore")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "battlescore");
                                String temp = parser.nextText();
                                userInfo.setBattleScore(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "battlescore");
                            } else if (name != null
                                    && name.equals("battlehistory")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "battlehistory");
                                String temp = parser.nextText();
                                userInfo.setBattleHistory(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "battlehistory");
                            } else if (name != null
                                    && name.equals("ishasscore")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "ishasscore");
                                String temp = parser.nextText();
                                userInfo.setIshasscore(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "ishasscore");
                            } else if (name != null
                                    && name.equals("weekscore")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "weekscore");
                                String temp = parser.nextText();
                                userInfo.setWeekScore(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "weekscore");
                            } else if (name != null
                                    && name.equals("isphoto")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "isphoto");
                                String temp = parser.nextText();
                                userInfo.setIsphoto(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "isphoto");
                            } else if (name != null
                                    && name.equals("isnickname")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "isnickname");
                                String temp = parser.nextText();
                                userInfo.setIsnickname(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "isnickname");
                            } else if (name != null
                                    && name.equals("ismobile")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "ismobile");
                                String temp = parser.nextText();
                                userInfo.setIsmobile(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "ismobile");
                            } else if (name != null
                                    && name.equals("isemail")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "isemail");
                                String temp = parser.nextText();
                                userInfo.setIsemail(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "isemail");
                            } else if (name != null
                                    && name.equals("goldaward")) {
                                parser.require(XmlPullParser.START_TAG, null,
                                        "goldaward");
                                String temp = parser.nextText();
                                userInfo.setGoldaward(temp);
                                parser.require(XmlPullParser.END_TAG, null,
                                        "goldaward");
                            } else {
                                // Unknown children of userinfo are skipped by reading their text,
                                // so they must be leaf elements.
                                parser.nextText();
                            }
                        }
                        // Stores the same UserInfo object that was fetched above.
                        hallInfo.setUserInfo(userInfo);
                        parser.require(XmlPullParser.END_TAG, null,
                                "userinfo");
                    } else if (name != null
                            && name.equals("ishasmsg")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "ishasmsg");
                        hallInfo.setIshasmsg(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "ishasmsg");
                    } else if (name != null
                            && name.equals("pkrank")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "pkrank");
                        // pkrank and upranktimes appear at the top level of the reply but are
                        // stored on the hall's UserInfo, whether they come before or after the
                        // userinfo section.
                        hallInfo.getUserInfo().setPkRank(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "pkrank");
                    } else if (name != null
                            && name.equals("upranktimes")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "upranktimes");
                        hallInfo.getUserInfo().setUpRankTimes(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "upranktimes");
                    } else if (name != null
                            && name.equals("msgimgurl")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "msgimgurl");
                        hallInfo.setMsgimgurl(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "msgimgurl");
                    } else if (name != null
                            && name.equals("msgid")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "msgid");
                        hallInfo.setMsgid(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "msgid");
                    } else if (name != null
                            && name.equals("msg")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "msg");
                        hallInfo.setMsg(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "msg");
                    } else if (name != null
                            && name.equals("msginfo")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "msginfo");
                        hallInfo.setMsgInfo(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "msginfo");
                    } else if (name != null
                            && name.equals("newfriendcount")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "newfriendcount");
                        hallInfo.setNewfriendcount(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "newfriendcount");
                    } else if (name != null
                            && name.equals("attentioncount")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "attentioncount");
                        hallInfo.setAttentionCount(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "attentioncount");
                    } else if (name != null
                            && name.equals("battletotal")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "battletotal");
                        hallInfo.setBattleTotal(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "battletotal");
                    } else if (name != null
                            && name.equals("guesstotal")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "guesstotal");
                        hallInfo.setGuessTotal(parser.nextText());
                        parser.require(XmlPullParser.END_TAG, null,
                                "guesstotal");
                    } else {
                        // Any other top-level leaf is read and discarded, which keeps new server
                        // fields from breaking the parse as long as they hold no nested elements.
                        parser.nextText();
                    }
                }
                // After the loop the parser must be on the root end tag; anything else throws.
                parser.require(XmlPullParser.END_TAG, null, "xml");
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
        int b = -1;

        byte[] bytes = null;
        try {
            // Bytes are copied one read at a time until read returns -1 at end of stream.
            while ((b = inputStream.read()) != -1) {
                baos.write(b);
            }
            bytes = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            throw e;
        } finally {
            inputStream.close();
        }

        // The whole reply is decoded as UTF-8 regardless of any encoding named in its XML
        // declaration.
        String xmlData = new String(bytes, "UTF-8");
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
            XmlPullParser parser;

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
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = null;

                switch (eventType) {
                case XmlPullParser.START_TAG:
                    nodeName = parser.getName();

                    // Remembers the innermost open element; a text event that follows is matched
                    // against this name.
                    tag = nodeName;
                    break;

                case XmlPullParser.TEXT:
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

                case XmlPullParser.END_TAG:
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

                parser.require(XmlPullParser.START_TAG, null, "xml");
                // Loops over the root's children in any order until the root end tag is reached.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    if (name != null
                            && name.equals("st")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "st");
                        String temp = parser.nextText();
                        userPrivatePicInfo.setSt(temp);
                        parser.require(XmlPullParser.END_TAG, null,
                                "st");
                    } else if (name != null
                            && name.equals("goldaward")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "goldaward");
                        String temp = parser.nextText();
                        userPrivatePicInfo.setGoldaward(temp);
                        parser.require(XmlPullParser.END_TAG, null,
                                "goldaward");
                    } else if (name != null
                            && name.equals("isphoto")) {
                        parser.require(XmlPullParser.START_TAG, null,
                                "isphoto");
                        String temp = parser.nextText();
                        userPrivatePicInfo.setIsphoto(temp);
                        parser.require(XmlPullParser.END_TAG, null,
                                "isphoto");
                    } else {
                        // Other children are skipped by reading their text, so they must be leaf
                        // elements or nextText throws.
                        parser.nextText();
                    }
                }
                // The parser must now sit on the root end tag.
                parser.require(XmlPullParser.END_TAG, null, "xml");
                // Moves past the root end tag to the next event.
                parser.next();
                // Requires the end-document event, so any element or other event after the root
                // makes the whole parse fail.
                parser.require(XmlPullParser.END_DOCUMENT, null, null);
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


	// Reads chunks (name, length, data) and saves each one; the TEXT chunk is
	// then parsed as the response. A read failure ends the loop.
	private BaseInfo parseBinaryPackage(String requestKey,
			DataInputStream dataStream) throws Exception {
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
				return parseLogin(requestKey, in);
			} else {
				Apis.getInstance().getFileAccessor()
						.saveStreamFile(chunk, data);
			}
		}
		return null;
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
			throw e;
		}
		// 转换并去掉回车和换行
		String xmlString = (new String(xmlText, "UTF-8")).replace("\n", "")
				.replace("\r", "").replace("&","(and)");
		StringReader sr = new StringReader(xmlString);

		rs = (ChallengeInfo) getBaseInfo(requestKey);
		rs.setRequestKey(requestKey);
		// 解析xml
		try {
			XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xr = factory.newPullParser();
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
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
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

/*
 * Turns server XML replies into BaseInfo result objects, one private method per reply type. Each
 * method gets its result object from the inherited getBaseInfo(operateCode), stamps the request
 * key on it, then fills it from the stream. Two parsing styles are used. One reads the whole
 * stream into a UTF-8 string, strips line breaks and walks xmlpull events, remembering the current
 * element name. The other pulls from the stream with KXmlParser, demands a root element named xml,
 * and closes the stream in finally. The top-board parser also writes the current user's rank and
 * score into the shared Apis.userInfo.
 */
/**
 * Every method casts getBaseInfo's result to the class it fills, so operateCode must map to that
 * class or a ClassCastException is thrown before any parsing starts.
 */
	




	/**
	 * Success is true only when the st text is exactly "0", and battleid text is kept as given.
	 * For example, <st>0</st><battleid>7</battleid> gives success true and battleid "7", while
	 * <st>1</st> gives success false.
	 */
	private BaseInfo parseGauntletResult(String operateCode, InputStream is)
			throws Exception {

		byte[] contentData = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			int chr;
			// Reads one byte at a time until -1, so the whole reply is held in memory before
			// decoding.
			while ((chr = is.read()) != -1) {
				bos.write(chr);
			}
			contentData = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			throw e;
		}
		
		// Decoding only after all bytes are collected means multi-byte UTF-8 characters are never
		// split. Removing \n and \r lets a value written as "0" plus a newline before </st> still
		// equal "0".
		String xml = new String(contentData, "UTF-8");
		System.out.println(xml);
		xml = xml.replace("\n", "");
		xml = xml.replace("\r", "");
		
	    StringReader readxml = new StringReader(xml);
		GauntletResult result = (GauntletResult) getBaseInfo(operateCode);
		result.setRequestKey(operateCode);
		
		
		XmlPullParserFactory factory = null;
		XmlPullParser xmlPullParser;
		try {
			factory = XmlPullParserFactory.newInstance();
			xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(readxml);
			// A fresh parser reports START_DOCUMENT first, so the loop starts before the root tag.
			int eventType = xmlPullParser.getEventType();
			String nodeName = "";
		
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
				
				case XmlPullParser.START_TAG:
					// The last opened element's name decides which field a following TEXT event
					// fills.
					nodeName = xmlPullParser.getName();
					break;
				case XmlPullParser.TEXT: 
					if(nodeName.equals("st")){
						result.setSuccess(xmlPullParser.getText().equals("0"));
					}
					if(nodeName.equals("battleid")){
						result.setBattleid(xmlPullParser.getText());
					}
			
					break;
				case XmlPullParser.END_TAG:
					// Clearing the name on every closing tag stops text after </st>, such as
					// spaces before the next tag, from being read as the st value.
					nodeName = "";
					break;
				default:
					break;
				}
				// Parse and IO errors below are only printed, and the result is returned with
				// whatever fields were set before the error.
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} 

		return result;
	}
	
/***
 * 下面是获取小游戏List	
 */
	private BaseInfo GamelistDown(String operateCode, InputStream is) throws Exception{
							
		// Builds the game list by streaming the reply. Children of the root are st, games or
		// skipped. Each game element's data comes only from its attributes.
		PkgameListInfo gameListInfo = null;
		KXmlParser parser = null;
		gameListInfo = (PkgameListInfo) getBaseInfo(operateCode);
		gameListInfo.setRequestKey(operateCode);
		try {
			parser = new KXmlParser();
			parser.setInput(is, null);
			// nextTag skips the prolog and whitespace to the first start tag, and throws if it
			// meets other content first.
			parser.nextTag();
			String name = parser.getName();
			// A root not named xml raises IllegalArgumentException. The catch below prints it and
			// rethrows it, and finally still closes the stream.
			if ((null == name) || (!name.equals("xml"))) {
				throw new IllegalArgumentException("xml root node error.");
			}
			gameListInfo = (PkgameListInfo) getBaseInfo(operateCode);
			gameListInfo.setRequestKey(operateCode);
			parser.require(XmlPullParser.START_TAG, null, "xml");
			// Loops over the root's direct children until the root's END_TAG. A child other than
			// st or games is skipped with nextText, which throws if that child holds nested
			// elements.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				name = parser.getName();
				if (null != name && name.equals("st")) {
					parser.require(XmlPullParser.START_TAG, null, "st");
					String temp = parser.nextText();
					gameListInfo.setSt(temp);
					parser.require(XmlPullParser.END_TAG, null, "st");
				} else if (null != name && name.equals("games")) {
						parser.require(XmlPullParser.START_TAG, null, "games");
					// Each pass lands on the next child of games. The loop ends at </games>.
					while (parser.nextTag() != XmlPullParser.END_TAG) {
						name = parser.getName();
						if (null != name && name.equals("game")) {
						PkgameListItem Pkgame = new PkgameListItem();
						
						// An absent attribute makes getAttributeValue return null, so missing
						// fields stay null. The star attribute is stored as the game level.
						Pkgame.setgameName(parser.getAttributeValue(null, "name"));
						Pkgame.setId(parser.getAttributeValue(null, "id"));
						Pkgame.setgameIconUrl(parser.getAttributeValue(null, "imgurl"));
						Pkgame.setgamesize(parser.getAttributeValue(null, "size"));
						Pkgame.setgamelevel(parser.getAttributeValue(null, "star"));
						Pkgame.setgameUsercount(parser.getAttributeValue(null, "usercount"));
						Pkgame.setgameDownUrl(parser.getAttributeValue(null, "downurl"));
						Pkgame.setapkinnerpkgname(parser.getAttributeValue(null, "apkinnerpkgname"));
						
							// Games are appended in document order, and that order is the list
							// order.
							gameListInfo.Addgame(Pkgame);
						}
						// next() moves from the game start tag to its end tag only when the
						// element is empty, as in <game id="1"/>. Nested content inside a game
						// breaks the following nextTag.
						parser.next();
					}
					parser.require(XmlPullParser.END_TAG, null, "games");
				
				} else {
					parser.nextText();
				}
			}
			// After the loop the parser sits on </xml>. The next event must be END_DOCUMENT, so
			// any trailing element after the root throws.
			parser.require(XmlPullParser.END_TAG, null, "xml");
			parser.next();
			parser.require(XmlPullParser.END_DOCUMENT, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// The stream is closed on both success and failure, so callers must not read it again.
			if (null != is) {
				is.close();
			}
		}
		
		return gameListInfo;
	
	
	}
              // Fills the list with a fixed set of games.
              private PkgameListInfo additem(PkgameListInfo gameListInfo){
        	  
        	  // Builds twelve fixed entries with id, icon address, size, user count and download
        	  // address. Star levels are set in a separate block below. The entries are then
        	  // appended to the passed-in list, which is also returned.
        	  PkgameListItem Pkgame = new PkgameListItem();
        	  Pkgame.setgameName("雪山大冒险");
        	  Pkgame.setId("4766");
        	  Pkgame.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/xsdmx_h_1.png");
        	  Pkgame.setgamesize("24039743");
        	  Pkgame.setgameUsercount("9054");
        	  Pkgame.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1163-13-3-H-13311jQIk6MxBj6pDn98-1-r8n6tvqJP2-/2013083015_xsdmx.52782.apk");
        	  PkgameListItem  Pkgame1= new PkgameListItem();
      		  Pkgame1.setgameName("绝密行动");
      		  Pkgame1.setId("4768");
    		  Pkgame1.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/jmxd_h_2.png");
    		  Pkgame1.setgamesize("22146730");
    		  Pkgame1.setgameUsercount("9048");
    		  Pkgame1.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1156-13-3-H-13311jQIk6MxBj6pDn98-1-Q8ev2RL8gr-/2013091114_jmxd.52832.apk");
    		 
    		    PkgameListItem  Pkgame2= new PkgameListItem();
        		Pkgame2.setgameName("现代战争-搏击长空");
        		Pkgame2.setId("4767");
        		Pkgame2.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/xdzzbjck_h_1.png");
        		Pkgame2.setgamesize("9836854");
        		Pkgame2.setgameUsercount("9001");
        		Pkgame2.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1159-13-3-H-13311jQIk6MxBj6pDn98-1-qnYuxKVOKt-/2013080617_xdzzbjck.5220d.apk");
        		  PkgameListItem  Pkgame3= new PkgameListItem();
          		  Pkgame3.setgameName("超级玛丽");
  	        	  Pkgame3.setId("4765");
	        	  Pkgame3.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/chaojimali_h_1.png");
	        	  Pkgame3.setgamesize("4330398");
	        	  Pkgame3.setgameUsercount("10002");
	        	  Pkgame3.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=610-13-3-H-13311jQIk6MxBj6pDn98-1-JIU2ft5me8-/2013091111_chaojimali.52612.apk");
	        	  
	        	   PkgameListItem  Pkgame6= new PkgameListItem();
	        	  Pkgame6.setgameName("金字塔大逃亡");
          		  Pkgame6.setId("4757");
    	        		Pkgame6.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/jztdtw_h_1.png");
    	        		Pkgame6.setgamesize("15653931");
    	        		Pkgame6.setgameUsercount("9078");
    	        		Pkgame6.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1114-13-3-H-13311jQIk6MxBj6pDn98-1-6Fl8YBdESK-/2013072515_jztdtw.52781.apk");
    	        	
            	  PkgameListItem  Pkgame7= new PkgameListItem();
            	  Pkgame7.setgameName("捕鱼之星-深海巨兽");
            	  Pkgame7.setId("4760");
            	  Pkgame7.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/buyuzhixing_h_1.png");
            	  Pkgame7.setgamesize("22971222");
            	  Pkgame7.setgameUsercount("11986");
            	  Pkgame7.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=25-13-3-H-13311jQIk6MxBj6pDn98-1-lHKL56UNuK-/2013091311_byzx.52191.apk");
            	  PkgameListItem  Pkgame8= new PkgameListItem();
            	  Pkgame8.setgameName("地下城魔女与勇士");
  	        	  Pkgame8.setId("4758");
  	        	  Pkgame8.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/dxcysymn_h_1.png");
  	        	  Pkgame8.setgamesize("16777467");
  	        	  Pkgame8.setgameUsercount("9074");
  	        	  Pkgame8.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1096-13-3-H-13311jQIk6MxBj6pDn98-1-l7cWW6KFVj-/2013092611_dxcysymn.52055.apk");
  	        	  
 	        		PkgameListItem  Pkgame11= new PkgameListItem();
  	        	    Pkgame11.setgameName("格斗之王");
		        	Pkgame11.setId("4762");
		        	Pkgame11.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/gdzw_h.png");
		        	Pkgame11.setgamesize("8524223");
		        	Pkgame11.setgameUsercount("8903");
		        	Pkgame11.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=482-13-3-H-13311jQIk6MxBj6pDn98-1-BcmqBctPc4-/2013090616_gdzw.52313.apk");
		        	  PkgameListItem  Pkgame12= new PkgameListItem();
		          		  Pkgame12.setgameName("战三国");
		  	        	  Pkgame12.setId("4769");
		  	        	  Pkgame12.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/zsg_h_1.png");
		  	        	  Pkgame12.setgamesize("16939391");
		  	        	  Pkgame12.setgameUsercount("12554");
		  	        	  Pkgame12.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1181-13-3-H-13311jQIk6MxBj6pDn98-1-TCSN3FVryg-/2013091717_zsg.520h1.apk");
		  	        	  
		  	        		
	  	        	  PkgameListItem  Pkgame9= new PkgameListItem();
	  	        	  Pkgame9.setgameName("娘来救你");
	  	        	  Pkgame9.setId("4764");
		        	  Pkgame9.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/nljn_h_1.png");
		        	  Pkgame9.setgamesize("5978169");
		        	  Pkgame9.setgameUsercount("7952");
		        	  Pkgame9.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1120-13-3-H-13311jQIk6MxBj6pDn98-1-XiOQv6OxwU-/2013092511_nljn.52895.apk");
		        	  
			          PkgameListItem  Pkgame17= new PkgameListItem();
	          		  Pkgame17.setgameName("赤色要塞");
		        	  Pkgame17.setId("4756");
		        	  Pkgame17.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/chiseyaosai_h_1.png");
		        	  Pkgame17.setgamesize("3222761");
		        	  Pkgame17.setgameUsercount("9645");
		        	  Pkgame17.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1084-13-3-H-13311jQIk6MxBj6pDn98-1-qnYm6vV6Vl-/2013091213_csys.520c2.apk");
		        	  
			          PkgameListItem  Pkgame18= new PkgameListItem();
			          Pkgame18.setgameName("顶蘑菇4");
			          Pkgame18.setId("4759");
			          Pkgame18.setgameIconUrl("http://203.0.113.10/kwap//r/app/icon/dingmogu4_h_1.png");
			          Pkgame18.setgamesize("5078987");
			          Pkgame18.setgameUsercount("7952");
			          Pkgame18.setgameDownUrl("http://games.example/cogame/wap05/gapk.jsp?url=1042-13-3-H-13311jQIk6MxBj6pDn98-1-bWLm6bYu3N-/2013052217_dingmogu4.52319.apk");
			          
			
			          // These levels fill the same field that GamelistDown reads from the star
			          // attribute. Values here range from 2 to 5.
			          Pkgame.setgamelevel("5");  //雪山大冒险
			          Pkgame1.setgamelevel("4");  //绝密行动
			          Pkgame2.setgamelevel("5");//现代战争-搏击长空
			          Pkgame3.setgamelevel("5");//超级玛丽
			          Pkgame6.setgamelevel("4");//金字塔大逃亡
			          Pkgame7.setgamelevel("4");//捕鱼之星-深海巨兽
			          Pkgame8.setgamelevel("5");//地下城魔女与勇士
			          Pkgame11.setgamelevel("5");//格斗之王
			          Pkgame12.setgamelevel("4");//战三国
			          Pkgame9.setgamelevel("4");//娘来救你
			          Pkgame17.setgamelevel("3");//赤色要塞
			          Pkgame18.setgamelevel("2");//顶蘑菇4
			          
			          // The order of these calls, not the variable numbering, sets display order.
			          // For example, the entry held in Pkgame9 comes after the one in Pkgame12.
			          gameListInfo.Addgame(Pkgame);
			          gameListInfo.Addgame(Pkgame1);
			          gameListInfo.Addgame(Pkgame2);
			          gameListInfo.Addgame(Pkgame3);
			          gameListInfo.Addgame(Pkgame6);
			          gameListInfo.Addgame(Pkgame7);
			          gameListInfo.Addgame(Pkgame8);
			          gameListInfo.Addgame(Pkgame11);
			          gameListInfo.Addgame(Pkgame12);
			          gameListInfo.Addgame(Pkgame9);
			          gameListInfo.Addgame(Pkgame17);
			          gameListInfo.Addgame(Pkgame18);
			          return gameListInfo;
		        	  
        	
       
    	
        }
                
              
	
   
     /**
     * 功能描述:获取top排行
     * @param operateCode
     * @param is
     * @return
     * @throws Exception
     */
	private BaseInfo parseTopBoard(String operateCode, InputStream is)
			throws Exception {
		
		// Builds a ranking from the buffered reply. Each pker element starts a new player that
		// later rank, name, levelscore and upic texts fill. A level text appends that player to
		// the result.
		byte[] contentData = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			int chr;
			while ((chr = is.read()) != -1) {
				bos.write(chr);
			}
			contentData = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			throw e;
		}
		
		String xml = new String(contentData, "UTF-8");
		System.out.println(xml);
		xml = xml.replace("\n", "");
		xml = xml.replace("\r", "");
		
		StringReader readxml = new StringReader(xml);
		TopBoardListInfo result = (TopBoardListInfo) getBaseInfo(operateCode);
		result.setRequestKey(operateCode);
		// Stays null until the first pker tag, which is how rank text outside any pker is sent to
		// the current user instead.
		UserInfo player=null;

		XmlPullParserFactory factory = null;
		XmlPullParser xmlPullParser;
		try {
			factory = XmlPullParserFactory.newInstance();
			xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(readxml);
			int eventType = xmlPullParser.getEventType();
			String nodeName = "";
			// Holds the most recent imgurl text, used as a prefix for every later upic.
			String imgUrlPrefix = "";
			

			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					nodeName = xmlPullParser.getName();
					// A new UserInfo per pker means each ranking row is a separate object, even
					// when the texts repeat.
					if(nodeName.equals("pker")){

						player=new UserInfo();
					}
					break;
				case XmlPullParser.TEXT: 
	
					if(nodeName.equals("st")){
						xmlPullParser.getText();
					}else if(nodeName.equals("imgurl")){
						// With imgurl text "pre/" and upic text "a.png", the player's image
						// becomes "pre/a.png". upic text seen before any imgurl gets an empty
						// prefix.
						imgUrlPrefix=xmlPullParser.getText();
					}else if(nodeName.equals("rank")){
						// Rank text before the first pker goes to the shared Apis.userInfo, the
						// current user's own rank.
						if(player!=null)
							player.setRank(xmlPullParser.getText());
						else
							Apis.userInfo.setRank(xmlPullParser.getText());
					}else if(nodeName.equals("name")){
						player.setNickName(xmlPullParser.getText());
					}else if(nodeName.equals("levelscore")){
						player.setHistoryScore(xmlPullParser.getText());
					}else if(nodeName.equals("upic")){
						player.setImgUrl(imgUrlPrefix+xmlPullParser.getText());
					}else if(nodeName.equals("level")){
						// The level value itself is not stored. Its text only triggers adding the
						// player. An empty level element produces no TEXT event, so that player is
						// never added. The same object is added, so fields set after level still
						// show in the result.
						result.AddPlayer(player);
					}else if(nodeName.equals("score")){
						// The current user's history score is set only when Apis.userInfo is
						// non-null.
						if(Apis.userInfo!=null)
							Apis.userInfo.setHistoryScore(xmlPullParser.getText());
					}
					
					break;
				case XmlPullParser.END_TAG:
					// Resetting the name keeps whitespace between tags from being taken as a field
					// value.
					nodeName = "";
					break;
				default:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return result;
	}
	
	/**
	 * Reads only the st status into whatever BaseInfo getBaseInfo returns, so this method needs no
	 * cast and works for any reply class. Every other child of the root is skipped and must
	 * contain only text.
	 */
	private BaseInfo parseDown(String operateCode, InputStream is)
			throws Exception {
		
	KXmlParser parser = null;
		
		BaseInfo baseInfo = null;
		try {
			parser = new KXmlParser();
			parser.setInput(is, null);
			parser.nextTag();
			String name = parser.getName();
			if ((null == name) || (!name.equals("xml"))) {
				throw new IllegalArgumentException("xml root node error.");
			}
			// The result object is fetched only after the root check passes. A bad root throws
			// without creating one.
			baseInfo = getBaseInfo(operateCode);
			baseInfo.setRequestKey(operateCode);
			parser.require(XmlPullParser.START_TAG, null, "xml");
			// Loops over direct children of the root until its END_TAG. nextText leaves the parser
			// on each child's end tag, ready for the next nextTag.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				name = parser.getName();
				if (null != name && name.equals("st")) {
					parser.require(XmlPullParser.START_TAG, null, "st");
					String temp = parser.nextText();
					baseInfo.setSt(temp);
					parser.require(XmlPullParser.END_TAG, null, "st");
				}  else {
					parser.nextText();
				}
			}
			// Requires </xml> followed by END_DOCUMENT, so content after the root throws. The
			// exception is printed and rethrown after finally closes the stream.
			parser.require(XmlPullParser.END_TAG, null, "xml");
			parser.next();
			parser.require(XmlPullParser.END_DOCUMENT, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (null != is) {
				is.close();
			}
		}
		
		return baseInfo;
	}

		
	


	/**
	 * Every start tag with at least one attribute becomes a ContestantListItem, whatever its name.
	 * This includes the root if it carries attributes. Known attribute names are copied and all
	 * others are ignored.
	 */
	private BaseInfo parseChangeGauntlet(String operateCode, InputStream is)
			throws Exception {

		byte[] contentData = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			int chr;
			while ((chr = is.read()) != -1) {
				bos.write(chr);
			}
			contentData = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			throw e;
		}
		
		
		

		
		
		String xml = new String(contentData, "UTF-8");
		System.out.println(xml);
		// '&' is masked as "(and)" so the parser accepts unescaped ampersands; attribute values restore it
		xml = xml.replace("\n", "").replace("\r", "").replace("&", "(and)");
		
	     StringReader readxml = new StringReader(xml);
		 ChallengeInfo gauntlet = (ChallengeInfo) getBaseInfo(operateCode);
		 gauntlet.setRequestKey(operateCode);	
		 XmlPullParserFactory factory = null;
		 XmlPullParser xmlPullParser;
		 try {
		factory = XmlPullParserFactory.newInstance();
		xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(readxml);
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				xmlPullParser.getName();
				// Elements without attributes, such as plain wrappers, add nothing.
				if ( xmlPullParser.getAttributeCount() > 0) {
					ContestantListItem g = new ContestantListItem();
					// Attributes are matched by name, not position, so their order in the tag does
					// not matter.
					for ( int i = 0; i < xmlPullParser.getAttributeCount(); i++) {

						if (xmlPullParser.getAttributeName(i).equals("communityid")) {
							// Only communityid, nickname and imgurl turn "(and)" back into "&".
							// For example, a nickname sent as A&B is read as A(and)B and stored as
							// A&B. An ampersand in sex, issame, constellation or age stays as
							// "(and)", and a literal "(and)" in the reply becomes "&".
							g.setUid(xmlPullParser.getAttributeValue(i).replace("(and)", "&"));
						}  else if (xmlPullParser.getAttributeName(i).equals("nickname")) {
							g.setNickname(xmlPullParser.getAttributeValue(i).replace("(and)", "&"));
						}else if(xmlPullParser.getAttributeName(i).equals("sex")){
							g.setSex(xmlPullParser.getAttributeValue(i));

						}else if(xmlPullParser.getAttributeName(i).equals("issame")){
							g.setIssame(xmlPullParser.getAttributeValue(i));
							
						}else if(xmlPullParser.getAttributeName(i).equals("constellation")){
							g.setConstellation(xmlPullParser.getAttributeValue(i));
							
						}else if(xmlPullParser.getAttributeName(i).equals("age")){
							g.setAge(xmlPullParser.getAttributeValue(i));
							
						}else if(xmlPullParser.getAttributeName(i).equals("imgurl")){
							String imgurl =xmlPullParser.getAttributeValue(i).replace("(and)", "&");
							g.setImgurl(imgurl);
						}
						
						

					}
					// The item is added even when none of its attribute names matched. Items
					// appear in document order.
					gauntlet.addContestantListItem(g);
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next();
		}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		// A parse or IO error is printed and rethrown, so the caller hears of the failure.
		return gauntlet;
	}
	

/*
 * Turns XML responses about guesses into result objects that the base parser class supplies. Each
 * method follows the same path: it builds a KXmlParser over the stream, checks that the root
 * element is <xml>, and reads child elements in any order. A recognised element's text goes to a
 * setter, and anything else is skipped by reading its text. The nested guess, guessitem and
 * contestant data becomes GuessInfo and ContestantListItem objects that are appended to a PKInfo.
 * Every method closes the stream before it returns or throws, and each one requires the document
 * to end right after </xml>.
 */
/**
 * Three private parse routines. Each routine uses the inherited
 * getBaseInfo(infoKey) to get the object it fills in, so the type that getBaseInfo returns for a
 * key decides what a routine can store.
 */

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
				String rootTag = parser.getName();
				if (rootTag != null && rootTag.equals("xml")) {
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
				String rootTag = parser.getName();
				if (rootTag != null && rootTag.equals("xml")) {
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
				String rootTag = parser.getName();
				if (rootTag != null && rootTag.equals("xml")) {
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

	

/*
 * Turns the server's XML replies for a guess history list, a single guess history's details and a
 * message list into value objects. Each parser checks that the root element is xml, fetches the
 * result object for the request key through the inherited getBaseInfo, then walks the children
 * with nested pull-parser loops, taking known tags and skipping the rest, and closes the input
 * stream on every path. The message-list parser also rewrites the per-type message version markers
 * kept in shared preferences and stores the flattened, sorted messages through DBHelper.
 */
/**
 * All three parsers consume the whole stream in one call and return the object from getBaseInfo,
 * filled in place, rather than a new instance.
 */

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
			if (parseList == null) {
				return mlinfo;
			}

			// The same preference name and key are read and then rewritten below.
			SharedPreferences sp = resource.getContext()
					.getSharedPreferences(Apis.SHARE_PREFERENCES_PKGAME_NAME, Context.MODE_PRIVATE);
			// The default holds five pipe-separated entries, so on first use the first five groups
			// each have a stored entry to fall back on; a group past the stored entries falls back
			// to its type with version 0, as in the default.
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
					msgvsnbuffer.append(i < split.length ? split[i] : parseList.get(i).getType() + ",0#0");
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


/*
 * Turns three kinds of XML server reply into value objects: a message detail record, a PK rank
 * summary with its top list, and a group holding friend and game lists. Each private method builds
 * its own KXmlParser on the given stream and insists that the root element is named "xml". It then
 * takes its result object from the inherited getBaseInfo for the request key and walks the child
 * elements with a nextTag loop that dispatches on the tag name. Elements it does not recognise are
 * skipped with nextText. The methods share no fields, and each closes the stream in a finally
 * block whether parsing succeeds or fails.
 */
/**
 * Parsers for message details, PK ranks and PK group lists; every method
 * uses the same pattern: root check, typed result from getBaseInfo, then a tag-name dispatch loop.
 */
	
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
				PkRankInfo rankInfo = (PkRankInfo) getBaseInfo(requestKey);
				rankInfo.setRequestKey(requestKey);

				parser.require(XmlPullParser.START_TAG, null, "xml");
				while (parser.nextTag() != XmlPullParser.END_TAG) {
					strTagName = parser.getName();
					if (strTagName != null && strTagName.equals("st")) {
						parser.require(XmlPullParser.START_TAG, null,
								"st");
						String st = parser.nextText();
						rankInfo.setSt(st);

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
								rankInfo.setNickname(nickname);

								parser.require(XmlPullParser.END_TAG, null,
										"nickname");
							}else if (strTagName != null && strTagName.equals("pkrank")) {
								parser.require(XmlPullParser.START_TAG, null,
										"pkrank");
								String rank = parser.nextText();
								// The pkrank text is stored with setRank as it stands; no number
								// conversion is done here.
								rankInfo.setRank(rank);

								parser.require(XmlPullParser.END_TAG, null,
										"pkrank");
							} else if (strTagName != null && strTagName.equals("wintimes")) {
								parser.require(XmlPullParser.START_TAG, null,
										"wintimes");
								String wintimes = parser.nextText();
								rankInfo.setWintimes(wintimes);

								parser.require(XmlPullParser.END_TAG, null,
										"wintimes");
							} else if (strTagName != null && strTagName.equals("upranktimes")) {
								parser.require(XmlPullParser.START_TAG, null,
										"upranktimes");
								String uptimes = parser.nextText();
								rankInfo.setUpranktimes(uptimes);

								parser.require(XmlPullParser.END_TAG, null,
										"upranktimes");
							} else if (strTagName != null && strTagName.equals("photo")) {
								parser.require(XmlPullParser.START_TAG, null,
										"photo");
								String photo = parser.nextText();
								rankInfo.setPhoto(photo);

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
										if (item.getName() != null && item.getName().equals(rankInfo.getNickname()))
											rankInfo.setWintimes(wintimes);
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
										parser.nextText();
									}
								}
								// The item is appended to the list that getItems returns, so
								// entries from earlier pker elements are kept.
								rankInfo.getItems().add(item);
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
				
				return rankInfo;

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
	

/*
 * Parses three kinds of pull-XML responses into value objects. Each parse method walks a fixed tag
 * tree under the root "xml" with an XmlPullParser. The object to fill comes from getBaseInfo for
 * the resource's request key. Scalar child tags are copied as strings into setters, and repeated
 * child blocks become list entries. Every method closes the input stream when it finishes. On
 * failure it logs the exception and rethrows it.
 */
/**
 * The parse methods share no instance state. Each one creates its own parser. Each one uses only
 * the inherited getBaseInfo to get the object it fills, so the result type depends on what
 * getBaseInfo returns for the request key.
 */

	
	/**
	 * 解析PK用户列表（pkuserlist）信息
	 */
	private BaseInfo parePKGroupTzList(Resource res, InputStream is) throws Exception {
		// The parser is declared outside the try block but is used only inside it. Cleanup in
		// finally touches only the stream.
		XmlPullParser parser = null;
		try {
			// A new KXmlParser is made on every call, so no parser position carries over between
			// responses.
			parser = new KXmlParser();

			// With a null encoding, the XmlPullParser contract lets the parser find the encoding
			// from the stream itself.
			parser.setInput(is, null);
			// nextTag skips whitespace and stops at the first start tag, which must be the root. A
			// document that opens with text content makes nextTag throw before the root check
			// runs.
			parser.nextTag();
			String name = parser.getName();
			// Any root name other than "xml" aborts the parse before any object is fetched or
			// changed.
			if(null == name || !name.equals("xml")){
				throw new IllegalArgumentException("xml root node error.");
			}
			
			// The cast assumes getBaseInfo returns a PkGroupTzInfo for this key. A different type
			// fails here with a ClassCastException, which the catch block logs and rethrows.
			PkGroupTzInfo info = (PkGroupTzInfo)getBaseInfo(res.getRequestKey());
			// The returned object is stamped with the same key it was looked up by.
			info.setRequestKey(res.getRequestKey());
			
			// The root's name was already checked, but this also confirms the current event is
			// still the root's START_TAG before child iteration begins.
			parser.require(XmlPullParser.START_TAG, null, "xml");
			// Entries are appended to whatever list the object already holds. Nothing here clears
			// it first.
			List<PkGroupTzItemInfo> list = info.getGroupTzItemInfos();
			// Each nextTag either enters the next child (START_TAG) or reaches the root's END_TAG,
			// which ends the loop. Any text between children other than whitespace makes nextTag
			// throw.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				name = parser.getName();
		        if (name != null && name.equals("st")) {
		        	parser.require(XmlPullParser.START_TAG, null, "st");
		            // nextText reads the element's text and leaves the parser on that element's
		            // END_TAG. That is why the END_TAG require right after it passes. An empty
		            // element such as <st/> yields "". A repeated st tag overwrites the earlier
		            // value.
		            String st = parser.nextText();
		            info.setSt(st);
		            parser.require(XmlPullParser.END_TAG, null, "st");
		        } else if(name != null && name.equals("pkuserlist")) {
		        	// This starts a nested loop with the same pattern, which ends at
		        	// </pkuserlist>.
		        	parser.require(XmlPullParser.START_TAG, null, "pkuserlist");
		        	while (parser.nextTag() != XmlPullParser.END_TAG) {
		        		name = parser.getName(); 
		        		if(name != null && name.equals("pkusercount")) {
		        			parser.require(XmlPullParser.START_TAG, null, "pkusercount");
		        			// The count is stored as raw text. It is never parsed or compared with
		        			// the number of pkuser entries actually read.
		        			String pkusercount = parser.nextText();
		        			info.setPkusercount(pkusercount);
		        			parser.require(XmlPullParser.END_TAG, null, "pkusercount");
		        		} else if(name != null && name.equals("pkuser")) {
		        			parser.require(XmlPullParser.START_TAG, null, "pkuser");
		        			// A fresh item is made per pkuser block. For example,
		        			// <pkuser><nickname>a</nickname><win>3</win></pkuser> gives an item
		        			// with nickname "a", win "3" and every other field left unset.
		        			PkGroupTzItemInfo itemInfo = new PkGroupTzItemInfo();
		        			// The loop runs until </pkuser>. Child order does not matter, and a
		        			// repeated child overwrites the earlier value on the same item.
		        			while (parser.nextTag() != XmlPullParser.END_TAG) {
		        				name = parser.getName();
		        				if(name != null && name.equals("communityid")) {
		        					parser.require(XmlPullParser.START_TAG, null, "communityid");
		        			        String communityid = parser.nextText();
		        			        // The communityid tag is stored through setUid. The tag name
		        			        // and the field name differ here.
		        			        itemInfo.setUid(communityid);
		        			        parser.require(XmlPullParser.END_TAG, null, "communityid");
		        				} else if(name != null && name.equals("age")) {
		        					parser.require(XmlPullParser.START_TAG, null, "age");
		        			        String age = parser.nextText();
		        			        itemInfo.setAge(age);
		        			        parser.require(XmlPullParser.END_TAG, null, "age");
		        				} else if(name != null && name.equals("constellation")) {
		        					parser.require(XmlPullParser.START_TAG, null, "constellation");
		        			        String constellation = parser.nextText();
		        			        itemInfo.setConstellation(constellation);
		        			        parser.require(XmlPullParser.END_TAG, null, "constellation");
		        				} else if(name != null && name.equals("photo")) {
		        					parser.require(XmlPullParser.START_TAG, null, "photo");
		        			        String photo = parser.nextText();
		        			        itemInfo.setPhoto(photo);
		        			        parser.require(XmlPullParser.END_TAG, null, "photo");
		        				} else if(name != null && name.equals("nickname")) {
		        					parser.require(XmlPullParser.START_TAG, null, "nickname");
		        			        String nickname = parser.nextText();
		        			        itemInfo.setNickname(nickname);
		        			        parser.require(XmlPullParser.END_TAG, null, "nickname");
		        				} else if(name != null && name.equals("gold")) {
		        					parser.require(XmlPullParser.START_TAG, null, "gold");
		        			        String gold = parser.nextText();
		        			        itemInfo.setGold(gold);
		        			        parser.require(XmlPullParser.END_TAG, null, "gold");
		        				} else if(name != null && name.equals("sex")) {
		        					parser.require(XmlPullParser.START_TAG, null, "sex");
		        			        String sex = parser.nextText();
		        			        itemInfo.setSex(sex);
		        			        parser.require(XmlPullParser.END_TAG, null, "sex");
		        				} else if(name != null && name.equals("area")) {
		        					parser.require(XmlPullParser.START_TAG, null, "area");
		        			        String area = parser.nextText();
		        			        itemInfo.setArea(area);
		        			        parser.require(XmlPullParser.END_TAG, null, "area");
		        				} else if(name != null && name.equals("win")) {
		        					parser.require(XmlPullParser.START_TAG, null, "win");
		        			        String win = parser.nextText();
		        			        itemInfo.setWin(win);
		        			        parser.require(XmlPullParser.END_TAG, null, "win");
		        				} else if(name != null && name.equals("lose")) {
		        					parser.require(XmlPullParser.START_TAG, null, "lose");
		        			        String lose = parser.nextText();
		        			        itemInfo.setLose(lose);
		        			        parser.require(XmlPullParser.END_TAG, null, "lose");
		        				} else {
		        					// Unknown tags are skipped with nextText. This works only for
		        					// elements that hold text alone. An unknown element with
		        					// nested children makes nextText throw and aborts the whole
		        					// parse.
		        					parser.nextText();
		        				}
		        			}
		        			// This checks that the inner loop stopped on </pkuser> and not on some
		        			// other closing tag.
		        			parser.require(XmlPullParser.END_TAG, null, "pkuser");
		        			// The item is added only after its closing tag is confirmed, so a
		        			// failure partway through a pkuser block never adds a half-read item.
		        			list.add(itemInfo);
		        		} else {
		        			// Unknown children of pkuserlist are skipped the same way and must
		        			// also contain only text.
		        			parser.nextText();
		        		}
		        	}
		        	// This confirms that the nested loop ended on the list's own closing tag
		        	// before control returns to the root loop.
		        	parser.require(XmlPullParser.END_TAG, null, "pkuserlist");
		        } else {
		        	//must be skip, otherwise an error will occur
		            parser.nextText();
		        }
			}
			// The outer loop exits on the root's END_TAG, and this checks that the tag really is
			// </xml>.
			parser.require(XmlPullParser.END_TAG, null, "xml");
			// The same object fetched from getBaseInfo is returned, now holding the parsed values.
			return info;
		} catch (Exception e) {
			// The stack trace is printed and the same exception is rethrown unchanged, so callers
			// still see the failure.
			e.printStackTrace();
			throw e;
		} finally {
			// The stream is closed on both success and failure. Callers hand over ownership of the
			// stream and must not read it afterwards.
			if(null != is) {
				is.close();
			}
		}     
	}
	
	
	/**
	 * 解析PK用户列表（pkuserlist）信息
	 */
	private BaseInfo parePKGroupYzList(Resource res, InputStream is) throws Exception {
		// This method reads the same tag layout as parePKGroupTzList and fills the same
		// PkGroupTzInfo type and item list. Only the request key passed in through res differs.
		XmlPullParser parser = null;
		try {
			parser = new KXmlParser();
			
			parser.setInput(is, null);
			parser.nextTag();
			String name = parser.getName();
			if(null == name || !name.equals("xml")){
				throw new IllegalArgumentException("xml root node error.");
			}
			
			// The same cast requirement applies: getBaseInfo must return a PkGroupTzInfo for this
			// key.
			PkGroupTzInfo info = (PkGroupTzInfo)getBaseInfo(res.getRequestKey());
			info.setRequestKey(res.getRequestKey());
			
			parser.require(XmlPullParser.START_TAG, null, "xml");
			List<PkGroupTzItemInfo> list = info.getGroupTzItemInfos();
			// The root loop handles st and pkuserlist. Any other text-only child is skipped, and a
			// nested one aborts the parse.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				name = parser.getName();
		        if (name != null && name.equals("st")) {
		        	parser.require(XmlPullParser.START_TAG, null, "st");
		            String st = parser.nextText();
		            info.setSt(st);
		            parser.require(XmlPullParser.END_TAG, null, "st");
		        } else if(name != null && name.equals("pkuserlist")) {
		        	parser.require(XmlPullParser.START_TAG, null, "pkuserlist");
		        	while (parser.nextTag() != XmlPullParser.END_TAG) {
		        		name = parser.getName(); 
		        		if(name != null && name.equals("pkusercount")) {
		        			parser.require(XmlPullParser.START_TAG, null, "pkusercount");
		        			String pkusercount = parser.nextText();
		        			info.setPkusercount(pkusercount);
		        			parser.require(XmlPullParser.END_TAG, null, "pkusercount");
		        		} else if(name != null && name.equals("pkuser")) {
		        			parser.require(XmlPullParser.START_TAG, null, "pkuser");
		        			// There is one item per pkuser block, filled from its children in any
		        			// order. Missing children leave the matching fields unset.
		        			PkGroupTzItemInfo itemInfo = new PkGroupTzItemInfo();
		        			while (parser.nextTag() != XmlPullParser.END_TAG) {
		        				name = parser.getName();
		        				if(name != null && name.equals("communityid")) {
		        					parser.require(XmlPullParser.START_TAG, null, "communityid");
		        			        String communityid = parser.nextText();
		        			        // As in the other method, communityid goes into the uid field.
		        			        itemInfo.setUid(communityid);
		        			        parser.require(XmlPullParser.END_TAG, null, "communityid");
		        				} else if(name != null && name.equals("age")) {
		        					parser.require(XmlPullParser.START_TAG, null, "age");
		        			        String age = parser.nextText();
		        			        itemInfo.setAge(age);
		        			        parser.require(XmlPullParser.END_TAG, null, "age");
		        				} else if(name != null && name.equals("constellation")) {
		        					parser.require(XmlPullParser.START_TAG, null, "constellation");
		        			        String constellation = parser.nextText();
		        			        itemInfo.setConstellation(constellation);
		        			        parser.require(XmlPullParser.END_TAG, null, "constellation");
		        				} else if(name != null && name.equals("photo")) {
		        					parser.require(XmlPullParser.START_TAG, null, "photo");
		        			        String photo = parser.nextText();
		        			        itemInfo.setPhoto(photo);
		        			        parser.require(XmlPullParser.END_TAG, null, "photo");
		        				} else if(name != null && name.equals("nickname")) {
		        					parser.require(XmlPullParser.START_TAG, null, "nickname");
		        			        String nickname = parser.nextText();
		        			        itemInfo.setNickname(nickname);
		        			        parser.require(XmlPullParser.END_TAG, null, "nickname");
		        				} else if(name != null && name.equals("gold")) {
		        					parser.require(XmlPullParser.START_TAG, null, "gold");
		        			        String gold = parser.nextText();
		        			        itemInfo.setGold(gold);
		        			        parser.require(XmlPullParser.END_TAG, null, "gold");
		        				} else if(name != null && name.equals("sex")) {
		        					parser.require(XmlPullParser.START_TAG, null, "sex");
		        			        String sex = parser.nextText();
		        			        itemInfo.setSex(sex);
		        			        parser.require(XmlPullParser.END_TAG, null, "sex");
		        				} else if(name != null && name.equals("area")) {
		        					parser.require(XmlPullParser.START_TAG, null, "area");
		        			        String area = parser.nextText();
		        			        itemInfo.setArea(area);
		        			        parser.require(XmlPullParser.END_TAG, null, "area");
		        				} else if(name != null && name.equals("win")) {
		        					parser.require(XmlPullParser.START_TAG, null, "win");
		        			        String win = parser.nextText();
		        			        itemInfo.setWin(win);
		        			        parser.require(XmlPullParser.END_TAG, null, "win");
		        				} else if(name != null && name.equals("lose")) {
		        					parser.require(XmlPullParser.START_TAG, null, "lose");
		        			        String lose = parser.nextText();
		        			        itemInfo.setLose(lose);
		        			        parser.require(XmlPullParser.END_TAG, null, "lose");
		        				} else {
		        					// Only text-only unknown children can be skipped here. A
		        					// nested unknown element throws.
		        					parser.nextText();
		        				}
		        			}
		        			parser.require(XmlPullParser.END_TAG, null, "pkuser");
		        			// The item is appended only after </pkuser> has been verified.
		        			list.add(itemInfo);
		        		} else {
		        			parser.nextText();
		        		}
		        	}
		        	parser.require(XmlPullParser.END_TAG, null, "pkuserlist");
		        } else {
		        	//must be skip, otherwise an error will occur
		            parser.nextText();
		        }
			}
			
			// The closing root tag is checked before the object is returned.
			parser.require(XmlPullParser.END_TAG, null, "xml");
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if(null != is) {
				// The stream is closed whatever the outcome.
				is.close();
			}
		}     
	}
		
	
	/**
	 * 解析好友详细信息
	 */
	private BaseInfo parePKGroupFriendInfo(Resource res, InputStream is) throws Exception {
		// The same root check, fetch, loop and close pattern is used here. This time the target is
		// a PkgroupUserInfo with a nested game list.
		XmlPullParser parser = null;
		try {
			parser = new KXmlParser();
			
			parser.setInput(is, null);
			parser.nextTag();
			String name = parser.getName();
			if(null == name || !name.equals("xml")){
				throw new IllegalArgumentException("xml root node error.");
			}
	
			// This cast requires getBaseInfo to return a PkgroupUserInfo for the request key.
			PkgroupUserInfo userinfo = (PkgroupUserInfo)getBaseInfo(res.getRequestKey());
			userinfo.setRequestKey(res.getRequestKey());
			
			parser.require(XmlPullParser.START_TAG, null, "xml");
			// Game entries are appended to the list the user object already holds.
			List<PKGroupGameInfo> gamelist = userinfo.getGameInfos();
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				name = parser.getName();
		        // Every scalar tag in this loop maps to one setter on the user object. A repeated
		        // tag keeps only its last value.
		        if (name != null && name.equals("st")) {
		        	parser.require(XmlPullParser.START_TAG, null, "st");
		            String st = parser.nextText();
		            userinfo.setSt(st);
		            parser.require(XmlPullParser.END_TAG, null, "st");
		        } else if(name != null && name.equals("nickname")) {
		        	parser.require(XmlPullParser.START_TAG, null, "nickname");
		            String nickname = parser.nextText();
		            userinfo.setNickname(nickname);
		            parser.require(XmlPullParser.END_TAG, null, "nickname");
		        } else if(name != null && name.equals("bigimgurl")) {
		        	parser.require(XmlPullParser.START_TAG, null, "bigimgurl");
		            String bigimgurl = parser.nextText();
		            userinfo.setBigimgurl(bigimgurl);
		            parser.require(XmlPullParser.END_TAG, null, "bigimgurl");
		        } else if(name != null && name.equals("friendcount")) {
		        	parser.require(XmlPullParser.START_TAG, null, "friendcount");
		            String friendcount = parser.nextText();
		            userinfo.setFriendcount(friendcount);
		            parser.require(XmlPullParser.END_TAG, null, "friendcount");
		        } else if(name != null && name.equals("status")) {
		        	parser.require(XmlPullParser.START_TAG, null, "status");
		            String status = parser.nextText();
		            userinfo.setStatus(status);
		            parser.require(XmlPullParser.END_TAG, null, "status");
		        } else if(name != null && name.equals("mobile")) {
		        	parser.require(XmlPullParser.START_TAG, null, "mobile");
		            String mobile = parser.nextText();
		            userinfo.setMobile(mobile);
		            parser.require(XmlPullParser.END_TAG, null, "mobile");
		        } else if(name != null && name.equals("imgurl")) {
		        	// The imgurl tag is stored through setPhoto, not under a field of the same
		        	// name.
		        	parser.require(XmlPullParser.START_TAG, null, "imgurl");
		            String img = parser.nextText();
		            userinfo.setPhoto(img);
		            parser.require(XmlPullParser.END_TAG, null, "imgurl");
		        } else if(name != null && name.equals("bean")) {
		        	// The bean tag is stored through setGold.
		        	parser.require(XmlPullParser.START_TAG, null, "bean");
		            String gold = parser.nextText();
		            userinfo.setGold(gold);
		            parser.require(XmlPullParser.END_TAG, null, "bean");
		        } else if(name != null && name.equals("constellation")) {
		        	parser.require(XmlPullParser.START_TAG, null, "constellation");
		            String constellation = parser.nextText();
		            userinfo.setConstellation(constellation);
		            parser.require(XmlPullParser.END_TAG, null, "constellation");
		        } else if(name != null && name.equals("sex")) {
		        	parser.require(XmlPullParser.START_TAG, null, "sex");
		            String sex = parser.nextText();
		            userinfo.setSex(sex);
		            parser.require(XmlPullParser.END_TAG, null, "sex");
		        } else if(name != null && name.equals("age")) {
		        	parser.require(XmlPullParser.START_TAG, null, "age");
		            String age = parser.nextText();
		            userinfo.setAge(age);
		            parser.require(XmlPullParser.END_TAG, null, "age");
		        } else if(name != null && name.equals("email")) {
		        	parser.require(XmlPullParser.START_TAG, null, "email");
		            String email = parser.nextText();
		            userinfo.setEmail(email);
		            parser.require(XmlPullParser.END_TAG, null, "email");
		        } else if(name != null && name.equals("win")) {
		        	parser.require(XmlPullParser.START_TAG, null, "win");
		            String win = parser.nextText();
		            userinfo.setWin(win);
		            parser.require(XmlPullParser.END_TAG, null, "win");
		        } else if(name != null && name.equals("lose")) {
		        	parser.require(XmlPullParser.START_TAG, null, "lose");
		            String lose = parser.nextText();
		            userinfo.setLose(lose);
		            parser.require(XmlPullParser.END_TAG, null, "lose");
		        } else if(name != null && name.equals("rank")) {
		        	parser.require(XmlPullParser.START_TAG, null, "rank");
		            String rank = parser.nextText();
		            userinfo.setRank(rank);
		            parser.require(XmlPullParser.END_TAG, null, "rank");
		        } else if(name != null && name.equals("gamelist")) {
		        	// The game list has the same nested shape as pkuserlist: one count tag plus
		        	// any number of repeated game blocks.
		        	parser.require(XmlPullParser.START_TAG, null, "gamelist");
		        	while (parser.nextTag() != XmlPullParser.END_TAG) {
		        		name = parser.getName(); 
		        		if(name != null && name.equals("gamecount")) {
		        			parser.require(XmlPullParser.START_TAG, null, "gamecount");
		        			String gamecount = parser.nextText();
		        			// The game count is stored on the user object, not on a game entry,
		        			// and it is kept as text without being checked against the number of
		        			// games read.
		        			userinfo.setGamecount(gamecount);
		        			parser.require(XmlPullParser.END_TAG, null, "gamecount");
		        		} else if(name != null && name.equals("game")) {
		        			parser.require(XmlPullParser.START_TAG, null, "game");
		        			// A fresh game object is made per game block. For example,
		        			// <game><gid>7</gid><name>x</name></game> gives a game with gid "7",
		        			// name "x", and icon, url and packagename left unset.
		        			PKGroupGameInfo gameInfo = new PKGroupGameInfo();
		        			while (parser.nextTag() != XmlPullParser.END_TAG) {
		        				name = parser.getName();
		        				if(name != null && name.equals("gid")) {
		        					parser.require(XmlPullParser.START_TAG, null, "gid");
		        			        String gid = parser.nextText();
		        			        gameInfo.setGid(gid);
		        			        parser.require(XmlPullParser.END_TAG, null, "gid");
		        				} else if(name != null && name.equals("icon")) {
		        					parser.require(XmlPullParser.START_TAG, null, "icon");
		        			        String icon = parser.nextText();
		        			        gameInfo.setIcon(icon);
		        			        parser.require(XmlPullParser.END_TAG, null, "icon");
		        				} else if(name != null && name.equals("name")) {
		        					parser.require(XmlPullParser.START_TAG, null, "name");
		        			        // The name tag is read into gname, which keeps the outer
		        			        // variable name holding the current tag name.
		        			        String gname = parser.nextText();
		        			        gameInfo.setName(gname);
		        			        parser.require(XmlPullParser.END_TAG, null, "name");
		        				} else if(name != null && name.equals("url")) {
		        					parser.require(XmlPullParser.START_TAG, null, "url");
		        			        String url = parser.nextText();
		        			        gameInfo.setUrl(url);
		        			        parser.require(XmlPullParser.END_TAG, null, "url");
		        				}  else if(name != null && name.equals("packagename")) {
		        					parser.require(XmlPullParser.START_TAG, null, "packagename");
		        			        String packagename = parser.nextText();
		        			        gameInfo.setPackagename(packagename);
		        			        parser.require(XmlPullParser.END_TAG, null, "packagename");
		        				}  else {
		        					// Unknown game children are skipped and, as elsewhere, must
		        					// contain only text.
		        					parser.nextText();
		        				}
		        			}
		        			parser.require(XmlPullParser.END_TAG, null, "game");
		        			// A game is added only after its closing tag has been confirmed.
		        			gamelist.add(gameInfo);
		        		} else {
		        			parser.nextText();
		        		}
		        	}
		        	// This verifies the nested loop ended on </gamelist> before the root loop
		        	// continues.
		        	parser.require(XmlPullParser.END_TAG, null, "gamelist");
		        } else {
		        	//must be skip, otherwise an error will occur
		            parser.nextText();
		        }
			}
			// This confirms the parse ended exactly on the root's closing tag.
			parser.require(XmlPullParser.END_TAG, null, "xml");
			return userinfo;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if(null != is) {
				// The stream passed in is always closed here, so one stream serves exactly one
				// parse.
				is.close();
			}
		}     
	}

/*
 * Turns XML responses read from a stream into result objects: one method keeps only the status and
 * message, the other fills a ChallengeInfo, including the nested letter fields and a list of
 * contestants. Both create a KXmlParser and require a root element named xml. They loop over its
 * children with nextTag until the closing tag and skip unknown children with nextText. On failure
 * they print the trace and rethrow, and the finally block closes the stream in every case. The
 * result object comes from getBaseInfo, inherited from BaseParserImpl, keyed by the request key,
 * and is stamped with that same key.
 */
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

/*
 * Turns an XML response stream whose root element is "xml" into a PKquanInfo by walking it with a
 * pull parser. The single method reads top-level text fields, a nested "letters" block of
 * ChallengeInfo records with their member lists, a "members" list of PKquanMembersInfo and a
 * "userinfo" block, and skips other text-only elements. Besides filling the returned object, it
 * writes shared state in Apis.userInfo, both one field at a time (pkrank) and as a whole
 * (userinfo), so the order of those elements in the document decides the final user state. The
 * input stream is closed on every path.
 */
/**
 * Parser for one response shape; the object to fill comes from getBaseInfo in the base class,
 * keyed by the request key of the Resource.
 */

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
