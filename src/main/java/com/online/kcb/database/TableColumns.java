/*
 * Column names for each table. BaseDatabase creates every name as a VARCHAR column after _ID, and
 * DatabaseManager writes only these names.
 */
package com.online.kcb.database;

public class TableColumns {

	/*
	 * 用户表
	 */
	public static final String[] userColumns = new String[] { "moblie", "id", "username", "sex", "age", "photo_url",
			"money", "adderss", "status", "detail", "photo_path", "photo_upload_state", "monthly" };

	/*
	 * 地区列表
	 */
	public static final String[] cityColumns = new String[] { "cityId", "name" };

	/*
	 * 临时表
	 */
	public static final String[] tempColumns = new String[] { "id", "content" };

}
