/*
 * Checks the launcher entry point and the about screen. IntroActivity is resolved from a
 * MAIN/LAUNCHER intent, and its two slides' buttons are tapped to move on and then close.
 * AboutActivity is checked after pager moves: its six pages, its page dots and its decorated
 * titles. Clicks on its last two pages lead to dialogs for the ad-free app and for finishing the
 * tutorial. assertDot and assertDecorated read the activity's dots and pages fields directly.
 */
package com.alvotra.photowidgetad.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.appintro.util.FontCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsTwoSlidesWhoseButtonsMoveOnAndClose() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.alvotra.photowidgetad");
        // The package manager resolves the launch intent to IntroActivity, so it is the activity
        // declared for the launcher.
        assertEquals(IntroActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name);
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        idle();
        ViewPager pager = activity.getPager();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // ViewPager keeps the page next to the current one created, so slide 1 exists as child 1
        // before the pager moves.
        View first = pager.getChildAt(0);
        TextView title = (TextView) first.findViewById(R.id.slide_title);
        assertEquals(activity.getString(R.string.intro_title_1), title.getText().toString());
        // FontCache hands back the same Typeface object for the same asset path, so identity shows
        // the title uses the cached font.
        assertSame(FontCache.loadTypeface("fonts/molesk.ttf", activity), title.getTypeface());
        Button next = (Button) first.findViewById(R.id.slide_button);
        assertEquals(activity.getString(R.string.intro_next), next.getText().toString());

        // On the first slide the button only moves the pager on; on the last slide the same button
        // reads "start" and finishes.
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());

        Button start = (Button) pager.getChildAt(1).findViewById(R.id.slide_button);
        assertEquals(activity.getString(R.string.intro_start), start.getText().toString());
        start.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutShowsSixDecoratedPagesWithDotsAndAsksAboutTheAdFreeApp() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.about_pager);
        assertEquals(6, pager.getAdapter().getCount());
        // One dot per page, six in all.
        assertEquals(6, activity.dots.length);
        assertDot(activity, 0);
        assertDecorated(activity, 0);
        assertEquals("page 5 is decorated once it is added", "",
                ((TextView) activity.pages.get(4).findViewById(R.id.about_title)).getText().toString());

        // false jumps without smooth scrolling; idling lets the page-change callback recolor the
        // dots and decorate the new page.
        pager.setCurrentItem(4, false);
        idle();
        assertDot(activity, 4);
        assertDecorated(activity, 4);

        // The click shows an androidx confirmation dialog; its positive button starts a VIEW
        // intent for the ad-free app, read here from the application's record of started
        // activities.
        activity.pages.get(4).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://market.android.com/details?id=com.alvotra.photowidget", store.getDataString());

        // The negative button only dismisses, so no activity is recorded.
        activity.pages.get(4).performClick();
        ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aboutLastPageFinishesTheTutorialAndLogsIt() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.about_pager);
        pager.setCurrentItem(5, false);
        idle();
        assertDot(activity, 5);
        assertDecorated(activity, 5);

        activity.pages.get(5).performClick();
        // This dialog is a framework AlertDialog, unlike the androidx one on page 4, so it is read
        // through ShadowAlertDialog.
        AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tutorial_finish_message),
                shadowOf(finish).getMessage().toString());
        // Logs are cleared first so only the positive button's work is counted: it writes two
        // FirebaseAnalytics log entries.
        ShadowLog.clear();
        finish.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").size());

        // The finish is delayed; it happens only after the looper clock is moved on 300 ms.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }

    private static void assertDot(AboutActivity activity, int current) {
        for (int i = 0; i < activity.dots.length; i++) {
            // Only the current page's dot uses the white drawable; every other dot uses the black
            // one.
            int expected = i == current ? R.drawable.guide_dot_white : R.drawable.guide_dot_black;
            assertEquals("dot " + i, expected,
                    shadowOf(activity.dots[i].getBackground()).getCreatedFromResId());
        }
    }

    private static void assertDecorated(AboutActivity activity, int position) {
        TextView title = (TextView) activity.pages.get(position).findViewById(R.id.about_title);
        // Each page's title is the about_titles entry at its position, set in the cached font once
        // the page is decorated.
        assertEquals(activity.getResources().getStringArray(R.array.about_titles)[position],
                title.getText().toString());
        assertSame(FontCache.loadTypeface("fonts/molesk.ttf", activity), title.getTypeface());
    }
}
