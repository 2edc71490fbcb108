/*
 * Tests PhotoFrameSettings, a settings screen with a frame gallery, an effect spinner, a value
 * spinner and a button that opens ChoosePhotoDialog, and tests its FrameImageAdapter. start()
 * opens the screen for widget 31. The chooser's answers are handed back with receiveResult, and
 * the test checks what lands in PhotoWidgetDatabase and in the screen's result. decodeBitmap is
 * overridable within the package, so one test makes a single frame fail to decode.
 */
package com.alvotra.photowidgetad.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.dialog.ChoosePhotoDialog;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private static final int ID = 31;

    private PhotoFrameSettings start() {
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID);
        return Robolectric.buildActivity(PhotoFrameSettings.class, intent).setup().get();
    }

    private PhotoWidgetDatabase store() {
        return PhotoWidgetDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * The chooser must be started for result with request code 10 and must carry the widget id, so
     * its answer can be matched to this widget.
     */
    private void assertChooserStarted(PhotoFrameSettings settings) {
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ChoosePhotoDialog.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ID, started.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(10, started.requestCode);
    }

    @Test
    public void galleryTapOpensChooserAndStoresChosenPhotos() throws Exception {
        PhotoFrameSettings settings = start();
        GalleryFlow gallery = (GalleryFlow) settings.findViewById(R.id.frame_gallery);
        // The gallery offers 22 frames.
        assertEquals(22, gallery.getAdapter().getCount());
        // Each frame shows above its reflection: the tile is half as tall again as the frame.
        BitmapDrawable tile = (BitmapDrawable) gallery.getAdapter().getView(1, null, gallery).getBackground();
        int frameHeight = settings.decodeBitmap(settings, R.drawable.frame_polaroid).getHeight();
        assertEquals(frameHeight + frameHeight / 2, tile.getBitmap().getHeight());

        // Tapping any frame opens the chooser; the null view shows the tap does not depend on the
        // item's view.
        gallery.performItemClick(null, 3, 3);
        assertChooserStarted(settings);

        ArrayList<String> photos = new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
        // The answer is a photo list: album-mode false, with the paths in EXTRA_STREAM, stored as
        // given.
        shadowOf(settings).receiveResult(new Intent(settings, ChoosePhotoDialog.class), Activity.RESULT_OK,
                new Intent().putExtra("album-mode", false).putExtra("album-name", "Trip")
                        .putStringArrayListExtra(Intent.EXTRA_STREAM, photos));
        assertFalse(store().isAlbum(ID));
        assertEquals(photos, store().getAlbumPaths(ID));
        // After storing, the screen returns OK with the widget id, so the host keeps the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(ID, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void aFrameThatFailsToDecodeLeavesNoEmptySlot() {
        // This instance is never started as an activity; it only supplies the context and the
        // decoder, returning null for cute_love.
        PhotoFrameSettings settings = new PhotoFrameSettings() {
            @Override
            Bitmap decodeBitmap(Context context, int resId) {
                return resId == R.drawable.cute_love ? null : super.decodeBitmap(context, resId);
            }
        };
        FrameImageAdapter adapter = new FrameImageAdapter(settings, RuntimeEnvironment.getApplication());
        adapter.buildFrameViews();
        // The failed frame is dropped rather than left as an empty entry, so 22 frames become 21
        // and every position still yields a view.
        assertEquals(21, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            assertNotNull(adapter.getView(i, null, null));
        }
    }

    @Test
    public void localAlbumIsStoredByItsPathAndCancelStoresNothing() {
        PhotoFrameSettings settings = start();
        View button = settings.findViewById(R.id.open_dialog_button);
        button.performClick();
        // A canceled answer changes nothing, and the result stays CANCELED.
        shadowOf(settings).receiveResult(new Intent(settings, ChoosePhotoDialog.class), Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

        button.performClick();
        // Without album-mode, an album-path answer is stored as an album keyed by that id.
        shadowOf(settings).receiveResult(new Intent(settings, ChoosePhotoDialog.class), Activity.RESULT_OK,
                new Intent().putExtra("album-name", "Camera").putExtra("album-path", "-1739773001"));
        assertTrue(store().isAlbum(ID));
        assertEquals("-1739773001", store().getAlbumId(ID));
    }

    @Test
    public void effectSpinnerPreviewsEachEffectAndStoresTheChoice() {
        PhotoFrameSettings settings = start();
        Spinner spinner = (Spinner) settings.findViewById(R.id.effect_spinner);
        // The stored effect (fade for a new row) is the one shown.
        assertEquals(1, spinner.getSelectedItemPosition());

        // Building drop-down row 4 labels it from animations_tran_for_collect and starts
        // rotateAnimator on that row's icon.
        View row = spinner.getAdapter().getDropDownView(4, null, spinner);
        ImageView icon = (ImageView) row.findViewById(R.id.anim_img);
        assertEquals(settings.getResources().getStringArray(R.array.animations_tran_for_collect)[4],
                ((TextView) row.findViewById(R.id.anim_text)).getText().toString());
        assertSame(icon, ((ObjectAnimator) settings.rotateAnimator).getTarget());
        assertTrue(settings.rotateAnimator.isStarted());
        // Row 0 (no effect) stays still.
        View still = spinner.getAdapter().getDropDownView(0, null, spinner).findViewById(R.id.anim_img);
        for (Animator animator : new Animator[]{settings.fadeAnimator, settings.slideAnimator, settings.scaleAnimator,
                settings.rotateAnimator, settings.rotateXAnimator, settings.slideDownAnimator}) {
            assertNotSame(still, ((ObjectAnimator) animator).getTarget());
        }

        // Spinner selection is delivered through a posted callback, so the looper is idled before
        // checking that effect 5 is stored.
        spinner.setSelection(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, store().getAnimation(ID));
    }

    @Test
    public void secondSpinnerShowsTheChosenNameAndButtonOpensChooser() {
        PhotoFrameSettings settings = start();
        Spinner spinner = (Spinner) settings.findViewById(R.id.value_spinner);
        // Choosing item 2 shows the slide name in the text switcher and sets effectIndex to 2,
        // without starting the chooser; only the button starts it.
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.slide),
                ((TextView) settings.textSwitcher.getCurrentView()).getText().toString());
        assertEquals(2, settings.effectIndex);

        assertNull(shadowOf(settings).getNextStartedActivityForResult());
        settings.findViewById(R.id.open_dialog_button).performClick();
        assertChooserStarted(settings);
    }
}
