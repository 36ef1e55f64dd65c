/*
 * Each request becomes an XML body that is sent on a worker thread to the PK server, and the
 * parsed reply goes to a ConsumerDataListener. Every public method except submitPkGauntlet builds
 * its body through xml(), which puts the shared identity fields before the call's own tag-value
 * pairs. All of them except clientcmdrecord then call request(), where the key is both the cmd
 * field and the key the parser and listener see. request() picks the listener and starts the
 * thread, and post() does the HTTP exchange and the parsing. clientcmdrecord calls post() itself
 * with no context, so its reply is never parsed.
 */
package com.norvavel.pkgame.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.norvavel.pkgame.Apis;
import com.norvavel.pkgame.service.net.Resource;
import com.norvavel.pkgame.service.parse.impl.EduParserImpl;
import com.norvavel.pkgame.service.vo.BaseInfo;
import com.norvavel.pkgame.util.MobileEduID;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the PK community server. Every request runs on its own worker thread: the listener
 * (the calling screen unless one is given) is told showConnectionProgress(mode), the XML body is
 * POSTed to Apis.getRequestUrl(action), the reply is parsed by EduParserImpl and stamped with the
 * HTTP status, and the listener gets onFinished(key, info), or onError(key, exception) when the
 * request, the status or the parse fails; closeConnectionProgress(mode) comes last. Methods
 * without a mode use 1.
 */
public class MobileEduService {
	/**
	 * The class has no other fields, so this eagerly made object is shared by every caller and its
	 * threads share no state through it.
	 */
	private static MobileEduService instance = new MobileEduService();

	public static MobileEduService getInstance() {
		return instance;
	}

	public void doLogin(Context ctx, ConsumerDataListener listener) {
		// Login sends only the shared fields with an empty from; BaseParserImpl maps this key to a
		// LoginInfo result.
		request(ctx, listener, MobileEduID.USER_REG_KEY, 1, Apis.LOGIN_ACTION, xml(MobileEduID.USER_REG_KEY, ""));
	}

	public void queryMessages(Context ctx, String from, ConsumerDataListener listener) {
		// The stored version string comes from the SDK's private preferences, and the literal
		// default is sent when none is stored; nothing in this class writes the value back.
		String msgvsn = ctx.getSharedPreferences(Apis.SHARE_PREFERENCES_PKGAME_NAME, Context.MODE_PRIVATE).getString(
				"message_messagelist_msgvsn", "2,0#0|3,0#0|4,0#0|5,0#0|6,0#0");
		// An empty action is passed, so the URL is whatever Apis.getRequestUrl gives for the empty
		// string.
		request(ctx, listener, MobileEduID.NEWS_LIST, 1, "", xml(MobileEduID.NEWS_LIST, from, "msgvsn", msgvsn));
	}

	public void pkGroupGzList(Context ctx, String from, int page, int pageSize, int mode) {
		// The three list queries differ only in key; mode reaches showConnectionProgress and
		// closeConnectionProgress unchanged.
		pageRequest(ctx, MobileEduID.PKGROUP_GZ_LIST, from, page, pageSize, mode);
	}

	public void pkGroupTzList(Context ctx, String from, int page, int pageSize, int mode) {
		pageRequest(ctx, MobileEduID.PKGROUP_TZ_LIST, from, page, pageSize, mode);
	}

	public void pkGroupYzList(Context ctx, String from, int page, int pageSize, int mode) {
		pageRequest(ctx, MobileEduID.PKGROUP_YZ_LIST, from, page, pageSize, mode);
	}

	private void pageRequest(Context ctx, String key, String from, int page, int pageSize, int mode) {
		// Numbers go out as decimal text: page 2 with pageSize 20 appends
		// <page>2</page><size>20</size> after the shared fields. The listener is null, so ctx
		// itself must implement ConsumerDataListener.
		request(ctx, null, key, mode, "", xml(key, from, "page", page + "", "size", pageSize + ""));
	}

	public void pkGroupFriendInfo(Context ctx, String from, String isGameList, String friendUid) {
		String key = MobileEduID.PKGROUP_FRIEND_INFO;
		request(ctx, null, key, 1, "", xml(key, from, "isgamelist", isGameList, "fuid", friendUid));
	}

	public void pkGroupFriendInfoGZ(Context ctx, String from, String friendUid, String status) {
		String key = MobileEduID.PKGROUP_FRIEND_GZ;
		request(ctx, null, key, 1, "", xml(key, from, "fuid", friendUid, "status", status));
	}

	public void queryPKQuan(Context ctx, String from, String msgvsn, String p4, String count, String bbid,
			String ucid, int mode) {
		String key = MobileEduID.PKQUAN_KEY;
		request(ctx, null, key, mode, "", xml(key, from, "msgvsn", msgvsn, "p4", p4, "count", count, "bbid", bbid,
				"ucid", ucid));
	}

	public void queryPkHall(Context ctx, String from, String msgvsn) {
		String key = MobileEduID.USER_HALL_KEY;
		request(ctx, null, key, 1, Apis.HALL_ACTION, xml(key, from, "msgvsn", msgvsn));
	}

	/**
	 * Sends the picture as Base64 of its PNG bytes.
	 */
	public void updateUserIcon(Context ctx, Bitmap icon, String from) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect; the whole encoded image is
		// held in memory before the Base64 step.
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		String key = MobileEduID.UPDATE_USERICON_KEY;
		// NO_WRAP keeps the Base64 text on one line, and htmlEncode leaves its characters
		// unchanged.
		request(ctx, null, key, 1, "", xml(key, from, "icon", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)));
	}

	/**
	 * Sends the profile fields SettingViewLayout edits; sex is "0" for male, "1" for female.
	 */
	public void updateUserInfo(Context ctx, String nickname, String sex, String email, String phone, String from) {
		String key = MobileEduID.UPDATE_USERINFO_KEY;
		request(ctx, null, key, 1, Apis.UPDATE_USERINFO_ACTION, xml(key, from, "nickname", nickname, "sex", sex,
				"email", email, "phone", phone));
	}

	public void queryGuessDetail(Context ctx, String userguessid, String battleid, String type) {
		String key = MobileEduID.GUESS_HISTORY_XIANGQING_KEY;
		// The five guess requests share Apis.GUESS_ACTION and differ by key and fields; this one
		// sends an empty from.
		request(ctx, null, key, 1, Apis.GUESS_ACTION, xml(key, "", "userguessid", userguessid, "battleid", battleid,
				"type", type));
	}

	public void queryPkSequence(Context ctx, String from) {
		String key = MobileEduID.USER_PKTOPBOARD_KEY;
		request(ctx, null, key, 1, Apis.PKTOPBOARD_ACTION, xml(key, from));
	}

	public void queryTopBoard(Context ctx, String from) {
		String key = MobileEduID.USER_TOPBOARD_KEY;
		request(ctx, null, key, 1, Apis.TOPBOARD_ACTION, xml(key, from));
	}

	public void GetGamelistInfo(Context ctx, String from) {
		String key = MobileEduID.GAME_LIST_ITMEINFO_KEY;
		request(ctx, null, key, 1, Apis.GET_GAMELISTINFO_ACTION, xml(key, from));
	}

	public void doDownloadFinish(Context ctx, String award) {
		String key = MobileEduID.DOWNLOAD_FINISH;
		request(ctx, null, key, 1, "", xml(key, "", "award", award));
	}

	public void queryPkJingCaiHistoryList(Context ctx, int page, int pageSize, int mode) {
		String key = MobileEduID.GUESS_HISTORY_LIST_KEY;
		// Unlike the lists built through pageRequest, this one sends an empty from, and its page
		// fields come from ints.
		request(ctx, null, key, mode, Apis.GUESS_ACTION, xml(key, "", "page", page + "", "size", pageSize + ""));
	}

	public void queryPkBattle(Context ctx, String from, String page, String pageSize) {
		String key = MobileEduID.USER_HALL_RESULT_KEY;
		request(ctx, null, key, 1, "", xml(key, from, "page", page, "size", pageSize));
	}

	public void queryExploitesData(Context ctx, String battleId, String from) {
		String key = MobileEduID.EXPLOITS_KEY;
		request(ctx, null, key, 1, "", xml(key, from, "battleid", battleId));
	}

	public void changePkGauntlet(Context ctx) {
		String key = MobileEduID.USER_CHANGE_CHALLENGE_KEY;
		request(ctx, null, key, 1, "", xml(key, ""));
	}

	/**
	 * Posts the caller's complete request body as it is.
	 */
	public void submitPkGauntlet(Context ctx, String xmlBody) {
		// xmlBody skips xml(), so the shared identity fields are present only if the caller wrote
		// them; the reply is still parsed under USER_SUBMIT_CHALLENGE_KEY.
		request(ctx, null, MobileEduID.USER_SUBMIT_CHALLENGE_KEY, 1, "", xmlBody);
	}

	public void queryGuessListData(Context ctx, String from, String page, String count, int mode) {
		String key = MobileEduID.GUESS_LIST_KEY;
		request(ctx, null, key, mode, Apis.GUESS_ACTION, xml(key, from, "page", page, "count", count));
	}

	public void queryGuess(Context ctx, String from) {
		String key = MobileEduID.GUESS_KEY;
		request(ctx, null, key, 1, Apis.GUESS_ACTION, xml(key, from));
	}

	/**
	 * option is the option's index in the guess (for odd or even: 0 odd, 1 even).
	 */
	public void submitGuess(Context ctx, String guessId, String option, String stake) {
		String key = MobileEduID.GUESS_RESULT_KEY;
		request(ctx, null, key, 1, Apis.GUESS_ACTION, xml(key, "", "guessid", guessId, "option", option, "stake", stake));
	}

	/**
	 * No message id is sent: the server answers the latest message it named to this player.
	 */
	public void queryMessagesDetails(Context ctx, String from) {
		String key = MobileEduID.NEWS_CONTENT;
		request(ctx, null, key, 1, "", xml(key, from, "msgid", ""));
	}

	/**
	 * type "0" is an ordinary upload, "1" answers the challenge battleId; a null listener means
	 * ctx.
	 */
	public void uploadGameScore(Context ctx, String score, String battleId, String cost, String type, String from,
			ConsumerDataListener listener) {
		String key = MobileEduID.UPLOADSCORE_KEY;
		request(ctx, listener, key, 1, Apis.UPLOAD_SCORE_ACTION, xml(key, from, "score", score, "battleid", battleId,
				"cost", cost, "type", type));
	}

	/**
	 * Records a click code; nobody is told the outcome.
	 */
	public void clientcmdrecord(Context ctx, String code) {
		final String body = xml("clientcmdrecord", "", "code", code);
		new Thread() {
			public void run() {
				try {
					// With a null context, post closes the reply unread and returns null; any
					// failure is only printed.
					post(null, "clientcmdrecord", "", body);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void request(final Context ctx, ConsumerDataListener listener, final String key, final int mode,
			final String action, final String body) {
		// The cast runs on the calling thread, so a context that is not a ConsumerDataListener
		// throws ClassCastException to the caller before any thread starts.
		final ConsumerDataListener l = listener != null ? listener : (ConsumerDataListener) ctx;
		new Thread() {
			public void run() {
				// Every listener call for this request arrives on this worker thread, not the main
				// thread.
				l.showConnectionProgress(mode);
				try {
					BaseInfo info = post(ctx, key, action, body);
					// An exception from onFinished is printed here instead of reaching the outer
					// catch, so a listener never gets onError after onFinished for the same
					// request.
					try {
						l.onFinished(key, info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					// Connection failures, timeouts, a non-200 status and a parse that yields null
					// all end here.
					l.onError(key, e);
				} finally {
					// Runs after onFinished or onError, even when onError itself throws.
					l.closeConnectionProgress(mode);
				}
			}
		}.start();
	}

	/**
	 * POSTs body and parses the reply for key; with no context the reply is not read.
	 */
	private BaseInfo post(Context ctx, String key, String action, String body) throws Exception {
		Apis apis = Apis.getInstance();
		URL url = new URL(apis.getRequestUrl(action));
		// The proxy is used only when Apis reports proxy mode and also holds a proxy object;
		// otherwise a plain connection is opened.
		HttpURLConnection conn = (HttpURLConnection) (apis.isProxy() && apis.getMProxy() != null
				? url.openConnection(apis.getMProxy()) : url.openConnection());
		try {
			// Without these limits HttpURLConnection can wait without end and hold the worker
			// thread; here it waits 15 s to connect and 30 s per read.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Any code but 200, even 204, becomes an IOException and so reaches onError.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + key);
			}
			// Only clientcmdrecord passes a null context; its reply stream is closed without being
			// read.
			if (ctx == null) {
				conn.getInputStream().close();
				return null;
			}
			// A new parser is made for each request, and Resource gives it the key, the reply's
			// Content-Type and the context.
			BaseInfo info = new EduParserImpl().parseConfirm(new Resource(key, conn.getContentType(), ctx),
					conn.getInputStream());
			// parseConfirm returns null when no parser reads the key; turning that into an
			// exception means onFinished never receives a null info.
			if (info == null) {
				throw new IOException("no reply read for " + key);
			}
			// The code is always 200 here, since any other status threw above.
			info.setResponseCode(code);
			return info;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * For example, xml("k", "f", "page", "2") yields <xml><a>k</a><cmd>k</cmd>, then uid through
	 * qid, then <from>f</from><page>2</page></xml>. params must come as tag, value pairs.
	 */
	private String xml(String cmd, String from, String... params) {
		Apis apis = Apis.getInstance();
		StringBuilder sb = new StringBuilder("<xml>");
		// The shared fields always come first, and cmd appears twice, as a and as cmd; a null Apis
		// value becomes an empty element.
		String[] common = { "a", cmd, "cmd", cmd, "uid", Apis.Uid, "communityid", Apis.deviceId, "imei", apis.getIMEI(),
				"imsi", apis.getIMSI(), "sdkvsn", Apis.PKGAME_VERSION, "cpid", Apis.cpid, "gid", Apis.gid, "qid", Apis.qid,
				"from", from };
		append(sb, common);
		append(sb, params);
		return sb.append("</xml>").toString();
	}

	private void append(StringBuilder sb, String[] pairs) {
		// Entries are read two at a time, so an odd-length array throws
		// ArrayIndexOutOfBoundsException at its last tag.
		for (int i = 0; i < pairs.length; i += 2) {
			// Values are escaped with TextUtils.htmlEncode, so a<b becomes a&lt;b, and null
			// becomes empty; tag names are written raw.
			String v = pairs[i + 1] == null ? "" : TextUtils.htmlEncode(pairs[i + 1]);
			sb.append('<').append(pairs[i]).append('>').append(v).append("</").append(pairs[i]).append('>');
		}
	}
}
