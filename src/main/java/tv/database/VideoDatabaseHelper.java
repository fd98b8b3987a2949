/*
 * Creates and versions a local SQLite database holding one video table, whose columns use
 * search-suggestion style names. SQLiteOpenHelper calls onCreate for a new database file. It calls
 * onUpgrade or onDowngrade when the stored version differs from DATABASE_VERSION. Both of those
 * paths drop the table and recreate it empty.
 */
package tv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VideoDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Any change to this number makes existing installs drop and rebuild the video table, which
     * loses its rows.
     */
    private static final int DATABASE_VERSION = 4;
    public static final String DATABASE_NAME = "leanback.db";

    public VideoDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id and suggest_is_live is NOT NULL, so an insert must supply all of
        // them. video_url is UNIQUE, so a second row with the same URL violates the constraint.
        String movieTableQuery = "CREATE TABLE video ("
                + "_id INTEGER PRIMARY KEY,"
                + "content_id TEXT NOT NULL, "
                + "total INTEGER NOT NULL, "
                + "category TEXT NOT NULL, "
                + "video_url TEXT UNIQUE NOT NULL, "
                + "suggest_text_1 TEXT NOT NULL, "
                + "suggest_text_2 TEXT NOT NULL, "
                + "bg_image_url TEXT NOT NULL, "
                + "studio TEXT NOT NULL, "
                + "suggest_result_card_image TEXT NOT NULL, "
                + "suggest_content_type TEXT NOT NULL, "
                + "suggest_is_live INTEGER DEFAULT 0, "
                + "suggest_video_width INTEGER NOT NULL, "
                + "suggest_video_height INTEGER NOT NULL, "
                + "suggest_audio_channel_config TEXT NOT NULL, "
                + "suggest_purchase_price TEXT NOT NULL, "
                + "suggest_rental_price TEXT NOT NULL, "
                + "suggest_rating_style TEXT NOT NULL, "
                + "suggest_rating_score TEXT NOT NULL, "
                + "suggest_production_year TEXT NOT NULL, "
                + "suggest_duration TEXT NOT NULL, "
                + "suggest_intent_action TEXT NOT NULL "
                + " );";

        db.execSQL(movieTableQuery);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade is handled like an upgrade, so a lower version also wipes the table rather
        // than raising SQLiteOpenHelper's default downgrade error.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when the table is absent, and onCreate then
        // rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS video");
        onCreate(db);
    }
}
