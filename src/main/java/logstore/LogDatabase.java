/*
 * Stores pending log entries in one SQLite table, log, whose AUTOINCREMENT id identifies each row.
 * insert writes an entry and stores the new row id back on it. updateLog and deleteLog then find
 * the row by that id, and getAllLogs reads every row back into new LogEntry objects.
 */
package logstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of log requests kept while offline (table log), sent later by the log service.
 */
public class LogDatabase extends SQLiteOpenHelper {

    public LogDatabase(Context context) {
        super(context, "logstore.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, url TEXT, body TEXT, retry INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(LogEntry entry) {
        // SQLiteDatabase.insert returns -1 on failure, and that -1 is then stored as the entry's
        // id.
        entry.setId(getWritableDatabase().insert("log", null, values(entry)));
    }

    public void updateLog(LogEntry entry) {
        getWritableDatabase().update("log", values(entry), "id = ?", new String[]{String.valueOf(entry.getId())});
    }

    public void deleteLog(long id) {
        getWritableDatabase().delete("log", "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Oldest first.
     */
    public List<LogEntry> getAllLogs() {
        List<LogEntry> list = new ArrayList<>();
        // The column order here fixes the cursor indexes 0 to 4 read below.
        try (Cursor c = getReadableDatabase().query("log", new String[]{"id", "time", "url", "body", "retry"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                LogEntry entry = new LogEntry();
                entry.setId(c.getLong(0));
                entry.setTime(c.getLong(1));
                // The url column goes to setContent and body to setParam, which set the entry's
                // url and body fields.
                entry.setContent(c.getString(2));
                entry.setParam(c.getString(3));
                entry.setRetryCount(c.getInt(4));
                list.add(entry);
            }
        }
        return list;
    }

    private static ContentValues values(LogEntry entry) {
        // id is left out, so insert lets SQLite assign it and updateLog never changes it.
        ContentValues v = new ContentValues();
        v.put("time", entry.getTime());
        v.put("url", entry.getUrl());
        v.put("body", entry.getBody());
        v.put("retry", entry.getRetryCount());
        return v;
    }
}
