/*
 * Opens the SQLite file named after the configured database and creates its single table the first
 * time the file is created.
 */
package sdk.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import sdk.db.config.SqlArgsConfig;
import sdk.db.util.SqlUtil;

public class TableDbHelper extends SQLiteOpenHelper {

	/**
	 * Both constants are fixed when the class loads, from the database name already in
	 * SqlArgsConfig: a name "orders" gives table "orders" in file "orders.db".
	 */
	public static final String TABLE_NAME = SqlArgsConfig.getInstance().getDatabaseName();
	public static final String DB_NAME = SqlArgsConfig.getInstance().getDatabaseName() +".db";
	
	public TableDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = SqlUtil.buildCreateTableSql(TABLE_NAME);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
