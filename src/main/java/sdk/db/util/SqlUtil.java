/*
 * Builds the create-table statement from SqlArgsConfig's column map and tests a value's boxed
 * type.
 */
package sdk.db.util;

import java.util.Map;

import sdk.db.config.SqlArgsConfig;

/**
 * 建表语句与字段值类型判断
 */
public class SqlUtil {

    public static boolean isString(Object value) {
        return value instanceof String;
    }

    /**
     * Only a boxed Integer matches; a Long or Short returns false.
     */
    public static boolean isInteger(Object value) {
        return value instanceof Integer;
    }

    public static boolean isDouble(Object value) {
        return value instanceof Double;
    }

    /**
     * 自增 id 加上配置的各字段，例如 CREATE TABLE t (id INTEGER PRIMARY KEY AUTOINCREMENT, orderID text)
     */
    public static String buildCreateTableSql(String tableName) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        // Columns follow the map's iteration order, and key and type are written unquoted, e.g.
        // {price: REAL} adds ", price REAL".
        for (Map.Entry<String, String> entry : SqlArgsConfig.getInstance().getArgsMap().entrySet()) {
            sql.append(", ").append(entry.getKey()).append(" ").append(entry.getValue());
        }
        return sql.append(")").toString();
    }
}
