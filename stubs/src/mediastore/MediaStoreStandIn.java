// Stand-in for the device's media store (the system's MediaProvider, host code that Robolectric
// lacks). A test or the start registers it with Robolectric.setupContentProvider(
// MediaStoreStandIn.class, "media"). It answers MediaStore.Images.Media.EXTERNAL_CONTENT_URI
// (content://media/external/images/media and .../<_id>) from the image files under
// Environment.getExternalStorageDirectory(), listed afresh on every call as an up-to-date media
// scanner would list them: hidden files and folders, and folders holding .nomedia, are left out.
// Selections are "column=?" terms joined by AND; a sort order is one column, asc or desc.
// Deleting a row deletes its file. Other URIs answer null.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {
    static final List<String> COLUMNS = Arrays.asList("_id", "_data", "_display_name", "title",
            "bucket_id", "bucket_display_name", "datetaken", "date_modified", "orientation");
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> IMAGES_PATH = Arrays.asList("external", "images", "media");

    // path -> _id; an id, once given, stays with its path for the life of the provider
    private final Map<String, Long> ids = new HashMap<String, Long>();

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
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    // The rows that uri and the selection name; null when uri is not the external images table.
    private synchronized List<Object[]> select(Uri uri, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 3 || path.size() > 4 || !path.subList(0, 3).equals(IMAGES_PATH)) {
            return null;
        }
        List<Object[]> rows = new ArrayList<Object[]>();
        scan(Environment.getExternalStorageDirectory(), rows);
        if (path.size() == 4) {
            keep(rows, 0, path.get(3));
        }
        if (selection != null && !selection.trim().isEmpty()) {
            String[] terms = selection.trim().split("(?i)\\s+and\\s+");
            for (int i = 0; i < terms.length; i++) {
                String[] term = terms[i].split("=");
                if (term.length != 2 || !term[1].trim().equals("?")) {
                    throw new IllegalArgumentException("unsupported selection: " + selection);
                }
                keep(rows, column(term[0].trim()), args[i]);
            }
        }
        return rows;
    }

    private static void keep(List<Object[]> rows, int column, String value) {
        for (Iterator<Object[]> it = rows.iterator(); it.hasNext(); ) {
            if (!String.valueOf(it.next()[column]).equals(value)) {
                it.remove();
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
            } else if (dot > 0 && IMAGE_TYPES.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                rows.add(row(file, name.substring(0, dot)));
            }
        }
    }

    // One row in the order of COLUMNS; bucket_id is the folder path's lower-cased hash, as MediaStore makes it.
    private Object[] row(File file, String title) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        File dir = file.getParentFile();
        return new Object[]{id, path, file.getName(), title,
                dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(), dir.getName(),
                file.lastModified(), file.lastModified() / 1000, 0};
    }

    private static int column(String name) {
        int index = COLUMNS.indexOf(name.toLowerCase(Locale.ROOT));
        if (index < 0) {
            throw new IllegalArgumentException("no such column: " + name);
        }
        return index;
    }
}
