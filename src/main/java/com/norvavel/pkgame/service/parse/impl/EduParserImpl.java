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

import android.util.Log;

import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.CourseInfo;
import com.norvavel.pkgame.service.vo.UploadReturnInfo;
import com.norvavel.pkgame.util.SimpXml;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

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
	    // The read limit is 102400 bytes. For a longer body the mark may be dropped during the
	    // copy loop, and then the reset below throws IOException instead of rewinding.
	    io.mark(102400);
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
		
		int eventType;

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
		eventType = XmlPullParser.START_TAG;
		parser.require(eventType, null, "xml");
		// The loop ends at the END_TAG of the root. Every branch must therefore leave the parser
		// on its own child's END_TAG, or a later nextTag starts in the wrong place.
		while( parser.nextTag() != XmlPullParser.END_TAG ){
			tagName = parser.getName();
			// Each text field follows the same three steps: require the START_TAG, call nextText
			// (which reads the text and stops on the END_TAG), then require that END_TAG. For
			// example, <st>0</st> stores "0".
			if (tagName != null && tagName.equals("st")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "st");
				((UploadReturnInfo) baseInfo).setSt(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "st");
			} else if (tagName != null && tagName.equals("ishighestscore")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "ishighestscore");
				//上传成绩是否是最高成绩
				((UploadReturnInfo) baseInfo).setIsHighestScore(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "ishighestscore");
			} else if (tagName != null && tagName.equals("percentage")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "percentage");
				//完成度
				((UploadReturnInfo) baseInfo).setPercentage(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "percentage");
			} else if (tagName != null && tagName.equals("isbattle")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "isbattle");
				//是否在对战中
				((UploadReturnInfo) baseInfo).setIsBattle(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "isbattle");
			} else if (tagName != null && tagName.equals("isover")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "isover");
				//是否结束
				((UploadReturnInfo) baseInfo).setIsGameFinish(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "isover");
			} else if (tagName != null && tagName.equals("iswin")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "iswin");
				//是否胜利
				((UploadReturnInfo) baseInfo).setIsWin(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "iswin");
			} else if (tagName != null && tagName.equals("battleid")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "battleid");
				//battleid
				((UploadReturnInfo) baseInfo).setBattleId(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "battleid");
			} else if (tagName != null && tagName.equals("name")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "name");
				//battlename
				((UploadReturnInfo) baseInfo).setBattleName(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "name");
			} else if (tagName != null && tagName.equals("owner")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "owner");
				//battleowner
				((UploadReturnInfo) baseInfo).setOwner(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "owner");
			} else if (tagName != null && tagName.equals("remaintime")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "remaintime");
				//battleRemainTime
				((UploadReturnInfo) baseInfo).setBattleRemainTime(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "remaintime");
			} else if (tagName != null && tagName.equals("award")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "award");
				//battleAward
				((UploadReturnInfo) baseInfo).setBattleAward(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "award");
			} else if (tagName != null && tagName.equals("cost")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "cost");
				//battleCost
				((UploadReturnInfo) baseInfo).setBattleCost(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "cost");
			} else if (tagName != null && tagName.equals("pkrank")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "pkrank");
				//battlepkrank
				((UploadReturnInfo) baseInfo).setPkRank(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "pkrank");
			} else if (tagName != null && tagName.equals("upranktimes")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "upranktimes");
				((UploadReturnInfo) baseInfo).setUpRankTimes(parser.nextText());
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "upranktimes");
			} else if (tagName != null && tagName.equals("members")) {
				// Inside members, each child is read only from its attributes, because the values
				// live on <member .../> and not in text.
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "members");
				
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
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "members");
			} else {
				// nextText skips an unknown child only if it holds nothing but text. A nested
				// element inside an unknown child makes nextText throw.
				parser.nextText();
			}
		}
		eventType = XmlPullParser.END_TAG;
		parser.require(eventType, null, "xml");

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
	simpXml.xmlParser();
	try {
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
	
	int eventType;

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
	eventType = XmlPullParser.START_TAG;
	parser.require(eventType, null, "sim");

	// For any other ret value the block is skipped, and the parser stays on the sim START_TAG. The
	// END_TAG require that follows then throws.
	if(ret.equals("courseinfo")){
		((CourseInfo) baseInfo).setRet(ret);
		while( parser.nextTag() != XmlPullParser.END_TAG ){
			tagName = parser.getName();
			if (tagName != null && tagName.equals("course")) {
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "course");
				
				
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
						eventType = XmlPullParser.START_TAG;
						parser.require(eventType, null, "description");
						String description = parser.nextText();
						((CourseInfo) baseInfo).setDescription(description);//课程描述
						eventType = XmlPullParser.END_TAG;
						parser.require(eventType, null, "description");
					}else {
						parser.nextText();
					}
				}
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "course");
			}else if (tagName != null && tagName.equals("cwlist")) {
				//循环课程中课程内容内容
				eventType = XmlPullParser.START_TAG;
				parser.require(eventType, null, "cwlist");
				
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
				eventType = XmlPullParser.END_TAG;
				parser.require(eventType, null, "cwlist");
			}else {
				parser.nextText();
			}
		}
	}
	eventType = XmlPullParser.END_TAG;
	parser.require(eventType, null, "sim");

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
	
	int eventType;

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
	eventType = XmlPullParser.START_TAG;
	parser.require(eventType, null, "sim");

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
	eventType = XmlPullParser.END_TAG;
	parser.require(eventType, null, "sim");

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


  
	  
}
