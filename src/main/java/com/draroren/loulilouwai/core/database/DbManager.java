/*
 * Wraps a SQLiteOpenHelper for loulilouwai.db at schema version 4; constructing a DbManager, or
 * calling OpenDB, opens a writable database that Insert and Close then use. Insert replaces the
 * whole contents of a named table in one transaction, and a static lock makes calls on different
 * instances run one at a time. When the database is first created, OpenHelper builds the city and
 * wp_province tables and, if a context has been recorded, first removes an older database file.
 */
package com.draroren.loulilouwai.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.List;

public class DbManager 
{
	/**
	 * Static so the static nested OpenHelper can reach it in onCreate; the constructor and OpenDB
	 * set it, so it holds the most recent context passed to either.
	 */
	static Context appContext;
	private OpenHelper helper;
	private SQLiteDatabase database;
	
	/**
	 * Shared by every DbManager, so Insert calls on different instances run one at a time.
	 */
	public final static byte[]LOCK=new byte[0];// 锁 
	
	public DbManager(Context context)
    {
		appContext=context;
		helper=new OpenHelper(appContext);
		database = helper.getWritableDatabase();
    }
	 public void OpenDB(Context context) 
	    {
		 		appContext=context;
	    		helper=new OpenHelper(appContext);
	    		database = helper.getWritableDatabase();
	    	
	    }
	    public void Close() 
	    {
	    		helper.close();
	    		if(database!=null)
	    		database.close();
	    }
	
	public static class OpenHelper extends SQLiteOpenHelper {
		
	      public OpenHelper(Context context) {
	        // SQLiteOpenHelper runs onCreate only when the database is newly created, so the
	        // tables below are built once for a given file.
	        super(context, "loulilouwai.db", null, 4);
	      }
	    
	    
	      @Override
	      public void onOpen(SQLiteDatabase db) {
	    	  super.onOpen(db);
	    	
	      }
	    
	      @Override
	      public void onCreate(SQLiteDatabase db)
	      {
	    	// drop the database left over from the older app version
	    	if(appContext!=null)
	  		{ 	
	  			// Tying this cleanup to onCreate means it runs only when the new database is first
	  			// created, and only if a DbManager has already recorded a context.
	  			File dbFile = appContext.getDatabasePath("carLimitRun1.0_db");
	  			if(dbFile.exists())
	  				appContext.deleteDatabase("carLimitRun1.0_db");
	  			
	  		}
		       createCityTable(db);
		       createProvinceTable(db);
		       Log.i("DBHelper--->","创建__城市表___成功！");
		
	     }
	      private void createCityTable(SQLiteDatabase db) {
	  		StringBuilder sql = new StringBuilder();
	  		sql.append("CREATE TABLE [city] (");
	  		sql.append("[city_id] INT , ");
	  		sql.append("[city_name] VARCHAR(200) , ");
	  		sql.append("[province_id] INT, ");
	  		sql.append("[city_all_letter] VARCHAR(200), ");
	  		sql.append("[city_firstword_all_letter] VARCHAR(200), ");
	  		sql.append("[city_first_letter] VARCHAR(200) ) ");

	  		db.execSQL(sql.toString());
	  	}
	      private void createProvinceTable(SQLiteDatabase db) {
	  		StringBuilder sql = new StringBuilder();
	  		sql.append("CREATE TABLE [wp_province] (");
	  		sql.append("[id] INT , ");
	  		sql.append("[name] VARCHAR(200),");
	  		sql.append("[original_id] VARCHAR(200), ");
	  		sql.append("[create_time] INT, ");
	  		sql.append("[modify_time] INT ) ");
	  		db.execSQL(sql.toString());
	  	}
	
	      @Override
	      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	      {
	    	
	      }
	      
		}
	
	/**
	 * Deletes every row of TableName and inserts each ContentValues in list order inside one
	 * transaction. If any step throws, endTransaction runs without the success flag and the delete
	 * is rolled back as well. insert reports a failed row by returning -1 rather than throwing, so
	 * such rows are skipped while the rest still commit. Requires database to have been opened by
	 * the constructor or OpenDB.
	 */
	public void Insert(List<ContentValues> value,String TableName)
	{   
		//建立线程锁，防止其他线程操作数据库
	
		synchronized (LOCK) {
			database.beginTransaction();// 开始事务
			try {
				database.delete(TableName,null,null);//先删除 
				int count=value.size();
				for (int i=0;i<count;i++){
					database.insert(TableName, null, value.get(i));	
				}
				database.setTransactionSuccessful();//批量插入成功，告诉系统可以提交	
			}finally {
				database.endTransaction();// 结束事务
			}
		}
	}
}
