/*
 * An activity that lets the user choose image folders or paths and returns them to its caller.
 * onCreate reads mode flags from the intent, initializes two ad SDKs, locks the orientation to the
 * current one, and starts loader 1, an AlbumLoader whose source number depends on picasaMode and
 * asusWebStorageMode. Loaded folders are stored with a parallel checkedFolders array, and
 * finishWithSelection returns either selectedPaths or the data of the checked folders. A media
 * receiver is registered in onResume and unregistered in onPause, so the two must stay paired.
 */
package com.alvotra.photowidgetad.picker;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.alvotra.photowidgetad.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Result codes: RESULT_OK with a path list in EXTRA_STREAM. RESULT_CANCELED on cancel.
 * RESULT_FIRST_USER with "unmount"=true when no folders are found.
 */
public class PhotoPicker extends AppCompatActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Column names for image queries: the file path, the bucket id and the bucket display name.
     */
    static final String[] IMAGE_COLUMNS = {"_data", "bucket_id", "bucket_display_name"};
    /**
     * Its length sets how many mountScan flags initStorage turns on; mountScan has the same five
     * entries.
     */
    static final String[] STORAGE_PREFIXES = {"/Removable", "/storage", "/mnt", "/sdcard", "/ext_sdcard"};
    /**
     * Static, so the banners are shared by all instances; onResume, onPause and onDestroy resume,
     * pause and destroy them.
     */
    static int bannerRetryCount = 0;
    static AdView bannerAd;
    static com.facebook.ads.AdView audienceBannerAd;
    static boolean debugLogging = false;
    ThumbnailCache thumbnailCache;
    /**
     * folders[i] pairs with checkedFolders[i]; both are replaced on each load.
     */
    PhotoBucket[] folders;
    PhotoSelectionDialogFragment selectDialog;
    /**
     * onCreate overwrites this from the intent, where a missing extra means false.
     */
    private boolean albumMode = true;
    private String bucketId;
    private boolean fullscreenMode;
    private boolean picasaMode;
    private boolean asusWebStorageMode;
    private PhotoAdapter adapter;
    Boolean[] checkedFolders = null;
    private StorageManager storageManager;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    /**
     * Per-mount scan flags passed to the loader in its arguments; initStorage sets them all to
     * true.
     */
    private boolean[] mountScan = {false, false, false, false, false};
    /**
     * When non-empty, finishWithSelection returns these paths instead of the checked folders.
     */
    ArrayList selectedPaths = new ArrayList();

    public BroadcastReceiver mediaReceiver = new PhotoPickerMediaReceiver(this);

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.onFoldersLoaded(loader, (PhotoBucket[]) data);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ad initialization failures are swallowed so the picker still opens.
        try {
            MobileAds.initialize(this, new PhotoPickerInitializationListener(this));

            AudienceNetworkAds.initialize(getApplicationContext());

        } catch (Exception e) {

        }
        // Missing boolean extras default to false, and a missing bucket id leaves bucketId null,
        // which is passed on to AlbumLoader as is.
        this.albumMode = this.getIntent().getBooleanExtra("album-mode", false);
        this.bucketId = this.getIntent().getStringExtra("album-bucket-id");
        this.picasaMode = this.getIntent().getBooleanExtra("picasa-mode", false);
        this.asusWebStorageMode = this.getIntent().getBooleanExtra("asuswebstorage-mode", false);
        this.fullscreenMode = this.getIntent().getBooleanExtra("fullscreen-mode", false);

        if (this.fullscreenMode) {
            // The title feature must be requested before setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.getWindow().setWindowAnimations(R.style.DialogAnimation_fade);
        this.displayMetrics = new DisplayMetrics();
        this.windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        this.windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);

        try {
            // Locks to the orientation the screen is in now; if computeOrientation throws, the
            // requested orientation is left unchanged.
            this.setRequestedOrientation(this.computeOrientation());
        } catch (Exception e) {
        }

        this.setContentView(R.layout.photo_select_base);
        this.albumMode = this.getIntent().getBooleanExtra("album-mode", false);
        this.bucketId = this.getIntent().getStringExtra("album-bucket-id");
        this.picasaMode = this.getIntent().getBooleanExtra("picasa-mode", false);
        this.asusWebStorageMode = this.getIntent().getBooleanExtra("asuswebstorage-mode", false);
        // The adapter exists before the loader starts, so refreshList has something to notify when
        // results arrive.
        this.thumbnailCache = new ThumbnailCache(this.getApplicationContext());
        this.adapter = new PhotoAdapter(this, this);
        // selectDialog is still null here, so this first startLoader call skips setLoading(true).
        this.initStorage();
        this.showSelectDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (audienceBannerAd != null) {
            audienceBannerAd.destroy();
        }
        // refreshList checks for null, so a load that finishes after destroy does not touch the
        // adapter.
        adapter = null;
    }

    /**
     * Returns an ActivityInfo screen orientation. The first branch covers screens whose natural
     * shape is landscape or square. The second covers natural-portrait screens, where rotation 0
     * gives portrait and rotation 90 gives landscape.
     */
    public int computeOrientation() {
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // E.g. a 1080x1920 phone at ROTATION_0 fails the first clause (rotation 0 with height
        // above width) and returns PORTRAIT below; at ROTATION_90 it reports 1920x1080, fails the
        // second clause and returns LANDSCAPE. A 1920x1080 tablet at ROTATION_0 passes both
        // clauses and returns LANDSCAPE.
        if ((rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 || height <= width) && (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270 || width <= height)) {
            if (rotation == Surface.ROTATION_0) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                switch (rotation) {
                    case Surface.ROTATION_90:
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    case Surface.ROTATION_180:
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    case Surface.ROTATION_270:
                        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    default:
                        Log.e("PhotoPicker", "Unknown screen orientation. Defaulting to landscape.");
                        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            }
        } else {
            if (rotation == Surface.ROTATION_0) {
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else if (rotation == Surface.ROTATION_90) {
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                switch (rotation) {
                    case Surface.ROTATION_180:
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    case Surface.ROTATION_270:
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    default:
                        Log.e("PhotoPicker", "Unknown screen orientation. Defaulting to portrait.");
                        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
        }
    }

    void showSelectDialog() {
        this.selectDialog = PhotoSelectionDialogFragment.newInstance(this.getResources().getString(R.string.select_images));
        // The fragment is shown under the tag "select_photo_dialog" through the platform fragment
        // manager.
        this.selectDialog.show(this.getFragmentManager(), "select_photo_dialog");
    }

    /**
     * The storage manager is fetched only on the first call; the mount flags are all set before
     * the loader reads them from its arguments.
     */
    final void initStorage() {
        if (this.storageManager == null) {
            this.storageManager = (StorageManager) this.getSystemService(Context.STORAGE_SERVICE);
        }

        for (int i = 0; i < STORAGE_PREFIXES.length; ++i) {
            this.mountScan[i] = true;
        }
        this.startLoader();
    }

    /**
     * Non-empty selectedPaths wins. Otherwise the data of each checked folder is returned, e.g.
     * folders A, B, C checked false, true, true give [B.data, C.data]; this path reads
     * checkedFolders, which a successful load must have created. No checks still return RESULT_OK
     * with an empty list.
     */
    public void finishWithSelection() {
        if (this.selectedPaths != null && this.selectedPaths.size() > 0) {
            Intent data = new Intent();
            data.putStringArrayListExtra(Intent.EXTRA_STREAM, this.selectedPaths);
            this.setResult(RESULT_OK, data);
            this.finish();
        } else {
            ArrayList<String> selections = new ArrayList<>();

            for (int i = 0; i < this.checkedFolders.length; ++i) {
                if (this.checkedFolders[i].booleanValue()) {
                    selections.add(this.folders[i].data);
                }
            }

            Intent data = new Intent();
            data.putStringArrayListExtra(Intent.EXTRA_STREAM, selections);
            this.setResult(RESULT_OK, data);
            this.finish();
        }
    }

    public void cancelSelection() {
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Decodes a raw resource as RGB_565, half the bytes per pixel of ARGB_8888; returns null if
     * the stream cannot be decoded, and errors while closing the stream are ignored.
     */
    public Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (Exception e) {
        }
        return bm;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (PhotoPicker.bannerAd != null) {
            PhotoPicker.bannerAd.resume();
        }

        // Listens for mounts, unmounts, the system scanner finishing, and the custom action
        // SingleMediaScanner broadcasts when its walk ends.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction("android.alvotra.action.MEDIA_SCANNER_FINISHED");
        this.registerReceiver(this.mediaReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (PhotoPicker.bannerAd != null) {
            PhotoPicker.bannerAd.pause();
        }
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(this.mediaReceiver);
    }

    public void refreshList() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loader id 1 is fixed. initLoader reuses an existing loader with that id, keeping the
     * arguments it was made with, and forceLoad starts a new load either way.
     */
    private void startLoader() {
        Bundle args = new Bundle();
        args.putBooleanArray("scan_mount", this.mountScan);
        args.putBoolean("scan_mode", this.albumMode);
        if (this.selectDialog != null) {
            this.selectDialog.setLoading(true);
        }
        this.getLoaderManager().initLoader(1, args, this).forceLoad();
    }

    final PhotoAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * AlbumLoader gets source 3 when picasaMode is set, else 4 when asusWebStorageMode is set,
     * else 2; picasaMode wins when both are set.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        boolean albumMode = args.getBoolean("scan_mode");
        boolean[] scanMount = args.getBooleanArray("scan_mount");
        return this.picasaMode ? new AlbumLoader(this, scanMount, albumMode, this.bucketId, 3) : (this.asusWebStorageMode ? new AlbumLoader(this, scanMount, albumMode, this.bucketId, 4) : new AlbumLoader(this, scanMount, albumMode, this.bucketId, 2));
    }

    /**
     * A null or empty result finishes with RESULT_FIRST_USER and "unmount" true. Otherwise
     * checkedFolders is rebuilt all false, with the same length as folders.
     */
    public void onFoldersLoaded(Loader loader, PhotoBucket[] folderResult) {
        this.folders = folderResult;
        if (this.selectDialog != null) {
            this.selectDialog.setLoading(false);
        }

        if (this.folders == null || this.folders.length <= 0) {
            Intent i = new Intent();
            i.putExtra("unmount", true);
            this.setResult(RESULT_FIRST_USER, i);
            this.finish();
        } else {
            this.checkedFolders = new Boolean[this.folders.length];

            for (int i = 0; i < this.checkedFolders.length; ++i) {
                this.checkedFolders[i] = false;
            }
        }

        // A non-null empty array still reaches refreshList after finish has been requested.
        if (this.folders != null) {
            this.refreshList();
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
