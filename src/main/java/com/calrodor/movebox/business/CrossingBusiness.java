/*
 * Stores and updates game level progress in two SQLite tables: big crossings, each covering a
 * block of 20 small crossings, and the small crossings themselves. saveScore turns a big index and
 * a position within it into a global small id (big * 20 + position) and passes both to update.
 * update reads the big and small rows, unlocks the next small crossing when the played one is not
 * the last of its block, and raises the stored scores only when the new score beats the old one.
 * Every helper opens its own DataSourceHelper and connection and closes them in finally, so calls
 * share no connection or transaction. Exceptions are caught and printed inside each method, which
 * then returns its default or partial result.
 */
package com.calrodor.movebox.business;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calrodor.movebox.dao.DataSourceHelper;
import com.calrodor.movebox.vo.BigCrossingVO;
import com.calrodor.movebox.vo.SmallCrossingVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CrossingBusiness {
	
	/**
	 * 更新大关卡与小关卡
	 * @param context
	 * @param bigID
	 * @param smallID
	 * @param score
	 * @param totalScore
	 */
	public static void saveScore(Context context, int bigID, int smallID, int score, int totalScore) {
		// 更新大关卡
		BigCrossingVO bCrossingVO = new BigCrossingVO();
		bCrossingVO.setbName(bigID + "");
		bCrossingVO.setTotalNum(20);
		bCrossingVO.setTotalScore(totalScore);
		// 更新小关卡
		SmallCrossingVO smallCrossingVO = new SmallCrossingVO();
		// Global small id: bigID 2 and smallID 5 give 2 * 20 + 5 = 45, stored as the string "45".
		// The ids of one big crossing run from bigID * 20 to bigID * 20 + 19, which is the range
		// the unlock boundaries in update assume.
		smallCrossingVO.setsName((bigID * 20 + smallID) + "");
		smallCrossingVO.setScore(score);
		smallCrossingVO.setbName(bigID + "");
		// 更新
		if (CrossingBusiness.update(context, bCrossingVO, smallCrossingVO)) {
		}
	}
	
	/**
	 * 获取所有大关卡积分
	 * @param context
	 */
	public static ArrayList<BigCrossingVO> getTotalScore(Context context) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		Cursor cursor = null;
		
		// Rows read before an exception stay in the list, so callers may get a partial or empty
		// list rather than an error.
		ArrayList<BigCrossingVO> mapList = new ArrayList<BigCrossingVO>();
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getReadableDatabase();
			
			cursor = dbConn.query(DataSourceHelper.T_BIG_CROSSING, 
					null, null, null, null, null, null);
			
			// Each row becomes one VO holding the id, the unlocked count and the total score;
			// total_crossing and the timestamps are not copied.
			while (cursor.moveToNext()) {
				BigCrossingVO bigMap = new BigCrossingVO();
				bigMap.setbName(cursor.getString(cursor.
						getColumnIndex("big_crossing_id")));
				bigMap.setUnlockNum(cursor.getInt(cursor.
						getColumnIndex("unlock_crossing")));
				bigMap.setTotalScore(cursor.getInt(cursor.
						getColumnIndex("score")));
				mapList.add(bigMap);
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		} finally {
			// Closed in reverse order of opening; each null check covers a failure that happened
			// before that object was created.
			if (cursor != null) { cursor.close(); }
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
		
		return mapList;
	}
	
	/**
	 * 更新大关卡与小关卡
	 * @param context
	 * @param bCrossing
	 * @param sCrossing
	 * @return success boolean
	 */
	public static boolean update(Context context, BigCrossingVO bCrossing, SmallCrossingVO sCrossing) {
		boolean success = false;
		
		try {
			int curScore = sCrossing.getScore();
			String sName = sCrossing.getsName();
			// 大关卡值
			Map<String, String> bigCrossing = getBigCrossing(context, bCrossing);
			
			// 变量内容
			String bName = bigCrossing.get("bName");
			// getBigCrossing returns an empty map when the big row is missing, so these parseInt
			// calls receive null and throw, and the catch below turns that into a false result.
			int tempUnlockCrossing = Integer.parseInt(bigCrossing.get(
					"unlock_crossing"));
			int bigScore = Integer.parseInt(bigCrossing.get(
					"score"));
			// Reads the score column again, keyed by the id taken from the stored row, and returns
			// it as an int rather than as the string held in the map.
			int bCrossingScore = getBigCrossScore(context, bName);
			
			int unlockCrossing = tempUnlockCrossing;
			
			// 小关卡值
			Map<String, Integer> smallCrossing = getSmallCrossing(context, sName, bName);
			// Unboxing throws a NullPointerException if getSmallCrossing hit an exception and
			// stored no flag; the catch below then returns false.
			int flag = smallCrossing.get("flag");
			// 小关卡数据存在
			if (flag == 1) {
				// 小关卡历史积分
				int sCrossingScore = smallCrossing.get("score");
				// 查询小关卡数量
				querySmallCrossing(context, sCrossing);
				// 小关卡下一关
				int nextSName = Integer.parseInt(sCrossing.getsName()) + 1;
				
				// The next small crossing is unlocked only if it has no row yet and the played id
				// is not the last of its block of 20. For id 45, row 46 is inserted and the
				// unlocked count rises by one, while 19, 39, 59, 79 and any id of 99 or above stop
				// here. The existence check keeps a replayed level from unlocking twice.
				if (!isExistSmallCrossing(context, nextSName + "") && Integer.parseInt(sName) < 99 
						&& Integer.parseInt(sName) != 19
						&& Integer.parseInt(sName) != 39
						&& Integer.parseInt(sName) != 59
						&& Integer.parseInt(sName) != 79
						&& Integer.parseInt(sName) != 99) {
					// 小关卡自增
					initalizeNextCrossing(context, nextSName + "", bName);
					// 大关卡解锁数目
					unlockCrossing = tempUnlockCrossing + 1;
				}
				// 更新数据
				if (curScore > sCrossingScore) {
					// 大关卡最新积分
					int bigScore1 = bCrossingScore + curScore - sCrossingScore;
					// Only the improvement is added: a big total of 300, a stored small score of
					// 80 and a new score of 100 give 300 + 100 - 80 = 320. The raised unlock count
					// is written in this same call, so it reaches the database only when the score
					// improves.
					updateCrossing(context, bigScore1, unlockCrossing, bName);
					updateSmallCrossing(context, sName, curScore);
				}
				success = true;
			} else {
				// 大关卡最新积分
				int bigScore1 = bigScore + curScore;
				// No small row exists, so the full current score is added to the big total; no
				// small row is inserted and the unlock count is left unchanged.
				updateSore(context, bigScore1, bName);
				querySmallCrossing(context, sCrossing);
				success = true;
			}
		} catch (Exception e) {
			// Each helper uses its own connection with no shared transaction, so writes finished
			// before an exception are kept while this method reports false.
			e.getMessage();
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	
	/**
	 * 根据id查询小关卡是否存在
	 * @param context
	 * @param sName
	 */
	private static boolean isExistSmallCrossing(Context context, String sName) {
		boolean success = false;
		
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		Cursor cursor = null;
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getReadableDatabase();
			
			// An empty column array selects every column, just as null does; only whether any row
			// comes back matters here.
			cursor = dbConn.query(DataSourceHelper.T_SMALL_CROSSING, 
					new String[] {}, "small_crossing_id=?", 
					new String[] { sName }, null, null, null);
			
			if (cursor.moveToNext()) {
				success = true;
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		} finally {
			if (cursor != null) { cursor.close(); }
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
		
		return success;
	}
	
	/**
	 * 查询大关卡积分
	 * @param context
	 * @param bName
	 */
	private static int getBigCrossScore(Context context, String bName) {
		int score = 0;
		
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		Cursor cursor = null;
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getReadableDatabase();
			
			cursor = dbConn.query(DataSourceHelper.T_BIG_CROSSING, 
					new String[] {}, "big_crossing_id=?", 
					new String[] { bName }, null, null, null);
			
			// If several rows share the id, the last one's score wins; with no match or a failed
			// query, 0 is returned.
			while (cursor.moveToNext()) {
				score = cursor.getInt(cursor.getColumnIndex("score"));
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		} finally {
			if (cursor != null) { cursor.close(); }
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
		
		return score;
	}
	
	/**
	 * 初始化大关卡表
	 * @param context
	 * @param bName
	 */
	public static void initalizeBigCrossing(Context context, String bName) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			// A writable connection is used because this method inserts, while the query helpers
			// open readable ones.
			dbConn = recordHelper.getWritableDatabase();
			
			// 当前时间
			long time = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			values.put("big_crossing_id", bName);
			values.put("crossing_name", "大关卡" + bName);
			// A new big crossing starts with one of its 20 small crossings unlocked and a score of
			// 0.
			values.put("unlock_crossing", 1);
			values.put("total_crossing", 20);
			values.put("score", 0);
			values.put("unlock_time", time);
			
			// insert returns -1 when the row is not stored, and in that case no first small
			// crossing is created.
			if (dbConn.insert(DataSourceHelper.T_BIG_CROSSING, null, values) > 0) {
				// The first small id is bName * 20, for example 60 for "3", which matches
				// saveScore's numbering at position 0. A non-numeric bName throws here after the
				// big row is already stored, leaving that row without a small crossing.
				int sName = Integer.parseInt(bName) * 20 + 0;
				// 小关卡
				initalizeSmallCrossing(context, bName, sName);
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		} finally {
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
	}
	
	/**
	 * 初始化小关卡表
	 * @param context
	 * @param bName
	 * @param sName
	 */
	public static void initalizeSmallCrossing(Context context, 
			String bName, int sName) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getWritableDatabase();
			
			// 当前时间
			long time = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			// The int id is stored as its decimal string, the same form the small_crossing_id
			// lookups compare against.
			values.put("small_crossing_id", sName + "");
			values.put("big_crossing_id", bName);
			values.put("score", 0);
			values.put("unlock_time", time);
			
			if (dbConn.insert(DataSourceHelper.T_SMALL_CROSSING, null, values) > 0) { 
				Log.i("==initalizeNextCrossing===>", "数据插入成功");
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		} finally {
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
	}
	
	/**
	 * 查询大关卡
	 * @param context
	 * @param bCrossing
	 */
	private static Map<String, String> getBigCrossing(Context context, 
			BigCrossingVO bCrossing) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		Cursor cursor = null;
		
		// Values are kept as strings, numeric columns included, and callers parse the ones they
		// need. The map stays empty when no row matches.
		Map<String, String> bigCrossing = new HashMap<String, String>();
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getReadableDatabase();
			
			String bName = bCrossing.getbName();
			cursor = dbConn.query(DataSourceHelper.T_BIG_CROSSING, 
					new String[] {}, "big_crossing_id=?", 
					new String[] { bName }, null, null, null);
			
			// When more than one row matches, later rows overwrite the entries of earlier ones.
			while (cursor.moveToNext()) {
				bigCrossing.put("bName", cursor.getString(cursor.
						getColumnIndex("big_crossing_id")));
				bigCrossing.put("crossing_name", cursor.getString(cursor.
						getColumnIndex("crossing_name")));
				bigCrossing.put("unlock_crossing", 
						cursor.getString(cursor.
								getColumnIndex("unlock_crossing")));
				bigCrossing.put("total_crossing", 
						cursor.getString(cursor.
								getColumnIndex("total_crossing")));
				bigCrossing.put("score", cursor.
						getString(cursor.getColumnIndex("score")));
			}
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		} finally {
			if (cursor != null) { cursor.close(); }
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
		
		return bigCrossing;
	}

	/**
	 * 查询小关卡
	 * @param context
	 * @param sName
	 * @param bName
	 */
	public static Map<String, Integer> getSmallCrossing(Context context, 
			String sName, String bName) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		Cursor cursor = null;
		
		// flag is set to 1 when the row is found and 0 when it is not; after an exception neither
		// is stored and the map may be empty.
		Map<String, Integer> smallCrossing = new HashMap<String, Integer>();
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getReadableDatabase();
			
			cursor = dbConn.query(DataSourceHelper.T_SMALL_CROSSING, 
					new String[] { } , "small_crossing_id=?", 
					new String[] { sName }, null, null, null);
			
			// Only the first matching row is read.
			if (cursor.moveToNext()) {
				smallCrossing.put("sName", cursor.
						getInt(cursor.getColumnIndex("small_crossing_id")));
				smallCrossing.put("bName", cursor.
						getInt(cursor.getColumnIndex("big_crossing_id")));
				smallCrossing.put("score", cursor.
						getInt(cursor.getColumnIndex("score")));
				smallCrossing.put("unlock_time", cursor.
						getInt(cursor.getColumnIndex("unlock_time")));
				smallCrossing.put("update_time", cursor.
						getInt(cursor.getColumnIndex("update_time")));
				smallCrossing.put("flag", 1);
			} else {
				smallCrossing.put("flag", 0);
				Log.i("SmallCross", "小关卡不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) { cursor.close(); }
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
		
		return smallCrossing;
	}
	
	/**
	 * 查询所有小关卡
	 * @param context
	 */
	public static ArrayList<SmallCrossingVO> getSmallCrossing2 (Context context) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		Cursor cursor = null;
		
		ArrayList<SmallCrossingVO> sCrossList = new ArrayList<SmallCrossingVO>();
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getReadableDatabase();
			
			cursor = dbConn.query(DataSourceHelper.T_SMALL_CROSSING, 
					null, null, null, null, null, null);
			
			// Every small row of every big crossing is returned, with no ordering applied, each
			// carrying its id, score and parent id.
			while (cursor.moveToNext()) {
				SmallCrossingVO sCrossing = new SmallCrossingVO();
				sCrossing.setsName(cursor.getString(cursor.
						getColumnIndex("small_crossing_id")));
				sCrossing.setScore(cursor.getInt(cursor.
						getColumnIndex("score")));
				sCrossing.setbName(cursor.getString(cursor.
						getColumnIndex("big_crossing_id")));
				sCrossList.add(sCrossing);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) { cursor.close(); }
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
		
		return sCrossList;
	}
	
	/**
	 * 更新大关卡最新积分
	 * @param context
	 * @param score
	 * @param bName
	 */
	public static void updateSore(Context context, int score, String bName) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			// Only the score column changes; the unlock count and timestamps stay as they are. The
			// logged count is 0 when no row has that id.
			values.put("score", score);
			int effectH = dbConn.update(DataSourceHelper.T_BIG_CROSSING, 
					values, "big_crossing_id=?", 
					new String[] { bName });
			
			Log.i("更新大关卡分数======>", "第" + effectH + "行");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
	}
	
	/**
	 * 更新大关卡
	 * @param context
	 * @param score
	 * @param unlockCrossing
	 * @param bName
	 */
	private static void updateCrossing(Context context, int score, int unlockCrossing, String bName) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		
		try {
			// 当前时间
			long time = System.currentTimeMillis();
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			// Score and unlock count are overwritten with the absolute values passed in, not
			// incremented, and update_time gets the current time.
			values.put("score", score);
			values.put("unlock_crossing", unlockCrossing);
			values.put("update_time", time);
			
			int effectH = dbConn.update(DataSourceHelper.T_BIG_CROSSING, 
					values, "big_crossing_id=?", 
					new String[] { bName });
			Log.i("更新大关卡=====>", "第" + effectH + "行");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
	}
	
	/**
	 * 更新小关卡分数
	 * @param context
	 * @param sName
	 * @param curScore
	 */
	private static void updateSmallCrossing(Context context, String sName, int curScore) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		
		try {
			// 当前时间
			long time = System.currentTimeMillis();
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("score", curScore);
			values.put("update_time", time);
			
			// Matches on the small id alone; the parent big id is not part of the condition.
			int effectH = dbConn.update(DataSourceHelper.T_SMALL_CROSSING, 
					values, "small_crossing_id=?", 
					new String[] { sName });
			Log.i("updateSmallCrossing===>", "第" + effectH + "行");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
	}
	
	/**
	 * 小关卡自增
	 * @param context
	 * @param sName
	 * @param bName
	 */
	private static void initalizeNextCrossing(Context context, String sName, String bName) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getWritableDatabase();
			
			// 当前时间
			long time = System.currentTimeMillis();
			// Builds the same row as initalizeSmallCrossing but takes the id already as a string;
			// the new row starts at score 0 with its unlock time set to now.
			ContentValues values = new ContentValues();
			// 插入小关卡
			values.put("small_crossing_id", sName);
			values.put("big_crossing_id", bName);
			values.put("score", 0);
			values.put("unlock_time", time);
			
			if (dbConn.insert(DataSourceHelper.T_SMALL_CROSSING, null, values) > 0) { Log.i("==initalizeNextCrossing===>", "数据插入成功"); }
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		} finally {
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
	}
	
	/**
	 * 查询小关卡数量
	 * @param context
	 * @param sCrossing
	 */
	private static int querySmallCrossing(Context context, SmallCrossingVO sCrossing) {
		DataSourceHelper recordHelper = null;
		SQLiteDatabase dbConn = null;
		Cursor cursor = null;
		
		int result = 0;
		
		try {
			// 建立数据库连接
			recordHelper = new DataSourceHelper(context, 
					DataSourceHelper.DB_NAME);
			dbConn = recordHelper.getReadableDatabase();
			
			// Counts rows across the whole table, not per big crossing.
			cursor = dbConn.query(DataSourceHelper.T_SMALL_CROSSING, 
					null, null, null, null, null, null);
			
			// getCount is the size of the full result, so every pass sets the same value; an empty
			// table leaves 0.
			while (cursor.moveToNext()) {
				result = cursor.getCount();
			}
		} catch (Exception e) {
			// Exceptions are dropped here without a stack trace, and 0 is returned.
			e.getMessage();
		} finally {
			if (cursor != null) { cursor.close(); }
			if (dbConn != null) { dbConn.close(); }
			if (recordHelper != null) { recordHelper.close(); }
		}
		
		return result;
	}
}
