/*
 * Wraps one SQLite database handle and runs all reads and writes on the message table tb_MsgInfo.
 * Rows come in as a {"data":[...]} JSON string, go out in the same JSON shape, and can be counted,
 * deleted by id, or have their recipient and id columns rewritten. Each method that touches the
 * database closes the handle before it returns, so after one such call a new instance over an open
 * database is needed. Write methods run inside a transaction that is marked successful only after
 * every statement has run.
 */
package com.jalvatro.unitycontrol;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDBControl 
{
	/**
	 * Set once by the constructor and closed by whichever operation runs first.
	 */
	private SQLiteDatabase db = null;
	/**
	 * 表名
	 */
	private static final String TABLE_NAME = "tb_MsgInfo";

	/**
	 * Takes the handle as given; it is neither opened nor checked here.
	 */
	public MyDBControl(SQLiteDatabase database) {
		db = database;
	}
	
	/**
	 * 删除 主键
	 */
	public void deletePK()
	{
		// The copy, drop and rename are committed together only when setTransactionSuccessful is
		// reached.
		db.beginTransaction();
		// SQLite cannot drop a constraint, so the rows move to a keyless copy made by CREATE ... AS.
		String sqlString = "CREATE TABLE " + TABLE_NAME + "_copy AS SELECT * FROM " + TABLE_NAME;
		db.execSQL(sqlString);
		// The drop must come after the copy exists; the rename then gives the copy the old name,
		// so the other methods still find the table under TABLE_NAME.
		db.execSQL("DROP TABLE " + TABLE_NAME);
		db.execSQL("ALTER TABLE " + TABLE_NAME + "_copy RENAME TO " + TABLE_NAME);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * 删除 传入的msgid集合
	 * 参数格式：msgid|msgid...
	 * */
	public void delete(String arrayid)
	{
		String sqlAddString = "";
		// The pipe is escaped because split takes a regex. For "a|b|" the result is ["a","b"],
		// since trailing empty pieces are dropped. For "" the result is [""], so one placeholder
		// matches rows with an empty MsgID.
		String[] arrayString = arrayid.split("\\|");
		// Builds one placeholder per id, so "a|b|c" gives "?,?,?" and the ids are bound as values
		// rather than pasted into the SQL.
		for(int i =0;i<=arrayString.length-1;i++)
		{
			if(i==0)
			{
				sqlAddString = sqlAddString + "?";
			}else
			{
				sqlAddString = sqlAddString + ",?";
			}
		}
		
		db.beginTransaction();
		String sqlString = "DELETE FROM " + TABLE_NAME + " WHERE MsgID in ("+sqlAddString+")";
		db.execSQL(sqlString, arrayString);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * 获取表中的记录条数
	 * 参数格式：dbname
	 * */
	public int getCount(String dbname)
	{
		int count = 0;
		String sqlAddString = "SELECT MsgID,FromPersonName,MsgInfo,SendTime FROM " + TABLE_NAME;
		String[] selectionArgs = null;
		// An empty name selects unassigned rows with "is null", because "=" never matches a SQL
		// NULL. A null dbname throws here.
		if(dbname.equals("")){
			sqlAddString = sqlAddString +" WHERE ToPersonName is null";
		}
		else
		{
			sqlAddString = sqlAddString +" WHERE ToPersonName=?";
			selectionArgs = new String[]{dbname};
		}

		Cursor cur = db.rawQuery(sqlAddString, selectionArgs);
		//判断是否有下一个
		cur.moveToFirst();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and 0 is returned.
		while(!cur.isAfterLast())
		{
			count++;
			//next 一定要写
			cur.moveToNext();
		}
		
		cur.close();
		db.close();
		return count;
	}
	
	/**
	 * 把所有消息的ToPersonName设为dbname，并在所有的id后面拼上传入字符串
	 * 参数格式：dbname,sendtime
	 * */
	public void updateMsgDBNameAndID(String dbname,String sendtime)
	{
		db.beginTransaction();
		// "||" is SQLite string concatenation, and there is no WHERE clause, so every row is
		// changed. For example, MsgID "m1" with sendtime "42" becomes "m142".
		String sqlString = "UPDATE " + TABLE_NAME + " SET ToPersonName=?,MsgID=MsgID||?";
		// String.valueOf turns a null argument into the text "null", which is then stored as that
		// literal text.
		db.execSQL(sqlString, new Object[]{String.valueOf(dbname), String.valueOf(sendtime)});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	/**
	 * 把dbname为空的数据标记列，全部加上dbname
	 * 参数格式：dbname
	 * */
	public void updateDBName(String dbname)
	{
		db.beginTransaction();
		// Only rows with no recipient are filled in; rows that already have a ToPersonName keep
		// it.
		String sqlString = "UPDATE " + TABLE_NAME + " SET ToPersonName=? WHERE ToPersonName is null";
		db.execSQL(sqlString, new Object[]{String.valueOf(dbname)});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	/**
	 * 把表中所有的id后面拼上传入字符串
	 * 参数格式：add
	 * */
	public void updateMsgID(String add)
	{
		db.beginTransaction();
		// Each call appends again, so two calls with "x" turn "m1" into "m1xx".
		String sqlString = "UPDATE " + TABLE_NAME + " SET MsgID=MsgID||?";
		db.execSQL(sqlString, new Object[]{String.valueOf(add)});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	public void upadteZX()
	{
		
	}
	
	/**
	 * 插入数据
	 * 参数格式：{"data":[...]}
	 * */
	public void insertArray(String json)
	{
		// All rows are inserted in one transaction. Bad JSON or a missing "data" array is rethrown
		// unchecked before the transaction starts. An element without MsgID makes toMap return
		// null, and map.get then throws. A failed element rolls every row back; the database is
		// closed either way.
		try {
			JSONObject jsonObject = new JSONObject(json);
			//因为josn有最外层{}所以，先获取json对象
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			//开启事务
			db.beginTransaction();
			//遍历json数组
			for (int i = 1; i <= jsonArray.length(); i++) {
				//分别获取json数组中每一个对象
				JSONObject object = jsonArray.getJSONObject(i - 1);
				//将json对象转换为map类型
				HashMap<String, String> map = toMap(object);
				//执行数据插入
				String sqlString = "INSERT INTO " + TABLE_NAME + " (MsgID,FromPersonName,MsgInfo,SendTime)" + " VALUES(?,?,?,?)";
				//把每一条数据封装到对象中
				Object[] args = {map.get("MsgID"), map.get("FromPersonName"), map.get("MsgInfo"), map.get("SendTime")};
				//执行插入，参数是插入的sql语句和封装数据的对象数组
				db.execSQL(sqlString, args);
			}
			//使事务成功，执行事务
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} finally {
			//使事务结束，关闭事务
			if (db.inTransaction()) db.endTransaction();
			//关闭数据库
			db.close();
		}
	}
	
	/**
	 * 插入数据
	 * 参数格式：{"data":[...]}
	 * */
	public void insertArrayV2(String json)
	{
		// Same flow and transaction rules as insertArray, but DBName is also stored as
		// ToPersonName. A missing later key makes toMapV2 stop early: without FromPersonName, the
		// columns FromPersonName, MsgInfo, SendTime and ToPersonName are all inserted as NULL.
		try {
			// The JSON is parsed before the transaction starts, so a parse failure leaves nothing
			// to roll back.
			JSONObject jsonObject = new JSONObject(json);
			//因为josn有最外层{}所以，先获取json对象
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			//开启事务
			db.beginTransaction();
			//遍历json数组
			for (int i = 1; i <= jsonArray.length(); i++) {
				//分别获取json数组中每一个对象
				JSONObject object = jsonArray.getJSONObject(i - 1);
				//将json对象转换为map类型
				HashMap<String, String> map = toMapV2(object);
				//执行数据插入
				String sqlString = "INSERT INTO " + TABLE_NAME + " (MsgID,FromPersonName,MsgInfo,ToPersonName,SendTime)" + " VALUES(?,?,?,?,?)";
				//把每一条数据封装到对象中
				Object[] args = {map.get("MsgID"), map.get("FromPersonName"), map.get("MsgInfo"), map.get("DBName"), map.get("SendTime")};
				//执行插入，参数是插入的sql语句和封装数据的对象数组
				db.execSQL(sqlString, args);
			}
			//使事务成功，执行事务
			db.setTransactionSuccessful();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		} finally {
			//使事务结束，关闭事务
			if (db.inTransaction()) db.endTransaction();
			//关闭数据库
			db.close();
		}
	}
	
	/**
	 * 查询数据
	 * 
	 * */
	public String getArray()
	{
		String result;
		// Reads every row whatever its recipient; ToPersonName is not part of the output.
		String msq = "SELECT MsgID,FromPersonName,MsgInfo,SendTime FROM " + TABLE_NAME;
		Cursor cur = db.rawQuery(msq, null);
		try {
			//获取json对象
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			
			//cursor默认初始点为-1，通过moveToFirst 游标从-1，第一条记录
			cur.moveToFirst();
			while(!cur.isAfterLast()) //cur.isAfterLast()是否超出结果集
			{
				//获取json对象
				JSONObject jo = new JSONObject();
				jo.put("MsgID", cur.getString(0));
				jo.put("FromPersonName", cur.getString(1));
				jo.put("MsgInfo", cur.getString(2));
				jo.put("SendTime", cur.getString(3));
				
				//将json对象添加到json数组中
				jsonArray.put(jo);
				cur.moveToNext();
			}
			//判断数组中是否添加了数据，没有返回null字符串
			if (jsonArray.length() == 0) 
			{
				// Callers get the four-letter text "null" rather than an empty data array.
				result = "null";
			}else
			{
				// The output has the same {"data":[...]} shape that insertArray reads.
				jsonObject.put("data", jsonArray);
				result = jsonObject.toString();
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
		// The cursor and database are closed only after the JSON has been built successfully.
		cur.close();
		db.close();
		return result;
	}
	
	/**
	 * 查询数据
	 * 
	 * */
	public String getArrayV2(String m_name)
	{
		String result;
		// Filters on an exact recipient. A null m_name becomes the text "null" and matches only
		// rows holding that literal text, never NULL rows; getCount("") is the way to reach those.
		String msq = "SELECT MsgID,FromPersonName,MsgInfo,SendTime FROM " + TABLE_NAME +" WHERE ToPersonName=?";		
		Cursor cur = db.rawQuery(msq, new String[]{String.valueOf(m_name)});
		try {
			//获取json对象
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject = new JSONObject();
			
			//cursor默认初始点为-1，通过moveToFirst 游标从-1，第一条记录
			cur.moveToFirst();
			while(!cur.isAfterLast()) //cur.isAfterLast()是否超出结果集
			{
				//获取json对象
				JSONObject jo = new JSONObject();
				jo.put("MsgID", cur.getString(0));
				jo.put("FromPersonName", cur.getString(1));
				jo.put("MsgInfo", cur.getString(2));
				jo.put("SendTime", cur.getString(3));
				
				//将json对象添加到json数组中
				jsonArray.put(jo);
				cur.moveToNext();
			}
			//判断数组中是否添加了数据，没有返回null字符串
			if (jsonArray.length() == 0) 
			{
				result = "null";
			}else
			{
				jsonObject.put("data", jsonArray);
				result = jsonObject.toString();
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		
		cur.close();
		db.close();
		return result;
	}
		
	/**
	 * 转换json对象为map
	 * MsgID，消息id
	 * FromPersonName，发送人
	 * MsgInfo，消息内容
	 * SendTime，发送时间
	 */
	private HashMap<String, String>  toMap(JSONObject jsonObject)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			//使用json对象获取里面的数据
			map.put("MsgID", jsonObject.getString("MsgID"));
			map.put("FromPersonName", jsonObject.getString("FromPersonName"));
			map.put("MsgInfo", jsonObject.getString("MsgInfo"));
			map.put("SendTime", jsonObject.getString("SendTime"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The map is empty only when the first lookup (MsgID) fails, because values put before a
		// failing key are kept. A missing SendTime still yields a three-entry map.
		if (map.isEmpty()) 
		{
			map = null;
		}
		
		return map; 
	}
	
	/**
	 * Same as toMap, with DBName read last, so a missing DBName alone leaves the other four values
	 * intact.
	 */
	private HashMap<String, String>  toMapV2(JSONObject jsonObject)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			//使用json对象获取里面的数据
			map.put("MsgID", jsonObject.getString("MsgID"));
			map.put("FromPersonName", jsonObject.getString("FromPersonName"));
			map.put("MsgInfo", jsonObject.getString("MsgInfo"));
			map.put("SendTime", jsonObject.getString("SendTime"));
			map.put("DBName", jsonObject.getString("DBName"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (map.isEmpty()) 
		{
			map = null;
		}
		
		return map; 
	}
}
