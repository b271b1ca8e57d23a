/*
 * Keeps a local list of dishes in the SQLite table dishlist, and reads, inserts and deletes its
 * rows. Callers share one instance from getInstance. Each public operation takes the inherited
 * _writeLock, opens a new DBHelper and writable database, runs its SQL and closes the helper in a
 * finally block, so no connection outlives one call. DBHelper defines the table, whose rows are
 * unique per Dish_Id and Dish_ImgUrl pair.
 */
package cn.nortarex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.DishList;

import java.util.ArrayList;
import java.util.List;

public class DishListDao
        extends BaseDao
{
    private static final String TAG = DishListDao.class.getSimpleName();

    /**
     * Created by the first getInstance call; after destroy, the next call builds a new one.
     */
    private static DishListDao instance = null;

    /**
     * Context from the call that created the instance, passed to every DBHelper; the arguments of
     * later getInstance calls are ignored.
     */
    private Context context = null;
    private DBHelper dbHelper = null;
    private SQLiteDatabase sqlitedb = null;

    private DishListDao(Context context)
    {
        this.context = context;
    }

    public static DishListDao getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new DishListDao(context);
        }

        return instance;
    }

    public void destroy()
    {
        instance = null;
    }

    private void open()
    {
        dbHelper = new DBHelper(context);
        sqlitedb = dbHelper.getWritableDatabase();
    }

    private void close()
    {
        dbHelper.close();
    }

    //获取一个
    public DishList findDish()
    {
        // The query has no ORDER BY, so this is whichever row SQLite returns first; it is null
        // when the table is empty.
        DishList dish = null;
        List<DishList> dishes = findDishList();

        if(dishes != null && dishes.size() > 0){
            dish = dishes.get(0);
        }
        return dish;
    }
    //获取多个
    public List<DishList> findDishList()
    {
        return selectDishList();
    }

    /**
     * Fills only the id, image URL and name of each DishList; an empty table gives an empty list,
     * not null.
     */
    private List<DishList> selectDishList()
    {
        synchronized(_writeLock)
        {
            List<DishList>  dishLists = new ArrayList<DishList>();
            open();

            SQLiteDatabase db = sqlitedb;
            Cursor cursor = null;

            try 
            {
                StringBuffer sql = new StringBuffer();
                sql.append(" ");
                sql.append(" select");
                sql.append("  Dish_Id,");
                sql.append("  Dish_ImgUrl,");
                sql.append("	 Dish_Name");
                sql.append(" ");
                sql.append(" from dishlist ");

                cursor = db.rawQuery(sql.toString(), null);

                while (cursor.moveToNext()) 
                {
                	DishList dishList = new DishList();
                	// Dish_Id is stored as TEXT, so "12" is parsed back to 12; non-numeric text
                	// would throw NumberFormatException, and the finally block still closes the
                	// cursor and the helper.
                	dishList.setDish_Id(Integer.parseInt(cursor.getString(0)));
                	dishList.setDish_ImgUrl(cursor.getString(1));
                	dishList.setDish_Name(cursor.getString(2));
                    dishLists.add(dishList);
                }

                return dishLists;
            }
            finally
            {
                if(cursor != null)
                {
                    cursor.close();
                }
                close();
            }
        }
    }

    //删除指定的菜品
    public void deleteDish(String dishId) {
        // Deletes every row with this Dish_Id, whatever its image URL, since uniqueness covers
        // only the pair.
        synchronized (_writeLock) {
            open();

            SQLiteDatabase db = sqlitedb;

            try {
                db.beginTransaction();
                // If StringUtil.notEmpty rejects the id, no SQL runs and the transaction ends
                // without being marked successful, so nothing is committed.
                if(StringUtil.notEmpty(dishId)){
                    StringBuffer sql = new StringBuffer();
                    sql.append(" ");
                    sql.append(" delete");
                    sql.append(" from dishlist where Dish_Id = ? ");
                    sql.append(" ");

                    db.execSQL(sql.toString(), new String[]{dishId});
                    db.setTransactionSuccessful();
                }


            } finally {
                db.endTransaction();

                close();
            }
        }
    }
    //删除所有的菜品
    public void deleteAll() {
        synchronized (_writeLock) {
            open();

            SQLiteDatabase db = sqlitedb;

            try {
            	StringBuffer sql = new StringBuffer();
                sql.append(" ");
                sql.append(" delete");
                sql.append(" from dishlist ");
                sql.append(" ");
              
              db.beginTransaction();
                db.execSQL(sql.toString(), new String[] {});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();

                close();
            }
        }
    }

    //插入一个
    public int saveDishList(DishList dishList) {
        // Returns 1 once the insert commits, or 0 when the try block throws; the exception is
        // logged, not rethrown.
        synchronized (_writeLock) {
            open();
            SQLiteDatabase db = sqlitedb;
            int flag = 0;
            try {

                db.beginTransaction();

                // With ON CONFLICT REPLACE, inserting id 5 and URL a when that pair already exists
                // replaces the old row and its name. A null image URL breaks NOT NULL, ends in the
                // catch and returns 0.
                db.execSQL(
                        " insert into dishlist" +
                                "(Dish_Id, Dish_ImgUrl, Dish_Name) values (?, ?, ?) ",
                        new Object[]{
                                dishList.getDish_Id() + "",
                                dishList.getDish_ImgUrl(),
                                dishList.getDish_Name()
                        }
                );

                db.setTransactionSuccessful();
                flag = 1;
            } catch (Exception e)
            {
                MyLog.e(TAG, "Error inserting " + dishList.getDish_Id() + ":"
                        + dishList.getDish_ImgUrl(), e);
            } finally {
                db.endTransaction();
                close();
            }
            return flag;
        }
    }

    /**
     * SQLiteOpenHelper runs onCreate when DISHLIST.db has no schema yet, and onUpgrade when its
     * stored version is below 3.
     */
    public class DBHelper
            extends SQLiteOpenHelper
    {
        private static final String DB_NAME = "DISHLIST.db";
        private static final int VERSION = 3;

        public DBHelper(Context context)
        {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE if not exists [dishlist] (");
            sql.append("  [Dish_Id] TEXT NOT NULL,");
            sql.append("  [Dish_ImgUrl] TEXT NOT NULL,");
            sql.append("  [Dish_Name] TEXT,");
         
            // A duplicate Dish_Id and Dish_ImgUrl pair replaces the existing row instead of
            // failing.
            sql.append(" CONSTRAINT [Dish_Id_Dish_ImgUrl_key] UNIQUE([Dish_Id], [Dish_ImgUrl]) ON CONFLICT REPLACE)");

            db.execSQL(sql.toString());

            // Indexes Dish_Id, the column deleteDish filters on.
            db.execSQL("CREATE INDEX [Dish_ImgUrl_Dish_Id_index] ON [dishlist] ([Dish_Id])");
            db.execSQL("CREATE INDEX [Dish_ImgUrl_Dish_ImgUrl_index] ON [dishlist] ([Dish_ImgUrl])");
            
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        	// Discards all stored dishes and recreates the same schema as onCreate, whatever the
        	// two version numbers are.
        	db.execSQL(" drop table dishlist ");
        	
        	StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE if not exists [dishlist] (");
            sql.append("  [Dish_Id] TEXT NOT NULL,");
            sql.append("  [Dish_ImgUrl] TEXT NOT NULL,");
            sql.append("  [Dish_Name] TEXT,");

            sql.append(" CONSTRAINT [Dish_Id_Dish_ImgUrl_key] UNIQUE([Dish_Id], [Dish_ImgUrl]) ON CONFLICT REPLACE)");

            db.execSQL(sql.toString());

            db.execSQL("CREATE INDEX [Dish_ImgUrl_Dish_Id_index] ON [dishlist] ([Dish_Id])");
            db.execSQL("CREATE INDEX [Dish_ImgUrl_Dish_ImgUrl_index] ON [dishlist] ([Dish_ImgUrl])");
        }
    }

}
