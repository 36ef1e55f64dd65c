/*
 * Turns server XML replies into BaseInfo result objects, one private method per reply type. Each
 * method gets its result object from the inherited getBaseInfo(operateCode), stamps the request
 * key on it, then fills it from the stream. Two parsing styles are used. One reads the whole
 * stream into a UTF-8 string, strips line breaks and walks xmlpull events, remembering the current
 * element name. The other pulls from the stream with KXmlParser, demands a root element named xml,
 * and closes the stream in finally. The top-board parser also writes the current user's rank and
 * score into the shared Apis.userInfo.
 */
package com.norvavel.pkgame.service.parse.impl;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.GauntletResult;
import com.norvavel.pkgame.service.vo.PkgameListInfo;
import com.norvavel.pkgame.service.vo.PkgameListItem;
import com.norvavel.pkgame.service.vo.TopBoardListInfo;
import com.norvavel.pkgame.service.vo.UserInfo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Every method casts getBaseInfo's result to the class it fills, so operateCode must map to that
 * class or a ClassCastException is thrown before any parsing starts.
 */
public class EduParserImpl extends BaseParserImpl {
	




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
		org.xmlpull.v1.XmlPullParser xmlPullParser;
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
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return result;
	}
	
/***
 * 下面是获取小游戏List	
 */
	private BaseInfo GamelistDown(String operateCode, InputStream is) throws Exception{
							
		// Builds the game list by streaming the reply. Children of the root are st, games or
		// skipped. Each game element's data comes only from its attributes.
		PkgameListInfo courseInfo = null;
		KXmlParser parser = null;
		courseInfo = (PkgameListInfo) getBaseInfo(operateCode);
		courseInfo.setRequestKey(operateCode);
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
			courseInfo = (PkgameListInfo) getBaseInfo(operateCode);
			courseInfo.setRequestKey(operateCode);
			parser.require(XmlPullParser.START_TAG, null, "xml");
			// Loops over the root's direct children until the root's END_TAG. A child other than
			// st or games is skipped with nextText, which throws if that child holds nested
			// elements.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				name = parser.getName();
				if (null != name && name.equals("st")) {
					parser.require(XmlPullParser.START_TAG, null, "st");
					String temp = parser.nextText();
					courseInfo.setSt(temp);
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
							courseInfo.Addgame(Pkgame);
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
		
		return courseInfo;
	
	
	}
              // Fills the list with a fixed set of games.
              private PkgameListInfo additem(PkgameListInfo courseInfo){
        	  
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
			          courseInfo.Addgame(Pkgame);
			          courseInfo.Addgame(Pkgame1);
			          courseInfo.Addgame(Pkgame2);
			          courseInfo.Addgame(Pkgame3);
			          courseInfo.Addgame(Pkgame6);
			          courseInfo.Addgame(Pkgame7);
			          courseInfo.Addgame(Pkgame8);
			          courseInfo.Addgame(Pkgame11);
			          courseInfo.Addgame(Pkgame12);
			          courseInfo.Addgame(Pkgame9);
			          courseInfo.Addgame(Pkgame17);
			          courseInfo.Addgame(Pkgame18);
			          return courseInfo;
		        	  
        	
       
    	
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
		org.xmlpull.v1.XmlPullParser xmlPullParser;
		try {
			factory = XmlPullParserFactory.newInstance();
			xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(readxml);
			int eventType = xmlPullParser.getEventType();
			String nodeName = "";
			// Holds the most recent imgurl text, used as a prefix for every later upic.
			String unSrl = "";
			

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
						unSrl=xmlPullParser.getText();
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
						player.setImgUrl(unSrl+xmlPullParser.getText());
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
		} catch (IOException e) {
			e.printStackTrace();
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
		
		BaseInfo courseInfo = null;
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
			courseInfo = getBaseInfo(operateCode);
			courseInfo.setRequestKey(operateCode);
			parser.require(XmlPullParser.START_TAG, null, "xml");
			// Loops over direct children of the root until its END_TAG. nextText leaves the parser
			// on each child's end tag, ready for the next nextTag.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				name = parser.getName();
				if (null != name && name.equals("st")) {
					parser.require(XmlPullParser.START_TAG, null, "st");
					String temp = parser.nextText();
					courseInfo.setSt(temp);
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
		
		return courseInfo;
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
		}
		
		
		

		
		
		String xml = new String(contentData, "UTF-8");
		System.out.println(xml);
		// '&' is masked as "(and)" so the parser accepts unescaped ampersands; attribute values restore it
		xml = xml.replace("\n", "").replace("\r", "").replace("&", "(and)");
		
	     StringReader readxml = new StringReader(xml);
		 ChallengeInfo gauntlet = (ChallengeInfo) getBaseInfo(operateCode);
		 gauntlet.setRequestKey(operateCode);	
		 XmlPullParserFactory factory = null;
		 org.xmlpull.v1.XmlPullParser xmlPullParser;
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
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a parse or IO error, which is only printed, the contestants gathered so far are
		// still returned.
		return gauntlet;
	}
	
	}
