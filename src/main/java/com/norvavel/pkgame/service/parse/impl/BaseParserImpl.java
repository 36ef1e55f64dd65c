package com.norvavel.pkgame.service.parse.impl;

import org.xmlpull.v1.XmlPullParser;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.CourseInfo;
import com.norvavel.pkgame.service.vo.GauntletResult;
import com.norvavel.pkgame.service.vo.GuessHistoryXqInfo;
import com.norvavel.pkgame.service.vo.HallInfo;
import com.norvavel.pkgame.service.vo.LoginInfo;
import com.norvavel.pkgame.service.vo.MessageInfo;
import com.norvavel.pkgame.service.vo.MessagesListInfos;
import com.norvavel.pkgame.service.vo.PKGroupInfo;
import com.norvavel.pkgame.service.vo.PKInfo;
import com.norvavel.pkgame.service.vo.PKquanInfo;
import com.norvavel.pkgame.service.vo.PkGroupTzInfo;
import com.norvavel.pkgame.service.vo.PkRankInfo;
import com.norvavel.pkgame.service.vo.PkgameListInfo;
import com.norvavel.pkgame.service.vo.PkgroupUserInfo;
import com.norvavel.pkgame.service.vo.TopBoardListInfo;
import com.norvavel.pkgame.service.vo.UploadReturnInfo;
import com.norvavel.pkgame.service.vo.UserPrivatePicInfo;
import com.norvavel.pkgame.service.vo.WapInfo;
import com.norvavel.pkgame.util.MobileEduID;
import com.norvavel.pkgame.util.SimpXml;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Turns the reply to one request into its BaseInfo: parseConfirm hands the reply to the
 * subclass's parseConfirmImpl, whose parsers take a fresh result object per request key from
 * getBaseInfo.
 */
public abstract class BaseParserImpl {

	/**
	 * Parses the reply stream of the request the resource names; null when no parser reads that key.
	 */
	public BaseInfo parseConfirm(Resource resource, InputStream is) throws Exception {
		return parseConfirmImpl(resource, is);
	}

	protected abstract BaseInfo parseConfirmImpl(Resource resource, InputStream is)
			throws Exception;

	/**
	 * A new result object of the class the key's parser fills.
	 */
	protected BaseInfo getBaseInfo(String key) {
		if (key.equals(MobileEduID.USER_REG_KEY)) {
			return new LoginInfo();
		} else if (key.equals(MobileEduID.USER_HALL_KEY)) {
			return new HallInfo();
		} else if (key.equals(MobileEduID.COURSE_CONTENT) || key.equals(MobileEduID.CATEGORY_LIST)) {
			return new CourseInfo();
		} else if (key.equals(MobileEduID.UPLOADSCORE_KEY)) {
			return new UploadReturnInfo();
		} else if (key.equals(MobileEduID.USER_HALL_APPLY_KEY) || key.equals(MobileEduID.USER_HALL_RESULT_KEY)
				|| key.equals(MobileEduID.GUESS_KEY) || key.equals(MobileEduID.GUESS_HISTORY_LIST_KEY)
				|| key.equals(MobileEduID.GUESS_LIST_KEY)) {
			return new PKInfo();
		} else if (key.equals(MobileEduID.GUESS_HISTORY_XIANGQING_KEY)) {
			return new GuessHistoryXqInfo();
		} else if (key.equals(MobileEduID.EXPLOITS_KEY) || key.equals(MobileEduID.USER_CREATE_CHALLENGE_KEY)
				|| key.equals(MobileEduID.USER_CHANGE_CHALLENGE_KEY)) {
			return new ChallengeInfo();
		} else if (key.equals(MobileEduID.USER_SUBMIT_CHALLENGE_KEY) || key.equals(MobileEduID.UPDATE_USERINFO_KEY)) {
			return new GauntletResult();
		} else if (key.equals(MobileEduID.GAME_LIST_ITMEINFO_KEY)) {
			return new PkgameListInfo();
		} else if (key.equals(MobileEduID.UPDATE_USERICON_KEY)) {
			return new UserPrivatePicInfo();
		} else if (key.equals(MobileEduID.USER_TOPBOARD_KEY)) {
			return new TopBoardListInfo();
		} else if (key.equals(MobileEduID.NEWS_LIST)) {
			return new MessagesListInfos();
		} else if (key.equals(MobileEduID.NEWS_CONTENT)) {
			return new MessageInfo();
		} else if (key.equals(MobileEduID.USER_PKTOPBOARD_KEY)) {
			return new PkRankInfo();
		} else if (key.equals(MobileEduID.PKGROUP_GZ_LIST)) {
			return new PKGroupInfo();
		} else if (key.equals(MobileEduID.PKGROUP_TZ_LIST) || key.equals(MobileEduID.PKGROUP_YZ_LIST)) {
			return new PkGroupTzInfo();
		} else if (key.equals(MobileEduID.PKGROUP_FRIEND_INFO)) {
			return new PkgroupUserInfo();
		} else if (key.equals(MobileEduID.PKQUAN_KEY)) {
			return new PKquanInfo();
		}
		return new BaseInfo();
	}

	/**
	 * Called on the root START_TAG. A root marked ret="error" is an error reply: its st and msg
	 * attributes go to the info's st and result, and true is returned. Otherwise the parser is
	 * left where it is.
	 */
	protected boolean isOccurError(String rootName, XmlPullParser parser, BaseInfo baseInfo) {
		String ret = parser.getAttributeValue(null, "ret");
		if (ret != null && ret.equals("error")) {
			baseInfo.setSt(parser.getAttributeValue(null, "st"));
			baseInfo.setResult(parser.getAttributeValue(null, "msg"));
			return true;
		}
		return false;
	}

	/**
	 * Every <href desc="…" text="…" url="…"/> of the document becomes one link entry of msg.
	 */
	protected void handleSimpleMessage(SimpXml simpXml, BaseInfo.Message msg) {
		List<Map<String, String>> hrefs = simpXml.getElements("href");
		for (Map<String, String> href : hrefs) {
			WapInfo wapInfo = new WapInfo();
			wapInfo.setDesc(href.get("desc"));
			wapInfo.setText(href.get("text"));
			wapInfo.setUrl(href.get("url"));
			msg.getHrefList().add(wapInfo);
		}
	}
}
