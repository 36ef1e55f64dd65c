/*
 * Creates and seeds the SQLite database that holds level progress. SQLiteOpenHelper calls onCreate
 * once, when the database file does not yet exist. onCreate stores the handed-in database in a
 * field, then builds the big-level table and the small-level table in that order. The big-level
 * table gets five rows, ids '0' to '4', each with 20 small levels, one of them unlocked, and a
 * score of 0. The small-level table gets one row per big level, and those ids step by 20, e.g. big
 * level '3' gets small id '60' = 3 × 20.
 */
package com.calrodor.movebox.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The shorter constructors pass a null cursor factory, and the two-argument form also passes
 * VERSION.
 */
public class DataSourceHelper extends SQLiteOpenHelper {
	// 数据库名
	public static String DB_NAME = "db_cross";
	// 数据库版本
	private static final int VERSION = 1;

	public static String T_BIG_CROSSING = "t_big_crossing";
	public static String T_SMALL_CROSSING = "t_small_crossing";
	/**
	 * Holds the same text as the primary-key column of the small-level table.
	 */
	public static String S_SMALL_ID = "small_crossing_id";
	/**
	 * Assigned only in onCreate; both create methods read it, so they work only after that
	 * assignment.
	 */
	private SQLiteDatabase db = null;

	public DataSourceHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DataSourceHelper(Context context, String name) {
		this(context, name, VERSION);
	}

	public DataSourceHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public void onCreate(SQLiteDatabase db) {
		// Must come before the two create calls, which use the field rather than a parameter.
		this.db = db;
		this.createBigCrossing();
		this.createSmallCrossing();
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 创建大关卡表
	 */
	private void createBigCrossing() {
		// SQLite accepts type names such as int(3) and long(20) and maps them to its own type
		// affinities. The "if not exists" guard covers only the table; the fixed-id inserts that
		// follow would hit the primary key if run again.
		String sql = "create table if not exists " + T_BIG_CROSSING
				+ "(big_crossing_id varchar(20) primary key  not null," + // 大关ID
				"crossing_name varchar(64)," + // 大关名
				"unlock_crossing int(3)," + // 解锁数
				"total_crossing int(3), " + // 总共小关数
				"score int(7)," + // 已得分数
				"unlock_time long(20)," + // 开始解锁时间
				"update_time long(20))"; // 更新时间
		this.db.execSQL(sql);
		// unlock_time and update_time are left null in every seeded big-level row.
		sql = "insert into " + T_BIG_CROSSING
		+ " (big_crossing_id,crossing_name,unlock_crossing,total_crossing,score) values('0','大关卡1',1,20,0)";
		this.db.execSQL(sql);
		Log.i("createBigCrossing", "createBigCrossing 创建成功0");
		sql = "insert into " + T_BIG_CROSSING
		+ " (big_crossing_id,crossing_name,unlock_crossing,total_crossing,score) values('1','大关卡2',1,20,0)";
		this.db.execSQL(sql);
		Log.i("createBigCrossing", "createBigCrossing 创建成功1");
		sql = "insert into " + T_BIG_CROSSING
		+ " (big_crossing_id,crossing_name,unlock_crossing,total_crossing,score) values('2','大关卡3',1,20,0)";
		this.db.execSQL(sql);
		Log.i("createBigCrossing", "createBigCrossing 创建成功2");
		sql = "insert into " + T_BIG_CROSSING
		+ " (big_crossing_id,crossing_name,unlock_crossing,total_crossing,score) values('3','大关卡4',1,20,0)";
		this.db.execSQL(sql);
		Log.i("createBigCrossing", "createBigCrossing 创建成功3");
		sql = "insert into " + T_BIG_CROSSING
		+ " (big_crossing_id,crossing_name,unlock_crossing,total_crossing,score) values('4','大关卡5',1,20,0)";
		this.db.execSQL(sql);
		Log.i("createBigCrossing", "createBigCrossing 创建成功4");
	}

	/**
	 * 创建小关卡表
	 */
	private void createSmallCrossing() {

		String sql = "create table if not exists " + T_SMALL_CROSSING
				+ "(small_crossing_id varchar(20) primary key  not null," + // 小关ID
				"big_crossing_id varchar(20)," + // 大关ID
				"score int(7)," + // 小关得分
				"unlock_time long(20)," + // 解锁时长
				"update_time long(20))"; // 更新时间
		this.db.execSQL(sql);
		// Seeded small-level rows set only the id, the owning big level and a score of 0; both
		// time columns stay null.
		sql = "insert into " + T_SMALL_CROSSING + "(small_crossing_id,big_crossing_id,score) values('0','0',0)";
		this.db.execSQL(sql);
		Log.i("createSmallCrossing", "createSmallCrossing 创建成功");
		sql = "insert into " + T_SMALL_CROSSING + "(small_crossing_id,big_crossing_id,score) values('20','1',0)";
		this.db.execSQL(sql);
		Log.i("createSmallCrossing", "createSmallCrossing 创建成功");
		sql = "insert into " + T_SMALL_CROSSING + "(small_crossing_id,big_crossing_id,score) values('40','2',0)";
		this.db.execSQL(sql);
		Log.i("createSmallCrossing", "createSmallCrossing 创建成功");
		sql = "insert into " + T_SMALL_CROSSING + "(small_crossing_id,big_crossing_id,score) values('60','3',0)";
		this.db.execSQL(sql);
		Log.i("createSmallCrossing", "createSmallCrossing 创建成功");
		sql = "insert into " + T_SMALL_CROSSING + "(small_crossing_id,big_crossing_id,score) values('80','4',0)";
		this.db.execSQL(sql);
		Log.i("createSmallCrossing", "createSmallCrossing 创建成功");
	}

}
