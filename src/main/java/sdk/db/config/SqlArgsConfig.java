/*
 * Process-wide holder for the local database name, table name and column-to-type map that SqlUtil
 * reads when it builds its create statement.
 */
package sdk.db.config;

import java.util.Map;

/**
 * 本地数据库的库名、表名和字段类型配置
 */
public class SqlArgsConfig {

    private static SqlArgsConfig instance;

    private String databaseName;
    private String tableName;
    /**
     * Column name to SQL type; null until setArgsMap is called, and buildCreateTableSql iterates
     * it without a check.
     */
    private Map<String, String> argsMap;

    public static SqlArgsConfig getInstance() {
        if (instance == null) {
            instance = new SqlArgsConfig();
        }
        return instance;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Map<String, String> getArgsMap() {
        return argsMap;
    }

    public void setArgsMap(Map<String, String> argsMap) {
        this.argsMap = argsMap;
    }
}
