/*
 * Keeps a local SQLite cache of banner rows with image URL, link URL, title and order number. One
 * shared instance holds the context it was first given. Each read, delete or insert opens a fresh
 * helper and database, does its work while holding BaseDao's shared lock, and closes the helper
 * before returning. No connection is kept between calls, and the lock serializes these operations
 * with the other DAO that uses it. The unique key on image and link URL makes an insert with an
 * existing pair replace that row.
 */
package cn.nortarex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.domain.BannerList;

import java.util.ArrayList;
import java.util.List;

public class BannerDao extends BaseDao {
	
    private static final String TAG   =BannerDao.class.getSimpleName();
    
    private Context context             = null;

    private DBHelper dbHelper           = null;

    private SQLiteDatabase sqlitedb     = null;

    /**
     * Cached singleton; destroy only clears this field, so the next getInstance builds a new one.
     */
    private static BannerDao instance = null;

    
    private BannerDao(Context context) {

        this.context = context;

    }

    /**
     * The check-then-create is not synchronized, and a later call's context is ignored once an
     * instance exists.
     */
    public static BannerDao getInstance(Context context) {

        if (instance == null) {

            instance = new BannerDao(context);

        }

        return instance;

    }

    public void destroy() {

        instance = null;

    }

    private void open() {

        // A new helper is created on every call; getWritableDatabase runs onCreate or onUpgrade
        // the first time the file is opened.
        dbHelper   = new DBHelper(context);

        sqlitedb   = dbHelper.getWritableDatabase();

    }

    private void close() {

        dbHelper.close();

    }

    /**
     * The query has no ORDER BY, so the row returned here is whichever SQLite yields first, not
     * necessarily the lowest OrderNo; null when the table is empty.
     */
    public BannerList findBanner(){
    	BannerList banner = null;
    	List<BannerList> bannerList = findBannerList();
    	if(bannerList !=null && bannerList.size()>0){
    		banner = bannerList.get(0);
    	}
    	return banner;
    }
    
    public List<BannerList> findBannerList() {
        return selectBannerList();
    }
    
    private List<BannerList> selectBannerList(){
        synchronized (_writeLock) {

            List<BannerList> bannerLists = new ArrayList<BannerList>();

            this.open();

            SQLiteDatabase db = sqlitedb;

            Cursor cursor = null;

            try {

                StringBuffer sb = new StringBuffer();

                sb.append("  select");

                sb.append("  BannerImgUrl,");
                sb.append("  BannerLinkUrl,");
                sb.append("	 BannerTitle,");
                sb.append("  OrderNo");
                sb.append("  from bannerlist ");

                cursor = db.rawQuery(sb.toString(), null);

                while (cursor.moveToNext()) {

                	BannerList bannerList = new BannerList();

                	bannerList.setBannerImgUrl(cursor.getString(0));

                	bannerList.setBannerLinkUrl(cursor.getString(1));

                	bannerList.setBannerTitle(cursor.getString(2));
                	// OrderNo is stored as TEXT and parsed back; a stored null or non-numeric
                	// value throws NumberFormatException, and the finally block still closes the
                	// cursor and database.
                	bannerList.setOrderNo(Integer.parseInt(cursor.getString(3)));
                	bannerLists.add(bannerList);

                }

            } finally {

                if (cursor != null) {

                    cursor.close();

                }

                // Closing the helper in finally means each query leaves no open database behind,
                // even when reading fails.
                this.close();

            }

            return bannerLists;

        }
    	
    }
    
  //删除所有轮播
    public void deleteAllBannerList(){
    	synchronized (_writeLock) {

            this.open();

            SQLiteDatabase db  =sqlitedb;
            try {

                StringBuffer sb  =new StringBuffer();

                sb.append("  delete");

                sb.append("  from bannerlist ");

                db.beginTransaction();

                db.execSQL(sb.toString(), new Object[] {  });

                // Marking success before endTransaction commits the delete; an exception from
                // execSQL skips it and the delete is rolled back.
                db.setTransactionSuccessful();

            } finally {

                db.endTransaction();

                this.close();

            }

        }
    }
    
    
    /**
     * 保存轮播，成功返回1，失败返回0
     * @param banner
     */
    public int saveBannerList(BannerList banner){
        
        // Opening happens before the try, so a failure to open propagates instead of returning 0.
        synchronized (_writeLock) {
            boolean flag = false;
            this.open();
            SQLiteDatabase db = sqlitedb;
            try {
                db.beginTransaction();
                // With ON CONFLICT REPLACE, saving the same image and link pair twice keeps one
                // row holding the latest title and order.
                db.execSQL(
                		" insert into bannerlist(BannerImgUrl, BannerLinkUrl, BannerTitle, OrderNo) values (?, ?, ?, ?) ", new Object[] {
                		banner.getBannerImgUrl(),
                		banner.getBannerLinkUrl(),
                		banner.getBannerTitle(),
                		banner.getOrderNo()+""
                });
 
                db.setTransactionSuccessful();
                flag = true;
            } catch (Exception e) {
                flag = false;
                MyLog.e(TAG, "Error inserting "+banner.getBannerImgUrl()+":"+banner.getBannerLinkUrl(), e);
            } finally {
                db.endTransaction();
                this.close();
            }
            return flag ? 1 : 0;
        }
        
    
    }
    
    
    public class DBHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "BANNERLIST.db";

        private static final int VERSION = 1;

        public DBHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuffer sb =new StringBuffer();
            sb.append("CREATE TABLE if not exists [bannerlist] (");
            sb.append("  [BannerImgUrl] TEXT NOT NULL,");
            sb.append("  [BannerLinkUrl] TEXT NOT NULL,");
            sb.append("  [BannerTitle] TEXT,");
            sb.append("  [OrderNo] TEXT,");
            sb.append(" CONSTRAINT [BannerImgUrl_BannerLinkUrl_key] UNIQUE([BannerImgUrl], [BannerLinkUrl]) ON CONFLICT REPLACE)");
            db.execSQL(sb.toString());
            db.execSQL("CREATE INDEX [BannerLinkUrl_BannerImgUrl_index] ON [bannerlist] ([BannerImgUrl])");
            db.execSQL("CREATE INDEX [BannerLinkUrl_BannerLinkUrl_index] ON [bannerlist] ([BannerLinkUrl])");
        }

        /**
         * Any version change drops the table and all cached banners; the recreated table also has
         * a head column, which the queries here never read.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	//如果脚本需要更新,如果之前创建过表，那么就先删除表
        	db.execSQL(" drop table bannerlist ");
        	StringBuffer sb =new StringBuffer();
        	sb.append("CREATE TABLE if not exists [bannerlist] (");
        	sb.append("  [BannerImgUrl] TEXT NOT NULL,");
        	sb.append("  [BannerLinkUrl] TEXT NOT NULL,");
        	sb.append("  [BannerTitle] TEXT,");
        	sb.append("  [head] TEXT,");
        	sb.append("  [OrderNo] TEXT,");
        	sb.append(" CONSTRAINT [BannerImgUrl_BannerLinkUrl_key] UNIQUE([BannerImgUrl], [BannerLinkUrl]) ON CONFLICT REPLACE)");
        	db.execSQL(sb.toString());
        	db.execSQL("CREATE INDEX [BannerLinkUrl_BannerImgUrl_index] ON [bannerlist] ([BannerImgUrl])");
        	db.execSQL("CREATE INDEX [BannerLinkUrl_BannerLinkUrl_index] ON [bannerlist] ([BannerLinkUrl])");
        	
        }
    }
}
