/*
 * Tests the tabbed dialogs: FrameStyleConfigureDialog sets up a new widget through Frame and
 * Animation tabs and then the photo chooser, and FrameStyleDialog restyles a widget that already
 * exists. The RecordingHost shadow stands in for AppWidgetHost and records every widget id the app
 * gives back, and the list is cleared before each test. configure() runs the whole new-widget flow
 * for id 44: frame 5 and effect 3, OK, the chooser started for result, its answer fed back, then
 * pause and stop so the code that runs on leaving acts too.
 */
package com.alvotra.photowidgetad.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterViewFlipper;
import android.widget.TabHost;

import com.alvotra.photowidgetad.AppHost;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.dialog.ChoosePhotoDialog;
import com.alvotra.photowidgetad.dialog.FrameStyleConfigureDialog;
import com.alvotra.photowidgetad.dialog.FrameStyleDialog;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameStyleDialogsTest.RecordingHost.class)
public class FrameStyleDialogsTest {

    /** The launcher's widget host: it records which pending widget ids the app gives back. */
    @Implements(AppWidgetHost.class)
    public static class RecordingHost extends ShadowAppWidgetHost {
        /**
         * Static, because the app creates its own host objects; the test reads the ids from
         * outside and clears them in clearHost.
         */
        static final List<Integer> deleted = new ArrayList<Integer>();

        @Implementation
        protected void deleteAppWidgetId(int appWidgetId) {
            // Only records the id, so giving an id back is observable and has no other effect.
            deleted.add(appWidgetId);
        }
    }

    private static final int ID = 44;

    @Before
    public void clearHost() {
        RecordingHost.deleted.clear();
    }

    private PhotoWidgetDatabase store() {
        return PhotoWidgetDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, int id) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
    }

    /**
     * Robolectric's TabHost only keeps each tab's intent; a device's LocalActivityManager starts it
     * inside the dialog. The tab is started here from that same intent.
     */
    private static View openTab(TabHost tabs, String tag, Class<? extends Activity> tab, int id) {
        // The first shadow finds the tab spec by its tag; the second exposes the intent that spec
        // was given as content.
        Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(tab.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // The decor view lets findViewById search the tab activity's whole window.
        return Robolectric.buildActivity(tab, intent).setup().get().getWindow().getDecorView();
    }

    /** Taps a frame on the Frame tab and an effect on the Animation tab of the shown dialog. */
    private static AlertDialog pickInTabs(int id, int frame, int effect) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TabHost tabs = (TabHost) dialog.findViewById(R.id.tabhost);
        AbsListView grid = (AbsListView) openTab(tabs, "tab1", FrameTabActivity.class, id).findViewById(R.id.frame_grid);
        // The Frame tab's grid offers 26 frames.
        assertEquals(26, grid.getAdapter().getCount());
        // Each item's position is passed as its id too.
        grid.performItemClick(null, frame, frame);
        AbsListView list = (AbsListView) openTab(tabs, "tab2", StyleTabActivity.class, id).findViewById(R.id.style_list);
        list.performItemClick(null, effect, effect);
        return dialog;
    }

    /** Configures widget ID through the dialog up to the chooser's answer. */
    private FrameStyleConfigureDialog configure(int resultCode, Intent data) {
        ActivityController<FrameStyleConfigureDialog> controller = start(FrameStyleConfigureDialog.class, ID);
        FrameStyleConfigureDialog screen = controller.get();
        // OK on the tabs dialog, after idling, starts ChoosePhotoDialog for result for the same
        // widget id.
        pickInTabs(ID, 5, 3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoDialog.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(ID, chooser.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        shadowOf(screen).receiveResult(chooser.intent, resultCode, data);
        // Stopping after the answer runs the screen's leave-time handling, which gives the id back
        // only when configuration did not complete.
        controller.pause().stop();
        return screen;
    }

    private static Intent photos(String... paths) {
        return new Intent().putExtra("album-mode", false).putExtra("album-name", "Trip")
                .putStringArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<String>(Arrays.asList(paths)));
    }

    @Test
    public void configureStoresFrameEffectAndPhotosThenReturnsTheWidget() throws Exception {
        FrameStyleConfigureDialog screen = configure(Activity.RESULT_OK, photos("/sdcard/a.jpg", "/sdcard/b.jpg"));
        assertEquals(5, store().getBackground(ID));
        assertEquals(3, store().getAnimation(ID));
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), store().getAlbumPaths(ID));
        // Two photos turn the slideshow on; a single photo turns it off, and an album turns it on.
        assertTrue(store().isSlideshow(ID));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(ID, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());
        // A completed configuration gives no widget id back.
        assertTrue(RecordingHost.deleted.isEmpty());
    }

    @Test
    public void onePhotoStopsTheSlideshowAndALocalAlbumPlaysIt() {
        configure(Activity.RESULT_OK, photos("/sdcard/a.jpg"));
        assertFalse(store().isSlideshow(ID));

        configure(Activity.RESULT_OK, new Intent().putExtra("album-name", "Camera").putExtra("album-path", "-1739773001"));
        assertTrue(store().isAlbum(ID));
        assertEquals("-1739773001", store().getAlbumId(ID));
        assertTrue(store().isSlideshow(ID));
    }

    @Test
    public void leavingBeforeConfiguringGivesThePendingWidgetBack() {
        // With no widget id the screen finishes without showing any dialog.
        FrameStyleConfigureDialog invalid = Robolectric.buildActivity(FrameStyleConfigureDialog.class).setup().get();
        assertTrue(invalid.isFinishing());
        assertNull("no dialog for a missing widget id", ShadowDialog.getLatestDialog());

        FrameStyleConfigureDialog screen = configure(Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // A canceled chooser gives widget 44 back exactly once.
        assertEquals(Arrays.asList(ID), RecordingHost.deleted);

        RecordingHost.deleted.clear();
        ActivityController<FrameStyleConfigureDialog> controller = start(FrameStyleConfigureDialog.class, ID);
        // Pause and stop alone, as with Home or screen-off, give nothing back. After a Back key-up
        // reaches onKey, the next stop gives the id back.
        controller.pause().stop();
        assertTrue("Home or screen-off keeps the configuration going", RecordingHost.deleted.isEmpty());
        assertFalse(controller.get().isFinishing());
        controller.restart().resume();
        controller.get().onKey(ShadowDialog.getLatestDialog(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        controller.pause().stop();
        assertEquals(Arrays.asList(ID), RecordingHost.deleted);
    }

    @Test
    public void studioPhotosAreStoredByTheirPathsAndAGoneOneIsLeftOut() throws Exception {
        AppHost.phone(null);
        // AppHost.photos puts a red photo in a Studio folder; its MediaStore row is looked up by
        // file path to build the content URI the studio answer would carry.
        String photo = new File(AppHost.photos("Studio", Color.RED), "0.png").getAbsolutePath();
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, "_data=?", new String[]{photo}, null);
        row.moveToFirst();
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0));
        row.close();
        // Three entries: the real photo's URI, the same URI with a 0 appended to its id, and a URI
        // under another authority. Only the first resolves to a MediaStore row, so only its file
        // path is stored.
        configure(Activity.RESULT_OK, new Intent().putExtra("studio-mode", true).putExtra("album-name", "Studio")
                .putStringArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<String>(Arrays.asList(uri.toString(),
                        uri + "0", "content://com.example.studio/photos/1"))));
        assertEquals(Arrays.asList(photo), store().getAlbumPaths(ID));
    }

    @Test
    public void okRedrawsTheWidgetWithTheNewFrameAndEffect() {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager host = shadowOf(manager);
        // Views are re-inflated on every update, so a changed layout shows in getViewFor instead
        // of being applied onto the old views.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        // The widget starts on the frameless fade layout, so both the new frame and the new effect
        // must come from the OK.
        int id = host.createWidget(PhotoFrameWidgetProvider.class, R.layout.noframe_fade);
        shadowOf(Looper.getMainLooper()).idle();

        FrameStyleDialog screen = start(FrameStyleDialog.class, id).get();
        // Frame 3 and effect 4 are chosen; OK redraws the widget and finishes the screen.
        pickInTabs(id, 3, 4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        View widget = host.getViewFor(id);
        AdapterViewFlipper flipper = (AdapterViewFlipper) widget.findViewById(R.id.my_viewflipper);
        // Effect 4 appears as an in-animation on the flipper's rotation property, and frame 3 as
        // the mm_heart background.
        assertEquals("rotation", ((ObjectAnimator) flipper.getInAnimation()).getPropertyName());
        assertEquals(R.drawable.mm_heart,
                shadowOf(widget.findViewById(R.id.background_image).getBackground()).getCreatedFromResId());
    }
}
