package com.alvotra.photowidgetad.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TabHost;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.dialog.ChoosePhotoDialog;
import com.alvotra.photowidgetad.dialog.FrameStyleConfigureDialog;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FrameStyleDialogsTest {

    private static final int ID = 44;

    /**
     * Robolectric's ActivityThread has no system context, so LocalActivityManager cannot launch the
     * tabs while the SDK-sandbox activity check is on; a device never meets that check for these tabs.
     */
    @Before
    public void letTheHostLaunchTabActivities() throws Exception {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    private PhotoWidgetDatabase store() {
        return PhotoWidgetDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> screen, int id) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
    }

    /** Taps a frame on the Frame tab and an effect on the Animation tab of the shown dialog. */
    private static AlertDialog pickInTabs(int frame, int effect) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TabHost tabs = (TabHost) dialog.findViewById(R.id.tabhost);
        AbsListView grid = (AbsListView) tabs.getCurrentView().findViewById(R.id.frame_grid);
        assertEquals(26, grid.getAdapter().getCount());
        grid.performItemClick(null, frame, frame);
        tabs.setCurrentTab(1);
        AbsListView list = (AbsListView) tabs.getCurrentView().findViewById(R.id.style_list);
        list.performItemClick(null, effect, effect);
        return dialog;
    }

    private static Intent photos(String... paths) {
        return new Intent().putExtra("album-mode", false).putExtra("album-name", "Trip")
                .putStringArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<String>(Arrays.asList(paths)));
    }

    @Test
    public void configureStoresFrameEffectAndPhotosThenReturnsTheWidget() throws Exception {
        FrameStyleConfigureDialog screen = start(FrameStyleConfigureDialog.class, ID).get();
        AlertDialog dialog = pickInTabs(5, 3);
        assertEquals(5, store().getBackground(ID));
        assertEquals(3, store().getAnimation(ID));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoDialog.class.getName(), chooser.intent.getComponent().getClassName());
        assertEquals(ID, chooser.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, photos("/sdcard/a.jpg", "/sdcard/b.jpg"));
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), store().getAlbumPaths(ID));
        assertTrue(store().isSlideshow(ID));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(ID, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());
    }
}
