// Stand-in for the device's media store (the system's MediaProvider, host code that Robolectric
// lacks). A test or the start registers it with Robolectric.setupContentProvider(
// MediaStoreStandIn.class, "media"). It answers MediaStore.Images.Media.EXTERNAL_CONTENT_URI
// (content://media/external/images/media and .../<_id>) from the image files under
// Environment.getExternalStorageDirectory(), listed afresh on every call as an up-to-date media
// scanner would list them: hidden files and folders, and folders holding .nomedia, are left out.
// A file of another type is listed too once the media scanner was handed it: the "scan_file" call
// that MediaScannerConnection makes indexes the file (unless its folder is left out) and answers
// its content URI in EXTRA_STREAM. MediaStore.Files.getContentUri("external") lists every file
// under storage, media_type 1 for the listed images and 0 for the rest (.nomedia files included).
// Selections are "column=?", "column=value" or "column LIKE ?" terms joined by AND; a sort order
// is one column, asc or desc. Deleting a row deletes its file. Other URIs and calls answer null.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStandIn extends ContentProvider {
    /**
     * The media store has more columns than these, such as mime_type, _size, width, height and
     * date_added; naming one of them here throws IllegalArgumentException.
     */
    static final List<String> COLUMNS = Arrays.asList("_id", "_data", "_display_name", "title",
            "bucket_id", "bucket_display_name", "datetaken", "date_modified", "orientation", "media_type");
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> IMAGES_PATH = Arrays.asList("external", "images", "media");
    private static final List<String> FILES_PATH = Arrays.asList("external", "file");
    private static final Pattern TERM = Pattern.compile("(\\w+)\\s*(=|(?i:like))\\s*(\\S+)");

    // path -> _id; an id, once given, stays with its path for the life of the provider
    private final Map<String, Long> ids = new HashMap<String, Long>();
    // the paths the media scanner was handed
    private final Set<String> scanned = new HashSet<String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = select(uri, selection, selectionArgs);
        if (rows == null) {
            return null;
        }
        if (sortOrder != null) {
            String[] order = sortOrder.trim().split("\\s+");
            if (order.length > 2) {
                throw new IllegalArgumentException("unsupported sort order: " + sortOrder);
            }
            final int column = column(order[0]);
            Comparator<Object[]> ascending = new Comparator<Object[]>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(Object[] x, Object[] y) {
                    return ((Comparable<Object>) x[column]).compareTo(y[column]);
                }
            };
            boolean descending = order.length == 2 && order[1].equalsIgnoreCase("desc");
            Collections.sort(rows, descending ? Collections.reverseOrder(ascending) : ascending);
        }
        String[] columns = projection != null ? projection : COLUMNS.toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row[column(columns[i])];
            }
            cursor.addRow(values);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Object[]> rows = select(uri, selection, selectionArgs);
        int count = 0;
        for (Object[] row : rows == null ? Collections.<Object[]>emptyList() : rows) {
            if (new File((String) row[1]).delete()) {
                count++;
            }
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        synchronized (this) {
            scanned.add(arg);
        }
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        List<Object[]> rows = select(images, "_data=?", new String[]{arg});
        Bundle out = new Bundle();
        if (!rows.isEmpty()) {
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(images, (Long) rows.get(0)[0]));
            getContext().getContentResolver().notifyChange(images, null);
        }
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The media store adds the row and returns its URI, but this always throws.
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The media store updates the matching rows, but here every update throws.
        throw new UnsupportedOperationException("update");
    }

    @Override
    public String getType(Uri uri) {
        // Always null, while the media store answers a MIME type for its image URIs.
        return null;
    }

    // The rows that uri and the selection name; null when uri is neither the external images table nor the files table.
    private synchronized List<Object[]> select(Uri uri, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        // Only the whole files table is served: an item URI such as .../file/<_id>, which the
        // media store answers, gives null here.
        boolean files = path.equals(FILES_PATH);
        if (!files && (path.size() < 3 || path.size() > 4 || !path.subList(0, 3).equals(IMAGES_PATH))) {
            return null;
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        scan(Environment.getExternalStorageDirectory(), rows);
        if (files) {
            Set<Object> images = new HashSet<Object>();
            for (Object[] row : rows) {
                images.add(row[1]);
            }
            others(Environment.getExternalStorageDirectory(), images, rows);
        }
        if (path.size() == 4) {
            keep(rows, 0, path.get(3), false);
        }
        if (selection != null && !selection.trim().isEmpty()) {
            String[] terms = selection.trim().split("(?i)\\s+and\\s+");
            int arg = 0;
            for (String term : terms) {
                Matcher m = TERM.matcher(term.trim());
                if (!m.matches()) {
                    throw new IllegalArgumentException("unsupported selection: " + selection);
                }
                String value = m.group(3).equals("?") ? args[arg++] : m.group(3);
                keep(rows, column(m.group(1)), value, !m.group(2).equals("="));
            }
        }
        return rows;
    }

    // Keeps the rows whose column equals value, or matches it as an SQL LIKE pattern (% and _, any case).
    private static void keep(List<Object[]> rows, int column, String value, boolean like) {
        Pattern pattern = Pattern.compile(Pattern.quote(value).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q"),
                Pattern.CASE_INSENSITIVE);
        for (Iterator<Object[]> it = rows.iterator(); it.hasNext(); ) {
            String cell = String.valueOf(it.next()[column]);
            if (like ? !pattern.matcher(cell).matches() : !cell.equals(value)) {
                it.remove();
            }
        }
    }

    // Every file under dir that is not a listed image, as a row of media_type 0.
    private void others(File dir, Set<Object> images, List<Object[]> rows) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                others(file, images, rows);
            } else if (!images.contains(file.getAbsolutePath())) {
                rows.add(row(file, 0));
            }
        }
    }

    private void scan(File dir, List<Object[]> rows) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (name.startsWith(".")) {
                continue;
            } else if (file.isDirectory()) {
                scan(file, rows);
            } else if (dot > 0 && IMAGE_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))
                    || scanned.contains(file.getAbsolutePath())) {
                // A scanned file that is not an image lands here too, as media_type 1 in the
                // images table, while the media store files it by its own type.
                rows.add(row(file, 1));
            }
        }
    }

    // One row in the order of COLUMNS; bucket_id is the folder path's lower-cased hash, as MediaStore makes it.
    private Object[] row(File file, int mediaType) {
        String name = file.getName();
        String title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        File dir = file.getParentFile();
        // orientation is always 0 here, while the media store takes it from the image's EXIF data.
        return new Object[]{id, path, file.getName(), title,
                dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(), dir.getName(),
                file.lastModified(), file.lastModified() / 1000, 0, mediaType};
    }

    private static int column(String name) {
        int index = COLUMNS.indexOf(name.toLowerCase(Locale.ROOT));
        if (index < 0) {
            throw new IllegalArgumentException("no such column: " + name);
        }
        return index;
    }
}
