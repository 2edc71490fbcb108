/*
 * Runs on the loader's background thread and turns image rows into PhotoBucket arrays for the
 * pickers, with the query chosen by source. Cloud sources read cached file paths from a content
 * provider, filtered by album id. All other sources query the external media store newest first,
 * then either return one entry per photo or fold the rows into one entry per bucket that carries a
 * count and the newest path as cover.
 */
package com.alvotra.photowidgetad.picker;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvotra.photowidgetad.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the albums or the photos of one album from the media store for the pickers.
 */
public class AlbumLoader extends AsyncTaskLoader<PhotoBucket[]> {

    /**
     * Column 0 is the photo path.
     */
    public static String[] projection = {"_data", "_id", "bucket_id", "bucket_display_name", "datetaken"};
    public static String sortOrder = "datetaken desc";

    private boolean[] scanMount;
    private boolean albumMode;
    /**
     * For sources 3 and 4, Long.parseLong runs on it for every non-null row, so a non-numeric id
     * throws NumberFormatException there.
     */
    private String bucketId;
    /**
     * Chooses the branch in loadInBackground; a value outside 1 to 4 still runs the media store
     * query but adds nothing, so the result is empty.
     */
    private int source;

    public AlbumLoader(Context context, boolean[] scanMount, boolean albumMode, String bucketId, int source) {
        super(context);
        this.scanMount = scanMount;
        this.albumMode = albumMode;
        this.bucketId = bucketId;
        this.source = source;
    }

    public static Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    public static Uri getImagesUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Source 1: the albums, newest first (in photo mode led by "all photos", id -1). Source 2: the
     * photos of bucketId ("all_photos": every photo). Sources 3 and 4: the album's photos in the
     * Picasa or Asus cloud provider. A missing provider gives an empty result.
     */
    @Override
    public PhotoBucket[] loadInBackground() {
        List<PhotoBucket> result = new ArrayList<PhotoBucket>();
        if (source == 3 || source == 4) {
            String provider = source == 3 ? "com.asus.ephoto.cloud.picasa.contentprovider" : "com.asus.ephoto.asus.contentprovider";
            // Only cache_pathname is read, and rows where it is null are skipped, so photos
            // without a cached file are left out.
            Cursor cursor = getContext().getContentResolver().query(Uri.parse("content://" + provider + "/photos"), new String[]{"cache_pathname"}, "album_id=?", new String[]{bucketId}, null);
            while (cursor != null && cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    PhotoBucket photo = new PhotoBucket(cursor.getString(0), Long.parseLong(bucketId), null);
                    photo.isPicasa = source == 3;
                    photo.isAsusWebStorage = source == 4;
                    result.add(photo);
                }
            }
            if (cursor != null) cursor.close();
            return result.toArray(new PhotoBucket[result.size()]);
        }
        // With source 2, "all_photos" drops the selection and returns every image, while any other
        // bucketId filters on bucket_id.
        boolean oneAlbum = source == 2 && !"all_photos".equals(bucketId);
        Cursor cursor = getContext().getContentResolver().query(getImagesUri(), projection, oneAlbum ? "bucket_id=?" : null, oneAlbum ? new String[]{bucketId} : null, sortOrder);
        Map<Long, PhotoBucket> albums = new LinkedHashMap<Long, PhotoBucket>();
        while (cursor != null && cursor.moveToNext()) {
            // Projection indexes used here: 0 path, 2 bucket id, 3 bucket name, 4 date taken;
            // column 1 is not read.
            PhotoBucket photo = new PhotoBucket(cursor.getString(0), cursor.getLong(2), cursor.getString(3));
            photo.lastModifiedTime = cursor.getLong(4);
            // Each row counts itself once, and later rows of a known bucket add to the stored
            // cover, so three rows in bucket 7 leave one entry with number 3.
            photo.number = 1;
            if (source == 2) {
                result.add(photo);
            } else if (albums.containsKey(photo.bucketId)) {
                albums.get(photo.bucketId).number++;
            } else {
                // Rows come newest first, so an album's first row is its cover.
                albums.put(photo.bucketId, photo);
            }
        }
        if (source == 1) {
            if (!albumMode && cursor != null && cursor.moveToFirst()) {
                // getCount spans every bucket, so this entry's number is the total photo count; it
                // is added before the albums, so it leads the list.
                PhotoBucket allPhotos = new PhotoBucket(cursor.getString(0), -1, getContext().getResources().getStringArray(R.array.select_photo_entries_2)[2]);
                allPhotos.number = cursor.getCount();
                result.add(allPhotos);
            }
            PhotoBucket[] list = albums.values().toArray(new PhotoBucket[albums.size()]);
            Arrays.sort(list, new ModifiedTimeComparator());
            result.addAll(Arrays.asList(list));
        }
        // The cursor is closed only now because the all-photos entry above still reads from it.
        if (cursor != null) cursor.close();
        return result.toArray(new PhotoBucket[result.size()]);
    }
}
