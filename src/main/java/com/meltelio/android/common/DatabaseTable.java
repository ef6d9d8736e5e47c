package com.meltelio.android.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltelio.android.common.utils.LogInterface;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.SqlUtils;

/**
 * Abstract class that defines a Table interface that will be used to create tables in the database.
 * Normally, there's no need to override these methods. This abstract class provides the basic skeleton for
 * the default use case. Extend it if you have a special use case.
 */
public abstract class DatabaseTable {

    private static final LogInterface log = Logger.NORMAL_LOG;
    private final SQLiteOpenHelper sqliteOpenHelper;
    protected final Context context;
    /**
     * Nested exception with no members. SyncableTableInSharedDatabase declares its own class of
     * the same name, which hides this one inside that subclass.
     */
    public static class RowNotUniqueException extends IllegalArgumentException {}

    /**
     * Creates a table backed by the given open helper.
     */
    public DatabaseTable(Context context, SQLiteOpenHelper sqliteOpenHelper) {
        this.context = context;
        this.sqliteOpenHelper = sqliteOpenHelper;
    }
    /**
     * @return The name of the table.
     */
    public abstract String getTableName();

    /**
     * @return An array with table columns names and types.
     * For example: <span>{{COLUMN_NAME_DATE, DATE_TYPE}, {COLUMN_NAME_ID, INT_TYPE}}</span>
     */
    public abstract String[][] getTableFields();

    /**
     * Creates the table.
     */
    public void onCreate(SQLiteDatabase database) {
        log.ifmt("Creating table '%s'", getTableName());
        // This also runs during an upgrade, before onUpgrade, on a database where the table may
        // already exist.
        database.execSQL(SqlUtils.buildCreateTableStatement(
                getTableName(),
                getTableFields()));
    }

    /**
     * Called when the DB is upgraded, after the table's onCreate.
     * Useful if you want to change e.g. the schema with every version.
     * This method won't be called if the DB is newly created.
     */
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Always goes through the shared helper, which may create or upgrade the whole database on
     * first use.
     */
    protected SQLiteDatabase getDatabase(){
        return this.sqliteOpenHelper.getWritableDatabase();
    }

}
