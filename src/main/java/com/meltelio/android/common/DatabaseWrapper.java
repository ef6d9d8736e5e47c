package com.meltelio.android.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltelio.android.common.utils.LogInterface;
import com.meltelio.android.common.utils.Logger;

import java.util.List;

/**
* Wraps all the tables in an SQLite database.
* It may include multiple tables that will be managed by different sub classes
* of {@link DatabaseTable}.
*/
public abstract class DatabaseWrapper extends SQLiteOpenHelper {
    protected final Context context;
    private static final LogInterface log = Logger.NORMAL_LOG;
    // Database version. Normally it won't need to be changed.
    public DatabaseWrapper(Context context, String dbName) {
        // SQLiteOpenHelper calls onUpgrade only when this version is above the stored one. A table
        // schema change reaches existing databases only after this number is raised.
        super(context, dbName, null, 42);
        this.context = context;
    }

    /**
    * The cached tables.
    */
    private List<DatabaseTable> tables = null;

    /**
    * Gets tables from cache (fetches once if doesn't exist).
    */
    private List<DatabaseTable> getCachedTables() {
        // Filled on the first create or upgrade, so getTables runs at most once per wrapper.
        if(tables == null){
            tables = getTables();
        }
        return tables;
    }
    /**
     * Override this function to return all the tables that should be created.
     * @return The tables that should be created.
     */
    protected abstract List<DatabaseTable> getTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        log.i("Creating the DB");
        for(DatabaseTable table : getCachedTables()) {
            table.onCreate(db);
        }
        log.i("done");
    }
    /**
     * Creates each table and then lets it upgrade itself.
     * Won't be called if the DB is newly created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.ifmt("Upgrading the DB (%s ==> %s)", oldVersion, newVersion);
        for(DatabaseTable table : getCachedTables()) {
            log.ifmt("Upgrading table %s.", table.getTableName());
            try {
                // Create comes before the table's own upgrade. Tables added in a newer version are
                // then created on existing databases, and onUpgrade can rely on the table being
                // present.
                table.onCreate(db);
                table.onUpgrade(db, oldVersion, newVersion);
            } catch (RuntimeException e) {
                // Rethrowing aborts the transaction SQLiteOpenHelper holds around onUpgrade. The
                // stored version stays at oldVersion, and the upgrade runs again on the next open.
                throw new RuntimeException(
                        String.format("Failed updating table %s from version %s to %s",
                                table.getTableName(), oldVersion, newVersion), e);
            }
        }
        log.i("done");
    }

    /**
    * Gets the object through which you can work with the database.
    */
    public SQLiteDatabase getDatabase() {
        return this.getWritableDatabase();
    }
}
