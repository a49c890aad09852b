/*
 * Creates the local SQLite schema for forum data when the database file has no tables yet. The
 * schema has a version table, content tables for posts, topics, forums, boards and persons, a
 * single USER table, and MEMBER_ tables that link a user id to boards, forums, topics, posts and
 * favourites. SQLiteOpenHelper runs onCreate only once per file, so every table is created in one
 * pass. onUpgrade is reached only when the version passed to the constructor is higher than the
 * stored one. The helper keeps the BbsDatabase that built it in owner.
 */
package com.obdera.zikao365.bbs.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * The BbsDatabase that constructed this helper; it is set once in the constructor and never
	 * reassigned here.
	 */
	final BbsDatabase owner;

	DatabaseHelper(BbsDatabase bbsDatabase, Context context) {
		// Uses schema version 1 on the file zkBbs.db, and the null factory selects SQLite's
		// default cursor factory. Raising this number is what makes the framework call onUpgrade
		// on existing installs instead of onCreate.
		super(context, "zkBbs.db", null, 1);
		this.owner = bbsDatabase;
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {
		// One builder is reused for every statement, and each block empties it first so the next
		// CREATE TABLE does not carry the previous statement's text.
		StringBuilder sql = new StringBuilder();
		// UPDATE_TABLE holds only an autoincrement id and a version number.
		sql.append("CREATE TABLE ").append("UPDATE_TABLE").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("version").append(" NUMERIC").append(")");
		database.execSQL(sql.toString());

		// replace(0, length, "") empties the builder, which has the same effect as setLength(0).
		sql.replace(0, sql.length(), "");
		// POSTS links to a topic through topicid and to an author through personid. parentid and
		// parentpostid are plain columns with no foreign key. DATETIME and NUMERIC both get
		// numeric affinity in SQLite, so values stored in them are kept as numbers where they can
		// be converted.
		sql.append("CREATE TABLE ").append("POSTS").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("addtime").append(" DATETIME, ")
				.append("content").append(" TEXT, ")
				.append("parentid").append(" NUMERIC, ")
				.append("parentpostid").append(" NUMERIC, ")
				.append("postid").append(" NUMERIC, ")
				.append("topicid").append(" NUMERIC, ")
				.append("personid").append(" NUMERIC, ")
				.append("updatetime").append(" NUMERIC")
				.append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		sql.append("CREATE TABLE ").append("FORUMS").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("forumid").append(" NUMERIC, ").append("boardid")
				.append(" NUMERIC, ").append("forumtitle")
				.append(" VARCHAR(64)").append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		// TOPICS separates its columns with "," and no space, unlike the other tables; SQLite
		// accepts both forms.
		sql.append("CREATE TABLE ").append("TOPICS").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("addtime").append(" DATETIME,").append("forumid")
				.append(" NUMERIC,").append("lasttime").append(" NUMERIC,")
				.append("lastuid").append(" NUMERIC,").append("replies")
				.append(" NUMERIC,").append("title")
				.append(" VARCHAR(120),").append("content").append(" TEXT,")
				.append("topicid").append(" NUMERIC,").append("personid")
				.append(" NUMERIC,").append("views").append(" NUMERIC,")
				.append("imgurl").append(" TEXT,").append("hottag")
				.append(" NUMERIC").append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		// USER is keyed on the supplied id rather than an autoincrement _id, so inserting a second
		// row with the same id fails on the primary key.
		sql.append("CREATE TABLE ").append("USER").append("(").append("id")
				.append(" INTEGER PRIMARY KEY, ").append("lastlogintime")
				.append(" DATETIME, ").append("name")
				.append(" VARCHAR(64), ").append("psw").append(" VARCHAR(20)")
				.append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		// PERSON's INTEGER PRIMARY KEY _id becomes the SQLite rowid; personid is a separate column
		// with no constraint.
		sql.append("CREATE TABLE ").append("PERSON").append("(").append("_id")
				.append(" INTEGER PRIMARY KEY,").append("personid")
				.append(" INTEGER, ").append("nickname")
				.append(" VARCHAR(64)").append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		// None of the MEMBER_ tables declares a unique constraint, so the same user and id pair
		// can be stored more than once.
		sql.append("CREATE TABLE ").append("MEMBER_BOARDS").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("boardid").append(" NUMERIC, ").append("userid")
				.append(" NUMERIC").append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		sql.append("CREATE TABLE ").append("MEMBER_FORUMS").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("boardid").append(" NUMERIC, ").append("forumid")
				.append(" NUMERIC, ").append("userid").append(" NUMERIC")
				.append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		sql.append("CREATE TABLE ").append("MEMBER_TOPIC").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("forumid").append(" NUMERIC, ").append("topicid")
				.append(" NUMERIC, ").append("userid").append(" NUMERIC")
				.append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		sql.append("CREATE TABLE ").append("MEMBER_POST").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("forumid").append(" NUMERIC, ").append("topicid")
				.append(" NUMERIC, ").append("userid").append(" NUMERIC")
				.append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		sql.append("CREATE TABLE ").append("MEMBER_FAVORITE").append("(")
				.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("forumid").append(" NUMERIC, ").append("topicid")
				.append(" NUMERIC, ").append("userid").append(" NUMERIC")
				.append(")");
		database.execSQL(sql.toString());

		sql.replace(0, sql.length(), "");
		sql.append("CREATE TABLE ").append("BOARD").append("(").append("_id")
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
				.append("boardid").append(" NUMERIC, ").append("boardtitle")
				.append(" VARCHAR(64)").append(")");
		database.execSQL(sql.toString());
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database,
			int oldVersion, int newVersion) {
	}
}
