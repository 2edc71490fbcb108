/*
 * Walks external storage and the first reported external SD card for image files MediaStore does
 * not list yet, and asks a MediaScannerConnection to scan each one. The constructor runs only when
 * more than 24 hours have passed since the time stored under "last_save": it gathers folders
 * holding a .nomedia file, saves the time and connects, and onMediaScannerConnected then walks
 * both roots. pendingScans starts at 1 for the walk, gains one for each scan requested and loses
 * one for each completion, so the connection closes only after the walk and every scan have
 * finished.
 */
package com.alvotra.photowidgetad.picker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alvotra.photowidgetad.widgets.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private static String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ArrayList excludedDirs;
    private MediaScannerConnection connection;
    // The requested scans not yet completed, and the walk itself until it ends.
    private final AtomicInteger pendingScans = new AtomicInteger(1);
    private Context context;
    /**
     * Static, so a path found by an earlier detectSdCard stays when a later call finds none.
     */
    private static String sdCardPath;

    public SingleMediaScanner(Context context) {
        super();
        this.context = context;
        // 24 hours in milliseconds is 86,400,000, which fits in an int and is widened when
        // compared with the long difference.
        int interval = 24 * 60 * 60 * 1000;
        SharedPreferences prefs = context.getSharedPreferences("PhotoWidgetAd", Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, so the first run on a device always scans.
        long lastTime = prefs.getLong("last_save", 0);
        long now = System.currentTimeMillis();
        if (now - lastTime > interval) {
            connection = new MediaScannerConnection(context, this);

            detectSdCard(context);

            // Null when MediaStore lists no .nomedia files; scanDirectory then excludes no
            // folders.
            excludedDirs = queryNoMediaDirs(context);
            if (excludedDirs != null) {
                for (int index = 0; index < excludedDirs.size(); index++) {

                }
            }
            // The time is saved before connecting, so a run that fails still holds off the next
            // one for 24 hours.
            SharedPreferences.Editor ed = prefs.edit();
            ed.putLong("last_save", now);
            ed.apply();
            connection.connect();
        }
    }

    public void onMediaScannerConnected() {
        // Exceptions from the walk are swallowed so the closing decrement and the broadcast below
        // still run.
        try {
            scanDirectory(new File(externalStoragePath));
            if (sdCardPath != null && sdCardPath.length() > 0)
                scanDirectory(new File(sdCardPath));
        } catch (Exception ex) {
        }
        // The walk has ended: the connection closes now if no scan was requested.
        onScanCompleted(null, null);

        Intent intent = new Intent();
        intent.setAction("android.alvotra.action.MEDIA_SCANNER_FINISHED");
        // PhotoPicker's receiver listens for this action. It marks the end of the walk only;
        // requested scans may still be running.
        context.sendBroadcast(intent);
    }

    public void scanDirectory(File directory) {
        if (directory.exists()) {
            // If listFiles returns null for an unreadable folder, the exception from files.length
            // is caught below and that folder is skipped.
            File[] files = directory.listFiles(new NonHiddenFileFilter(this));
            try {
                for (int i = 0; i < files.length; ++i) {
                    File file = files[i];
                    String pathName;
                    if (file.isDirectory()) {
                        pathName = file.getAbsolutePath();
                        // The tests are substring matches on the full path, so
                        // /storage/emulated/0/Pictures/android_art is skipped. Patterns ending in
                        // "/" match only the children of that folder: .../Android/media is
                        // entered, but its subfolders are skipped.
                        if (pathName.contains("android") || pathName.contains("Android/media/") || pathName.contains("PhotoFrameWidget") || pathName.contains("screenshots") || pathName.contains("thumbnail") || pathName.contains("Screenshots") || pathName.contains("Thumbnail")|| pathName.contains("Tencent") || pathName.contains("tencent")|| pathName.contains("Android/data/") || pathName.contains("Android/obb/")) {
                            continue;
                        } else {
                            if (this.excludedDirs != null) {
                                // excludedDirs holds the parent folders of .nomedia files,
                                // compared by exact path string.
                                if (!this.excludedDirs.contains(pathName)) {
                                    scanDirectory(file);
                                }
                            } else {
                                scanDirectory(file);
                            }
                            continue;
                        }
                    } else {
                        pathName = file.getAbsolutePath();
                        String lowerPath = pathName.toLowerCase();
                        // Matched on the lowercased path, so a file under a folder named Cache is
                        // skipped as well.
                        if(lowerPath.contains("wechat") || lowerPath.contains("cache")){
                            continue;
                        }
                        // The extension test also uses the lowercased path, so IMG.JPG matches;
                        // each candidate costs one MediaStore query.
                        if ((lowerPath.endsWith(".jpg") || lowerPath.endsWith(".png") || lowerPath.endsWith(".dng") || lowerPath.endsWith(".raw"))&& !this.isInMediaStore(pathName)) {
                            // Every match is passed as image/jpeg, whatever its extension. It is
                            // counted first, as its scan may complete before scanFile returns.
                            pendingScans.incrementAndGet();
                            connection.scanFile(pathName, "image/jpeg");
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called by the connection after each scan and once directly when the walk ends. E.g. two
     * scans requested: the count goes 1, 2, 3 during the walk, and the last of the three
     * decrements reaches 0 and disconnects.
     */
    public void onScanCompleted(String path, Uri uri) {
        if (pendingScans.decrementAndGet() == 0)
            connection.disconnect();
    }

    /**
     * Returns the parent folder of every MediaStore non-media row whose title contains ".nomedia".
     * An empty cursor gives null, while a null cursor gives an empty list.
     */
    private ArrayList queryNoMediaDirs(Context context) {
        ArrayList result = new ArrayList();

        String where = MediaStore.Files.FileColumns.MEDIA_TYPE + "=0" + " AND " +
                MediaStore.Files.FileColumns.TITLE + " LIKE ?";
        String[] whereArgs = {"%.nomedia%"};
        String[] projection = new String[]{
                MediaStore.Files.FileColumns.DATA
        };
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                projection,
                where,
                whereArgs,
                null);
        if (cursor != null && cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            if (path != null) {
                result.add(new File(path).getParent());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public void detectSdCard(Context context) {
        // Only the first returned path is kept; a null or empty array, or a null first entry,
        // leaves sdCardPath as it was.
        String[] paths = StorageUtils.getExternalSdCardPaths(context);
        if (paths != null && paths.length > 0) {
            if (paths[0] != null) {
                sdCardPath = paths[0];
            }
        }
    }

    /**
     * True when the content URI from AlbumLoader has any row whose _data equals path exactly. A
     * null cursor or any query error counts as absent, so the file is scanned anyway.
     */
    private boolean isInMediaStore(String path) {
        Cursor cursor = null;

        try {
            String[] projection = new String[]{"_data", "_id"};
            Uri contentUri = AlbumLoader.getContentUri();
            cursor = this.context.getContentResolver().query(contentUri, projection, "_data=?", new String[]{path}, "datetaken desc");
            if (cursor == null) {
                return false;
            }
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

        }
    }
}
