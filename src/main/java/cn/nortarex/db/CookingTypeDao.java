/*
 * Caches cooking type rows (id and name) in a local SQLite file. One shared instance keeps its
 * first context, and each operation opens a fresh helper, works under BaseDao's shared lock, and
 * closes the helper in a finally block. Reads, single-id deletes, full deletes and inserts each
 * run as separate open-work-close cycles, so a replace-all sequence such as deleteAll followed by
 * saves is not atomic. Ids are stored as text and parsed back to int on read.
 */
package cn.nortarex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.CookingTypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页字典数据操作类
 */
public class CookingTypeDao extends BaseDao {
	
    private static final String TAG   =CookingTypeDao.class.getSimpleName();
    
    private Context context             = null;

    private DBHelper dbHelper           = null;

    private SQLiteDatabase sqlitedb     = null;

    /**
     * Cached singleton; destroy only clears this field and does not close any database.
     */
    private static CookingTypeDao instance = null;

    
    private CookingTypeDao(Context context) {

        this.context = context;

    }
    
    /**
     * The check-then-create is not synchronized, and the context from the first call is kept for
     * every later call.
     */
    public static CookingTypeDao getInstance(Context context) {

        if (instance == null) {

        	instance = new CookingTypeDao(context);

        }

        return instance;

    }

    public void destroy() {

        instance = null;

    }
    
    private void open() {

        // A new helper is built per operation, and the first open of the file runs onCreate or
        // onUpgrade.
        dbHelper   = new DBHelper(context);

        sqlitedb   = dbHelper.getWritableDatabase();

    }

    private void close() {

        dbHelper.close();

    }
    
    public List<CookingTypeList> findCookingTypeList() {
        return selectCookingTypeList();
    }
    
    private List<CookingTypeList> selectCookingTypeList(){
        // Reads take the same lock as writes, so a read waits for any save or delete in progress.
        synchronized (_writeLock) {

            List<CookingTypeList> cookTypeLists = new ArrayList<CookingTypeList>();

            this.open();

            SQLiteDatabase db = sqlitedb;

            Cursor cursor = null;

            try {

                StringBuffer sb = new StringBuffer();

                sb.append("  select");

                sb.append("  CookingType_Id,");
                sb.append("  CookingType_Name");
                sb.append("  from cookingtype ");

                cursor = db.rawQuery(sb.toString(), null);

                while (cursor.moveToNext()) {

                	CookingTypeList cookType = new CookingTypeList();

                	// Ids were saved as int-to-text, for example 12 becomes "12", so they parse
                	// back; any non-numeric stored id would throw NumberFormatException.
                	cookType.setCookingType_Id(Integer.parseInt(cursor.getString(0)));

                	cookType.setCookingType_Name(cursor.getString(1));

                	cookTypeLists.add(cookType);

                }

            } finally {

                if (cursor != null) {

                    cursor.close();

                }

                this.close();

            }

            return cookTypeLists;

        }
    	
    }
    
    /**
     * Deletes the rows with this id whatever their name. An empty id deletes nothing but still
     * opens and closes the database.
     */
    public void deleteCookingType(String cookingTypeId) {

        synchronized (_writeLock) {

            this.open();

            SQLiteDatabase db = sqlitedb;

            try {
            	
            	// The id is matched as text against the TEXT column, so "12" matches the row saved
            	// for id 12.
            	if(StringUtil.notEmpty(cookingTypeId)){
            		
            		StringBuffer sb = new StringBuffer();

                    sb.append("  delete");

                    sb.append("  from cookingtype where CookingType_Id = ? ");

                    db.beginTransaction();

                    db.execSQL(sb.toString(), new Object[] {cookingTypeId } );

                    db.setTransactionSuccessful();
            		
            	}

                

            } finally {

                // 参数为空时未开启事务
                if (db.inTransaction()) {
                    db.endTransaction();
                }

                this.close();

            }

        }

    }
    
    public void deleteAll() {

        synchronized (_writeLock) {

            this.open();

            SQLiteDatabase db = sqlitedb;

            try {
            	
            		StringBuffer sb = new StringBuffer();

                    sb.append("  delete");

                    sb.append("  from cookingtype  ");

                    // The delete runs inside a transaction that endTransaction commits only if
                    // setTransactionSuccessful was reached.
                    db.beginTransaction();

                    db.execSQL(sb.toString(), new Object[] {  } );

                    db.setTransactionSuccessful();
            				
            } finally {

                db.endTransaction();

                this.close();

            }

        }

    }
    
    /**
     * 保存菜系类型，成功返回1，失败返回0
     * @param cookingTypeList
     */
    public int saveCookingTypeList(CookingTypeList cookingTypeList){
        
        // Opening happens before the try, so a failure to open the database propagates instead of
        // returning 0.
        synchronized (_writeLock) {
            boolean flag = false;
            this.open();
            SQLiteDatabase db = sqlitedb;
            try {
                db.beginTransaction();
                db.execSQL(
                		" insert into cookingtype(CookingType_Id, CookingType_Name) values (?, ?) ", new Object[] {
                			cookingTypeList.getCookingType_Id()+"",
                			cookingTypeList.getCookingType_Name()
                });
 
                db.setTransactionSuccessful();
                flag = true;
            } catch (Exception e) {
                flag = false;
                MyLog.e(TAG, "Error inserting "+cookingTypeList.getCookingType_Id()+":"+cookingTypeList.getCookingType_Name(), e);
            } finally {
                db.endTransaction();
                this.close();
            }
            return flag ? 1 : 0;
        }
        
    
    }

    public class DBHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "COOKINGTYPE.db";
        /**
         * Moving the version from 1 to 2 makes existing installs run onUpgrade once, which drops
         * and rebuilds the table.
         */
        private static final int VERSION    = 2;
        public DBHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	
        	 	StringBuffer sb =new StringBuffer();
        	 	sb.append("CREATE TABLE if not exists [cookingtype] (");
        	 	sb.append("  [CookingType_Id] TEXT NOT NULL,");
        	 	sb.append("  [CookingType_Name] TEXT NOT NULL,");
        	 	sb.append(" CONSTRAINT [CookingType_Id_CookingType_Name_key] UNIQUE([CookingType_Id], [CookingType_Name]) ON CONFLICT REPLACE)");
        	 	db.execSQL(sb.toString());
        	 	db.execSQL("CREATE INDEX [CookingType_Name_CookingType_Id_index] ON [cookingtype] ([CookingType_Id])");
        	 	db.execSQL("CREATE INDEX [CookingType_Name_CookingType_Name_index] ON [cookingtype] ([CookingType_Name])");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Upgrading discards every cached cooking type; the list must be saved again
        	// afterward.
        	db.execSQL(" drop table cookingtype ");
    	 	StringBuffer sb =new StringBuffer();
    	 	sb.append("CREATE TABLE if not exists [cookingtype] (");
    	 	sb.append("  [CookingType_Id] TEXT NOT NULL,");
    	 	sb.append("  [CookingType_Name] TEXT NOT NULL,");
    	 	sb.append(" CONSTRAINT [CookingType_Id_CookingType_Name_key] UNIQUE([CookingType_Id], [CookingType_Name]) ON CONFLICT REPLACE)");
    	 	db.execSQL(sb.toString());
    	 	db.execSQL("CREATE INDEX [CookingType_Id_CookingType_Id_index] ON [cookingtype] ([CookingType_Id])");
    	 	db.execSQL("CREATE INDEX [CookingType_Name_CookingType_Name_index] ON [cookingtype] ([CookingType_Name])");
        }
        
    }
}
