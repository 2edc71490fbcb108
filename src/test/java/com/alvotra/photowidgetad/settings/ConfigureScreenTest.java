/*
 * Drives PhotoFragmentActivity the way a launcher does after a widget is added: open() starts it
 * with ACTION_APPWIDGET_CONFIGURE and a widget id, and tab() moves the ViewPager and returns that
 * page fragment's view. Each test taps controls on one of the five pages and checks what lands in
 * PhotoWidgetDatabase, in the activity result, in started intents or in the widget's drawn views.
 * The main looper is idled after each step so posted work and fragment transactions finish before
 * asserting. controller keeps the last opened screen for lifecycle steps and window checks.
 */
package com.alvotra.photowidgetad.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.alvotra.photowidgetad.AppHost;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.dialog.ChoosePhotoDialog;
import com.alvotra.photowidgetad.picker.NumberPicker;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConfigureScreenTest {
    /**
     * The same application context is passed to the database singleton, so the screen and the
     * assertions share one store.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshPhone() throws Exception {
        // Resets the emulated phone before every test, so widget ids and stored rows from earlier
        // tests do not leak in.
        AppHost.phone(null);
    }

    private static void idle() {
        // Robolectric's main looper is paused, so runnables the screen posts run only when it is
        // idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PhotoWidgetDatabase store() {
        return PhotoWidgetDatabase.getInstance(app);
    }

    /**
     * Set by every open() call; tests use it to pause, stop or destroy the screen and to read the
     * screen's own window.
     */
    private ActivityController<PhotoFragmentActivity> controller;

    /** Starts the configure screen as a host does after adding widget id. */
    private PhotoFragmentActivity open(int id) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // setup() takes the activity through create, start, resume and becoming visible, as a real
        // launch does.
        controller = Robolectric.buildActivity(PhotoFragmentActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static View tab(PhotoFragmentActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        idle();
        // fragmentList is a static list indexed like the pager, and the idle above lets the pager
        // attach the page before its view is read.
        return PhotoFragmentActivity.fragmentList.get(position).getView();
    }

    private static AlertDialog latestDialog() {
        // The screen's dialogs are androidx AlertDialogs, which is why the last one shown is cast
        // to that type.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void addingWidgetOpensScreenWithItsRow() throws Exception {
        // The widget's provider XML names this screen as its configure activity.
        XmlPullParser xml = app.getResources().getXml(R.xml.photo_widget_info);
        while (xml.getEventType() != XmlPullParser.START_TAG) xml.next();
        // The configure attribute is read in the Android resource namespace from the first start
        // tag, which is the widget provider element.
        assertEquals(PhotoFragmentActivity.class.getName(),
                xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));

        PhotoFragmentActivity activity = open(101);
        assertFalse(activity.isFinishing());
        // The widget id read from the launch intent is held statically, so the fragments can reach
        // it without an argument.
        assertEquals(101, PhotoFragmentActivity.getAppWidgetId());
        // Opening the screen creates the widget's row with a default interval of 15000 ms (15 s).
        assertEquals(15000, store().getInterval(101));
        // The result stays CANCELED until Done, so a host that sees the user back out can drop the
        // new widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Recommend", pager.getAdapter().getPageTitle(4));
    }

    @Test
    public void invalidWidgetIdFinishesCanceled() {
        // With no widget id extra the screen finishes during setup and leaves the result CANCELED.
        PhotoFragmentActivity activity = Robolectric.buildActivity(PhotoFragmentActivity.class, new Intent()).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void effectTapIsStoredAtOnce() {
        ListView list = (ListView) tab(open(102), 0).findViewById(R.id.radio_list);
        // Seven effect rows; each row's radio button carries its position as view id, so row 1
        // holds button id 1.
        assertEquals(7, list.getAdapter().getCount());
        RadioButton fade = (RadioButton) list.getChildAt(1).findViewById(1);
        // A new row defaults to effect 1 (fade), so that button starts checked.
        assertTrue(fade.isChecked());

        RadioButton rotate = (RadioButton) list.getChildAt(4).findViewById(4);
        // The tap is stored at once without Done, and checking one button clears the others, as in
        // a single-choice list.
        rotate.performClick();
        assertEquals(4, store().getAnimation(102));
        assertTrue(rotate.isChecked());
        assertFalse(fade.isChecked());
    }

    @Test
    public void effectListWithoutAnIdShowsTheScreensWidget() {
        PhotoFragmentActivity activity = open(109);
        store().setAnimation(109, 3);
        // Index 0 carries no widget id, so the fragment falls back to the screen's widget id 109
        // and shows its stored effect 3.
        EffectChooserFragment fragment = EffectChooserFragment.newInstance(0);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "effect").commitNow();
        idle();
        ListView list = (ListView) fragment.getView().findViewById(R.id.radio_list);
        // The fragment is added without a container, so nothing lays out its list; measuring and
        // laying it out by hand creates the row children read below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(((RadioButton) list.getChildAt(3).findViewById(3)).isChecked());
    }

    @Test
    public void intervalTabKeepsRangesAndDoneStoresIt() {
        PhotoFragmentActivity activity = open(103);
        View view = tab(activity, 1);
        NumberPicker picker = (NumberPicker) view.findViewById(R.id.choose_numberPicker);
        // The default 15000 ms opens in seconds mode as 15.
        assertEquals(15, picker.getValue());
        ViewGroup toggle = (ViewGroup) view.findViewById(R.id.multi_button);

        // The second toggle button switches to minutes, which relabels the unit and applies the
        // minutes range.
        toggle.getChildAt(1).performClick();
        assertEquals("Min ", ((TextView) view.findViewById(R.id.choose_time_mode)).getText().toString());
        // Minutes are held to 2..60: 1 is raised to 2 and 61 lowered to 60.
        picker.setValue(1);
        assertEquals(2, picker.getValue());
        picker.setValue(61);
        assertEquals(60, picker.getValue());
        // the user types the value and taps Done
        EditText field = view.findViewById(R.id.np_input);
        // The value is only typed into the picker's field, not set; Done still reads it, so 5
        // minutes is stored as 5 * 60 * 1000 = 300000 ms.
        field.requestFocus();
        field.setText("5");

        activity.findViewById(R.id.done_button).performClick();
        assertEquals(5 * 60 * 1000, store().getInterval(103));
    }

    @Test
    public void storedHoursOpenInHourMode() {
        store().ensureWidgetRows(new int[]{104});
        // 7200000 ms is a whole 2 hours, so the picker opens in hour mode showing 2, and hours are
        // capped at 24.
        store().setInterval(104, 2 * 60 * 60 * 1000);
        View view = tab(open(104), 1);
        NumberPicker picker = (NumberPicker) view.findViewById(R.id.choose_numberPicker);
        assertEquals(2, picker.getValue());
        assertEquals("Hour ", ((TextView) view.findViewById(R.id.choose_time_mode)).getText().toString());
        picker.setValue(25);
        assertEquals(24, picker.getValue());
    }

    @Test
    public void powerSavingOffAsksFirst() {
        View view = tab(open(105), 1);
        SwitchCompat powerSaving = (SwitchCompat) view.findViewById(R.id.stop_play_check);
        NumberPicker picker = (NumberPicker) view.findViewById(R.id.choose_numberPicker);
        // Power saving is on by default for a new row.
        assertTrue(powerSaving.isChecked());
        // 7 s is set first so the next steps can show it kept on Cancel and raised on OK.
        picker.setValue(7);

        // Cancel puts the switch back and stores nothing.
        powerSaving.setChecked(false);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(powerSaving.isChecked());
        assertTrue(store().isStopPlayBackground(105));
        assertEquals(7, picker.getValue());

        // OK turns it off, and seconds below the 10 s minimum are raised.
        powerSaving.setChecked(false);
        // The dialog uses the DialogAnimation style only for its own window.
        assertEquals(R.style.DialogAnimation, latestDialog().getWindow().getAttributes().windowAnimations);
        assertNotEquals("the screen's own window keeps its animations", R.style.DialogAnimation,
                controller.get().getWindow().getAttributes().windowAnimations);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(store().isStopPlayBackground(105));
        // Turning power saving off raises the 7 s value to the 10 s minimum.
        assertEquals(10, picker.getValue());
    }

    /**
     * GridView holds children only for visible cells, so the child index is the position minus the
     * first visible position; the cell background is a ColorDrawable whose color marks the
     * selection, and 0 means not highlighted.
     */
    private static int highlight(GridView grid, int position) {
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    @Test
    public void frameTapIsStoredAndMovesHighlight() {
        store().ensureWidgetRows(new int[]{106});
        // Frame 5 is stored before opening, so the grid must start with cell 5 highlighted.
        store().setBackground(106, 5);
        GridView grid = (GridView) tab(open(106), 2).findViewById(R.id.choose_frame_selecton_list);
        int selected = app.getResources().getColor(R.color.item_background_color);
        assertEquals(26, grid.getAdapter().getCount());
        assertEquals(selected, highlight(grid, 5));
        assertEquals(0, highlight(grid, 7));

        // The tap stores position 7 at once and moves the highlight from cell 5 to cell 7.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        idle();
        assertEquals(7, store().getBackground(106));
        assertEquals(selected, highlight(grid, 7));
        assertEquals(0, highlight(grid, 5));

        // Destroying the screen clears the static frameAdapter, so a later screen does not reuse
        // one bound to a dead activity.
        controller.pause().stop().destroy();
        assertNull("the shared adapter goes with the screen", FrameChooserFragment.frameAdapter);
    }

    @Test
    public void adFreePageOpensStoreAndRecommendPageHoldsBanner() {
        PhotoFragmentActivity activity = open(107);
        // Page 3's OK button starts a VIEW intent for the store listing of the ad-free app.
        tab(activity, 3).findViewById(R.id.choose_OkButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alvotra.photowidget", store.getDataString());

        ViewGroup banner = (ViewGroup) tab(activity, 4).findViewById(R.id.banner_container);
        // The recommend page's banner container holds an AdView as its first child.
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void choosePhotosStoresTheChoice() throws Exception {
        // An empty file under DCIM gives the "All photos" answer exactly one path to return.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        photo.getParentFile().mkdirs();
        new FileOutputStream(photo).close();
        PhotoFragmentActivity activity = open(108);

        activity.findViewById(R.id.choose_photo_button).performClick();
        // The choose-photo button shows a dialog whose positive button starts ChoosePhotoDialog
        // for result with request code 10 and counts the use in the "Times" preference.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(ChoosePhotoDialog.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, activity.getSharedPreferences("PhotoWidgetAd", 0).getInt("Times", 0));

        // The chooser's "All photos" item answers with every photo as a list.
        ChoosePhotoDialog chooser = Robolectric.buildActivity(ChoosePhotoDialog.class, started.intent).setup().get();
        idle();
        ListView items = latestDialog().getListView();
        // Row 2 is "All photos"; the chooser's own result code and intent are then fed back to the
        // configure screen as its answer.
        items.performItemClick(items.getChildAt(2), 2, 2);
        shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertFalse(store().isAlbum(108));
        assertEquals("All photos", store().getAlbumTitle(108));
        assertEquals(photo.getPath(), store().getAlbumPaths(108).get(0));

        // An album answer is stored by its bucket id.
        Intent album = new Intent().putExtra("album-mode", true).putExtra("album-path", "12345").putExtra("album-name", "DCIM");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, album);
        assertTrue(store().isAlbum(108));
        assertEquals("12345", store().getAlbumId(108));
    }

    @Test
    public void doneDrawsWidgetReturnsOkAndOpensAd() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget gives a real widget id bound to the provider and layout, so the drawn views
        // can be inspected after Done.
        int id = shadowOf(manager).createWidget(PhotoFrameWidgetProvider.class, R.layout.photoframe_widget);
        idle();
        PhotoFragmentActivity activity = open(id);
        GridView grid = (GridView) tab(activity, 2).findViewById(R.id.choose_frame_selecton_list);
        // Frame 3 is chosen so the drawn background can be checked against R.drawable.mm_heart.
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        activity.findViewById(R.id.done_button).performClick();
        // Done finishes only after work that runs off the main thread, so this polls up to 100
        // times 50 ms (5 s), idling between checks so posted results are handled.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // After returning OK the screen starts the interstitial activity.
        assertEquals("com.alvotra.photowidgetad.dialog.InterstitialDialog1",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The interval was never touched, so the 15000 ms default is what Done stores.
        assertEquals(15000, store().getInterval(id));
        View background = shadowOf(manager).getViewFor(id).findViewById(R.id.background_image);
        assertEquals(R.drawable.mm_heart, shadowOf(background.getBackground()).getCreatedFromResId());
    }
}
