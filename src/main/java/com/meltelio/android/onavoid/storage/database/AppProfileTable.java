/*
 * Keeps one row per installed package in the app_profiles table, holding local install details
 * plus community statistics that arrive later. addLocalInfoIfNeeded inserts a row for a new
 * package, or replaces the row when path, version or install time changed, with the community
 * columns reset to -1 and daily usage to an empty JSON array. updateCommunityInfo later fills
 * those columns for the row whose package name and version match. Reads return every row as
 * combined AppProfile objects keyed by package name, or just the names, or name-to-version pairs.
 * Each database step runs through the shared retry helper, and the public data methods synchronize
 * on the table object.
 */
package com.meltelio.android.onavoid.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Strings;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.profile.AppProfile;
import com.meltelio.android.onavoid.profile.CommunityAppProfile;
import com.meltelio.android.onavoid.profile.LocalAppProfile;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.storage.SyncableRow;
import com.meltelio.storage.table.SyncableTableInItsOwnDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class AppProfileTable extends SyncableTableInItsOwnDatabase {
    private static final Object instanceLock = new Object();
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built object;
     * instanceLock guards its creation.
     */
    private static volatile AppProfileTable instance = null;
    /**
     * Column names and SQL types returned by getTableFields; the insert, update and query code
     * below names these columns as literal strings, so renaming one here means changing those
     * strings too.
     */
    private static final String[][] TABLE_FIELDS = {
        {"id", "INTEGER PRIMARY KEY AUTOINCREMENT"},
        {"synced", "INTEGER"},
        {"package_name", "TEXT"},
        {"package_path", "TEXT"},
        {"version", "TEXT"},
        {"install_time", "INTEGER"},
        {"friendly_name", "TEXT"},
        {"icon", "BLOB"},  //!! save icon as blob
        // community info
        {"properties", "INTEGER"},
        {"popularity_rating", "INTEGER"},
        {"meltelio_rating", "INTEGER"},
        {"average_bytes_per_day", "INTEGER"},
        {"percentage_of_data_plan", "INTEGER"},
        {"restrict_perc", "INTEGER"},
        {"uninstall_perc", "INTEGER"},
        {"ignore_perc", "INTEGER"},
        {"kill_perc", "INTEGER"},
        {"daily_usage", "TEXT"},  //!!string saves daily usage counts in json format
    };

    /**
     * All-zero fallback returned by deserializeDailyUsage when stored JSON can't be parsed;
     * callers get this shared array itself, not a copy, so they must not write into it.
     */
    private static int[] EMPTY_DAILY_USAGE_ARRAY = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
    /**
     * Text fallback returned by serializeDailyUsage if building the JSON array throws.
     */
    private static String EMPTY_DAILY_USAGE_JSON = "[0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0]";

    /**
     * The unlocked check skips locking once the table exists, and the locked check stops two
     * threads that both saw null from building two tables. Only the application context is kept,
     * so the static field holds no activity alive.
     */
    public static AppProfileTable getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AppProfileTable(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public AppProfileTable(Context context) {
        super(context, DbRetryUtil.getInstance(), "app_profiles", 34); //!! upgrading to this version clears stored icon data
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion){
        super.onUpgrade(db, oldVersion, newVersion);
        // Only databases coming from version 33 or earlier get their icons cleared: 33 to 34
        // clears them, 34 to 35 does not. The null selection makes the update touch every row.
        if ((oldVersion < newVersion) && (oldVersion <= 33)){
            Logger.d("setting 'icon' to null");
            ContentValues values = new ContentValues();
            values.put("icon", (byte[])null);
            db.update(getTableName(), values, null, null);
        }
    }

    /**
     * Holds the table lock across the whole check-then-write sequence below, so two threads cannot
     * both find a package missing and insert it twice.
     */
    public synchronized void addLocalInfoIfNeeded(LocalAppProfile localAppProfile) {
        addLocalInfoIfNeeded(
                localAppProfile.packageName,
                localAppProfile.packagePath,
                localAppProfile.versionName,
                localAppProfile.installed,
                localAppProfile.friendlyName);
    }

    /**
     * Not synchronized itself; it relies on the public caller holding the lock. A changed package
     * is replaced rather than updated, so the new row gets a fresh id, synced back to 0, and
     * community columns back to -1 until updateCommunityInfo runs again.
     */
    private void addLocalInfoIfNeeded(String packageName,
                                      String packagePath,
                                      String versionName,
                                      long installTime,
                                      String friendlyName) {
        if (packageEntryExists(packageName)) {
            if (isUpdateNeeded(packageName, packagePath, versionName, installTime)) {
                Logger.i("Update is needed for " + friendlyName + " (" + packageName + ")");
                // The delete must come before the insert, or the old and new rows for the package
                // would both remain.
                deletePackageEntry(packageName);
                addPackageEntry(packageName, packagePath, versionName, installTime, friendlyName);
            }
        } else {
            Logger.i("New entry is needed for " + friendlyName + " (" + packageName + ")");
            addPackageEntry(packageName, packagePath, versionName, installTime, friendlyName);
        }

    }

    /**
     * True if at least one row has this package name. The cursor and database are closed in
     * finally, so a failed query still releases them before the retry helper tries again.
     */
    private synchronized boolean packageEntryExists(final String packageName) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Boolean>() {
            @Override
            public Boolean call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;
                try {
                    c =
                            db.query(
                                    getTableName(),
                                    null,
                                    "package_name=?",
                                    new String[]{packageName},
                                    null,
                                    null,
                                    null);
                    return c.getCount() > 0;
                } finally {
                    if (c != null) c.close();
                    db.close();
                }
            }
        });
    }

    /**
     * Returns true when no row matches all four values, that is when path, version or install time
     * differ from what is stored. Example: stored version 2.0 and installed version 2.1 give a
     * count of 0, so the result is true.
     */
    private synchronized boolean isUpdateNeeded(
            final String packageName,
            final String packagePath,
            final String versionName,
            final long installTime) {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Boolean>() {
            @Override
            public Boolean call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;
                try {
                    // Query selection arguments may not be null, so nulls are bound as empty
                    // strings.
                    String versionNonNull = Strings.nullToEmpty(versionName);
                    String packageNameNonNull = Strings.nullToEmpty(packageName);
                    String packagePathNonNull = Strings.nullToEmpty(packagePath);

                    c =
                            db.query(
                                    getTableName(),
                                    null,
                                    "package_name=? and package_path=? and version=? and install_time=?",
                                    new String[]{
                                            packageNameNonNull,
                                            packagePathNonNull,
                                            versionNonNull,
                                            Long.toString(installTime)
                                    },
                                    null,
                                    null,
                                    null);
                    return c.getCount() == 0;
                } finally {
                    if (c != null) c.close();
                    db.close();
                }
            }
        });
    }

    /**
     * Inserts a fresh unsynced row. -1 marks each community number as not yet known, and "[]"
     * later parses to an empty daily usage array rather than the all-zero fallback.
     */
    private synchronized void addPackageEntry(
            String packageName,
            String packagePath,
            String versionName,
            long installTime,
            String friendlyName) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("synced", 0);
        contentValues.put("package_name", packageName);
        contentValues.put("package_path", packagePath);
        contentValues.put("version", versionName);
        contentValues.put("install_time", installTime);
        contentValues.put("friendly_name", friendlyName);
        contentValues.put("properties", -1);
        contentValues.put("popularity_rating", -1);
        contentValues.put("meltelio_rating", -1);
        contentValues.put("average_bytes_per_day", -1);
        contentValues.put("percentage_of_data_plan", -1);
        contentValues.put("restrict_perc", -1);
        contentValues.put("uninstall_perc", -1);
        contentValues.put("ignore_perc", -1);
        contentValues.put("kill_perc", -1);
        contentValues.put("daily_usage", "[]");

        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    // insertOrThrow turns a failed insert into an exception the retry helper can
                    // see, instead of a silent -1 row id.
                    db.insertOrThrow("app_profiles", null, contentValues);
                } finally {
                    db.close();
                }
            }
        });
    }

    /**
     * Removes every row with this package name, so repeated rows for one package are cleared too.
     */
    private synchronized void deletePackageEntry(final String packageName) {
        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                getWritableDatabase()
                        .delete(
                                "app_profiles",
                                "package_name=?",
                                new String[]{packageName});
            }
        });
    }

    /**
     * Fills the community columns of the row whose package name and version both match. If the
     * stored version differs, for example because the app changed version before this data
     * arrived, no row changes and the call has no effect.
     */
    public synchronized void updateCommunityInfo(final CommunityAppProfile communityAppProfile) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("properties", communityAppProfile.properties);
        contentValues.put(
                "popularity_rating", communityAppProfile.popularityRating);
        contentValues.put("meltelio_rating", communityAppProfile.meltelioRating);
        contentValues.put(
                "average_bytes_per_day",
                communityAppProfile.averageBytesPerDay);
        contentValues.put(
                "percentage_of_data_plan",
                communityAppProfile.percentageOfDataPlan);
        contentValues.put(
                "restrict_perc", communityAppProfile.restrictPerc);
        contentValues.put(
                "uninstall_perc", communityAppProfile.uninstallPerc);
        contentValues.put("ignore_perc", communityAppProfile.ignorePerc);
        contentValues.put("daily_usage", serializeDailyUsage(communityAppProfile.dailyUsage));

        dbRetryUtil.retry(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = getWritableDatabase();
                try {
                    db.update(
                            "app_profiles",
                            contentValues,
                            "package_name=? AND version=?",
                            new String[]{communityAppProfile.packageName, communityAppProfile.version});
                } finally {
                    db.close();
                }
            }
        });
    }

    /**
     * Reads every row ("0=0" is always true) and pairs its local and community halves into one
     * AppProfile keyed by package name; if two rows share a name, the one read last wins. The icon
     * column is not read.
     */
    public synchronized Map<String, AppProfile> getAppProfiles() {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Map<String, AppProfile>>() {
            @Override
            public Map<String, AppProfile> call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;
                try {
                    c = db.query(
                            "app_profiles", null, "0=0", null, null, null, null);
                    Map<String, AppProfile> results = new HashMap<String, AppProfile>();
                    while (c.moveToNext()) {
                        LocalAppProfile localAppProfile = extractLocalAppProfile(c);
                        CommunityAppProfile communityAppProfile = extractCommunityAppProfile(c);
                        results.put(
                                localAppProfile.packageName,
                                new AppProfile(localAppProfile, communityAppProfile));
                    }
                    return results;
                } finally {
                    if (c != null) c.close();
                    db.close();
                }
            }
        });
    }

    /**
     * Distinct query over package_name alone, so each name appears once even when rows repeat.
     */
    public synchronized Set<String> getPackageNames() {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Set<String>>() {
            @Override
            public Set<String> call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;
                try {
                    c = db.query(
                            true, "app_profiles",
                            new String[]{"package_name"},
                            "0=0", null, null, null, null, null);
                    Set<String> result = new HashSet<String>();
                    while (c.moveToNext()) {
                        result.add(c.getString(0));
                    }
                    return result;
                } finally {
                    if (c != null) c.close();
                    db.close();
                }
            }
        });
    }

    /**
     * Maps package name to stored version; with repeated names the row read last wins.
     */
    public synchronized Map<String, String> getNamesAndVersions() {
        return dbRetryUtil.retry(new DbRetryUtil.Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = null;
                try {
                    c =
                        db.query(
                            "app_profiles",
                            new String[]{
                                "package_name",
                                "version"
                            },
                            "0=0",
                            null,
                            null,
                            null,
                            null);
                    Map<String, String> results = new HashMap<String, String>();
                    while (c.moveToNext()) {
                        String name = c.getString(0);
                        String version = c.getString(1);
                        results.put(name, version);
                    }
                    return results;
                } finally {
                    if (c != null) c.close();
                    db.close();
                }
            }
        });
    }

    /**
     * Columns are found by name, so their order in TABLE_FIELDS does not matter, and
     * getColumnIndexOrThrow throws if one is missing. The constructor takes friendly name first,
     * not package name.
     */
    private LocalAppProfile extractLocalAppProfile(Cursor c) {
        final String friendlyName =
                c.getString(c.getColumnIndexOrThrow("friendly_name"));
        final String packageName =
                c.getString(c.getColumnIndexOrThrow("package_name"));
        final String version =
                c.getString(c.getColumnIndexOrThrow("version"));
        final String packagePath =
                c.getString(c.getColumnIndexOrThrow("package_path"));
        final long installTime =
                c.getLong(c.getColumnIndexOrThrow("install_time"));
        return new LocalAppProfile(friendlyName, packageName, version, packagePath, installTime, null);
    }

    /**
     * Reads each community column back as an int, so a row not yet filled by updateCommunityInfo
     * comes back with -1 in these fields.
     */
    private CommunityAppProfile extractCommunityAppProfile(Cursor c) {
        final String packageName =
                c.getString(c.getColumnIndexOrThrow("package_name"));
        final String version =
                c.getString(c.getColumnIndexOrThrow("version"));
        final int properties =
                c.getInt(c.getColumnIndexOrThrow("properties"));
        final int popularityRating =
                c.getInt(c.getColumnIndexOrThrow("popularity_rating"));
        final int meltelioRating =
                c.getInt(c.getColumnIndexOrThrow("meltelio_rating"));
        final int averageBytesPerDay =
                c.getInt(c.getColumnIndexOrThrow("average_bytes_per_day"));
        final int percentageOfDataPlan =
                c.getInt(
                        c.getColumnIndexOrThrow("percentage_of_data_plan"));
        final int restrictPerc =
                c.getInt(c.getColumnIndexOrThrow("restrict_perc"));
        final int uninstallPerc =
                c.getInt(c.getColumnIndexOrThrow("uninstall_perc"));
        final int ignorePerc =
                c.getInt(c.getColumnIndexOrThrow("ignore_perc"));
        final int killPerc =
                c.getInt(c.getColumnIndexOrThrow("kill_perc"));
        final int[] dailyUsage = deserializeDailyUsage(c.getString(c.getColumnIndexOrThrow("daily_usage")));

        return new CommunityAppProfile(
                packageName,
                version,
                properties,
                popularityRating,
                meltelioRating,
                averageBytesPerDay,
                percentageOfDataPlan,
                restrictPerc,
                uninstallPerc,
                ignorePerc,
                killPerc,
                dailyUsage
        );
    }

    /**
     * Parses stored JSON text into an int array of the same length: "[3,0,5]" gives {3,0,5} and
     * "[]" gives an empty array. Text that isn't a JSON array, or an element that can't be read as
     * an int, lands in the catch and yields the shared all-zero array.
     */
    private int[] deserializeDailyUsage(String jsonStringArray) {
        int[] dailyUsage;
        try {
            JSONArray jsonArray = new JSONArray(jsonStringArray);
            dailyUsage = new int[jsonArray.length()];
            for(int i=0; i< jsonArray.length(); i++){
                dailyUsage[i]=jsonArray.getInt(i);
            }
        } catch (JSONException e) {
                Logger.w("Caught " + e);
            dailyUsage= EMPTY_DAILY_USAGE_ARRAY;
        }
        return dailyUsage;
    }

    /**
     * Builds JSON text from the counts by index, so {3,0,5} becomes "[3,0,5]". JSONArray.put(int,
     * int) declares JSONException, which is what the catch handles.
     */
    private String serializeDailyUsage(int[] dailyUsageCounts) {
        String jsonStringArray;
        try {
            JSONArray jsonArray = new JSONArray();
            for(int i=0; i< dailyUsageCounts.length; i++){
                jsonArray.put(i, dailyUsageCounts[i]);
            }
            jsonStringArray=jsonArray.toString();
        } catch (JSONException e) {
            Logger.w("Caught " + e);
            jsonStringArray= EMPTY_DAILY_USAGE_JSON;
        }
        return jsonStringArray;
    }

    @Override
    public String getTableName() {
        return "app_profiles";
    }

    @Override
    public String[][] getTableFields() {
        return TABLE_FIELDS;
    }

    @Override
    public SyncableRow cursorToRow(Cursor cursor) {
        return new AppProfileRow(cursor);
    }
}
