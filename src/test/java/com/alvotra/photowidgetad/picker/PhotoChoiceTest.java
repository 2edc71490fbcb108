/*
 * Runs the photo choice flow on a temporary external storage and a media provider registered for
 * the "media" authority, with storage permissions granted. Photos are real PNG files whose
 * modification times are set to fix which one is newest. The tests start OptionDialog,
 * ChoosePhotoDialog, AlbumPicker and PhotoPicker in turn, pass each result intent back by hand
 * with receiveResult, and check what PhotoWidgetDatabase stored for widget 7. Album loading,
 * thumbnails and media scans finish off the main thread, so waitFor polls a condition while idling
 * the main looper.
 */
package com.alvotra.photowidgetad.picker;

import static android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.dialog.ChoosePhotoDialog;
import com.alvotra.photowidgetad.dialog.OptionDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import mediastore.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class PhotoChoiceTest {
    static final int ID = 7;
    /**
     * Both storage permissions: setUp grants them and the refusal test denies them.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();
    File camera;
    File trips;
    PhotoWidgetDatabase store;

    /** The device's media store, keeping the paths that its scanner is handed. */
    public static class ScannedStore extends MediaStoreStandIn {
        /**
         * Static so the test can read it without the provider instance. It is synchronized because
         * the scanner's calls arrive on another thread. The scan test clears it first.
         */
        static final List<String> scanned = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records each call's argument before handing it on, so the test can compare the paths
            // the scan passed with the raw files.
            scanned.add(arg);
            return super.call(method, arg, extras);
        }
    }

    @Before
    public void setUp() {
        // Robolectric names its primary storage "external-cache"; the media scan leaves out paths holding "cache".
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("storage"));
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        trips = new File(Environment.getExternalStorageDirectory(), "Trips");
        // Registers ScannedStore for the "media" authority, so media store queries and scans in
        // the app code reach it.
        Robolectric.setupContentProvider(ScannedStore.class, "media");
        shadowOf(app).grantPermissions(STORAGE);
        store = PhotoWidgetDatabase.getInstance(app);
        store.ensureWidgetRows(new int[]{ID});
    }

    /**
     * Writes a 600 x 400 PNG and sets its modification time. For example, b.png at 3000000 is
     * newer than a.png at 1000000, which makes b.png the Camera cover.
     */
    static File photo(File dir, String name, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
        return file;
    }

    /**
     * Polls up to 1000 times, sleeping 10 ms and idling the main looper each time, so work posted
     * back from background threads can run. If the condition is still false after about 10 s, the
     * final assert fails.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Reads the bucket_id the media store holds for this file's path; the picker's album ids are
     * compared against it.
     */
    String bucketOf(File photo) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"bucket_id"}, "_data=?", new String[]{photo.getPath()}, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps entry `item` of the activity's list dialog and returns the activity it starts. */
    static Intent choose(Activity activity, int item) {
        // The list position is passed as both position and id. The activity returned is the one
        // started for a result.
        latestDialog().getListView().performItemClick(null, item, item);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Advancing 700 ms runs the picker's delayed startup work; waitFor then holds until the
     * background load has set the albums.
     */
    AlbumPicker openPicker(Intent intent) throws Exception {
        final AlbumPicker picker = Robolectric.buildActivity(AlbumPicker.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        waitFor(() -> picker.getAlbums() != null);
        return picker;
    }

    static AdapterView albumList() {
        // selectDialog is static on AlbumPicker, so this reads the dialog of the picker created
        // most recently.
        return (AdapterView) AlbumPicker.selectDialog.getDialog().findViewById(R.id.photo_selecton_list);
    }

    @Test
    public void albumPickIsStoredAsAlbumModeWithNewShuffleSeed() throws Exception {
        // Camera gets two photos, with b.png the newest, and Trips gets one. The seed 12345 is
        // stored first so that a newly drawn seed can be told apart.
        photo(camera, "a.png", 1000000L);
        File cover = photo(camera, "b.png", 3000000L);
        photo(trips, "c.png", 2000000L);
        store.setRandomSeed(ID, 12345);
        OptionDialog option = Robolectric.buildActivity(OptionDialog.class, new Intent().putExtra(EXTRA_APPWIDGET_ID, ID)).setup().get();
        // Item 3 of the options menu opens ChoosePhotoDialog, and its item 0 opens the album
        // picker.
        Intent toChooser = choose(option, 3);
        ChoosePhotoDialog chooser = Robolectric.buildActivity(ChoosePhotoDialog.class, toChooser).setup().get();
        Intent toPicker = choose(chooser, 0);
        AlbumPicker picker = openPicker(toPicker);

        AdapterView list = albumList();
        assertEquals(app.getString(R.string.select_folder), ((TextView) AlbumPicker.selectDialog.getDialog().findViewById(R.id.dialog_title)).getText().toString());
        // Two albums, Camera and Trips. Row 0 is Camera with its count of 2, and its tag is the
        // newest photo, b.png.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Camera (2)", ((TextView) row.findViewById(R.id.title)).getText().toString());
        final ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        assertEquals(cover.getPath(), thumbnail.getTag());
        // The thumbnail starts with a placeholder bitmap; waitFor holds until the loaded one
        // replaces it, which must be 150 px wide.
        final Bitmap placeholder = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != placeholder);
        assertEquals(150, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());

        // Ticking shuffle before picking the album must make the widget's stored mode shuffled.
        AlbumPicker.selectDialog.getDialog().findViewById(R.id.suffle_check).performClick();
        list.performItemClick(row, 0, 0);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(bucketOf(cover), picked.getStringExtra("album-path"));
        assertEquals("Camera", picked.getStringExtra("album-name"));

        // Results go back by hand in launch order: picker to chooser, then chooser to the options
        // menu, which is where album mode is written to the store.
        shadowOf(chooser).receiveResult(toPicker, Activity.RESULT_OK, picked);
        shadowOf(option).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertTrue(store.isAlbum(ID));
        assertEquals(bucketOf(cover), store.getAlbumId(ID));
        assertTrue(store.isShuffleMode(ID));
        // The seed was 12345 before, so any value under 10000 shows a new seed was drawn.
        assertTrue(store.getRandomSeed(ID) < 10000);
    }

    @Test
    public void photosPickReturnsTheTickedPhotosAsAList() throws Exception {
        File first = photo(trips, "a.png", 1000000L);
        File second = photo(trips, "b.png", 2000000L);
        photo(camera, "c.png", 3000000L);
        // album-mode false asks for single photos; the extras are set directly instead of going
        // through the menus.
        Intent toPicker = new Intent().putExtra("album-mode", false).putExtra("appWidgetId", ID);
        AlbumPicker picker = openPicker(toPicker);
        // Entry 0 is an all-photos entry with bucket id -1 and all three photos, and Trips sits at
        // index 2.
        assertEquals(-1, picker.getAlbums()[0].bucketId);
        assertEquals(3, picker.getAlbums()[0].number);
        assertEquals("Trips", picker.getAlbums()[2].bucketName);

        // Picking Trips starts PhotoPicker with Trips' bucket id in "album-bucket-id".
        albumList().performItemClick(null, 2, 2);
        Intent toGrid = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(bucketOf(first), toGrid.getStringExtra("album-bucket-id"));
        final PhotoPicker grid = Robolectric.buildActivity(PhotoPicker.class, toGrid).setup().get();
        waitFor(() -> grid.folders != null);
        AlertDialog dialog = (AlertDialog) grid.selectDialog.getDialog();
        AdapterView photos = (AdapterView) dialog.findViewById(R.id.photo_selecton_list);
        assertEquals(app.getString(R.string.select_images), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(2, photos.getAdapter().getCount());
        // Clicking both rows ticks them, and the OK label shows the count, "OK(2)".
        photos.getAdapter().getView(0, null, photos).performClick();
        photos.getAdapter().getView(1, null, photos).performClick();
        assertEquals("OK(2)", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(picker).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Intent picked = shadowOf(picker).getResultIntent();
        // The list comes back newest first: b.png (2000000) before a.png (1000000), along with the
        // album name.
        assertEquals(Arrays.asList(second.getPath(), first.getPath()), picked.getStringArrayListExtra(Intent.EXTRA_STREAM));
        assertEquals("Trips", picked.getStringExtra("album-name"));
    }

    @Test
    public void allPhotosAreStoredAsAListMode() throws Exception {
        List<String> all = Arrays.asList(photo(camera, "a.png", 1000000L).getPath(),
                photo(camera, "b.png", 2000000L).getPath(), photo(trips, "c.png", 3000000L).getPath());
        OptionDialog option = Robolectric.buildActivity(OptionDialog.class, new Intent().putExtra(EXTRA_APPWIDGET_ID, ID)).setup().get();
        // ChoosePhotoDialog must offer exactly the three entries of select_photo_entries_2, in
        // order.
        Intent toChooser = choose(option, 3);
        ChoosePhotoDialog chooser = Robolectric.buildActivity(ChoosePhotoDialog.class, toChooser).setup().get();
        AdapterView entries = latestDialog().getListView();
        String[] offered = app.getResources().getStringArray(R.array.select_photo_entries_2);
        assertEquals(3, entries.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(offered[i], entries.getAdapter().getItem(i).toString());
        }

        // Entry 2 takes every photo with no picker. Once its result reaches the menu, the store
        // holds list mode with all three paths.
        entries.performItemClick(null, 2, 2);
        shadowOf(option).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertFalse(store.isAlbum(ID));
        // Compared as sets because the order of the stored paths is not part of the check.
        assertEquals(new HashSet<>(all), new HashSet<>(store.getAlbumPaths(ID)));
        assertEquals(3, store.getCount(ID));
    }

    @Test
    public void refusedStoragePermissionShowsTheEmptyView() throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        AlbumPicker picker = Robolectric.buildActivity(AlbumPicker.class, new Intent().putExtra("album-mode", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The picker asks for storage with request code 15, and the test answers with the same
        // code.
        assertEquals(15, shadowOf(picker).getLastRequestedPermission().requestCode);

        // -1 is PERMISSION_DENIED for both. The negative button of the dialog that follows must
        // leave the empty view showing and no albums loaded.
        picker.onRequestPermissionsResult(15, STORAGE, new int[]{-1, -1});
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, AlbumPicker.selectDialog.getDialog().findViewById(R.id.empty).getVisibility());
        assertNull(picker.getAlbums());
    }

    @Test
    public void mediaScanIndexesUnlistedFilesOnceADayAndThePickerListsThem() throws Exception {
        ScannedStore.scanned.clear();
        File root = Environment.getExternalStorageDirectory();
        // At first only a.png is indexed. The Private folder holds a .nomedia file, and the three
        // zero-byte raw files are not in the store, so just one album is listed.
        final File listed = photo(camera, "a.png", 1000000L);
        File hidden = photo(new File(root, "Private"), "d.png", 1000000L);
        new FileOutputStream(new File(hidden.getParentFile(), ".nomedia")).close();
        final File[] raws = {new File(root, "Trip/raw1.dng"), new File(root, "Pets/raw2.raw"), new File(root, "Food/raw3.dng")};
        for (File raw : raws) {
            raw.getParentFile().mkdirs();
            new FileOutputStream(raw).close();
        }
        final AlbumPicker picker = openPicker(new Intent().putExtra("album-mode", true).putExtra("appWidgetId", ID));
        assertEquals(1, picker.getAlbums().length);

        // Opening the picker must start MediaScanService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MediaScanService.class.getName(), service.getComponent().getClassName());
        // the service's worker thread runs the walk (the controller's handleIntent would also idle the main looper)
        Robolectric.buildIntentService(MediaScanService.class, service).create().get().onHandleIntent(service);
        // the scans run on the scanner's thread; the finished broadcast waits on the main looper
        for (File raw : raws) {
            int rows = 0;
            // Polls for up to 5 s per raw file until the store has a row for its path.
            for (int i = 0; i < 500 && rows == 0; i++, Thread.sleep(10)) {
                try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, "_data=?", new String[]{raw.getPath()}, null)) {
                    rows = c.getCount();
                }
            }
            assertEquals(raw.getPath(), 1, rows);
        }
        // The scanner must have been handed the canonical paths of the three raw files and nothing
        // else: not the indexed a.png, and not the file under .nomedia.
        assertEquals(new HashSet<>(Arrays.asList(raws[0].getCanonicalPath(), raws[1].getCanonicalPath(), raws[2].getCanonicalPath())),
                new HashSet<>(ScannedStore.scanned));
        // After the scan the picker reloads and lists Camera plus the three raw folders, leaving
        // Private out.
        waitFor(() -> picker.getAlbums().length == 4);

        int finished = 0;
        // Counts the finished broadcasts after another SingleMediaScanner is made; exactly one
        // must have been sent.
        new SingleMediaScanner(app);
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("android.alvotra.action.MEDIA_SCANNER_FINISHED".equals(sent.getAction())) finished++;
        }
        assertEquals(1, finished);
    }

    @Test
    public void loaderGivesEveryPhotoForAllPhotosAndNothingWithoutACloudProvider() throws Exception {
        photo(camera, "a.png", 1000000L);
        photo(trips, "b.png", 2000000L);
        // "all_photos" returns both files. Bucket "5", which no photo has, returns an empty array.
        assertEquals(2, new AlbumLoader(app, null, false, "all_photos", 2).loadInBackground().length);
        assertEquals(0, new AlbumLoader(app, null, true, "5", 3).loadInBackground().length);
        AlbumPicker picker = Robolectric.buildActivity(AlbumPicker.class, new Intent().putExtra("album-mode", true)).setup().get();
        // Both web album returns still set a result with an empty photo list, and the second also
        // sets its boolean extra.
        picker.returnPicasaAlbum(5L, "Web");
        assertEquals(0, shadowOf(picker).getResultIntent().getStringArrayListExtra(Intent.EXTRA_STREAM).size());
        picker.returnAsusAlbum(5L, "Web");
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("isAsusWebStorage", false));
        assertEquals(0, shadowOf(picker).getResultIntent().getStringArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longAlbumTitleIsCutInTheMiddleToItsLineLimit() {
        String name = "Summer holidays in the mountains 2019";
        // Tried at a roomy 150 px and a narrow 16 px. Each time the shown text must be a prefix of
        // the name followed by "...", and it must lay out on one line at that width.
        for (int width : new int[]{150, 16}) {
            EllipsizingTextView title = new EllipsizingTextView(app, Robolectric.buildAttributeSet().addAttribute(android.R.attr.maxLines, "1").build());
            title.setText(name);
            title.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            title.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            title.layout(0, 0, width, title.getMeasuredHeight());
            // The text is cut during drawing, which needs native graphics for real text measuring,
            // so it is read only after draw.
            title.draw(new Canvas(Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888)));
            String shown = title.getText().toString();
            assertTrue(shown, shown.contains("...") && name.startsWith(shown.substring(0, shown.indexOf("..."))));
            assertEquals(shown, 1, new StaticLayout(shown, title.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false).getLineCount());
        }
    }

    @Test
    public void thumbnailSkipsARowThatMovedToAnotherPhoto() throws Exception {
        File file = photo(camera, "a.png", 1000000L);
        // Both views ask for the same file. The view whose tag no longer names that file must get
        // no image, while the one tagged with the file's path gets it once it loads.
        ImageView moved = new ImageView(app);
        moved.setTag("elsewhere");
        final ImageView shown = new ImageView(app);
        shown.setTag(file.getPath());
        ThumbnailCache cache = new ThumbnailCache(app);
        cache.loadThumbnail(file, moved);
        cache.loadThumbnail(file, shown);
        waitFor(() -> shown.getDrawable() != null);
        assertNull(moved.getDrawable());
    }
}
