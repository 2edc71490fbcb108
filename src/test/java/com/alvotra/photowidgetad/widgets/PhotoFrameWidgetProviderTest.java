/*
 * Tests, under Robolectric, that drive whole photo widgets through the provider. AppHost adds a
 * widget and its launcher shadow binds and draws it. Tests then click its views, send broadcasts,
 * and fire or send the alarms held by ShadowAlarmManager. They check the stored settings in
 * PhotoWidgetDatabase, the visibility and pixels of the drawn views, and the activities that were
 * started. Every click or broadcast is followed by settle, so the work it queues runs before
 * anything is checked.
 */
package com.alvotra.photowidgetad.widgets;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ImageView;

import com.alvotra.photowidgetad.AppHost;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.time.Duration;

import static com.alvotra.photowidgetad.AppHost.app;
import static com.alvotra.photowidgetad.AppHost.launcher;
import static com.alvotra.photowidgetad.AppHost.settle;
import static com.alvotra.photowidgetad.AppHost.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Launcher.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameWidgetProviderTest {
    /**
     * Prefix of the provider's own intent actions; alarm("NEXTPHOTO_ACTION") matches the action
     * com.alvotra.photowidgetad.widgets.NEXTPHOTO_ACTION.
     */
    static final String ACTION = "com.alvotra.photowidgetad.widgets.";
    File album;
    /**
     * Set only by widget(), so it stays null in a test that never calls widget().
     */
    PhotoWidgetDatabase store;

    @Before
    public void phone() throws Exception {
        AppHost.phone(null);
        album = AppHost.photos("Album", Color.RED, Color.GREEN, Color.BLUE);
    }

    /** A widget on the home screen showing the album, bound and drawn by the launcher. */
    int widget(int frame) {
        // frame is stored as the widget's background index; the album is set only after that.
        int id = AppHost.addWidget(R.layout.noframe_fade);
        store = PhotoFrameWidgetProvider.initEnvironment(app()).getPhotoStore();
        store.setBackground(id, frame);
        PhotoFrameWidgetProvider.initEnvironment(app()).setAlbumPath(AppHost.bucketOf(album), "Album", id);
        // One second lets the new settings take hold before the bind, and two more seconds let the
        // bound factory fill the views.
        settle(Duration.ofSeconds(1));
        AppHost.bind(id);
        settle(Duration.ofSeconds(2));
        return id;
    }

    static View find(int id, int viewId) {
        return show(id).findViewById(viewId);
    }

    static void click(int id, int viewId) {
        find(id, viewId).performClick();
        // Duration.ZERO runs only the work that is already due, without moving the clock forward.
        settle(Duration.ZERO);
    }

    static int pixel(View view, int x, int y) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    static ScheduledAlarm alarm(String action) {
        // Returns the first scheduled alarm whose saved intent has the prefixed action, or null;
        // tests use null to show that the alarm was cancelled.
        for (ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().equals(ACTION + action)) {
                return alarm;
            }
        }
        return null;
    }

    /** A system broadcast with data: Robolectric registers the manifest's filters without their data, so it names the receiver. */
    static Intent withData(String action, Uri data) {
        return new Intent(action, data).setClass(app(), PhotoFrameWidgetProvider.class);
    }

    static Intent forWidget(String action, int id) {
        // Sets no class, so the broadcast reaches the receivers registered for the action, unlike
        // withData.
        return new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    }

    /** time was set at "now + delay" by a step that ran between the wall-clock readings before and after. */
    static void assertSetAt(long delay, long before, long time, long after) {
        // Example: before 1000, after 1005 and delay 15000 accept any time from 16000 through
        // 16005.
        assertTrue(time + " is not " + delay + " ms after a moment in [" + before + ", " + after + "]",
                before + delay <= time && time <= after + delay);
    }

    @Test
    public void addedWidgetShowsTheNewestPhotoInItsFrame() {
        int id = widget(3);
        View view = show(id);
        AdapterViewFlipper flipper = view.findViewById(R.id.my_viewflipper);
        assertEquals(View.VISIBLE, flipper.getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.photo_canvas_empty).getVisibility());
        assertEquals(0, flipper.getDisplayedChild());
        // The centre shows red, photo 0, which is the newest of the album.
        assertEquals(Color.RED, pixel(view, view.getWidth() / 2, view.getHeight() / 2));
        // frame 3 is mm_heart, a solid E53935 picture around the photo
        assertEquals(0xFFE53935, pixel(view, 2, 2));
        // Every control on the widget must have a click handler, even while the panel is hidden.
        for (int button : new int[]{R.id.hide_panel, R.id.photo_settings, R.id.photo_start, R.id.photo_last, R.id.photo_next, R.id.photo_ad}) {
            assertTrue(view.findViewById(button).hasOnClickListeners());
        }
    }

    @Test
    public void widgetWithoutPhotosShowsNoPhotosText() {
        // No source is ever set for this widget, so there is nothing to serve.
        int id = AppHost.addWidget(R.layout.noframe_fade);
        AppHost.bind(id);
        settle(Duration.ofSeconds(2));
        ImageView empty = (ImageView) find(id, R.id.photo_canvas_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.INVISIBLE, find(id, R.id.my_viewflipper).getVisibility());
        // The expected bitmap is drawn again with the same text at 24 dp, so sameAs needs the
        // renderer to give the same pixels on every call.
        Bitmap text = TextBitmapRenderer.createTextBitmap(app(), app().getString(R.string.no_photos), PhotoFrameWidgetProvider.dpToPx(24, app()));
        assertTrue(((BitmapDrawable) empty.getDrawable()).getBitmap().sameAs(text));
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        int id = widget(0);
        // From index 0, previous wraps round to the last index, 2; next from 2 then wraps to 0.
        // getPhotoAlpha holds the shown index, and the flipper follows it.
        click(id, R.id.photo_last);
        assertEquals(2, store.getPhotoAlpha(id));
        assertEquals(2, ((AdapterViewFlipper) find(id, R.id.my_viewflipper)).getDisplayedChild());
        click(id, R.id.photo_next);
        assertEquals(0, store.getPhotoAlpha(id));
        click(id, R.id.photo_next);
        assertEquals(1, store.getPhotoAlpha(id));
        assertEquals(1, ((AdapterViewFlipper) find(id, R.id.my_viewflipper)).getDisplayedChild());
    }

    @Test
    public void panelShowsAndHides() {
        int id = widget(0);
        // The first click shows the panel, so a new widget starts with it hidden; the second click
        // hides it again.
        click(id, R.id.hide_panel);
        assertTrue(store.isShowButton(id));
        assertEquals(View.VISIBLE, find(id, R.id.control_panel).getVisibility());
        assertEquals(View.VISIBLE, find(id, R.id.photo_next).getVisibility());
        click(id, R.id.hide_panel);
        assertEquals(View.INVISIBLE, find(id, R.id.control_panel).getVisibility());
    }

    @Test
    public void playArmsTheAlarmThatShowsTheNextPhotoAndPauseCancelsIt() throws Exception {
        int id = widget(0);
        long before = System.currentTimeMillis();
        click(id, R.id.photo_start);
        long after = System.currentTimeMillis();
        assertTrue(store.isSlideshow(id));
        ScheduledAlarm alarm = alarm("NEXTPHOTO_ACTION");
        // The delay is 15000 ms after the click, with three photos in the album.
        assertSetAt(15000, before, alarm.triggerAtTime, after);
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(alarm);
        settle(Duration.ofSeconds(1));
        assertEquals(1, store.getPhotoAlpha(id));
        // Firing the alarm shows photo 1 and arms a new alarm, which is not the one that was
        // fired.
        assertNotSame(alarm, alarm("NEXTPHOTO_ACTION"));
        assertNotNull(alarm("NEXTPHOTO_ACTION"));
        click(id, R.id.photo_start);
        // A second click on start pauses the slideshow and leaves no NEXTPHOTO alarm.
        assertTrue(!store.isSlideshow(id));
        assertNull(alarm("NEXTPHOTO_ACTION"));
    }

    @Test
    public void onePhotoPlaysEvery150Seconds() throws Exception {
        // Only 0.png remains, and then the delay is 150000 ms, ten times the 15000 ms seen with
        // three photos.
        new File(album, "1.png").delete();
        new File(album, "2.png").delete();
        int id = widget(0);
        long before = System.currentTimeMillis();
        click(id, R.id.photo_start);
        assertSetAt(150000, before, alarm("NEXTPHOTO_ACTION").triggerAtTime, System.currentTimeMillis());
    }

    @Test
    public void adIconOpensTheAdAndComesBackOnRequest() throws Exception {
        int id = widget(0);
        // Setting up the widget has already scheduled a REQUEST_AD_ACTION alarm; sending its
        // intent makes the ad icon show.
        alarm("REQUEST_AD_ACTION").operation.send();
        settle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, find(id, R.id.photo_ad).getVisibility());
        click(id, R.id.photo_ad);
        assertEquals(View.INVISIBLE, find(id, R.id.photo_ad).getVisibility());
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.alvotra.photowidgetad.dialog.InterstitialDialog", started.getComponent().getClassName());
        // The dialog gets the widget's id, and the icon stays hidden after the click.
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void settingsButtonOpensOptionDialogForTheWidget() {
        int id = widget(0);
        click(id, R.id.photo_settings);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.alvotra.photowidgetad.dialog.OptionDialog", started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void bootMovesPastPlayTimesForward() {
        int id = widget(0);
        store.setSlideshow(id, 1);
        long before = System.currentTimeMillis();
        // The next play time is put 100 seconds in the past, as if it came due while the phone was
        // off.
        store.setNextPlayTime(id, before - 100000);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle(Duration.ZERO);
        // After boot, the play time is no longer in the past: it is set to 15 s after the boot was
        // handled, and an alarm is armed for it.
        assertSetAt(15000, before, store.getNextPlayTime(id), System.currentTimeMillis());
        assertNotNull(alarm("NEXTPHOTO_ACTION"));
    }

    @Test
    public void unmountedMediaReloadsThePhotos() {
        int id = widget(0);
        new File(album, "0.png").delete();
        // The data is a file URI, so the broadcast goes to the provider by class; see withData.
        app().sendBroadcast(withData(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(album)));
        settle(Duration.ofSeconds(1));
        // launcher().factories maps each widget id to its bound factory; the deleted photo leaves
        // 2.
        assertEquals(2, launcher().factories.get(id).getCount());
    }

    @Test
    public void optionsChangedAndPackageEventsRedraw() {
        int id = widget(0);
        // Changing the store alone does not redraw; the broadcast is what shows the new panel
        // state.
        store.setShowButton(id, 1);
        app().sendBroadcast(forWidget(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED, id));
        settle(Duration.ZERO);
        assertEquals(View.VISIBLE, find(id, R.id.control_panel).getVisibility());
        store.setShowButton(id, 0);
        // A package event with package: data must also redraw, here hiding the panel again.
        app().sendBroadcast(withData(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:some.app")));
        settle(Duration.ZERO);
        assertEquals(View.INVISIBLE, find(id, R.id.control_panel).getVisibility());
    }

    @Test
    public void mediaChangeReloadsPlayingWidgetsAfterTheWait() throws Exception {
        int playing = widget(0);
        int paused = widget(0);
        store.setSlideshow(playing, 1);
        // The album is rewritten with four photos before the media store reports a change.
        AppHost.photos("Album", Color.RED, Color.GREEN, Color.BLUE, Color.WHITE);
        app().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        settle(Duration.ofSeconds(14));
        // After 14 s the playing widget still has 3 photos, and after 15 s it has 4; the reload
        // waits for a time between 14 and 15 seconds.
        assertEquals(3, launcher().factories.get(playing).getCount());
        settle(Duration.ofSeconds(1));
        assertEquals(4, launcher().factories.get(playing).getCount());
        // The paused widget is not reloaded at all.
        assertEquals(3, launcher().factories.get(paused).getCount());
    }

    @Test
    public void deletedWidgetLosesItsRowAndItsAlarmAndTheLastOneUnbindsTheService() {
        int id = widget(0);
        // The first service connection bound while the widget was set up; it must be released once
        // the last widget is gone.
        ServiceConnection bound = shadowOf(app()).getBoundServiceConnections().get(0);
        click(id, R.id.photo_start);
        app().sendBroadcast(forWidget(AppWidgetManager.ACTION_APPWIDGET_DELETED, id));
        settle(Duration.ZERO);
        // getCount gives -1 for an id that has no row left.
        assertEquals(-1, store.getCount(id));
        assertNull(alarm("NEXTPHOTO_ACTION"));
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        settle(Duration.ZERO);
        assertTrue(shadowOf(app()).getUnboundServiceConnections().contains(bound));
    }
}
