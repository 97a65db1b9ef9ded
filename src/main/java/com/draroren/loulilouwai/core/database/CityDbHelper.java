/*
 * Opens one SQLite database for the app and runs all reads and writes for cities, the province,
 * city and area tables, and a user's saved addresses against that handle. The first time the
 * database file is missing, it is copied from a bundled class-path resource. The constructor opens
 * the database once, and every query method then uses the shared database field. List and entity
 * queries return empty results rather than null when nothing matches, while queryCityId returns
 * null. The city and address writers delete all rows of their table before writing the given list,
 * so each call replaces the stored set.
 */
package com.draroren.loulilouwai.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.core.entity.AreaEntity;
import com.draroren.loulilouwai.core.entity.CityEntity;
import com.draroren.loulilouwai.core.entity.MyAddressEntity;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityDbHelper {
	public static final String APP_DIR_NAME = GlobalConstants.PACKAGE_NAME;
	/**
	 * Prefixes "/data" to the device data directory and appends the package name; with a data
	 * directory of /data this gives /data/data/<package name>, whose databases subfolder
	 * initDatabase opens.
	 */
	public static final String DB_DIR_PATH ="/data"+ Environment.getDataDirectory().getAbsolutePath()+"/"+ APP_DIR_NAME;
	/**
	 * Single handle used by every query and write; it stays null when openOrCopyDatabase fails,
	 * and the query methods require it to be non-null.
	 */
	private SQLiteDatabase database;
	@SuppressWarnings("unused")
	private DbManager.OpenHelper dbHelper;
	private File dbFile;
	private Context context;
	private static volatile CityDbHelper instance;
	private static final String TAG = CityDbHelper.class.getSimpleName();
	public static final byte[] EMPTY_BYTES = new byte[0];
	/**
	 * Chunk size in bytes for copying the bundled database; the loop writes exactly what each read
	 * returns, so a larger file is copied over several passes.
	 */
	private final int BUFFER_SIZE = 400000;
	/**
	 * Opens the database immediately, so construction touches the file system and may copy the
	 * bundled file; database stays null if that fails.
	 */
	public CityDbHelper(Context con) {
		this.dbFile = null;
		this.context = con;
		dbHelper = new DbManager.OpenHelper(context);
		initDatabase();
	}

	/**
	 * Opens loulilouwai.db in the databases folder under DB_DIR_PATH; the dbPath built here is
	 * only logged and is not the path that gets opened.
	 */
	private void initDatabase() {
		LogUtils.i(TAG,"openDatabase()");
        String DBNAME = "loulilouwai.db";
        String dbPath = DB_DIR_PATH +"/"+DBNAME;
        LogUtils.i(TAG, dbPath);
		this.database= openOrCopyDatabase(DB_DIR_PATH+"/databases/");
		if(this.database == null){
			LogUtils.i("db is null");
		}
	}

	/**
	 * Opens the database in the given directory, copying the bundled one from assets first if it is missing.
	 *
	 * @param dirPath
	 *            directory holding the database file
	 * @return the opened database, or null on failure
	 */
	private SQLiteDatabase openOrCopyDatabase(String dirPath) {
		SQLiteDatabase result = null;
		String fileName = dirPath + "loulilouwai.db";
		
		try {
			LogUtils.i(TAG,"open and return");
			dbFile = new File(fileName);
			// Copies only when the file is absent, so an existing file, including one from an
			// earlier run, is opened as is and the bundled copy is never applied again.
			if (!(dbFile.exists())) {
				LogUtils.i(TAG,"file");
				makeRootDirectory(dirPath);
				LogUtils.i(TAG,"aaaaaaaaaaaaaaa");
				// Reads the bundled file as a class-path resource under assets/ through the
				// context's class loader; a null stream makes the read below throw, which the
				// generic catch turns into a null result.
				InputStream input = context.getClass()
						.getClassLoader()
						.getResourceAsStream("assets/" + "loulilouwai.db");
				LogUtils.i(TAG,fileName);
				FileOutputStream output = new FileOutputStream(
						fileName);
				LogUtils.i(TAG,"fffffffffffffff");
				if(output != null){
					LogUtils.i(TAG,"fosnull");
				}
				
				byte[] byt = new byte[BUFFER_SIZE];
				if(input == null){
					LogUtils.i("file null");
				}
				int read;
				// read returns -1 at end of stream, which ends the loop; each chunk is written
				// from offset 0 for exactly the bytes read.
				while ((read = input.read(byt)) > 0) {

					output.write(byt, 0, read);
					LogUtils.i(TAG,"while");
					output.flush();
				}
				output.close();
				input.close();
			}
			LogUtils.i(fileName);
			// Reached after the copy or when the file already existed; openOrCreateDatabase would
			// create an empty database if the file were missing.
			result = SQLiteDatabase.openOrCreateDatabase(fileName, null);
		} catch (FileNotFoundException e) {
			LogUtils.i("File not found");
			e.printStackTrace();
		} catch (IOException e) {
			LogUtils.i("IO exception");
			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception is also only logged, so callers see every failure as a null
			// database.
			LogUtils.i("exception " + e.toString());
		}
		return result;
	}

	public void dbClose() {
		if (this.database != null) {
			
		}
	}

	/**
	 * Creates the directory if it does not exist yet.
	 *
	 * @param s
	 *            directory path
	 */
	public void makeRootDirectory(String s) {
		try {
			File file = new File(s);
			if (file.exists()) {
				return;
			} else {
				file.mkdirs();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} // don't throw
	}

	/**
	 * Replaces the contents of the city table with the given list.
	 * 
	 * @return boolean
	 */
	public boolean inserCity(List<CityEntity> cityList) {
		boolean res = false;
		if(database != null){
			// Clears every existing city row first, so the table ends up holding exactly the given
			// list.
			database.delete("city", null, null);
		}else{
			LogUtils.i("db null");
		}
		
		
		ContentValues values = new ContentValues();
		long result = 0;
		for (int i = 0; i < cityList.size(); i++) {
			CityEntity city = cityList.get(i);
			values.put("city_id", city.getCityId());
			values.put("city_name", city.getCityName());
			values.put("province_id", city.getProvinceId());
			values.put("city_all_letter", city.getCityAllLetter());
			values.put("city_firstword_all_letter",
					city.getCityFirstAllLetter());
			values.put("city_first_letter", city.getCityFirstLetter());
	
			result = database.insert("city", null, values);
		}
		LogUtils.i(TAG, "result-------->" + result);
		if (result == -1 || result == 0) {
			res = false;
		} else {
			res = true;
		}
		return res;
	}

	/**
	 * Maps every row of city into CityEntity objects sorted by city_firstword_all_letter
	 * ascending; an empty table gives an empty list.
	 */
	public List<CityEntity> selectCityList() {
		List<CityEntity> cityList = new ArrayList<CityEntity>();
		String sql = "SELECT * FROM city ORDER BY city_firstword_all_letter ASC";
		Cursor cur = database.rawQuery(sql, null);
		CityEntity city = null;
		while (cur.moveToNext()) {
			city = new CityEntity();
			city.setCityId(cur.getString(cur.getColumnIndex("city_id")));
			city.setCityName(cur.getString(cur.getColumnIndex("city_name")));
			city.setProvinceId(cur.getString(cur.getColumnIndex("province_id")));
			city.setCityAllLetter(cur.getString(cur
					.getColumnIndex("city_all_letter")));
			city.setCityFirstAllLetter(cur.getString(cur
					.getColumnIndex("city_firstword_all_letter")));
			city.setCityFirstLetter(cur.getString(cur
					.getColumnIndex("city_first_letter")));

			cityList.add(city);
		}
		cur.close();

		return cityList;
	}

	/**
	 * Matches city_name exactly through a bound parameter and returns the city_id of the first
	 * matching row, or null when none matches.
	 */
	public String queryCityId(String nameKey) {
		Cursor cursor = database.query("city", new String[] { "city_id" },
				"city_name = ?", new String[] { nameKey }, null, null,
				null);
		String cityId = null;
		if (cursor.moveToNext()) {
			cityId = cursor.getString(cursor.getColumnIndex("city_id"));
		}
		return cityId;
	}
	
	
	/**
	 * Reads all wp_province rows in id order, storing each id and name in AreaEntity's province
	 * fields.
	 */
	public List<AreaEntity> selectProList() {
		List<AreaEntity> cityList = new ArrayList<AreaEntity>();
		String sql = "SELECT * FROM wp_province ORDER BY id ASC";
		Cursor cur = database.rawQuery(sql, null);
		AreaEntity pro = null;
		while (cur.moveToNext()) {
			pro = new AreaEntity();
			pro.setProvinceId(cur.getString(cur.getColumnIndex("id")));
			pro.setProvinceName(cur.getString(cur.getColumnIndex("name")));
			
			
			cityList.add(pro);
		}
		cur.close();

		return cityList;
	}
	/**
	 * Returns the wp_city rows for the given province id in id order, reusing AreaEntity's
	 * province setters for the city id and name. Rows whose name isAdd rejects are dropped, so a
	 * province whose only city is 上海市 gives an empty list.
	 */
	public List<AreaEntity> selectCityList(String id) {
		List<AreaEntity> cityList = new ArrayList<AreaEntity>();
		String sql = "SELECT * FROM wp_city where province_id = ? ORDER BY id ASC";
		Cursor cur = database.rawQuery(sql, new String[] { String.valueOf(id) });
		AreaEntity pro = null;
		while (cur.moveToNext()) {
			pro = new AreaEntity();
			pro.setProvinceId(cur.getString(cur.getColumnIndex("id")));
			pro.setProvinceName(cur.getString(cur.getColumnIndex("name")));
			if(isAdd(cur.getString(cur.getColumnIndex("name")))){
				cityList.add(pro);
			}
			
		}
		cur.close();

		return cityList;
	}
	/**
	 * Returns the wp_area rows for the given city id in id order, with each area's id and name
	 * held in AreaEntity's province fields; no name filter applies here.
	 */
	public List<AreaEntity> selectAreaList(String id) {
		List<AreaEntity> cityList = new ArrayList<AreaEntity>();
		String sql = "SELECT * FROM wp_area where city_id = ? ORDER BY id ASC";
		Cursor cur = database.rawQuery(sql, new String[] { String.valueOf(id) });
		AreaEntity pro = null;
		while (cur.moveToNext()) {
			pro = new AreaEntity();
			pro.setProvinceId(cur.getString(cur.getColumnIndex("id")));
			pro.setProvinceName(cur.getString(cur.getColumnIndex("name")));
			
			
			cityList.add(pro);
		}
		cur.close();

		return cityList;
	}

	/**
	 * Deletes every row of address for all users, not only userId, then writes each entry with
	 * replace, so a later entry with the same id overwrites an earlier one. A null or empty list
	 * leaves the table empty. Integer.parseInt runs outside the try blocks, so a non-numeric id
	 * throws NumberFormatException out of the method after the delete has already run.
	 */
	public void inputAddress(List<MyAddressEntity> store,String userId) {
		try
		{
			database.delete("address", null, null);
		}catch(Exception e)
		{
			LogUtils.i(TAG,e.toString());
		}
		
		if(store != null&&store.size()>0)
		{
			ContentValues values = new ContentValues();
			long result = 0;
			for (int i = 0; i < store.size(); i++) {
				MyAddressEntity ad = store.get(i);
				LogUtils.i(TAG+"我了个ID是多少",""+Integer.parseInt(ad.getId()));
				LogUtils.i("kao");
				values.put("id", Integer.parseInt(ad.getId()));
				// Province, city and area ids are written only when non-empty, because
				// Integer.parseInt would throw on an empty string.
				if(!StringUtils.isEmpty(ad.getProvinceID()))
					values.put("province_id", Integer.parseInt(ad.getProvinceID()));
				values.put("province_name", ad.getProvinceName());
				if(!StringUtils.isEmpty(ad.getCityID()))
				values.put("city_id", Integer.parseInt(ad.getCityID()));
				if(!StringUtils.isEmpty(ad.getAreaID()))
				values.put("area_id",Integer.parseInt(ad.getAreaID()));
				values.put("city_name", ad.getCityName());
				values.put("area_name", ad.getAreaName());
				values.put("address_name",ad.getName());
				values.put("address_detail",ad.getAddress());
				values.put("address_tel",ad.getTel());
				values.put("type",ad.getType());
				// Tags every row with the caller's userId, which is the column selectAddressList
				// and the single-address lookups filter on.
				values.put("user_id",userId);
				values.put("zipcode",ad.getZipCode());
				values.put("xxdz",ad.getXxdz());
				try
				{
					// replace inserts the row or replaces one that conflicts; an exception here is
					// logged and the loop moves on to the next entry.
					result = database.replace("address", null, values);
				}catch(Exception e)
				{
					LogUtils.i(TAG,e.toString());
				}
				
				LogUtils.i("result",""+result);
			}
		}
		
	}

	

	/**
	 * Returns all addresses for the given user in id order. The id columns are read as ints and
	 * turned into strings, so an id stored as 12 comes back as "12".
	 */
	public List<MyAddressEntity> selectAddressList(String user) {
		List<MyAddressEntity> cityList = new ArrayList<MyAddressEntity>();
		String sql = "SELECT * FROM address where user_id= ? ORDER BY id ASC";
		Cursor cur = database.rawQuery(sql, new String[] { String.valueOf(user) });
		MyAddressEntity pro = null;
		while (cur.moveToNext()) {
			pro = new MyAddressEntity();
			pro.setProvinceID(cur.getInt( cur.getColumnIndex("province_id"))+"");
			pro.setProvinceName(cur.getString(cur.getColumnIndex("province_name")));
			pro.setCityID(cur.getInt(cur.getColumnIndex("city_id"))+"");
			pro.setCityName(cur.getString(cur.getColumnIndex("city_name")));
			pro.setAreaID(cur.getInt(cur.getColumnIndex("area_id"))+"");
			pro.setAreaName(cur.getString(cur.getColumnIndex("area_name")));
			pro.setId(cur.getInt(cur.getColumnIndex("area_id"))+"");
			pro.setName(cur.getString(cur.getColumnIndex("address_name")));
			pro.setTel(cur.getString(cur.getColumnIndex("address_tel")));
			pro.setType(cur.getString(cur.getColumnIndex("type")));
			pro.setZipCode(cur.getString(cur.getColumnIndex("zipcode")));
			pro.setXxdz(cur.getString(cur.getColumnIndex("xxdz")));
			pro.setId(cur.getInt(cur.getColumnIndex("id")) +"");
			
			cityList.add(pro);
		}
		cur.close();

		return cityList;
	}
	/**
	 * Returns false for a null or empty name and for the four names listed below, and true for any
	 * other name; selectCityList(String) uses it to filter city rows.
	 */
	public boolean isAdd(String pro) {
		boolean isAdd = false;
		if(!StringUtils.isEmpty(pro))
		{
			// municipalities are left out of the city list
			if(!pro.equals("北京市")&&!pro.equals("重庆市")&&!pro.equals("上海市")&&!pro.equals("天津市"))
			{
				isAdd = true;
			}
		}
		return isAdd;
	}
	/**
	 * Returns the user's first address with type '1' in id order; when none exists it returns a
	 * new, unfilled MyAddressEntity instead of null, so a null check cannot tell the two cases
	 * apart.
	 */
	public MyAddressEntity getDefaultAddress(String user)
	{
		String sql =  "SELECT * FROM address where user_id= ? and type = '1' ORDER BY id ASC";
		Cursor cur = database.rawQuery(sql, new String[] { String.valueOf(user) });
		MyAddressEntity pro = new MyAddressEntity();
			if (cur.moveToNext()) {
			pro.setProvinceID(cur.getInt( cur.getColumnIndex("province_id"))+"");
			pro.setProvinceName(cur.getString(cur.getColumnIndex("province_name")));
			pro.setCityID(cur.getInt(cur.getColumnIndex("city_id"))+"");
			pro.setCityName(cur.getString(cur.getColumnIndex("city_name")));
			pro.setAreaID(cur.getInt(cur.getColumnIndex("area_id"))+"");
			pro.setAreaName(cur.getString(cur.getColumnIndex("area_name")));
			pro.setId(cur.getInt(cur.getColumnIndex("area_id"))+"");
			pro.setName(cur.getString(cur.getColumnIndex("address_name")));
			pro.setTel(cur.getString(cur.getColumnIndex("address_tel")));
			pro.setType(cur.getString(cur.getColumnIndex("type")));
			pro.setZipCode(cur.getString(cur.getColumnIndex("zipcode")));
			pro.setXxdz(cur.getString(cur.getColumnIndex("xxdz")));
			pro.setId(cur.getInt(cur.getColumnIndex("id")) +"");
		}
		cur.close();

		return pro;
	}

	/**
	 * Looks up one address by user and id, both bound as parameters; like getDefaultAddress it
	 * returns an unfilled entity instead of null when no row matches.
	 */
	public MyAddressEntity getAddress(String user, String addressId) {
		String sql = "SELECT * FROM address where user_id= ? and id = ? ORDER BY id ASC";
		Cursor cur = database.rawQuery(sql, new String[] { String.valueOf(user), String.valueOf(addressId) });
		MyAddressEntity pro = new MyAddressEntity();
		if (cur.moveToNext()) {
			pro.setProvinceID(cur.getInt( cur.getColumnIndex("province_id"))+"");
			pro.setProvinceName(cur.getString(cur.getColumnIndex("province_name")));
			pro.setCityID(cur.getInt(cur.getColumnIndex("city_id"))+"");
			pro.setCityName(cur.getString(cur.getColumnIndex("city_name")));
			pro.setAreaID(cur.getInt(cur.getColumnIndex("area_id"))+"");
			pro.setAreaName(cur.getString(cur.getColumnIndex("area_name")));
			pro.setId(cur.getInt(cur.getColumnIndex("area_id"))+"");
			pro.setName(cur.getString(cur.getColumnIndex("address_name")));
			pro.setTel(cur.getString(cur.getColumnIndex("address_tel")));
			pro.setType(cur.getString(cur.getColumnIndex("type")));
			pro.setZipCode(cur.getString(cur.getColumnIndex("zipcode")));
			pro.setXxdz(cur.getString(cur.getColumnIndex("xxdz")));
			pro.setId(cur.getInt(cur.getColumnIndex("id")) +"");
		}
		cur.close();

		return pro;
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards;
	 * later calls ignore their context argument, so the first context passed is the one kept.
	 */
	public static CityDbHelper getSingletonCityDbHelper(Context context) {
		if (instance == null) {
			instance = new CityDbHelper(context);
		}
		return instance;
	}

	

	/**
	 * Removes the rows whose id equals the argument, bound as a parameter, and logs how many rows
	 * were deleted.
	 */
	public void deleteAddress(String id) {
		
		String sql = "DELETE  FROM address where id = "+id;
		String[] whereArgs={id};
		int x = database.delete("address", "id=?",whereArgs);
		LogUtils.i("CityDbHelper", "x" + x);
		dbClose();
	}
}
