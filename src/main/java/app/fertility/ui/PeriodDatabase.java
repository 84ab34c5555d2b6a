/*
 * Keeps the app's cycle data in a local SQLite database named data. It holds a history table of
 * cycle starts with ovulation and nearby days, a flat list of period days, a list of availability
 * dates, and free-text notes. Each getter reads every row of one table, or one history column,
 * into a list. Each insert or delete opens a writable connection per call; the getters and the
 * history and period inserts close it before returning.
 */
package app.fertility.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *  PeriodDatabase extends SQLiteOpenHelper. Stores cycle history, period dates and notes locally.
 * */
public class PeriodDatabase extends SQLiteOpenHelper {
    /**
     * Static, so the context from the most recently built instance is the one every instance uses
     * for toasts.
     */
    public static Context appContext;
    /**
     * Raising this above the version on disk makes SQLiteOpenHelper call onUpgrade on the next
     * open; a fresh install runs onCreate instead.
     */
    public static final int DATABASE_VERSION = 2;


    public PeriodDatabase(Context context) {
// Opening the "data" database
        super(context, "data", null, DATABASE_VERSION);
// Keeping the context for toasts
        appContext = context;
    }

    @Override
    // Creates all tables
    public void onCreate(SQLiteDatabase db) {
// Query to create all necessary tables
        String query_history = "CREATE TABLE IF NOT EXISTS history (" +
                "_id           INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "save_date       VARCHAR(50), " +
                "ovulation_date      VARCHAR(150), " +
                "fertile_period       VARCHAR(150), " +
                "fertilefrom_second       VARCHAR(150), " +
                "fertileto_second       VARCHAR(150), " +
                "paragnent_date       VARCHAR(1000))";
        // IF NOT EXISTS makes each statement harmless when the table is already there; the history
        // columns are plain text, so dates keep whatever format callers pass.
        db.execSQL(query_history);
        String query_note = "CREATE TABLE IF NOT EXISTS note_table (" +
                "_id           INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "save_date       VARCHAR(50), " +
                "message     VARCHAR(2150))";
        // note_table rows are read back by loadNotes as id, save_date and message.
        db.execSQL(query_note);
        String query_all_period_dates = "CREATE TABLE IF NOT EXISTS all_periods (" +
                "_id           INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "c_all_periods       VARCHAR(150) )";
        // all_periods holds one date string per row with no uniqueness rule, so inserting the same
        // day twice stores it twice.
        db.execSQL(query_all_period_dates);

        String query_all_avail_period_dates = "CREATE TABLE IF NOT EXISTS all_avail_period_date (" +
                "_id           INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "avail_period_date       VARCHAR(150) )";
        db.execSQL(query_all_avail_period_dates);
    }

    @Override
    // Used to update the table structure 
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the availability table is added here, so a database created at version 1 gains that
        // table at version 2 while its other tables and rows stay as they were.
        if (newVersion > oldVersion) {
// Query to create the availability table if it is missing
            String query_all_avail_period_dates = "CREATE TABLE IF NOT EXISTS all_avail_period_date (" +
                    "_id           INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "avail_period_date       VARCHAR(150) )";
            db.execSQL(query_all_avail_period_dates);
        }
    }

    // Method to get all availability period dates from the table
    public ArrayList<String> getAvailPeriodDates() {
        // Reading this table works even before any insert because onCreate or onUpgrade has
        // created it.
        ArrayList<String> dates = new ArrayList<>();
// Getting  readable database for operation
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
// Query to get all availability period dates
        String query = " SELECT * FROM all_avail_period_date";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            // An empty table fails moveToFirst and yields an empty list; otherwise the loop runs
            // getCount times, reading the column and stepping forward.
            if (cursor.moveToFirst()) {
                for (int i = 0; i != cursor.getCount(); i++) {
                    // getColumnIndex returns -1 for an unknown name, so this name must match the
                    // CREATE statement exactly.
                    String date = cursor.getString(cursor.getColumnIndex("avail_period_date"));
                    dates.add(date);
                    cursor.moveToNext();
                }
            }
        } finally {
            // The finally block closes the cursor and the connection even if a read throws.
            cursor.close();
            sqLiteDatabase.close();
        }
        return dates;
    }

    // Method to insert availability period date into the table
    public boolean insertAvailDate(String cyclePeriodDate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("avail_period_date", cyclePeriodDate);
        // insert returns the new row id, or -1 when the insert fails, in which case a long toast
        // is shown through appContext.
        long result = db.insert("all_avail_period_date", null, cValues);
        boolean success;
        if (result == -1) {
            Toast.makeText(appContext, "No data inserted", Toast.LENGTH_LONG).show();
            success = false;
        } else {

            success = true;
        }
        return success;
    }

    // Method to get all period dates from the table
    public ArrayList<String> getAllPeriods() {
        ArrayList<String> dates = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
// Query to get all period dates  
        String query = " SELECT * FROM all_periods";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i != cursor.getCount(); i++) {
                    // Same pattern as getAvailPeriodDates, reading c_all_periods, which
                    // LutealSaveListener fills with the non-start days of each period.
                    String date = cursor.getString(cursor.getColumnIndex("c_all_periods"));
                    dates.add(date);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return dates;
    }

    // Method to clear all period dates from the table
    public void clearAllPeriods() {
        // Deletes every row but keeps the table; with AUTOINCREMENT, new ids keep growing after
        // the delete rather than restarting.
        SQLiteDatabase db = this.getWritableDatabase();
        String delete_TABLE2 = "delete from all_periods";
        db.execSQL(delete_TABLE2);
    }

    // Method to clear all availability period dates from the table
    public void clearAvailPeriodDates() {
        // Empties the availability table the same way; nothing in this class removes single rows.
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "delete from all_avail_period_date";
        db.execSQL(query);
    }

    // Method to get ovulation dates from the table
    public ArrayList<String> getOvulationDates() {
        ArrayList<String> dates = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = " SELECT * FROM history";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i != cursor.getCount(); i++) {
                    // Reads the same rows as the other history getters, each taking a single
                    // column; none of them sorts.
                    String date = cursor.getString(cursor.getColumnIndex("ovulation_date"));
                    dates.add(date);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return dates;
    }

    // Method to get fertile periods from the table
    public ArrayList<String> getFertilePeriods() {
        ArrayList<String> dates = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = " SELECT * FROM history";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i != cursor.getCount(); i++) {
                    // LutealSaveListener fills fertile_period with the date two days after
                    // ovulation.
                    String date = cursor.getString(cursor.getColumnIndex("fertile_period"));
                    dates.add(date);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return dates;
    }

    // Method to get paragnent dates from the table
    public ArrayList<String> getParagnentDates() {
        ArrayList<String> dates = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = " SELECT * FROM history";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i != cursor.getCount(); i++) {
                    // paragnent_date holds the date two days before ovulation when rows come from
                    // LutealSaveListener.
                    String date = cursor.getString(cursor.getColumnIndex("paragnent_date"));
                    dates.add(date);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return dates;
    }

  //method to return list of data was stored in note table, or null when it is empty
    public List<CycleDayRecord> loadNotes() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM note_table";
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

        // moveToNext on a fresh cursor moves to the first row, so an empty table goes straight to
        // the null return; callers must check for null rather than for an empty list.
        if (cursor.moveToNext()) {
            List<CycleDayRecord> recordList= new ArrayList<>();
            do {
                CycleDayRecord record = new CycleDayRecord();
                // NoteListAdapter shows the row _id in the id field.
                record.id = cursor.getInt(cursor.getColumnIndex("_id"));
                record.date = cursor.getString(cursor.getColumnIndex("save_date"));
                record.message = cursor.getString(cursor.getColumnIndex("message"));

                recordList.add(record);

            } while (cursor.moveToNext());

            // The cursor and the connection are closed on both return paths.
            cursor.close();
            sqLiteDatabase.close();
            return recordList;
        }
        cursor.close();
        sqLiteDatabase.close();
        return null;
    }


    // Method to clear history table
    public void clearHistory() {
        // Deletes all cycle rows; LutealSaveListener calls this before writing a new projection.
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteTable = "delete from history";
        db.execSQL(deleteTable);
    }

  //method to get the second fertile window start dates from the history table
    public ArrayList<String> getFertileFromSeconds() {
        ArrayList<String> dates = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = " SELECT * FROM history";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i != cursor.getCount(); i++) {
                    // fertilefrom_second receives the day after ovulation from LutealSaveListener.
                    String date = cursor.getString(cursor.getColumnIndex("fertilefrom_second"));
                    dates.add(date);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return dates;
    }

 //method to return the second fertile window end dates from the history table
    public ArrayList<String> getFertileToSeconds() {
        ArrayList<String> dates = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = " SELECT * FROM history";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i != cursor.getCount(); i++) {
                    // fertileto_second receives the day before ovulation from LutealSaveListener.
                    String date = cursor.getString(cursor.getColumnIndex("fertileto_second"));
                    dates.add(date);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return dates;
    }

 //method to return all saved dates from the history table
    public ArrayList<String> getSaveDates() {
        ArrayList<String> dates = new ArrayList<String>();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String query = " SELECT * FROM history";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                for (int i = 0; i != cursor.getCount(); i++) {
                    // save_date holds each cycle's start date as written by insertHistory.
                    String date = cursor.getString(cursor.getColumnIndex("save_date"));
                    dates.add(date);
                    cursor.moveToNext();
                }
            }
        } finally {
            cursor.close();
            sqLiteDatabase.close();
        }
        return dates;
    }

    // Method to insert data into history table
    public long insertHistory(String saveDate, String ovulationDate, String fertilePeriod, String paragnentDate, String fertilefromSecond, String fertiletoSecond) {
        // Each call opens and closes its own connection, so a loop of inserts reopens the database
        // once per row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("save_date", saveDate);
        cValues.put("ovulation_date", ovulationDate);
        cValues.put("fertile_period", fertilePeriod);
        cValues.put("paragnent_date", paragnentDate);
        cValues.put("fertilefrom_second", fertilefromSecond);
        cValues.put("fertileto_second", fertiletoSecond);
        // Returns the new row id, or -1 if the insert failed; the value is also logged at error
        // level under the tag inseted.
        long row = db.insert("history", null, cValues);
        db.close();
        Log.e("inseted", String.valueOf(row));
        return row;
    }

    // Method to insert data into period table
    public long insertPeriod(String periodsdate) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cValues = new ContentValues();
        cValues.put("c_all_periods", periodsdate);
        // Same as insertHistory, but for a single period day.
        long row = db.insert("all_periods", null, cValues);
        db.close();
        Log.e("inseted", String.valueOf(row));
        return row;
    }

    // Method to format date with upper-case AM/PM
    public String formatDate(String formatString, Date dateValue) {
        // Locale.ENGLISH fixes month and marker names regardless of device language; the replace
        // calls then upper-case every am and pm substring in the result, not only the marker.
        SimpleDateFormat dateFormatLocal = new SimpleDateFormat(formatString, Locale.ENGLISH);
        return dateFormatLocal.format((dateValue)).replace("am", "AM").replace("pm", "PM");
    }
}
