/*
 * Keeps a SQLite file named firstdb.db with one table, stu, that has an autoincrement _id and text
 * name and score columns. The database is opened when the helper is built; add inserts a name, and
 * query returns the table's rows.
 */
package cn.nortarex.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLHelper extends SQLiteOpenHelper
{
	SQLiteDatabase db;
	public MySQLHelper(Context context,int version)
	{
		super(context,"firstdb.db",null,version);
		// Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade straight away
		// when needed.
		db = getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//是第一次调用getWrite或getRead
		
		Log.i("====","================onCreate");
		db.execSQL("create table stu (_id integer primary key autoincrement , name text,score text)");
	
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.i("====","================onUpdate");
		// An upgrade drops every row; the table is recreated empty.
		db.execSQL("drop table stu");
		onCreate(db);
		
	}
	public void add(String name)
	{   
		ContentValues values = new ContentValues();
		values.put("name", name);
		// Only name is set, so score stays null; "_id" is the null-column hack argument.
		db.insert("stu", "_id", values);
	}
	/**
	 * 查询方法
	 * 
	 * */
	public Cursor query(String selection,Object selectionArgs,Object groupBy,Object having,Object limit,Object orderBy,Object columns )
	{
		// Every parameter is ignored; the query returns all rows with all columns.
		return db.query("stu", null, null, null, null, null, null);
		
	}

}
