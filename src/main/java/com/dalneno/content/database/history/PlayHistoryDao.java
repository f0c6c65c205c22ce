/*
 * Keeps the play history in its own SQLite database, with a single table keyed by track id.
 * recordPlay inserts with replace-on-conflict, so replaying a track overwrites its row and its
 * play_time. queryAll reads all rows ordered by play_time, newest first. Each call opens its own
 * database and closes it in a finally block. Without a context, either given or from ContentSdk,
 * both calls do nothing.
 */
package com.dalneno.content.database.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalneno.content.ContentSdk;
import com.dalneno.content.model.PlayHistory;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * The play history, one row per track (a replay moves it to the top), in the content module's own
 * database.
 */
public class PlayHistoryDao {

    private static final String DB_NAME = "content_play_history.db";
    private static final String TABLE = "play_history";

    private final Context context;

    /** Uses the application the content module was started with (ContentSdk.start). */
    public PlayHistoryDao() {
        this(null);
    }

    public PlayHistoryDao(Context context) {
        this.context = context;
    }

    /**
     * An explicit context wins; otherwise the application from ContentSdk is used, and that may
     * still be null.
     */
    private Context context() {
        return context != null ? context : ContentSdk.getInstance().getApplication();
    }

    private SQLiteDatabase open() {
        // A new helper at version 1 is built on every call; onCreate makes the table only when the
        // database file is new.
        return new SQLiteOpenHelper(context(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // track_id is the primary key, so there is at most one row per track.
                db.execSQL("CREATE TABLE " + TABLE + " (track_id INTEGER PRIMARY KEY, track_title TEXT, "
                        + "album_id INTEGER, album_title TEXT, play_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** Keeps that track was played now; nothing is kept for a null track or without a context. */
    public void recordPlay(Album album, Track track) {
        // Returns quietly, so a missing track or context loses this play and raises no error.
        if (track == null || context() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("track_id", track.getDataId());
        values.put("track_title", track.getTrackTitle());
        // Without an album the row stores album_id 0 and a null title; PlayHistoryAdapter then
        // shows the track title alone.
        values.put("album_id", album != null ? album.getId() : 0L);
        values.put("album_title", album != null ? album.getAlbumTitle() : null);
        values.put("play_time", System.currentTimeMillis());
        SQLiteDatabase db = open();
        try {
            // On a duplicate track_id the old row is replaced, so a replayed track moves to the
            // top of queryAll.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    /** The history, the latest play first. */
    public List<PlayHistory> queryAll() {
        List<PlayHistory> list = new ArrayList<PlayHistory>();
        if (context() == null) {
            return list;
        }
        SQLiteDatabase db = open();
        // The projection order sets the indexes read below: 0 track_id, 1 title, 2 album_id, 3
        // album title, 4 play_time.
        Cursor c = db.query(TABLE, new String[]{"track_id", "track_title", "album_id", "album_title", "play_time"},
                null, null, null, null, "play_time DESC");
        try {
            while (c.moveToNext()) {
                // Arguments follow the PlayHistory constructor order, which matches the
                // projection.
                list.add(new PlayHistory(c.getLong(0), c.getString(1), c.getLong(2), c.getString(3), c.getLong(4)));
            }
        } finally {
            // The cursor is closed before the database it reads from.
            c.close();
            db.close();
        }
        return list;
    }
}
