/*
 * Checks that OptionDialog's list entries start sub-screens whose answers are written to the
 * widget's store and change what the bound widget shows. AppHost builds a fresh phone with a
 * two-picture album and a bound widget. answer taps an entry by position, takes the request it
 * started and replies with RESULT_OK, then lets time pass so the store write and the widget update
 * run. Entries are used by position: 3 album, 0 effect, 1 interval, 2 background.
 */
package com.alvotra.photowidgetad.dialog;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.photowidgetad.AppHost;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;
import com.alvotra.photowidgetad.widgets.PhotoFrameWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import static com.alvotra.photowidgetad.AppHost.app;
import static com.alvotra.photowidgetad.AppHost.settle;
import static com.alvotra.photowidgetad.AppHost.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Launcher.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionDialogTest {
    /**
     * Both are set by the test before answer is called.
     */
    OptionDialog dialog;
    ListView items;

    /** The user taps an entry of the options list; the sub-screen it starts answers with data. */
    void answer(int entry, Intent data) {
        shadowOf(items).performItemClick(entry);
        // The started request is answered with its own intent, so the dialog's result handler
        // matches its request code.
        Intent request = shadowOf(dialog).getNextStartedActivityForResult().intent;
        shadowOf(dialog).receiveResult(request, Activity.RESULT_OK, data);
        // Two one-second settles rather than one of two seconds: the looper rounds at the end of
        // the first settle also run work posted during that first second.
        settle(Duration.ofSeconds(1));
        settle(Duration.ofSeconds(1));
    }

    @Test
    public void answersOfTheSubScreensAreStoredAndTheWidgetRedrawn() throws Exception {
        // With null, nothing is copied and the storage starts empty.
        AppHost.phone(null);
        // Red is picture 0, the newest.
        File album = AppHost.photos("Album", Color.RED, Color.GREEN);
        int id = AppHost.addWidget(R.layout.noframe_fade);
        AppHost.bind(id);
        settle(Duration.ofSeconds(2));
        // The same store the widget's code writes to, so the assertions read what the answers
        // stored.
        PhotoWidgetDatabase store = PhotoFrameWidgetProvider.initEnvironment(app()).getPhotoStore();
        dialog = Robolectric.buildActivity(OptionDialog.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();

        answer(3, new Intent().putExtra("album-name", "Album").putExtra("album-path", AppHost.bucketOf(album)));
        assertEquals(AppHost.bucketOf(album), store.getAlbumId(id));
        // Two pictures in the album give two items in the reloaded factory.
        assertEquals(2, AppHost.launcher().factories.get(id).getCount());
        assertEquals(View.VISIBLE, show(id).findViewById(R.id.my_viewflipper).getVisibility());

        answer(0, new Intent().putExtra("effect", 2));
        assertEquals(2, store.getAnimation(id));
        AdapterViewFlipper flipper = show(id).findViewById(R.id.my_viewflipper);
        // Effect 2 is expected to slide in along translationX.
        assertEquals("translationX", ((android.animation.ObjectAnimator) flipper.getInAnimation()).getPropertyName());

        answer(1, new Intent().putExtra("interval", 5000));
        assertEquals(5000, store.getInterval(id));

        // A media scan runs, so the frame branch's watchdog lets the process live.
        app().getSharedPreferences("PhotoWidgetAd", Context.MODE_PRIVATE).edit().putBoolean("MediaScanning", true).commit();
        // No frame has been chosen yet, so the background view starts without a background.
        assertNull(show(id).findViewById(R.id.background_image).getBackground());
        // Background 3 is stored as an index, as FrameTabActivity stores grid positions.
        answer(2, new Intent().putExtra("background", 3));
        assertEquals(3, store.getBackground(id));
        // the watchdog ran 1.5 s after the frame was stored (answer lets 2 s pass), saw the scan and let the process live
        assertNotNull(show(id).findViewById(R.id.background_image).getBackground());
    }
}
