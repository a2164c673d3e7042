/*
 * Wraps one SQLite database file. onCreate builds the five tables from ConstantData's create
 * statements, and typed readers turn rows into SpellingData, QuizCategoryData, FileData and
 * VibrateSoundData. The spelling queries share one private helper and differ only in table,
 * filter, order and the distinct flag; the category queries always sort by the category order
 * column. Writes are generic inserts, updates and deletes on a named table, plus bulk resets of
 * answer status and download flags. getInstance hands out one lazily built instance tied to the
 * application context.
 */
package com.telnomex.spellingpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnomex.spellingpro.model.ConstantData;
import com.telnomex.spellingpro.model.FileData;
import com.telnomex.spellingpro.model.QuizCategoryData;
import com.telnomex.spellingpro.model.SpellingData;
import com.telnomex.spellingpro.model.VibrateSoundData;

import java.util.ArrayList;

/**
 * The app's database: the tables of ConstantData and the queries the screens and services make.
 * One instance serves the whole app.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "spellingpro.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Holds the application context rather than an activity, so keeping it for the life of the
     * process does not hold on to any screen.
     */
    private static DBHelper instance;

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file is first created; onUpgrade does nothing, so
        // changes to these statements reach only new installs.
        db.execSQL(ConstantData.CREATE_CATEGORY_TABLE);
        db.execSQL(ConstantData.CREATE_SPELLING_TABLE);
        db.execSQL(ConstantData.CREATE_RANDOMSPELL_TABLE);
        db.execSQL(ConstantData.CREATE_FILE_TABLE);
        db.execSQL(ConstantData.CREATE_VIBRATESOUND_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only version 1: nothing to migrate yet.
    }

    // Spellings

    public ArrayList<SpellingData> getSpelling() {
        return spellings(false, ConstantData.spellingTable, null, null);
    }

    public ArrayList<SpellingData> getSpelling(String catId) {
        // All rows of the category, in table order.
        return spellings(false, ConstantData.spellingTable, ConstantData.categoryId + "=?", null, catId);
    }

    public ArrayList<SpellingData> getSpellingWithDis(String catId) {
        // Same filter, with SELECT DISTINCT; because every column is selected, only rows that are
        // identical in all columns are merged.
        return spellings(true, ConstantData.spellingTable, ConstantData.categoryId + "=?", null, catId);
    }

    public ArrayList<SpellingData> getSpellingWithRandom(String catId) {
        // SQLite's RANDOM() in ORDER BY gives a new shuffle on each call.
        return spellings(false, ConstantData.spellingTable, ConstantData.categoryId + "=?", "RANDOM()", catId);
    }

    public ArrayList<SpellingData> getStatusWiseSpelling(int status) {
        // The int status is bound as its decimal text, because all bind arguments here are
        // strings.
        return spellings(false, ConstantData.spellingTable, ConstantData.status + "=?", null, String.valueOf(status));
    }

    /**
     * The answers of the last random quiz.
     */
    public ArrayList<SpellingData> getRandomSpelling() {
        return spellings(false, ConstantData.randomSpellTable, null, null);
    }

    /**
     * The spelling with that product_id, or null.
     */
    public SpellingData getSpellingWithId(String id) {
        ArrayList<SpellingData> list = spellings(false, ConstantData.spellingTable, ConstantData.spellingId + "=?", null, id);
        // If several rows share the id, the first in query order wins.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The largest stored timestamp, 0 when there is none.
     */
    public int getLastTimestamp() {
        Cursor c = getReadableDatabase().rawQuery("SELECT MAX(" + ConstantData.timeStamp + ") FROM " + ConstantData.spellingTable, null);
        try {
            // MAX over an empty table gives one row holding NULL, which getInt reads as 0, so an
            // empty table also yields 0.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Every spelling back to not answered, with no given answer.
     */
    public void updateAllSpell() {
        ContentValues values = new ContentValues();
        // This resets the answers of all categories at once, storing an empty string as the given
        // answer.
        values.put(ConstantData.status, ConstantData.notAnswered);
        values.put(ConstantData.giveAns, "");
        getWritableDatabase().update(ConstantData.spellingTable, values, null, null);
    }

    private ArrayList<SpellingData> spellings(boolean distinct, String table, String where, String orderBy, String... args) {
        ArrayList<SpellingData> list = new ArrayList<>();
        // A null column list selects every column, which fillSpellingFromCursor needs; args are
        // bound to the ? placeholders in where, in order.
        Cursor c = getReadableDatabase().query(distinct, table, null, where, args, null, null, orderBy, null);
        try {
            while (c.moveToNext()) {
                list.add(new SpellingData().fillSpellingFromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    // Files

    /**
     * Every Files row to be downloaded again.
     */
    public void updateDownload() {
        ContentValues values = new ContentValues();
        // Clearing the flag on every row makes the next getFiles return the whole table.
        values.put(ConstantData.fileDownloaded, 0);
        getWritableDatabase().update(ConstantData.fileTable, values, null, null);
    }

    /**
     * The Files rows not yet downloaded.
     */
    public ArrayList<FileData> getFiles() {
        ArrayList<FileData> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(ConstantData.fileTable, null, ConstantData.fileDownloaded + "=?",
                new String[]{"0"}, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(new FileData().fillFileFromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    // Categories

    public ArrayList<QuizCategoryData> getCategories() {
        return categories(null);
    }

    public ArrayList<QuizCategoryData> getCategoriesWithUnlocked() {
        return categories(ConstantData.isLocked + "=?", "0");
    }

    public int getUnlockCatCount() {
        // Counts by loading the full rows, since there is no COUNT query.
        return getCategoriesWithUnlocked().size();
    }

    /**
     * The unlocked category with that id, else a default (locked, sort order -1) one.
     */
    public QuizCategoryData getUnlockCatWithId(String id) {
        ArrayList<QuizCategoryData> list = categories(ConstantData.isLocked + "=? AND " + ConstantData.catId + "=?", "0", id);
        // The id must also be unlocked, so a locked category returns the default object just as a
        // missing one does.
        return list.isEmpty() ? new QuizCategoryData() : list.get(0);
    }

    /**
     * Whole percent of the category's spellings answered right, 0 when it has none.
     */
    public int getPercentage(String catId) {
        // SUM(status=?) adds 1 for each row whose status equals right, because a comparison in
        // SQLite evaluates to 1 or 0.
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*), SUM(" + ConstantData.status + "=?) FROM "
                + ConstantData.spellingTable + " WHERE " + ConstantData.categoryId + "=?",
                new String[]{String.valueOf(ConstantData.right), catId});
        try {
            if (!c.moveToFirst() || c.getInt(0) == 0) {
                return 0;
            }
            // Integer division truncates, so 2 right out of 3 gives 200 / 3 = 66; the COUNT check
            // above avoids dividing by zero for a category with no spellings.
            return c.getInt(1) * 100 / c.getInt(0);
        } finally {
            c.close();
        }
    }

    private ArrayList<QuizCategoryData> categories(String where, String... args) {
        ArrayList<QuizCategoryData> list = new ArrayList<>();
        // Rows come back ordered by the category order column, whatever the filter.
        Cursor c = getReadableDatabase().query(ConstantData.catTable, null, where, args, null, null, ConstantData.catOrder);
        try {
            while (c.moveToNext()) {
                list.add(new QuizCategoryData().fillCategoryFromCursor(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    // Settings

    /**
     * The first row with vibrate_id 1, or the defaults when there is none.
     */
    public VibrateSoundData getVibrateSound() {
        // Ordering by rowid with a limit of 1 picks the earliest inserted row if several share
        // vibrate_id 1.
        Cursor c = getReadableDatabase().query(ConstantData.vibrateSoundTable, null, ConstantData.vibrateId + "=?",
                new String[]{"1"}, null, null, "rowid", "1");
        try {
            // With no matching row, the defaults are id 1, vibration off and sound 0.
            return c.moveToFirst() ? new VibrateSoundData().fillVibrateSoundFromCursor(c) : new VibrateSoundData();
        } finally {
            c.close();
        }
    }

    // Any table

    public boolean ifDataExist(String table, String where) {
        // where is raw SQL with no bind arguments, so literal values must be written into it; the
        // limit of 1 stops at the first match.
        Cursor c = getReadableDatabase().query(table, null, where, null, null, null, null, "1");
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public long insertRow(String table, ContentValues values) {
        // Returns the new rowid, or -1 when the insert fails, because SQLiteDatabase.insert
        // reports errors that way rather than by throwing.
        return getWritableDatabase().insert(table, null, values);
    }

    public long insertData(String table, ContentValues values) {
        return insertRow(table, values);
    }

    public void insertIfNotExist(String table, String where, ContentValues values) {
        // Nothing is inserted if any row matches where, even if that row's values differ from
        // values.
        if (!ifDataExist(table, where)) {
            insertRow(table, values);
        }
    }

    public int updateTable(String table, ContentValues values, String where, String... whereArgs) {
        // Returns the number of rows changed; a null where updates every row.
        return getWritableDatabase().update(table, values, where, whereArgs);
    }

    public void deleteTableData(String table) {
        // Removes every row but keeps the table.
        getWritableDatabase().delete(table, null, null);
    }
}
