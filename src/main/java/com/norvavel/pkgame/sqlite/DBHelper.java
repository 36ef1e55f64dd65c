/*
 * Keeps one SQLite database file with four tables and maps their rows to and from the vo objects.
 * The private helpers rely on the calling public method already holding the instance lock. Both
 * flag writes and contestant inserts create missing battle_history rows, so the history can gain
 * rows through either path. Each row is written on its own without a surrounding transaction, so
 * an exception midway leaves the earlier rows stored.
 */
package com.norvavel.pkgame.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvavel.pkgame.service.vo.ChallengeInfo;
import com.norvavel.pkgame.service.vo.ContestantListItem;
import com.norvavel.pkgame.service.vo.GuessHistoryListInfo;
import com.norvavel.pkgame.service.vo.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local store: messages, guess history (with its read flag), battle history (read,
 * clicked and revenged flags per battle) and the contestants of each stored battle. Storing a
 * battle's contestants also records the battle in the battle history. All methods are
 * synchronized on the one instance, so the UI and worker threads may call them.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper instance;
	/**
	 * The column order here fixes the index each value is read from in queryBattleHistoryDetails,
	 * so any change here must also move the matching getString index.
	 */
	private static final String[] DETAIL_COLUMNS = { "battleid", "uid", "nickname", "sex", "imgurl", "age",
			"constellation", "score", "vstalk", "iswin", "isapplybattle", "isapply", "issame" };

	private DBHelper(Context context) {
		// This is version 1 and onUpgrade does nothing, so changing the schema in onCreate has no
		// effect on a device that already holds the database.
		super(context, "pkgame.db", null, 1);
	}

	public static synchronized DBHelper getInstance(Context context) {
		if (instance == null) {
			// Uses the application context so the singleton does not hold on to the Activity or
			// Service that first asked for it.
			instance = new DBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE messages (msgid TEXT PRIMARY KEY, name TEXT, info TEXT, createtime TEXT)");
		db.execSQL("CREATE TABLE guess_history (userguessid TEXT PRIMARY KEY, battleid TEXT, battlename TEXT, type TEXT,"
				+ " status TEXT, remaintime TEXT, iswin TEXT, playernums TEXT, readed TEXT DEFAULT '0')");
		// battleid is the key here, so there is at most one flag row per battle. A row inserted
		// with only some of its columns gets '0' for the rest.
		db.execSQL("CREATE TABLE battle_history (battleid TEXT PRIMARY KEY, readed TEXT DEFAULT '0',"
				+ " isclick TEXT DEFAULT '0', revenged TEXT DEFAULT '0')");
		// This table has no key, so inserting the same contestants twice stores them twice.
		// updateBattleHistoryDetails deletes a battle's rows before it inserts new ones.
		db.execSQL("CREATE TABLE battle_details (battleid TEXT, uid TEXT, nickname TEXT, sex TEXT, imgurl TEXT, age TEXT,"
				+ " constellation TEXT, score TEXT, vstalk TEXT, iswin TEXT, isapplybattle TEXT, isapply TEXT, issame TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized List<MessageInfo> queryMessages() {
		List<MessageInfo> list = new ArrayList<MessageInfo>();
		// createtime is TEXT, so DESC orders strings rather than numbers, and "9" sorts above
		// "10". msgid is not read back, so the returned messages carry no id.
		Cursor c = getReadableDatabase().rawQuery("SELECT name, info, createtime FROM messages ORDER BY createtime DESC", null);
		while (c.moveToNext()) {
			MessageInfo m = new MessageInfo();
			m.setName(c.getString(0));
			m.setInfo(c.getString(1));
			m.setCreatetime(c.getString(2));
			list.add(m);
		}
		c.close();
		return list;
	}

	/**
	 * A message already stored under the same msgid is replaced.
	 */
	public synchronized void insertMessages(List<MessageInfo> messages) {
		SQLiteDatabase db = getWritableDatabase();
		for (MessageInfo m : messages) {
			ContentValues v = new ContentValues();
			v.put("msgid", m.getMsgid());
			v.put("name", m.getName());
			v.put("info", m.getInfo());
			// The createtime column is filled from getDays, and that value is what queryMessages
			// sorts on and returns as createtime.
			v.put("createtime", m.getDays());
			db.replace("messages", null, v);
		}
	}

	/**
	 * Stores each guess by userguessid; a guess already stored keeps its read flag.
	 */
	public synchronized void insertGuessHistory(List<GuessHistoryListInfo> infos) {
		SQLiteDatabase db = getWritableDatabase();
		for (GuessHistoryListInfo g : infos) {
			ContentValues v = new ContentValues();
			v.put("battleid", g.getBattleid());
			v.put("battlename", g.getBattlename());
			v.put("type", g.getType());
			v.put("status", g.getStatus());
			v.put("remaintime", g.getRemainTime());
			v.put("iswin", g.getIswin());
			v.put("playernums", g.getPlayerNums());
			// Updating first and inserting only when no row matched keeps the existing readed
			// flag. A plain replace would reset that flag to '0'.
			if (db.update("guess_history", v, "userguessid = ?", new String[] { g.getUserguessid() }) == 0) {
				v.put("userguessid", g.getUserguessid());
				db.insert("guess_history", null, v);
			}
		}
	}

	public synchronized List<GuessHistoryListInfo> queryGuessHistory() {
		List<GuessHistoryListInfo> list = new ArrayList<GuessHistoryListInfo>();
		Cursor c = getReadableDatabase().rawQuery("SELECT userguessid, battleid, battlename, type, status, remaintime,"
				+ " iswin, playernums, readed FROM guess_history ORDER BY rowid DESC", null);
		while (c.moveToNext()) {
			GuessHistoryListInfo g = new GuessHistoryListInfo();
			g.setUserguessid(c.getString(0));
			g.setBattleid(c.getString(1));
			g.setBattlename(c.getString(2));
			g.setType(c.getString(3));
			g.setStatus(c.getString(4));
			g.setRemainTime(c.getString(5));
			g.setIswin(c.getString(6));
			g.setPlayerNums(c.getString(7));
			g.setReaded(c.getString(8));
			list.add(g);
		}
		c.close();
		return list;
	}

	/**
	 * Changes nothing when the id is not stored. Unlike the battle flags, this method does not
	 * create a row.
	 */
	public synchronized void updateGuessHistoryForReaded(String userguessid, String readed) {
		ContentValues v = new ContentValues();
		v.put("readed", readed);
		getWritableDatabase().update("guess_history", v, "userguessid = ?", new String[] { userguessid });
	}

	public synchronized int queryGuessHistoryReadedCount() {
		// Counts the guesses whose flag is exactly "1". COUNT(*) always returns one row, so
		// moveToFirst here always finds a value, which is 0 on an empty table.
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM guess_history WHERE readed = ?", new String[] { "1" });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Every stored battle, never null.
	 */
	public synchronized List<ChallengeInfo> queryBattleHistory() {
		return queryBattles(null, null);
	}

	/**
	 * The stored battle with that id, or null when it is not stored.
	 */
	public synchronized List<ChallengeInfo> queryBattleHistoryById(String battleId) {
		// A letter not yet sent has no battle id, so nothing is stored for it.
		List<ChallengeInfo> list = battleId == null ? new ArrayList<ChallengeInfo>()
				: queryBattles("battleid = ?", new String[] { battleId });
		// Turns an empty result into null, so callers test for null rather than for an empty list.
		return list.isEmpty() ? null : list;
	}

	private List<ChallengeInfo> queryBattles(String where, String[] args) {
		List<ChallengeInfo> list = new ArrayList<ChallengeInfo>();
		// Only the id and the read and clicked flags are read. revenged is stored but not returned
		// here.
		Cursor c = getReadableDatabase().query("battle_history", new String[] { "battleid", "readed", "isclick" },
				where, args, null, null, "rowid DESC");
		while (c.moveToNext()) {
			ChallengeInfo info = new ChallengeInfo();
			info.setBattleId(c.getString(0));
			info.setReaded(c.getString(1));
			info.setIsclick(c.getString(2));
			list.add(info);
		}
		c.close();
		return list;
	}

	/**
	 * The battle's read flag, or null when it is not stored.
	 */
	public synchronized String queryBattleHistoryIsReaded(String battleId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT readed FROM battle_history WHERE battleid = ?", new String[] { battleId });
		// battleid is the key, so at most one row matches, and moveToFirst decides between
		// returning its flag and returning null.
		String readed = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return readed;
	}

	/**
	 * Records the battle as read or not, adding it to the history when it is not stored yet.
	 */
	public synchronized void updateBattleHistoryForReaded(String battleId, String readed) {
		setBattleFlag(battleId, "readed", readed);
	}

	/**
	 * Like the read flag, this adds the battle with its other flags at '0' when it is not stored
	 * yet.
	 */
	public synchronized void updateBattleHistoryForRevenged(String battleId, String revenged) {
		setBattleFlag(battleId, "revenged", revenged);
	}

	/**
	 * Writes info's clicked flag to the stored battles with those ids.
	 */
	public synchronized void modify(ChallengeInfo info, String[] battleIds) {
		// Each id gets the same clicked value, and an id not stored yet is added with that value.
		for (String battleId : battleIds) {
			setBattleFlag(battleId, "isclick", info.getIsclick());
		}
	}

	/**
	 * Updates first and inserts only when nothing matched. A stored battle keeps its other flags,
	 * while a missing one is inserted with only this column and battleid, so the rest take their
	 * '0' defaults. For example, setting isclick to "1" on an unknown id stores readed '0',
	 * isclick '1' and revenged '0'.
	 */
	private void setBattleFlag(String battleId, String column, String value) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put(column, value);
		if (db.update("battle_history", v, "battleid = ?", new String[] { battleId }) == 0) {
			v.put("battleid", battleId);
			db.insert("battle_history", null, v);
		}
	}

	public synchronized List<String> queryBattleHistoryBattleId() {
		return queryIds("SELECT battleid FROM battle_history");
	}

	/**
	 * Ids of the battles whose contestants are stored: null when there are none, ["error"] when
	 * the store cannot be read.
	 */
	public synchronized List<String> queryBattleHistoryDetailsBattleId() {
		try {
			// Uses DISTINCT because each battle stores one row per contestant.
			List<String> ids = queryIds("SELECT DISTINCT battleid FROM battle_details");
			return ids.isEmpty() ? null : ids;
		} catch (Exception e) {
			List<String> error = new ArrayList<String>();
			error.add("error");
			return error;
		}
	}

	private List<String> queryIds(String sql) {
		List<String> ids = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery(sql, null);
		while (c.moveToNext()) {
			ids.add(c.getString(0));
		}
		c.close();
		return ids;
	}

	public synchronized List<ContestantListItem> queryBattleHistoryDetails(String battleId) {
		List<ContestantListItem> list = new ArrayList<ContestantListItem>();
		Cursor c = getReadableDatabase().query("battle_details", DETAIL_COLUMNS, "battleid = ?",
				new String[] { battleId }, null, null, "rowid");
		while (c.moveToNext()) {
			ContestantListItem item = new ContestantListItem();
			item.setBattleid(c.getString(0));
			item.setUid(c.getString(1));
			item.setNickname(c.getString(2));
			item.setSex(c.getString(3));
			item.setImgurl(c.getString(4));
			item.setAge(c.getString(5));
			item.setConstellation(c.getString(6));
			item.setScore(c.getString(7));
			item.setVsTalk(c.getString(8));
			item.setIswin(c.getString(9));
			item.setIsapplybattle(c.getString(10));
			item.setIsapply(c.getString(11));
			item.setIssame(c.getString(12));
			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * Stores the contestants under the battle id each carries, and records that battle in the
	 * battle history.
	 */
	public synchronized void insertBattleHistoryDetails(List<ContestantListItem> items) {
		SQLiteDatabase db = getWritableDatabase();
		for (ContestantListItem item : items) {
			db.insert("battle_details", null, detailValues(item));
			// INSERT OR IGNORE leaves an existing history row and its flags untouched and adds a
			// row with '0' flags only for a new battle id. It runs once per contestant, but only
			// the first contestant of a new battle adds the row.
			db.execSQL("INSERT OR IGNORE INTO battle_history (battleid) VALUES (?)", new Object[] { item.getBattleid() });
		}
	}

	public synchronized void updateBattleHistoryDetails(String battleId, List<ContestantListItem> items) {
		// Deletes rows by the given id, then inserts each item under its own battleid, so items
		// carrying another id are stored under that id and the old rows for it remain. The
		// synchronized insert called next reuses the lock this method already holds.
		getWritableDatabase().delete("battle_details", "battleid = ?", new String[] { battleId });
		insertBattleHistoryDetails(items);
	}

	private ContentValues detailValues(ContestantListItem item) {
		ContentValues v = new ContentValues();
		v.put("battleid", item.getBattleid());
		v.put("uid", item.getUid());
		v.put("nickname", item.getNickname());
		v.put("sex", item.getSex());
		v.put("imgurl", item.getImgurl());
		v.put("age", item.getAge());
		v.put("constellation", item.getConstellation());
		v.put("score", item.getScore());
		v.put("vstalk", item.getVsTalk());
		v.put("iswin", item.getIswin());
		v.put("isapplybattle", item.getIsapplybattle());
		v.put("isapply", item.getIsapply());
		v.put("issame", item.getIssame());
		return v;
	}
}
