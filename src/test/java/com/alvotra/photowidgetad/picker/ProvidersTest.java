/*
 * Tests the thumbnail table provider and the image provider through the application's
 * ContentResolver. Each test resets the emulated phone in phone() and writes rows through the
 * PhotoWidgetDatabase singleton. It then reads or changes those rows through content URIs and
 * checks that the store and the provider agree. The image-provider test writes files to external
 * storage and checks that one file is served from the snapshot folder and that a path reaching out
 * of that folder is refused.
 */
package com.alvotra.photowidgetad.picker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.alvotra.photowidgetad.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import static com.alvotra.photowidgetad.AppHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app's two content providers, as other apps and the launcher reach them through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    /**
     * Resolver calls are routed by authority, so this authority and the thumbnail path must match
     * what the provider accepts; any other path under it throws.
     */
    static final Uri THUMBNAILS = Uri.parse("content://com.alvotra.photowidgetad.picker.provider/thumbnail");
    ContentResolver resolver;

    @Before
    public void phone() throws Exception {
        // Runs before every test, so each test starts from the state AppHost.phone sets up rather
        // than from rows an earlier test left.
        AppHost.phone(null);
        resolver = app().getContentResolver();
    }

    @Test
    public void thumbnailTableIsQueriedAndDeleted() {
        // The provider reads the same table this singleton writes, so rows set here are visible to
        // resolver.query below.
        PhotoWidgetDatabase store = PhotoWidgetDatabase.getInstance(app());
        store.setThumbnailModifyTime("/sdcard/a.jpg", 5);
        store.setThumbnailModifyTime("/sdcard/b.jpg", 6);
        // With the ? placeholder bound to "6", only b.jpg matches, so the cursor holds exactly one
        // row; file_path is column 0 because the projection lists it first.
        Cursor c = resolver.query(THUMBNAILS, new String[]{"file_path", "modify_time"}, "modify_time=?", new String[]{"6"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("/sdcard/b.jpg", c.getString(0));
        assertEquals(1, c.getCount());
        c.close();
        // delete returns the number of rows removed, and getThumbnailModifyTime then answers -1
        // for a path that has no row, while b.jpg keeps its 6.
        assertEquals(1, resolver.delete(THUMBNAILS, "file_path=?", new String[]{"/sdcard/a.jpg"}));
        assertEquals(-1, store.getThumbnailModifyTime("/sdcard/a.jpg"));
        assertEquals(6, store.getThumbnailModifyTime("/sdcard/b.jpg"));
        try {
            // photowidget2 is not a path this provider accepts, so the query throws
            // IllegalArgumentException instead of returning null or an empty cursor.
            resolver.query(Uri.parse("content://com.alvotra.photowidgetad.picker.provider/photowidget2"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void thumbnailTableIsUpdated() {
        PhotoWidgetDatabase store = PhotoWidgetDatabase.getInstance(app());
        store.setThumbnailModifyTime("/sdcard/a.jpg", 5);
        store.setThumbnailModifyTime("/sdcard/b.jpg", 6);
        ContentValues values = new ContentValues();
        values.put("modify_time", 9);
        // Only the row whose file_path matches is changed, so update reports 1 and b.jpg keeps 6.
        assertEquals(1, resolver.update(THUMBNAILS, values, "file_path=?", new String[]{"/sdcard/a.jpg"}));
        assertEquals(9, store.getThumbnailModifyTime("/sdcard/a.jpg"));
        assertEquals(6, store.getThumbnailModifyTime("/sdcard/b.jpg"));
        // A successful update notifies observers on the table URI itself, which is the first URI
        // the shadow resolver recorded.
        assertEquals(THUMBNAILS, shadowOf(resolver).getNotifiedUris().get(0).uri);
    }

    @Test
    public void storeIsUsableAfterItIsClosed() {
        PhotoWidgetDatabase store = PhotoWidgetDatabase.getInstance(app());
        // The row for id 3 exists before close(); the later set and get succeed, so the store
        // reopens its database on demand after being closed.
        store.ensureWidgetRows(new int[]{3});
        store.close();
        store.setInterval(3, 5000);
        assertEquals(5000, store.getInterval(3));
    }

    @Test
    public void imageProviderServesSnapshotsAndNothingOutsideTheirFolder() throws Exception {
        File snapshots = new File(Environment.getExternalStorageDirectory(), ".PhotoFrameWidgetAd");
        snapshots.mkdirs();
        byte[] picture = {1, 2, 3, 4};
        write(new File(snapshots, "_sdcard_a.jpg"), picture);
        // A second copy sits one level above the snapshot folder, as a target that must stay
        // unreachable.
        write(new File(Environment.getExternalStorageDirectory(), "secret.jpg"), picture);
        InputStream in = resolver.openInputStream(Uri.parse(ImageProvider.CONTENT_URI + "_sdcard_a.jpg"));
        // The buffer is twice the file size, so a read count of 4 shows the provider served the
        // whole file and nothing more.
        byte[] read = new byte[8];
        assertEquals(4, in.read(read));
        in.close();
        assertArrayEquals(picture, Arrays.copyOf(read, 4));
        assertEquals("image/jpeg", resolver.getType(Uri.parse(ImageProvider.CONTENT_URI + "_sdcard_a.jpg")));
        try {
            // %2F is an encoded slash, so the last segment decodes to ../secret.jpg, which points
            // at the parent of the snapshot folder; opening it must throw.
            resolver.openInputStream(Uri.parse(ImageProvider.CONTENT_URI + "..%2Fsecret.jpg"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    static void write(File file, byte[] bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
    }
}
