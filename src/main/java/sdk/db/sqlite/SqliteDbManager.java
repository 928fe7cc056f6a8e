/*
 * Runs reads and writes on one SQLite table through a single shared TableDbHelper. queryAll turns
 * each row into a map keyed by the column names in SqlArgsConfig. insertOrUpdate finds rows where
 * one column equals a value, then updates them or inserts a new row, and deleteData removes such
 * rows. Each of the three operations opens the writable database and logs any exception instead of
 * throwing. The column name passed as key goes into the SQL text, while the compared value is
 * bound as an argument.
 */
package sdk.db.sqlite;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sdk.db.config.SqlArgsConfig;
import sdk.db.type.DbColumnTypes;
import sdk.db.util.DbLog;
import sdk.db.util.SqlUtil;

/**
 * 封装好的数据库增删改查类
 */
public class SqliteDbManager {

    private static SqliteDbManager instance;

    /**
     * One helper is shared by every caller through this static field, and it keeps the context
     * from the first getHelper call; later contexts are ignored.
     */
    private static TableDbHelper helper;

    public static SqliteDbManager getInstance() {
        if (instance == null) {
            instance = new SqliteDbManager();
        }

        return instance;
    }

    public TableDbHelper getHelper(Context context) {
        if (helper == null) {
            helper = new TableDbHelper(context);
        }
        return helper;
    }

    /**
     * 查询表中所有数据，按 id 降序
     * @param activity Activity
     * @return list
     */
    public List queryAll(Activity activity) {
        // Stays empty when the database is not open or the table has no rows; after an exception,
        // the rows mapped before it are still returned.
        List list = new ArrayList<>();
        Cursor cursor = null;

        try {
            TableDbHelper helper = getHelper(activity);
            SQLiteDatabase db = helper.getWritableDatabase();

            if (db.isOpen()) {
                String tableName = TableDbHelper.TABLE_NAME;
                String[] columns = null;
                String whereClause = null;
                String[] whereArgs = null;
                String groupBy = null;
                String having = null;
                // Sorts by the id column, largest first; if the table has no such column the query
                // throws and the empty list is returned.
                String orderBy = "id DESC";

                cursor = db.query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
                while (cursor.moveToNext()) {
                    Map map = new HashMap();

                    // The column map is read again for each row, so every row map has exactly the
                    // config's keys, e.g. {orderId=text, amount=integer} gives {orderId=<stored
                    // text>, amount=default}.
                    SqlArgsConfig args = SqlArgsConfig.getInstance();

                    Map<String, String> paramMap = args.getArgsMap();
                    for (Map.Entry<String, String> entry : paramMap.entrySet()){
                        String key = entry.getKey();
                        String type = entry.getValue();
                        String value = readColumn(key, type, cursor);

                        map.put(key, value);
                    }

                    list.add(map);
                }
            }
        } catch (Exception e) {
            DbLog.error(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据某一条件插入或更新表数据
     */
    public void insertOrUpdate(Activity activity, String key, String value, Map args) {
        Cursor cursor = null;
        try {
            TableDbHelper helper = getHelper(activity);
            SQLiteDatabase db = helper.getWritableDatabase();

            if (db == null || !db.isOpen()) {
                return;
            }

            String tableName = TableDbHelper.TABLE_NAME;
            String selection = key + "=?"; //单个条件查询
            String[] selectionArgs = new String[]{value};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String[] columns = null;

            cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);

            // One matching row is enough to choose update, and the update then rewrites every row
            // where key equals value, not only the first one found.
            if (cursor.moveToNext()) { //已存在记录则更新

                ContentValues values = new ContentValues(); //能存储基本的数据类型
                // Columns missing from args are not written: on update they keep their old values,
                // and on insert they get the column default. For example, key "orderId", value
                // "A1" and args {orderId=A1, status=paid} update status on existing A1 rows or
                // insert one new row.
                fillValues(args, values);

                String whereClause = key + "=?";
                String[] whereArgs = new String[]{value};

                db.update(tableName, values, whereClause, whereArgs);
                DbLog.debug("The record already exists, do update operation");
            } else {
                ContentValues values = new ContentValues(); //能存储基本的数据类型
                fillValues(args, values);

                // With a null nullColumnHack, args holding no supported values leave ContentValues
                // empty; SQLite then rejects the insert and insert returns -1.
                String nullColumnHack = null;
                db.insert(tableName, nullColumnHack, values);
            }
        } catch (Exception e) {
            DbLog.error(e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteData(Activity activity, String key, String value) {
        try {
            TableDbHelper helper = getHelper(activity);
            SQLiteDatabase db = helper.getWritableDatabase();

            if (db == null || !db.isOpen()) {
                return;
            }

            String tableName = TableDbHelper.TABLE_NAME;
            String selection = key + "=?"; //单个条件查询
            String[] selectionArgs = new String[]{value};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            String[] columns = null;

            // The lookup only decides whether delete runs; delete itself removes every row where
            // key equals value.
            Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);

            if (cursor.moveToNext()) { //存在记录才删除

                String whereClause = key + "=?";
                String[] whereArgs = new String[]{value};

                db.delete(tableName, whereClause, whereArgs);
            }

            cursor.close();
        } catch (Exception e) {
            DbLog.error(e.getMessage(), e);
        }
    }

    /**
     * Only a type string exactly equal to "text" (case-sensitive) is read from the cursor; any
     * other type yields the literal "default" instead of the stored value.
     */
    private String readColumn(String key, String type, Cursor cursor) {
        if (type.equals(DbColumnTypes.TEXT)) {
            int columnIdx = cursor.getColumnIndex(key);
            return cursor.getString(columnIdx);
        } else {
            return "default";
        }
    }

    private void fillValues(Map args, ContentValues values) {
        // Entries are copied one at a time through putValue, so an unsupported value is skipped
        // with a warning rather than failing the whole write.
        for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) args.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            putValue(values, key, value);
        }
    }
    /**
     * Checks run in the order string, integer, double, and the matching cast selects the
     * ContentValues overload; a value that passes no check is logged and not written.
     */
    private void putValue(ContentValues values, String key, Object value) {
        if (SqlUtil.isString(value)) {
            values.put(key, (String) value);
        } else if (SqlUtil.isInteger(value)) {
            values.put(key, (int) value);
        } else if (SqlUtil.isDouble(value)) {
            values.put(key, (double) value);
        } else {
            DbLog.warn("does not support this type, key=" + key + ", type=" + String.valueOf(value));
        }
    }
}
