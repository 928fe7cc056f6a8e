/*
 * Gives callers one entry point to a single-table SQLite store, with SqliteDbManager doing the
 * actual work. saveTableConfig puts the database name, table name and column-type map into
 * SqlArgsConfig, and initDb opens the database so its table is created. The query,
 * insert-or-update and delete calls pass through with any exception logged instead of thrown. Save
 * the config before initDb or any data call, because TableDbHelper reads the database name once,
 * when that class is first loaded.
 */
package sdk.db.facade;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import sdk.db.config.SqlArgsConfig;
import sdk.db.sqlite.SqliteDbManager;
import sdk.db.sqlite.TableDbHelper;
import sdk.db.util.DbLog;

public class SdkDbFacade {

    private static SdkDbFacade instance;

    private SdkDbFacade(){}

    /**
     * Creates the instance lazily on the first call and returns that same one afterwards.
     */
    public static SdkDbFacade getInstance() {
        if (instance == null) {
            instance = new SdkDbFacade();
        }
        return instance;
    }

    /**
     * 保存数据库名、表名和表字段类型参数
     * @param activity
     * @param databaseName database 名字
     * @param tableName table 名字
     * @param tableArgsMap table类型参数
     */
    public void saveTableConfig(Activity activity, String databaseName, String tableName, Map tableArgsMap) {
        // A null or empty map stops here and leaves the previous config untouched; an empty
        // database or table name is only logged and is still stored below.
        if (tableArgsMap == null) {
            logDebug("table args is null!!!");
            return;
        }
        if (tableArgsMap.size() <= 0) {
            logDebug("table args size is empty!!!");
            return;
        }
        if (TextUtils.isEmpty(databaseName)) {
            logDebug("database name is empty!!!");
        }
        if (TextUtils.isEmpty(tableName)) {
            logDebug("table name is empty!!!");
        }

        SqlArgsConfig.getInstance()
                .setDatabaseName(databaseName);
        SqlArgsConfig.getInstance()
                .setTableName(tableName);
        SqlArgsConfig.getInstance()
                .setArgsMap(tableArgsMap);
    }

    /**
     * Returns queryAll's list, which is empty rather than null when no row is found; null comes
     * back only if an exception escapes queryAll.
     */
    public List queryLocalOrders(Activity activity) {
        try {
            logDebug("getLocalDbOrderInfo");
            return SqliteDbManager.getInstance()
                    .queryAll(activity);
        } catch (Exception e) {
            DbLog.error(e.getMessage(), e);
        }
        return null;
    }

    public void insertOrUpdate(Activity activity, String key, String value, Map args) {
        try {
            logDebug("insertOrUpdateSub");
            SqliteDbManager.getInstance()
                    .insertOrUpdate(activity, key, value, args);
        } catch (Exception e) {
            DbLog.error(e.getMessage(), e);
        }
    }

    public void deleteData(Activity activity, String key, String value) {
        try {
            logDebug("deleteDbData");
            SqliteDbManager.getInstance()
                    .deleteData(activity, key, value);
        } catch (Exception e) {
            DbLog.error(e.getMessage(), e);
        }
    }

    private void logWarn(String msg) {
        DbLog.warn(msg);
    }

    public void initDb(Activity activity) {
        try {
            logDebug("initSssDb");
            // Stops before opening the database when no column map has been saved, so calling
            // initDb before saveTableConfig creates nothing.
            if (SqlArgsConfig.getInstance().getArgsMap() == null) {
                logWarn("Please assign an instance first about SqlArgsMap");
                return;
            }
            TableDbHelper helper = SqliteDbManager.getInstance()
                    .getHelper(activity);
            // Opening the database through SQLiteOpenHelper runs TableDbHelper.onCreate when the
            // file is first created, so this call is what creates the table.
            helper.getReadableDatabase();
        } catch (Exception e) {
            DbLog.error(e.getMessage(), e);
        }
    }

    private void logDebug(String msg) {
        DbLog.debug(msg);
    }
}
