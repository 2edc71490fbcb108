/*
 * Tests, under Robolectric, that check which photos the widget's stack factory serves, in what
 * order, and how it draws them and cleans up after itself. Each test starts with two folders:
 * Album holds three photos and Other holds one white photo. It also adds one widget and gets the
 * command manager from initEnvironment. A test first sets the widget's source through the manager
 * or its photo store, and only then calls factory() to bind the widget. It then checks the
 * factory's photoData and item views, and also the open file descriptors and live timer threads of
 * the process.
 */
package com.alvotra.photowidgetad.widgets;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alvotra.photowidgetad.AppHost;
import com.alvotra.photowidgetad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

import static com.alvotra.photowidgetad.AppHost.app;
import static com.alvotra.photowidgetad.AppHost.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.Launcher.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameStackFactoryTest {
    /**
     * Folder of three photos named 0.png to 2.png; the tests expect index 1 to be the green one.
     */
    File album;
    File other;
    /**
     * Widget id from addWidget, used both for the manager's settings and for bind.
     */
    int id;
    PhotoCommandManager manager;

    @Before
    public void phone() throws Exception {
        AppHost.phone(null);
        album = AppHost.photos("Album", Color.RED, Color.GREEN, Color.BLUE);
        other = AppHost.photos("Other", Color.WHITE);
        id = AppHost.addWidget(R.layout.noframe_fade);
        manager = PhotoFrameWidgetProvider.initEnvironment(app());
    }

    PhotoFrameStackFactory factory() {
        // Gives the work started by the test's settings one simulated second to run before the
        // widget is bound and its factory fetched.
        settle(Duration.ofSeconds(1));
        return (PhotoFrameStackFactory) AppHost.bind(id);
    }

    /**
     * Reads the factory's photoData entries as PhotoFileInfo and returns their originName values
     * in order, so tests compare plain absolute paths.
     */
    static List<String> served(PhotoFrameStackFactory factory) {
        List<String> paths = new ArrayList<>();
        for (Object photo : factory.photoData) {
            paths.add(((PhotoFileInfo) photo).originName);
        }
        return paths;
    }

    /**
     * Builds the absolute path of the photo with that index, for example path(album, 2) ends in
     * Album/2.png; the file need not exist.
     */
    static String path(File folder, int photo) {
        return new File(folder, photo + ".png").getAbsolutePath();
    }

    /**
     * Takes the top-left pixel as the photo's colour; fails with ClassCastException if the view's
     * drawable is not a BitmapDrawable.
     */
    static int shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Whether this process holds a file open whose path ends with name. */
    static boolean held(String name) throws IOException {
        // Works only on Linux, where each entry of /proc/self/fd is a link to the file that
        // descriptor has open.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // A descriptor can close between listing and reading its link; that
                    // IOException is caught and the entry is skipped.
                    if (Files.readSymbolicLink(fd).toString().endsWith(name)) {
                        return true;
                    }
                } catch (IOException closed) {
                }
            }
        }
        return false;
    }

    @Test
    public void albumModeServesTheBucketNewestFirst() {
        manager.setAlbumPath(AppHost.bucketOf(album), "Album", id);
        PhotoFrameStackFactory factory = factory();
        // Newest first means index 0 comes first here, so the factory orders the bucket as 0, 1,
        // 2.
        assertEquals(Arrays.asList(path(album, 0), path(album, 1), path(album, 2)), served(factory));
        assertEquals(3, factory.getCount());
        assertEquals(3, manager.getPhotoStore().getCount(id));
    }

    @Test
    public void listModeServesThePickedPathsThatStillExist() {
        // Album/9.png was never written, so it must be dropped while the other two keep their
        // picked order: Other before Album.
        manager.setPhotoPath(new ArrayList<>(Arrays.asList(path(other, 0), path(album, 9), path(album, 2))), "Picked", id);
        assertEquals(Arrays.asList(path(other, 0), path(album, 2)), served(factory()));
    }

    @Test
    public void shuffleModeOrdersWithTheStoredSeed() {
        List<String> picked = Arrays.asList(path(album, 0), path(album, 1), path(album, 2), path(other, 0));
        manager.setPhotoPath(new ArrayList<>(picked), "Picked", id);
        manager.getPhotoStore().setShuffleMode(id, 1);
        manager.getPhotoStore().setRandomSeed(id, 42);
        List<String> expected = new ArrayList<>(picked);
        // Collections.shuffle with Random(42) over the picked order gives the expected list, so
        // this passes only if the factory shuffles the same way, seeded with the stored seed.
        Collections.shuffle(expected, new Random(42));
        assertEquals(expected, served(factory()));
    }

    @Test
    public void itemViewsShowSnapshotsServedByImageProvider() {
        manager.setAlbumPath(AppHost.bucketOf(album), "Album", id);
        PhotoFrameStackFactory factory = factory();
        ImageView item = (ImageView) factory.getViewAt(1).apply(app(), new FrameLayout(app()));
        File snapshots = new File(Environment.getExternalStorageDirectory(), ".PhotoFrameWidgetAd");
        // The snapshot name is the photo's absolute path with every slash turned into an
        // underscore.
        assertTrue(new File(snapshots, path(album, 1).replace('/', '_')).exists());
        assertTrue(new File(snapshots, ".nomedia").exists());
        assertEquals(Color.GREEN, shown(item));
    }

    @Test
    public void aVanishedPhotoShowsTheWarningAndTheListReloads() {
        manager.setAlbumPath(AppHost.bucketOf(album), "Album", id);
        PhotoFrameStackFactory factory = factory();
        // The file is deleted after the factory was built, so photoData still lists it when
        // getViewAt(1) runs.
        new File(path(album, 1)).delete();
        ImageView item = (ImageView) factory.getViewAt(1).apply(app(), new FrameLayout(app()));
        // document_warning is 64 x 64, the photos 40 x 30
        assertEquals(64, ((BitmapDrawable) item.getDrawable()).getBitmap().getWidth());
        // getViewAt itself must have reloaded the list, because nothing else runs between the view
        // and this check.
        assertEquals(Arrays.asList(path(album, 0), path(album, 2)), served(factory));
    }

    @Test
    public void aBrokenLargePhotoShowsTheWarningAndLeavesNoFileOpen() throws Exception {
        File broken = new File(album, "3.png");
        // 4 << 20 is 4 MiB of zero bytes, which is not a valid PNG and so cannot be decoded.
        Files.write(broken.toPath(), new byte[4 << 20]);
        manager.setPhotoPath(new ArrayList<>(Arrays.asList(broken.getAbsolutePath())), "Picked", id);
        ImageView item = (ImageView) factory().getViewAt(0).apply(app(), new FrameLayout(app()));
        assertEquals(64, ((BitmapDrawable) item.getDrawable()).getBitmap().getWidth());
        // Checks for the snapshot name, the path with slashes turned into underscores, so a
        // descriptor still open on the snapshot copy fails the test.
        assertFalse(held(broken.getAbsolutePath().replace('/', '_')));
    }

    @Test
    public void aDestroyedFactoryEndsItsTimers() throws Exception {
        // Threads are listed before factory() runs, so timers started while binding count as new
        // and must end too.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        factory().onDestroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Timer threads made by java.util.Timer are named Timer-0, Timer-1 and so on; each new
            // one gets 5 seconds to finish after onDestroy.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(5000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}
