/*
 * Drives InterstitialDialog and InterstitialDialog1 and checks the path from the loading dialog
 * through the shown ad to a finished activity. It also checks the fallback chain: main unit, then
 * old unit, then the Audience Network ad. Load failures are set through the test InterstitialAd's
 * static failNextLoads. The screens keep their ads in static fields that outlive one activity, so
 * @Before clears them for every test. Each test builds the activity, idles the main looper so that
 * queued loads and shows run, then reads those statics and the shown dialogs.
 */
package com.alvotra.photowidgetad.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvotra.photowidgetad.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The two interstitial screens. A finishing InterstitialDialog is never stopped (its onStop then
 * ends the process), and the ad stand-ins show without stopping the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Before
    public void resetSharedAds() {
        // The assertions below bear out the budget: 4 failed loads use up the main unit, and 7 use
        // up the old unit too.
        InterstitialAd.failNextLoads = 0;
        InterstitialDialog.interstitialAd = null;
        InterstitialDialog.oldInterstitialAd = null;
        InterstitialDialog.facebookInterstitialAd = null;
        InterstitialDialog1.interstitialAd = null;
        InterstitialDialog1.oldInterstitialAd = null;
        InterstitialDialog1.fbInterstitialAd = null;
    }

    private static void idle() {
        // Runs only what is due now. The clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adIconScreenShowsLoadingDialogThenTheAdAndFinishesWhenItIsClosed() {
        // The stand-in's load and show run while the screen comes up (setup idles the looper).
        Activity activity = Robolectric.buildActivity(InterstitialDialog.class).setup().get();
        // Runs anything still queued after setup, such as a callback posted by the show.
        idle();

        // Exactly one dialog, the loading dialog, is shown over the screen's whole life.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse("the loading dialog goes when the ad shows", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        assertNull("a shown ad is released", InterstitialDialog.interstitialAd);
        assertEquals(0, InterstitialDialog.adLoadAttempts);
    }

    @Test
    public void adIconScreenRetriesMainUnitThreeTimesThenOldUnit() {
        // The main unit fails all its attempts, and the old unit's first load succeeds.
        InterstitialAd.failNextLoads = 4;
        Activity activity = Robolectric.buildActivity(InterstitialDialog.class).setup().get();
        idle();

        assertEquals(3, InterstitialDialog.adLoadAttempts);
        assertTrue(InterstitialDialog.adLoadLimitReached);
        assertEquals(1, InterstitialDialog.oldAdLoadAttempts);
        // The old unit's ad loaded, so no Audience Network ad was made.
        assertNull(InterstitialDialog.facebookInterstitialAd);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adIconScreenFallsBackToAudienceNetworkWhenBothUnitsFail() {
        // Both the main and old units fail all their attempts.
        InterstitialAd.failNextLoads = 7;
        Activity activity = Robolectric.buildActivity(InterstitialDialog.class).setup().get();
        idle();

        assertEquals(3, InterstitialDialog.oldAdLoadAttempts);
        assertNotNull(InterstitialDialog.facebookInterstitialAd);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adIconScreenClosesWhenTheLastAdFailsAndLivesOnUnderAnAdsScreen() {
        // The ad's load is not yet answered (the looper is not run), so the screen stays open.
        ActivityController<InterstitialDialog> controller = Robolectric.buildActivity(InterstitialDialog.class).create().start().resume();
        InterstitialDialog activity = controller.get();
        assertFalse(activity.isFinishing());
        // An ad's own screen over this one stops it; the process goes on.
        controller.pause().stop();

        // Calls the Audience Network error callback directly, as a no-fill answer would. Even a
        // stopped screen must finish.
        new InterstitialShowOnLoadListener(activity).onError(null, new com.facebook.ads.AdError("No fill"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configureAdScreenClosesWhenItsAdCannotShow() {
        Activity activity = Robolectric.buildActivity(InterstitialDialog1.class).setup().get();
        idle();
        // The main ad loaded, so its full-screen callback is driven directly with a show failure.
        // The screen must drop the ad and finish.
        new FullScreenCallback(new InterstitialLoadCallback((InterstitialDialog1) activity)).onAdFailedToShowFullScreenContent(new AdError("Not shown"));
        assertNull(InterstitialDialog1.interstitialAd);
        assertTrue(activity.isFinishing());

        // The second screen loads through the old unit, and its own callback pair gets the same
        // failure.
        InterstitialAd.failNextLoads = 4;
        activity = Robolectric.buildActivity(InterstitialDialog1.class).setup().get();
        idle();
        assertNotNull(InterstitialDialog1.oldInterstitialAd);
        new OldFullScreenCallback(new OldInterstitialLoadCallback((InterstitialDialog1) activity)).onAdFailedToShowFullScreenContent(new AdError("Not shown"));
        assertNull(InterstitialDialog1.oldInterstitialAd);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configureAdScreenEnablesConfirmOnceLoadedAndShowsTheAdOnConfirm() {
        Activity activity = Robolectric.buildActivity(InterstitialDialog1.class).setup().get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView confirm = (TextView) dialog.findViewById(R.id.ad_confirm);
        // Once the ad has loaded, the confirm button reads OK in the enabled colour and the avi
        // view is hidden.
        assertEquals(activity.getString(R.string.ok), confirm.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.menu_color_enable), confirm.getCurrentTextColor());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.avi).getVisibility());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Confirming shows the ad and finishes the screen. No toast appears, since the main unit
        // loaded.
        confirm.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void configureAdScreenFallsBackToOldUnitAndWarnsOnceAboutAdBlocking() {
        InterstitialAd.failNextLoads = 4;
        Activity activity = Robolectric.buildActivity(InterstitialDialog1.class).setup().get();
        idle();

        // The old unit loaded on its first attempt after the main unit ran out. The warning toast
        // is shown once.
        assertEquals(1, InterstitialDialog1.oldLoadAttempts);
        assertNotNull(InterstitialDialog1.oldInterstitialAd);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Please disable AdBlocker to start.", ShadowToast.getTextOfLatestToast());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ad_confirm).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configureAdScreenShowsAudienceNetworkAdWhenBothUnitsFail() {
        InterstitialAd.failNextLoads = 7;
        Activity activity = Robolectric.buildActivity(InterstitialDialog1.class).setup().get();
        idle();
        // The fallback ad is loaded before confirm; after confirm shows it, it is expected to be
        // no longer loaded.
        assertTrue(InterstitialDialog1.fbInterstitialAd.isAdLoaded());

        ShadowDialog.getLatestDialog().findViewById(R.id.ad_confirm).performClick();
        idle();
        assertFalse(InterstitialDialog1.fbInterstitialAd.isAdLoaded());
        assertTrue(activity.isFinishing());
    }
}
