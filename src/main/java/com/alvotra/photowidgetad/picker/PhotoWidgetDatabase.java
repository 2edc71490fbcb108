/*
 * Keeps per-widget display settings in the SQLite table photowidget2, one row per widget id, plus
 * a last-modified time per file path in the thumbnail and snapshot tables. The getters and setters
 * get their connection from openDatabase, which shares one connection through static fields of
 * PhotoFrameProvider and counts opens so that close only shuts it when the count returns to 0. A
 * read runs a one-column query for one widget or path and falls back to a fixed value such as -1
 * when nothing comes back. A write changes one column, or does one upsert or delete, inside a
 * short transaction. Rows are made by ensureWidgetRows and removed by deleteWidgets, and onUpgrade
 * moves older schemas forward one column at a time.
 */
package com.alvotra.photowidgetad.picker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Open helper for photowidget.db, schema version 13. Every write through it takes the one-permit
 * dbSemaphore around its own transaction, so these writes run one at a time. Setters only update
 * an existing photowidget2 row, so ensureWidgetRows must have run for a widget id before its
 * settings can be stored. Numeric getters return -1 when the row is missing or the query fails.
 * Boolean getters treat only values above 0 as true, so a missing row reads as false.
 */
public class PhotoWidgetDatabase extends SQLiteOpenHelper {
    /**
     * Incremented by every openDatabase and decremented by every close(). The shared database is
     * closed when it drops to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * One permit, so only one write step at a time holds it. Each write releases it in its finally
     * block, before endTransaction runs.
     */
    private Semaphore dbSemaphore = new Semaphore(1);
    public static String lockName = "dblock";
    /**
     * Budget of 100 ms sleeps for openDatabase. Because it is static, all calls share it: 25
     * sleeps come to at most 2.5 s in total, and it refills to 25 only when a new shared
     * connection is created.
     */
    private static int waitRetries = 25;

    /**
     * Private, so instances come from getInstance. Names the file photowidget.db at schema version
     * 13 with the default cursor factory (null); SQLiteOpenHelper compares that version on open to
     * decide between onCreate and onUpgrade.
     */
    private PhotoWidgetDatabase(Context context) {
        super(context, "photowidget.db", null, 13);
    }

    /**
     * Builds the single helper on first use and stores it in PhotoFrameProvider.databaseHelper
     * rather than in this class. Only the call that creates it uses its context; later calls get
     * the stored helper whatever context they pass. The check and the creation both happen while
     * holding the class lock.
     */
    public static PhotoWidgetDatabase getInstance(Context context) {
        synchronized (PhotoWidgetDatabase.class) {
            if (PhotoFrameProvider.databaseHelper == null) {
                synchronized (PhotoWidgetDatabase.class) {
                    if (PhotoFrameProvider.databaseHelper == null) {
                        PhotoFrameProvider.databaseHelper = new PhotoWidgetDatabase(context);
                    }
                    return PhotoFrameProvider.databaseHelper;
                }
            }
        }

        return PhotoFrameProvider.databaseHelper;
    }

    /**
     * Runs when photowidget.db does not exist yet and builds all three tables in their current
     * layout, so a fresh install needs no migration step. Each create helper opens its own
     * transaction, nested inside the one the open helper holds while onCreate runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createThumbnailTable(db);
        createSnapshotTable(db);

        createPhotoWidgetTable(db);
    }

    /**
     * Pairs with openDatabase. The call that brings the count to 0 also clears
     * PhotoFrameProvider.database, so the next openDatabase builds a new connection. Example: two
     * openDatabase calls followed by one close leave the count at 1 and the connection open.
     */
    @Override
    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            if (PhotoFrameProvider.database != null && PhotoFrameProvider.database.isOpen()) {
                PhotoFrameProvider.database.close();
                PhotoFrameProvider.database = null;
            }
            // Also closes the helper's own cached database, the one getWritableDatabase handed
            // out.
            super.close();
        }
    }

    /**
     * Returns the shared connection and builds it when needed. Each call raises openCount by one
     * whether or not it builds anything, because the increment is evaluated before the null check.
     */
    public synchronized SQLiteDatabase openDatabase() {
        // The block runs when this call takes the count to 1, or when there is no shared database
        // yet.
        if (openCount.incrementAndGet() == 1 || PhotoFrameProvider.database == null) {
            synchronized (PhotoFrameProvider.databaseLock) {
                // First open: create the connection and turn on write-ahead logging, which lets
                // reads go on while a write is in progress.
                if (PhotoFrameProvider.database == null) {
                    PhotoFrameProvider.database = getWritableDatabase();
                    PhotoFrameProvider.database.enableWriteAheadLogging();
                    // A newly created connection gets the full wait budget back.
                    waitRetries = 25;
                } else {
                    // wait a limited number of times while this thread still holds the lock
                    while (PhotoFrameProvider.database.isDbLockedByCurrentThread() && waitRetries > 0) {
                        try {
                            // Each pass costs 100 ms and one unit of the shared budget. An
                            // interrupt throws before the decrement, so that pass is not counted.
                            Thread.sleep(100);
                            waitRetries--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Asks the helper again for a writable database. SQLiteOpenHelper hands
                        // back its cached one while that one is still open.
                        PhotoFrameProvider.database = getWritableDatabase();
                        PhotoFrameProvider.database.enableWriteAheadLogging();
                    } catch (Exception e) {
                        // If the writable open throws, this falls back to getReadableDatabase, and
                        // write-ahead logging is not turned on for that connection.
                        PhotoFrameProvider.database = getReadableDatabase();
                    }
                }
            }
        }
        // May return a connection that another thread set up. Callers use it without holding
        // databaseLock.
        return PhotoFrameProvider.database;
    }

    /**
     * Creates thumbnail, one row per file path, with modify_time -1 when no time is given.
     * onCreate uses it, and so does the version 4 upgrade step after its drop. Errors are caught
     * and dropped, so a failed CREATE leaves no sign here.
     */
    private void createThumbnailTable(SQLiteDatabase db) {
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            // file_path is UNIQUE. setThumbnailModifyTime relies on that by updating first and
            // inserting only when no row matched.
            String createSQL = "CREATE TABLE thumbnail (_id INTEGER PRIMARY KEY,file_path TEXT NOT NULL UNIQUE,modify_time INTEGER NOT NULL DEFAULT -1);";
            db.execSQL(createSQL);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Same pattern for snapshot. This CREATE has no IF NOT EXISTS, so running it when the table
     * already exists throws, and the catch drops the error.
     */
    private void createSnapshotTable(SQLiteDatabase db) {
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            String createSQL = "CREATE TABLE snapshot (_id INTEGER PRIMARY KEY,file_path TEXT NOT NULL UNIQUE,last_modify_time INTEGER NOT NULL DEFAULT -1);";
            db.execSQL(createSQL);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Creates photowidget2 with every column of schema 13, so onCreate needs no migrations. IF NOT
     * EXISTS turns it into a no-op when the table is already there, which lets onUpgrade call it
     * last on every path.
     */
    private void createPhotoWidgetTable(SQLiteDatabase db) {
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            // With widgetId UNIQUE ON CONFLICT REPLACE, inserting an id that already has a row
            // deletes that row and writes the new one, so an id never has two rows. None of these
            // columns declares a default, unlike the columns added in onUpgrade.
            String createSQL = "CREATE TABLE IF NOT EXISTS photowidget2 (_id INTEGER PRIMARY KEY,widgetId INTEGER UNIQUE ON CONFLICT REPLACE,shufflemode INTEGER,slideshow INTEGER,showbutton INTEGER,background INTEGER,isalbum INTEGER,photoalpha INTEGER,count INTEGER,animation INTEGER,randomseed INTEGER,nophotos INTEGER,albumpath TEXT,albumid TEXT,albumtitle TEXT,pre_count INTEGER,ad_click INTEGER,interval INTEGER,is_photo_query INTEGER,stop_play_background INTEGER,next_play_time INTEGER,source_type INTEGER,delay INTEGER,frame_type INTEGER);";
            db.execSQL(createSQL);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e1) {
            }
        }
    }


    /**
     * Runs when the stored version is below 13. Example: oldVer 9 runs cases 9 to 12 and then
     * default, which makes the snapshot table, adds stop_play_background, next_play_time,
     * source_type, delay and frame_type, and then runs the IF NOT EXISTS create. Any oldVer
     * outside 1 to 12 goes straight to default.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // each case falls through so that all later migrations are applied
        switch (oldVer) {
            case 1:
            case 2:
            case 3:
                // Versions 1 to 3 first delete every thumbnail row. Case 4 then drops and rebuilds
                // the table as well.
                clearThumbnails(db);
                // Existing rows take the column default 100, the same seed ensureWidgetRows writes
                // for new widgets.
                db.execSQL("alter table photowidget2 add column randomseed INTEGER default 100");
            case 4:
                // The drop must come first because createThumbnailTable has no IF NOT EXISTS. The
                // rebuilt table starts empty.
                db.execSQL("DROP TABLE IF EXISTS thumbnail");
                createThumbnailTable(db);
            case 5:
                db.execSQL("alter table photowidget2 add column nophotos INTEGER default 0");
            case 6:
                db.execSQL("alter table photowidget2 add column pre_count INTEGER default 0");
            case 7:
                // Older rows get ad_click 1 and interval 7000, while ensureWidgetRows writes 15000
                // for new rows. A widget's interval therefore depends on whether its row came from
                // an upgrade or was made fresh.
                db.execSQL("alter table photowidget2 add column ad_click INTEGER default 1");
                db.execSQL("alter table photowidget2 add column interval INTEGER default 7000");
            case 8:
                db.execSQL("alter table photowidget2 add column is_photo_query INTEGER default 0");
            case 9:
                // Only versions below 10 reach this step, so the snapshot table does not exist yet
                // when it is created.
                createSnapshotTable(db);
            case 10:
                db.execSQL("alter table photowidget2 add column stop_play_background INTEGER default 1");
            case 11:
                // Upgraded rows start at -1, the same value getNextPlayTime returns when there is
                // no row. New rows from ensureWidgetRows start at 10000.
                db.execSQL("alter table photowidget2 add column next_play_time INTEGER default -1");
            case 12:
                db.execSQL("alter table photowidget2 add column source_type INTEGER default 0");
                db.execSQL("alter table photowidget2 add column delay INTEGER default 0");
                // These defaults of 0 apply only to upgraded tables. A table made by onCreate has
                // the same columns with no default.
                db.execSQL("alter table photowidget2 add column frame_type INTEGER default 0");
            default:
                // Reached on every path because the cases fall through. With IF NOT EXISTS it
                // creates photowidget2 only when the older database never had the table.
                createPhotoWidgetTable(db);
        }
    }

    /**
     * Gives each id a photowidget2 row with starting values when it has none, and leaves existing
     * rows as they are. Each id is handled on its own: a lookup outside any transaction, then a
     * transaction under the semaphore that holds at most one insert. An empty array does nothing.
     */
    public void ensureWidgetRows(int[] widgetIds) {
        SQLiteDatabase db = openDatabase();

        for (int i=0;i < widgetIds.length; i++) {
            Cursor c = db.query("photowidget2", null,
                    "widgetId=?", new String[] {Integer.toString(widgetIds[i])},
                    null, null, null, null);
            try {
                dbSemaphore.acquire();
                db.beginTransaction();
                // A null cursor counts as no row, so a failed lookup still leads to an insert. ON
                // CONFLICT REPLACE on widgetId stops that from making a second row.
                if (c == null || (c != null && c.getCount() == 0)) { // table does not contain row of id
                    // Values go in as quoted text. The INTEGER columns turn numeric text such as
                    // '15000' into integers, while albumpath, albumid and albumtitle get the text
                    // null, not SQL NULL. source_type, delay and frame_type are not listed, so
                    // they take the column default: 0 after an upgrade, or NULL on a table made by
                    // onCreate. Example: id 7 gets animation 1, randomseed 100, ad_click 1,
                    // interval 15000, stop_play_background 1, next_play_time 10000 and 0
                    // elsewhere.
                    final String insertSQL = "INSERT INTO photowidget2 (widgetId,shufflemode,slideshow,showbutton,background,isalbum,photoalpha,count,animation,randomseed,nophotos,albumpath,albumid,albumtitle,pre_count,ad_click,interval,is_photo_query,stop_play_background,next_play_time) VALUES ('"
                            + widgetIds[i]
                            + "','0','0','0','0','0','0','0','1','100','0','null','null','null','0','1','15000','0','1','10000')";
                    db.execSQL(insertSQL);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                // The cursor is closed here, after the transaction body, so it stays open for the
                // whole step.
                dbSemaphore.release();
                if (c != null)
                    c.close();
                try {
                    db.endTransaction();
                } catch (Exception e) {}
            }
        }
    }


    /**
     * Reads next_play_time for one widget and returns -1 when the query throws or no row exists. A
     * row from ensureWidgetRows reads 10000 until setNextPlayTime changes it.
     */
    public long getNextPlayTime(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"next_play_time"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {

        }

        long nextPlayTime = -1;
        try {
            if (c != null && c.moveToFirst()) {
                nextPlayTime = c.getLong(0);
            }
        } finally {
            if (c != null)
                c.close();
            else return nextPlayTime;
        }

        return nextPlayTime;
    }

    /**
     * Writes next_play_time to an existing row. It checks that the shared connection is non-null
     * and open before beginning the transaction and again before the update, so a closed
     * connection skips the update.
     */
    public void setNextPlayTime(int appWidgetId, long nextPlayTime) {
        SQLiteDatabase database;
        database = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = {Integer.toString(appWidgetId)};
        ContentValues cv = new ContentValues();
        cv.put("next_play_time", nextPlayTime);
        try {
            dbSemaphore.acquire();
            if (database != null && database.isOpen()) {
                database.beginTransaction();
            }
            if (database != null && database.isOpen()) {
                database.update("photowidget2", cv, whereClause, whereArgs);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            if (database != null && database.isOpen()) {
                try {
                    database.endTransaction();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Only a stored value above 0 reads as true. ensureWidgetRows and the version 10 upgrade both
     * start this column at 1. The query is outside any try, so a query exception reaches the
     * caller.
     */
    public boolean isStopPlayBackground(int appWidgetId) {
        SQLiteDatabase database = openDatabase();
        Cursor c = database.query("photowidget2",
                new String[] {"stop_play_background"},
                "widgetId=?",
                new String[] {Integer.toString(appWidgetId)},
                null, null, null, null);
        int enabled = -1;
        try {
            if (c != null && c.moveToFirst()) {
                enabled = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return enabled > 0;
    }

    /**
     * Returns the number of rows changed: 1 when the widget has a row, 0 when it has none or the
     * update threw.
     */
    public int updateStopPlayBackground(int appWidgetId, int stopPlayBackground) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };
        ContentValues cv = new ContentValues();
        cv.put("stop_play_background", stopPlayBackground);

        int retValue = 0;

        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            retValue = db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }

        return retValue;
    }

    /**
     * The query is not wrapped, so a query exception reaches the caller. With no row, the start
     * value -1 reads as false.
     */
    public boolean hasNoPhotos(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = db.query("photowidget2",
                new String[] {"nophotos"},
                "widgetId=?",
                new String[] {Integer.toString(appWidgetId)},
                null, null, null, null);
        int noPhotos = -1;
        try {
            if (c != null && c.moveToFirst()) {
                noPhotos = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return noPhotos > 0;
    }

    /**
     * True only when is_photo_query is above 0. New rows and rows from the version 8 upgrade hold
     * 0, so they read false. A query exception reaches the caller.
     */
    public boolean isPhotoQuery(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = db.query("photowidget2",
                new String[] {"is_photo_query"},
                "widgetId=?",
                new String[] {Integer.toString(appWidgetId)},
                null, null, null, null);
        int noPhotos = -1;
        try {
            if (c != null && c.moveToFirst()) {
                noPhotos = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return noPhotos > 0;
    }

    /**
     * Stores the int as given. Any positive value reads back as true in isPhotoQuery; 0 or a
     * negative value reads as false.
     */
    public void setPhotoQuery(int appWidgetId, int photoQuery) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("is_photo_query", photoQuery);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns the stored interval, or -1 when there is no row. New rows hold 15000, and rows
     * upgraded from version 7 or earlier hold 7000.
     */
    public int getInterval(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = db.query("photowidget2",
                new String[] {"interval"},
                "widgetId=?",
                new String[] {Integer.toString(appWidgetId)},
                null, null, null, null);
        int interval = -1;
        try {
            if (c != null && c.moveToFirst()) {
                interval = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return interval;
    }

    /**
     * No range check, so 0 or negative values are stored and getInterval returns them unchanged.
     */
    public void setInterval(int appWidgetId, int interval) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("interval", interval);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns the number of rows changed, 1 or 0. Unlike the void setters it does not print the
     * exception, so the 0 is the only sign of a failed update.
     */
    public int updateNoPhotos(int appWidgetId, int noPhotos) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };
        ContentValues cv = new ContentValues();
        cv.put("nophotos", noPhotos);

        int retValue = 0;

        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            retValue = db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }

        return retValue;
    }

    /**
     * Looks up an exact file path. Returns -1 when the query fails or no row exists, and -1 is
     * also the column's default.
     */
    public long getSnapshotModifyTime(String filePath) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("snapshot",
                    new String[]{"last_modify_time"},
                    "file_path =?",
                    new String[]{filePath},
                    null, null, null, null);
        } catch (Exception e) {
        }
        long lastModify = -1;
        try {
            if (c != null && c.moveToFirst()) {
                lastModify = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            } else {
                return lastModify;
            }
        }

        return lastModify;
    }

    /**
     * Upsert on file_path: update first, and insert only when no row matched. Example: the first
     * call for a path updates 0 rows and inserts one; a second call finds that row and updates it
     * to the new time. Both steps run in one transaction under the semaphore.
     */
    public void setSnapshotModifyTime(String filePath, long modifyTime) {
        SQLiteDatabase db = null;
        db = openDatabase();

        String selection = "file_path =?";
        String[] selectionArgs = { filePath };

        ContentValues cv = new ContentValues();
        // file_path is in the values too, so the same ContentValues works for the insert. For the
        // update it just writes the path over itself.
        cv.put("file_path", filePath);
        cv.put("last_modify_time", modifyTime);

        try {
            dbSemaphore.acquire();
            if (db != null && db.isOpen()) {
                db.beginTransaction();
            }
            if (db != null && db.isOpen()) {
                if (db.update("snapshot", cv,
                        selection, selectionArgs) < 1) {
                    db.insert("snapshot", null, cv);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            if (db != null && db.isOpen()) {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Reads from thumbnail. clearThumbnails and the version 4 upgrade can empty that table, after
     * which every path reads -1.
     */
    public long getThumbnailModifyTime(String filePath) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("thumbnail",
                    new String[]{"modify_time"},
                    "file_path =?",
                    new String[]{filePath},
                    null, null, null, null);
        } catch (Exception e) {
        }
        long lastModify = -1;
        try {
            if (c != null && c.moveToFirst()) {
                lastModify = c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            } else {
                return lastModify;
            }
        }

        return lastModify;
    }

    /**
     * Same update-then-insert as setSnapshotModifyTime, against thumbnail and its modify_time
     * column. Because file_path is UNIQUE, an insert for a path already present throws, and the
     * catch prints it.
     */
    public void setThumbnailModifyTime(String filePath, long modifyTime) {
        SQLiteDatabase db = null;
        db = openDatabase();

        String selection = "file_path =?";
        String[] selectionArgs = { filePath };

        ContentValues cv = new ContentValues();
        cv.put("file_path", filePath);
        cv.put("modify_time", modifyTime);

        try {
            dbSemaphore.acquire();
            if (db != null && db.isOpen()) {
                db.beginTransaction();
            }
            if (db != null && db.isOpen()) {
                if (db.update("thumbnail", cv,
                        selection, selectionArgs) < 1) {
                    db.insert("thumbnail", null, cv);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            if (db != null && db.isOpen()) {
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Query errors are caught and leave the cursor null, so a failed query and a missing row both
     * give false.
     */
    public boolean isShuffleMode(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"shufflemode"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int shuffleMode = -1;
        try {
            if (c != null && c.moveToFirst()) {
                shuffleMode = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return shuffleMode > 0;
    }

    /**
     * Stores the int unchanged. isShuffleMode treats any positive value as on.
     */
    public void setShuffleMode(int appWidgetId, int shuffleMode) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("shufflemode", shuffleMode);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * Same read rule as isShuffleMode, applied to slideshow. New rows start at 0 and so read
     * false.
     */
    public boolean isSlideshow(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"slideshow"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int slideshow = -1;
        try {
            if (c != null && c.moveToFirst()) {
                slideshow = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return slideshow > 0;
    }

    /**
     * Updates slideshow on an existing row. With no row the update changes nothing and no error is
     * reported.
     */
    public void setSlideshow(int appWidgetId, int slideshow) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("slideshow", slideshow);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns the stored seed (100 for new and upgraded rows), or -1 when there is no row. A
     * stored -1 and a missing row therefore look the same to the caller.
     */
    public int getRandomSeed(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"randomseed"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int randomSeed = -1;
        try {
            if (c != null && c.moveToFirst()) {
                randomSeed = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return randomSeed;
    }

    /**
     * Stores the seed as given, with no range check.
     */
    public void setRandomSeed(int appWidgetId, int randomSeed) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("randomseed", randomSeed);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }
    }


    /**
     * New rows start at 0, so this reads false until setShowButton stores a positive value.
     */
    public boolean isShowButton(int appWidgetId) {
        SQLiteDatabase database = openDatabase();
        Cursor c = null;
        try {
            c = database.query("photowidget2",
                    new String[] {"showbutton"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int showbutton = -1;
        try {
            if (c != null && c.moveToFirst()) {
                showbutton = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return showbutton > 0;
    }

    /**
     * An exception while waiting or updating is printed. The transaction then ends without being
     * marked successful, so the row keeps its old value.
     */
    public void setShowButton(int appWidgetId, int showbutton) {
        SQLiteDatabase database = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("showbutton", showbutton);
        try {
            dbSemaphore.acquire();
            database.beginTransaction();
            database.update("photowidget2", cv, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                database.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * True only when isalbum is above 0. A failed query or a missing row leaves the start value -1
     * and gives false.
     */
    public boolean isAlbum(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"isalbum"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int isalbum = -1;

        try {
            if (c != null && c.moveToFirst()) {
                isalbum = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return isalbum > 0;
    }

    /**
     * Writes isalbum to an existing row. isAlbum reads any positive value as true.
     */
    public void setAlbum(int appWidgetId, int isalbum) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("isalbum", isalbum);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns photoalpha exactly as stored: 0 for new rows, -1 when the row is missing. No scaling
     * or clamping happens here.
     */
    public int getPhotoAlpha(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"photoalpha"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int photoAlpha = -1;
        try {
            if (c != null && c.moveToFirst()) {
                photoAlpha = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return photoAlpha;
    }

    /**
     * Stores the alpha unchanged; getPhotoAlpha returns it as is.
     */
    public void setPhotoAlpha(int appWidgetId, int photoAlpha) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("photoalpha", photoAlpha);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * Reads the count column. New rows hold 0, and a missing row gives -1.
     */
    public int getCount(int appWidgetId) {
        SQLiteDatabase database = openDatabase();
        Cursor c = null;
        try {
            c = database.query("photowidget2",
                    new String[] {"count"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int count = -1;
        try {
            if (c != null && c.moveToFirst()) {
                count = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return count;
    }

    /**
     * Overwrites count with the given value. A missing row means nothing changes.
     */
    public void setCount(int appWidgetId, int count) {
        SQLiteDatabase database = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("count", count);
        try {
            dbSemaphore.acquire();
            database.beginTransaction();
            database.update("photowidget2", cv, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                database.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * New rows and rows from the version 7 upgrade hold 1, so this reads true until setAdClick
     * stores 0 or less.
     */
    public boolean isAdClick(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"ad_click"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int adClick = -1;
        try {
            if (c != null && c.moveToFirst()) {
                adClick = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return adClick > 0;
    }

    /**
     * Writes ad_click to an existing row. isAdClick reads values above 0 as true.
     */
    public void setAdClick(int appWidgetId, int isadClick) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("ad_click", isadClick);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}

        }
    }


    /**
     * Returns pre_count: 0 for new and upgraded rows, -1 when there is no row.
     */
    public int getPreCount(int appWidgetId) {
        SQLiteDatabase database = openDatabase();
        Cursor c = null;
        try {
            c = database.query("photowidget2",
                    new String[] {"pre_count"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int pre_count = -1;
        try {
            if (c != null && c.moveToFirst()) {
                pre_count = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return pre_count;
    }


    /**
     * Overwrites pre_count. Errors are printed, and the row keeps its old value.
     */
    public void setPreCount(int appWidgetId, int precount) {
        SQLiteDatabase database = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("pre_count", precount);

        try {
            dbSemaphore.acquire();
            database.beginTransaction();
            database.update("photowidget2", cv, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                database.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns the raw animation value, which starts at 1 for new rows. isAnimationEnabled reduces
     * it to a boolean.
     */
    public int getAnimation(int appWidgetId) {
        SQLiteDatabase database = openDatabase();
        Cursor c = null;
        try {
            c = database.query("photowidget2",
                    new String[] {"animation"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int animation = -1;
        try {
            if (c != null && c.moveToFirst()) {
                animation = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return animation;
    }

    /**
     * Stores the value as given. Anything above 0 later counts as enabled.
     */
    public void setAnimation(int appWidgetId, int animation) {
        SQLiteDatabase database = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("animation", animation);
        try {
            dbSemaphore.acquire();
            database.beginTransaction();
            database.update("photowidget2", cv, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                database.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * True when the widget plays an effect, by the store's rule for booleans (values above 0).
     */
    public boolean isAnimationEnabled(int appWidgetId) {
        return getAnimation(appWidgetId) > 0;
    }

    /**
     * Delegates to updateColumn, so it follows the same rules as the hand-written setters,
     * including doing nothing when the row is missing.
     */
    public void setSourceType(int appWidgetId, int sourceType) {
        updateColumn(appWidgetId, "source_type", sourceType);
    }

    /**
     * Returns -1 when the row is missing or the query fails.
     */
    public int getDelay(int appWidgetId) {
        return queryColumn(appWidgetId, "delay");
    }

    /**
     * No range check; getDelay returns whatever is stored here.
     */
    public void setDelay(int appWidgetId, int delay) {
        updateColumn(appWidgetId, "delay", delay);
    }

    /**
     * Goes through updateColumn like setSourceType, writing frame_type.
     */
    public void setFrameType(int appWidgetId, int frameType) {
        updateColumn(appWidgetId, "frame_type", frameType);
    }

    /**
     * Shared read path for one int column of one widget. The column name goes straight into the
     * projection, so a name not in photowidget2 makes the query throw; the catch leaves the cursor
     * null and -1 comes back.
     */
    private int queryColumn(int appWidgetId, String column) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2", new String[] {column}, "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)}, null, null, null, null);
        } catch (Exception e) {}

        int value = -1;
        try {
            if (c != null && c.moveToFirst()) {
                value = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return value;
    }

    /**
     * Shared write path: one update of one column for one widget, in its own transaction under the
     * semaphore. An unknown column makes update throw; the exception is printed and the
     * transaction ends unmarked, so nothing is written.
     */
    private void updateColumn(int appWidgetId, String column, int value) {
        SQLiteDatabase db = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(column, value);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, "widgetId=?", new String[] {Integer.toString(appWidgetId)});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns background as stored: 0 for new rows, -1 when the row is missing or the query fails.
     */
    public int getBackground(int appWidgetId) {
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"background"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}

        int background = -1;
        try {
            if (c != null && c.moveToFirst()) {
                background = c.getInt(0);
            }
        } finally {
            if (c != null)
                c.close();
        }
        return background;
    }

    /**
     * Overwrites background on an existing row. A missing row means nothing changes.
     */
    public void setBackground(int appWidgetId, int background) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("background", background);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Decodes albumpath, which setAlbumPaths stores as an object with a uniqueArrays list.
     * Example: {"uniqueArrays":["A","B"]} gives a list of A and B, and an object without that key
     * gives an empty list. With no row, the empty string reaches the parser; the text null that
     * ensureWidgetRows stores is not an object either. In both cases JSONException goes to the
     * caller after the finally block closes the cursor. A failed query returns an empty list.
     */
    public ArrayList getAlbumPaths(int appWidgetId) throws JSONException {
        ArrayList arrays = new ArrayList();
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"albumpath"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}
        try {
            String uniqueArrays = "";
            if (c != null) {
                if (c.moveToFirst()) {
                    uniqueArrays = c.getString(0);
                }
                JSONObject jsonObject = new JSONObject(uniqueArrays);
                JSONArray jsonArray = jsonObject.optJSONArray("uniqueArrays");
                if (jsonArray != null) {
                    int len = jsonArray.length();
                    for (int i=0;i<len;i++){
                        // Each element becomes its string form, so numbers in the array come back
                        // as text.
                        arrays.add(jsonArray.get(i).toString());
                    }
                }
            }
        } finally {
            if (c != null)
                c.close();
        }
        return arrays;
    }

    /**
     * Wraps the list as {"uniqueArrays":[...]}, the form getAlbumPaths reads. If building the JSON
     * throws, the object stays empty and {} is written, which getAlbumPaths then reads as an empty
     * list.
     */
    public void setAlbumPaths(int appWidgetId, ArrayList albumpaths) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(albumpaths);
            jsonObject.put("uniqueArrays", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cv.put("albumpath", jsonObject.toString());
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns albumid as stored. For a row that was never set, that is the text null from
     * ensureWidgetRows. The empty string comes back only when the query fails or the row is
     * missing.
     */
    public String getAlbumId(int appWidgetId) {
        String albumId = "";
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"albumid"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    albumId = c.getString(0);
                }
            }
        } finally {
            if (c != null)
                c.close();
        }
        return albumId;
    }

    /**
     * Writes albumid to an existing row. Errors are printed, and the old value stays.
     */
    public void setAlbumId(int appWidgetId, String albumId) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        ContentValues cv = new ContentValues();
        cv.put("albumid", albumId);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same rules as getAlbumId, applied to albumtitle: the text null for an unset row, the empty
     * string for a missing row or a failed query.
     */
    public String getAlbumTitle(int appWidgetId) {
        String albumTitle = "";
        SQLiteDatabase db = openDatabase();
        Cursor c = null;
        try {
            c = db.query("photowidget2",
                    new String[] {"albumtitle"},
                    "widgetId=?",
                    new String[] {Integer.toString(appWidgetId)},
                    null, null, null, null);
        } catch (Exception e) {}
        try {
            if (c != null) {
                if (c.moveToFirst()) {
                    albumTitle = c.getString(0);
                }
            }
        } finally {
            if (c != null)
                c.close();
        }
        return albumTitle;
    }

    /**
     * Returns 1 when the widget's row was updated, and 0 when the row is missing or the update
     * threw. Errors are not printed.
     */
    public int updateAlbumTitle(int appWidgetId, String albumTitle) {
        SQLiteDatabase db = openDatabase();
        String whereClause = "widgetId=?";
        String[] whereArgs = { Integer.toString(appWidgetId) };

        int retValue = 0;
        ContentValues cv = new ContentValues();
        cv.put("albumtitle", albumTitle);
        try {
            dbSemaphore.acquire();
            db.beginTransaction();
            retValue = db.update("photowidget2", cv, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            dbSemaphore.release();
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }

        return retValue;
    }

    /**
     * Removes each listed widget's row in its own transaction, so a failure on one id does not
     * undo the others. An id with no row is a no-op.
     */
    public void deleteWidgets(int[] appWidgetIds) {
        SQLiteDatabase db = openDatabase();
        for (int i=0;i < appWidgetIds.length; i++) {
            // The id is compared as quoted text. The INTEGER affinity of widgetId turns '5' into 5
            // for the comparison, so the match works as it would with a number.
            String sql = "DELETE FROM photowidget2 WHERE widgetId ='" + appWidgetIds[i] + "'";
            try {
                dbSemaphore.acquire();
                db.beginTransaction();
                db.execSQL(sql);
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                dbSemaphore.release();
                try {
                    db.endTransaction();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Deletes every thumbnail row but keeps the table. It takes the database as a parameter so
     * that onUpgrade can pass the database being upgraded. It uses neither the semaphore nor a
     * transaction of its own, and errors are dropped.
     */
    public void clearThumbnails(SQLiteDatabase db) {
        try {
            db.delete("thumbnail", null, null);
        } catch (Exception e) {

        }
    }
}
