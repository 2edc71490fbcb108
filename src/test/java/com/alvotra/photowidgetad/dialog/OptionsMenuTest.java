/*
 * Runs each screen of the widget's options menu under Robolectric against one widget row, id 7,
 * which setUp makes sure exists. Each test seeds that row, starts the screen with the widget id
 * extra and idles the main looper so the screen's dialog is showing. It then reads or clicks the
 * dialog's views and checks the result intent, the database or the next started activity. Several
 * screens set their result at once but finish only after a delayed post, so the tests advance the
 * looper by a set time before checking isFinishing.
 */
package com.alvotra.photowidgetad.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.picker.NumberPicker;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;
import com.alvotra.photowidgetad.settings.AutoStartIntents;
import com.alvotra.photowidgetad.settings.GalleryFlow;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The screens behind the widget's options menu (OptionDialog): effect, interval, frame, keep
 * running and the ad-free app. Each is started as OptionDialog starts it, with the widget id.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    /**
     * Every seed and check in this class goes through this one widget id; setUp creates its row
     * before any test writes to it.
     */
    private static final int ID = 7;
    private Application app;
    private PhotoWidgetDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = PhotoWidgetDatabase.getInstance(app);
        // The setters the tests call (setAnimation, setInterval, setBackground and so on) act on
        // this row, so it must exist before a screen starts.
        db.ensureWidgetRows(new int[]{ID});
    }

    /**
     * setup() takes the screen through create, start and resume, so its dialog has been built when
     * this returns; callers then fetch it with latestDialog.
     */
    private <T extends Activity> T start(Class<T> screen) {
        Intent intent = new Intent(app, screen).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static AlertDialog latestDialog() {
        // The dialog may be shown from a post on the main looper, so the looper is idled first;
        // without that, getLatestDialog could return an older dialog or null.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The banner loaded through the ad stand-in and was added to its container. */
    private static void assertBannerShown(AlertDialog dialog) {
        assertTrue(((ViewGroup) dialog.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    private static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // The dialog's listener runs from this idle, so results and follow-up dialogs exist only
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** {min, value, max} of the picker, read through its clamping. */
    private static String range(NumberPicker picker) {
        int value = picker.getValue();
        // The picker clamps setValue to its bounds, so the int extremes read back as min and max.
        // For example, with bounds 2 and 60 and value 5 the result is "2..5..60".
        picker.setValue(Integer.MIN_VALUE);
        int min = picker.getValue();
        picker.setValue(Integer.MAX_VALUE);
        int max = picker.getValue();
        // Puts the original value back so that probing the range leaves the picker unchanged.
        picker.setValue(value);
        return min + ".." + value + ".." + max;
    }

    @Test
    public void effectDialogChecksTheStoredEffectAndReturnsThePick() {
        // A stored effect of 3 must check the scale radio button among the group's seven children.
        db.setAnimation(ID, 3);
        ChooseEffectDialog screen = start(ChooseEffectDialog.class);
        AlertDialog dialog = latestDialog();
        RadioGroup group = dialog.findViewById(R.id.effect_group);
        assertEquals(7, group.getChildCount());
        assertEquals(R.id.scale_rb, group.getCheckedRadioButtonId());
        assertBannerShown(dialog);
        // on the phone's 320 x 470 dp screen the banner gets its height below the seven effects
        assertTrue(dialog.findViewById(R.id.banner_container).getHeight() > 0);

        // Picking page_down sets RESULT_OK with effect 6 straight away. The screen finishes only
        // after a delay, so it is still open until the looper has run for 500 ms.
        dialog.findViewById(R.id.page_down_rb).performClick();
        ShadowActivity result = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals(6, result.getResultIntent().getIntExtra("effect", -1));
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void intervalDialogShowsTheStoredUnitRerangesOnToggleAndReturnsMillis() {
        // 5 * 60 * 1000 ms with power saving off, so the picker opens in the minutes unit with
        // range 2..60 and value 5.
        db.setInterval(ID, 5 * 60 * 1000);
        db.updateStopPlayBackground(ID, 0);
        NumberPickerDialog screen = start(NumberPickerDialog.class);
        AlertDialog dialog = latestDialog();
        ViewGroup unit = dialog.findViewById(R.id.multi_button);
        TextView label = dialog.findViewById(R.id.time_mode);
        assertEquals("2..5..60", range(screen.picker));
        assertEquals("Min ", label.getText().toString());
        assertTrue(unit.getChildAt(1).isSelected());
        assertBannerShown(dialog);

        // Child 2 is the hours unit: the range becomes 1..24, the value resets to the minimum 1,
        // and the selection moves off the minutes child so only one unit is selected.
        unit.getChildAt(2).performClick();
        assertEquals("1..1..24", range(screen.picker));
        assertTrue(unit.getChildAt(2).isSelected());
        assertFalse(unit.getChildAt(1).isSelected());
        // Child 0 is seconds, with range 10..60 and the label "Sec ". Going back to minutes and
        // setting 45 should make OK return 45 * 60 * 1000 = 2,700,000 ms.
        unit.getChildAt(0).performClick();
        assertEquals("10..10..60", range(screen.picker));
        assertEquals("Sec ", label.getText().toString());
        unit.getChildAt(1).performClick();
        screen.picker.setValue(45);

        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(45 * 60 * 1000, shadowOf(screen).getResultIntent().getIntExtra("interval", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void typedIntervalIsTakenOnOk() {
        // 7000 ms opens in seconds. The typed "25" is only in the edit field, so OK must read the
        // field; that gives 25 * 1000 = 25000.
        db.setInterval(ID, 7000);
        NumberPickerDialog screen = start(NumberPickerDialog.class);
        AlertDialog dialog = latestDialog();
        EditText field = dialog.findViewById(R.id.np_input);
        // The field keeps focus, so the text is never committed by a focus change and the OK path
        // alone has to take it.
        field.requestFocus();
        field.setText("25");
        tap(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(25000, shadowOf(screen).getResultIntent().getIntExtra("interval", 0));
    }

    @Test
    public void powerSavingSwitchStoresAtOnceAndAsksBeforeTurningOff() {
        // With power saving on, the seconds minimum drops from 10 to 7, so 8000 ms reads as
        // 7..8..60.
        db.setInterval(ID, 8000);
        db.updateStopPlayBackground(ID, 1);
        NumberPickerDialog screen = start(NumberPickerDialog.class);
        AlertDialog dialog = latestDialog();
        SwitchCompat powerSaving = dialog.findViewById(R.id.stop_play_check);
        assertTrue(powerSaving.isChecked());
        assertEquals("7..8..60", range(screen.picker));

        // Switching off does not store anything yet; it opens a second confirmation dialog. Cancel
        // turns the switch back on and leaves the stored flag and the range as they were.
        powerSaving.setChecked(false);
        AlertDialog ask = latestDialog();
        assertNotSame(dialog, ask);
        tap(ask, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(powerSaving.isChecked());
        assertTrue(db.isStopPlayBackground(ID));
        assertEquals("7..8..60", range(screen.picker));

        // Confirming stores power saving off. The seconds minimum goes back to 10, so the value 8
        // is clamped up to 10.
        powerSaving.setChecked(false);
        tap(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(db.isStopPlayBackground(ID));
        assertEquals("10..10..60", range(screen.picker));

        // Switching on stores at once, with no confirmation. The minimum lowers to 7 and the value
        // 10 stays.
        powerSaving.setChecked(true);
        assertTrue(db.isStopPlayBackground(ID));
        assertEquals("7..10..60", range(screen.picker));
    }

    @Test
    public void frameDialogSelectsTheWidgetsFrameAndReturnsTheTap() {
        // Frame 4 must come up selected at gallery position 4 of the 26 frames. The slide
        // animation is set on the dialog's window only.
        db.setBackground(ID, 4);
        ChooseFrameDialog screen = start(ChooseFrameDialog.class);
        AlertDialog dialog = latestDialog();
        GalleryFlow gallery = dialog.findViewById(R.id.choosegallery);
        assertEquals(26, gallery.getCount());
        assertEquals(4, gallery.getSelectedItemPosition());
        assertBannerShown(dialog);
        assertEquals(R.style.DialogAnimation, dialog.getWindow().getAttributes().windowAnimations);
        assertNotEquals("the screen's own window keeps its animations", R.style.DialogAnimation,
                screen.getWindow().getAttributes().windowAnimations);

        // Tapping position 22 returns 22 in the "background" extra and finishes at once, with no
        // delay as on the effect screen.
        gallery.performItemClick(gallery.getSelectedView(), 22, 22);
        assertEquals(22, shadowOf(screen).getResultIntent().getIntExtra("background", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void keepRunningAsksTheSystemAndOpensAnAutostartScreenElseTheWebPage() {
        // The battery button starts the system request to ignore battery optimisations, with a
        // "package:" data Uri naming this app.
        start(BatteryOptimizeDialog.class);
        AlertDialog dialog = latestDialog();
        View battery = dialog.findViewById(R.id.battery_background_button);
        assertTrue(battery.isEnabled());
        battery.performClick();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());

        // Nothing in AutoStartIntents resolves yet, so the autostart button falls back to opening
        // the web page.
        View autostart = dialog.findViewById(R.id.battery_autorun_button);
        autostart.performClick();
        assertEquals(Uri.parse("https://dontkillmyapp.com/"), shadowOf(app).getNextStartedActivity().getData());

        // Making the third entry of AutoStartIntents.intents resolvable changes the next click: it
        // opens that component instead of the page.
        Intent vendorScreen = AutoStartIntents.intents.get(2);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vendorScreen.getComponent());
        autostart.performClick();
        assertEquals(vendorScreen.getComponent(), shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void keepRunningBannerGetsItsOwnRetriesAndIsLetGoWithTheScreen() {
        BatteryOptimizeDialog.bannerRetryCount = 3; // an earlier screen's banner used up its retries
        // The retry count is 3 before setup and 1 after a single failure, so building the screen
        // must reset the static count for the new banner.
        ActivityController<BatteryOptimizeDialog> screen = Robolectric.buildActivity(BatteryOptimizeDialog.class).setup();
        LinearLayout banner = latestDialog().findViewById(R.id.banner_container);
        new BatteryAdListener(screen.get(), new AdRequest.Builder().build(), 320, banner).onAdFailedToLoad(new LoadAdError("No fill"));
        assertEquals(1, BatteryOptimizeDialog.bannerRetryCount);
        // The failure must leave audienceBannerAd unset.
        assertNull(BatteryOptimizeDialog.audienceBannerAd);

        // Destroying the screen must clear the static bannerAd, so the ad view does not stay
        // referenced after its activity is gone.
        screen.destroy();
        assertNull(BatteryOptimizeDialog.bannerAd);
    }

    @Test
    public void backClosesTheMenuOnTheMainThread() {
        OptionDialog menu = start(OptionDialog.class);
        // onKey is called directly with a back key-up. The menu finishes from a main-looper post,
        // so it is still open until the looper has run for 300 ms.
        menu.onKey(latestDialog(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(menu.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void batteryButtonIsDisabledWhenTheAppIsAlreadyExempt() {
        // The shadow PowerManager reports the app as already exempt, and the screen must disable
        // the battery button on start.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        start(BatteryOptimizeDialog.class);
        assertFalse(latestDialog().findViewById(R.id.battery_background_button).isEnabled());
    }

    @Test
    public void adFreeAppItemOpensTheStorePageElseTheWebPage() {
        OptionDialog menu = start(OptionDialog.class);
        // Entry 5 is the ad-free app. With activity checks off, the store Uri is started and the
        // menu finishes.
        latestDialog().getListView().performItemClick(null, 5, 5);
        assertEquals("market://details?id=com.alvotra.photowidget", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(menu.isFinishing());

        String web = "http://market.android.com/details?id=com.alvotra.photowidget";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checks on, starting an intent that nothing resolves fails. Only the web Uri has a
        // resolver, so the store intent fails and the menu must fall back to the web address.
        shadowOf(app).checkActivities(true);
        start(OptionDialog.class);
        latestDialog().getListView().performItemClick(null, 5, 5);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
