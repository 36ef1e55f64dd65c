/*
 * Parses three kinds of pull-XML responses into value objects. Each parse method walks a fixed tag
 * tree under the root "xml" with an XmlPullParser. The object to fill comes from getBaseInfo for
 * the resource's request key. Scalar child tags are copied as strings into setters, and repeated
 * child blocks become list entries. Every method closes the input stream when it finishes. On
 * failure it logs the exception and rethrows it.
 */
package com.norvavel.pkgame.service.parse.impl;
import com.norvavel.pkgame.service.kxml.KXmlParser;
import com.norvavel.pkgame.service.kxml.XmlPullParser;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.PKGroupGameInfo;
import com.norvavel.pkgame.service.vo.PkGroupTzInfo;
import com.norvavel.pkgame.service.vo.PkGroupTzItemInfo;
import com.norvavel.pkgame.service.vo.PkgroupUserInfo;
import java.io.InputStream;
import java.util.List;

/**
 * The parse methods share no instance state. Each one creates its own parser. Each one uses only
 * the inherited getBaseInfo to get the object it fills, so the result type depends on what
 * getBaseInfo returns for the request key.
 */
public class EduParserImpl extends BaseParserImpl {

	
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
}
