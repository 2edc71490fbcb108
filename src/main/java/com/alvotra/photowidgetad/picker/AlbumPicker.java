/*
 * Activity that lets the user choose a photo folder or a set of images for one home-screen widget,
 * and returns the choice to its caller as an activity result. onCreate reads the widget id and
 * mode flags from the launching intent, loads that widget's alpha and shuffle settings, shows the
 * selection dialog and schedules the storage scan. The scan runs through a loader, and its bucket
 * array drives the dialog's progress and empty states and a delayed adapter refresh. Permission
 * requests, a media receiver active between onResume and onPause, and a nested photo picker feed
 * back into rescans or the final result.
 */
package com.alvotra.photowidgetad.picker;

import android.Manifest;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.settings.PhotoFrameSettings;
import com.alvotra.photowidgetad.widgets.PhotoDataManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumPicker extends AppCompatActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Static, so the last value read from an intent is shared by every instance of this activity;
     * it picks the dialog title and the loader's scan mode.
     */
    private static boolean albumMode = true;
    static AlbumSelectFragment selectDialog;
    PhotoBucket[] albums;
    /**
     * One flag per entry of storagePaths, in the same order; initStorageScan sets flags up to
     * storagePaths.length, so this array must be at least that long.
     */
    private boolean[] mountFlags = { false, false, false, false, false };
    private boolean fullscreen;
    AlbumPickerAdapter adapter;
    private WindowManager windowManager;
    private DisplayMetrics displayMetrics;
    ThumbnailCache thumbnailCache;
    private String albumName;
    private String albumPath;
    private int widgetId;
    private int photoAlpha = 0;
    private StorageManager storageManager;
    private PhotoDataManager widgetStore = null;
    final String[] storagePaths = new String[]{"/Removable", "/storage", "/mnt", "/sdcard", "/ext_sdcard"};
    static boolean debugLogging;
    static boolean shuffleMode;
    static AdView googleAdView;
    static com.facebook.ads.AdView facebookAdView;
    static int bannerRetryCount;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Both storage permissions are always checked together, by checkPermissions and by the request
     * code 16 path through hasAllPermissions.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public BroadcastReceiver mediaReceiver = new AlbumPickerMediaReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad SDK setup failures are swallowed so the picker still opens without ads.
        try {
            MobileAds.initialize(this, new AlbumPickerInitListener(this));
            AudienceNetworkAds.initialize(getApplicationContext());
        } catch (Exception e) {
        }

        albumMode = getIntent().getBooleanExtra("album-mode", false);
        widgetId = getIntent().getIntExtra("appWidgetId", 0);
        fullscreen = getIntent().getBooleanExtra("fullscreen-mode", false);
        if (fullscreen) {
            // The title feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The orientation lock is best effort; a failure keeps the default orientation.
        try {
            setRequestedOrientation(screenOrientation());
        } catch (Exception e2) {
        }
        setContentView(R.layout.photo_select_base);
        albumMode = getIntent().getBooleanExtra("album-mode", false);
        widgetId = getIntent().getIntExtra("appWidgetId", 0);
        // These per-widget settings are written back by finishWithSelection and launchPhotoPicker
        // along with a fresh random seed.
        widgetStore = PhotoDataManager.getInstance(getApplicationContext());
        photoAlpha = widgetStore.getPhotoStore().getPhotoAlpha(widgetId);
        shuffleMode = widgetStore.getPhotoStore().isShuffleMode(widgetId);
        thumbnailCache = new ThumbnailCache(getApplicationContext());
        adapter = new AlbumPickerAdapter(this, this);

        showSelectDialog();
        // The scan start is posted 700 ms later on the main handler, after the select dialog has
        // been shown.
        handler.postDelayed(new AlbumPickerScanStartRunnable(this), 700);
    }

    /* Locks the current orientation, taking the device's natural orientation into account. */
    public int screenOrientation() {
        return PhotoFrameSettings.computeOrientation(windowManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad views are static and may never have been created, hence the null checks; pending
        // store work is cancelled and cached thumbnails are released when this activity ends.
        if (googleAdView != null) {
            googleAdView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        if (widgetStore != null) {
            widgetStore.cancelPending();
        }
        if (thumbnailCache != null) {
            thumbnailCache.release();
        }
    }

    void showSelectDialog() {
        // The title follows albumMode, folder selection versus image selection; the dialog is kept
        // in a static field that the loader callbacks and permission paths update.
        selectDialog = AlbumSelectFragment.newInstance(albumMode ? getResources().getString(R.string.select_folder) : getResources().getString(R.string.select_images));
        selectDialog.show(getFragmentManager(), "select_album_dialog");
    }

    final void initStorageScan() {
        // The storage manager is fetched once and kept for later rescans.
        if (storageManager == null) {
            storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
        }
        // Marks every root in storagePaths for scanning before each load.
        for (int i = 0; i < storagePaths.length; i++) {
            mountFlags[i] = true;
        }
        startAlbumLoader();
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        // The loader result is cast to a PhotoBucket array; any other type would throw
        // ClassCastException here.
        onAlbumsLoaded(loader, (PhotoBucket[]) obj);
    }

    /**
     * Saves this widget's photo alpha, shuffle mode and a new random seed in 0..9999. It then
     * returns RESULT_OK with the chosen path and name.
     */
    public void finishWithSelection() {
        // The settings writes are best effort: a failure is only logged, and the result is still
        // returned.
        try {
            widgetStore.getPhotoStore().setPhotoAlpha(widgetId, photoAlpha);
            widgetStore.getPhotoStore().setShuffleMode(widgetId, shuffleMode ? 1 : 0);
            widgetStore.getPhotoStore().setRandomSeed(widgetId, (int) (Math.random() * 10000.0d));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        // Path and name are cleared once copied, so a later call on this instance sends neither
        // unless they are set again.
        if (albumPath != null) {
            intent.putExtra("album-path", albumPath);
            albumPath = null;
        }
        if (albumName != null) {
            intent.putExtra("album-name", albumName);
            albumName = null;
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    public void returnPicasaAlbum(Long albumId, String albumName) {
        // Collects the cached file path of every photo whose album_id matches, from a separate
        // content provider; rows with a null path are skipped, and a null cursor yields an empty
        // list.
        ArrayList<String> pathList = new ArrayList<>();
        Cursor query = getApplicationContext().getContentResolver().query(Uri.parse("content://com.asus.ephoto.cloud.picasa.contentprovider/photos"), new String[]{"cache_pathname"}, "album_id=?", new String[]{String.valueOf(albumId)}, null);
        while (query != null && query.moveToNext()) {
            if (query.getString(0) != null) {
                Log.d("AlbumPicker", "Path add  = " + query.getString(0));
                pathList.add(query.getString(0));
            }
        }
        if (query != null) query.close();
        Intent intent = new Intent();
        intent.putExtra("album-name", albumName);
        // Marks the result as coming from this provider rather than from a local folder.
        intent.putExtra("isPicasa", true);
        intent.putStringArrayListExtra(Intent.EXTRA_STREAM, pathList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void returnAsusAlbum(Long albumId, String albumName) {
        // Same steps as returnPicasaAlbum, but against a second provider, and flagged with
        // isAsusWebStorage instead.
        ArrayList<String> pathList = new ArrayList<>();
        Cursor query = getApplicationContext().getContentResolver().query(Uri.parse("content://com.asus.ephoto.asus.contentprovider/photos"), new String[]{"cache_pathname"}, "album_id=?", new String[]{String.valueOf(albumId)}, null);
        while (query != null && query.moveToNext()) {
            if (query.getString(0) != null) {
                Log.d("AlbumPicker", "Path add  = " + query.getString(0));
                pathList.add(query.getString(0));
            }
        }
        if (query != null) query.close();
        Intent intent = new Intent();
        intent.putExtra("album-name", albumName);
        intent.putExtra("isAsusWebStorage", true);
        intent.putStringArrayListExtra(Intent.EXTRA_STREAM, pathList);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void launchPhotoPicker(String bucketId, boolean isPicasa, boolean asusWebStorage) {
        // Saves the same per-widget settings as finishWithSelection before leaving for the photo
        // picker.
        widgetStore.getPhotoStore().setPhotoAlpha(widgetId, photoAlpha);
        widgetStore.getPhotoStore().setShuffleMode(widgetId, shuffleMode ? 1 : 0);
        widgetStore.getPhotoStore().setRandomSeed(widgetId, (int) (Math.random() * 10000.0d));
        ComponentName componentName = new ComponentName("com.alvotra.photowidgetad", "com.alvotra.photowidgetad.picker.PhotoPicker");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("album-bucket-id", bucketId);
        intent.putExtra("picasa-mode", isPicasa);
        intent.putExtra("asuswebstorage-mode", asusWebStorage);
        intent.putExtra("fullscreen-mode", fullscreen);
        // Request code 1 routes the picker's reply to the first branch of onActivityResult, which
        // forwards its path list as this activity's result.
        startActivityForResult(intent, 1);
    }

    public void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    public Bitmap decodeRawBitmap(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and drops alpha; a 100 by 100 image takes 20,000 bytes
        // instead of 40,000 with ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream stream = context.getResources().openRawResource(resourceId);
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        // A failure closing the stream is ignored; the decoded bitmap is still returned, or null
        // if decoding failed.
        try {
            stream.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (googleAdView != null) {
            googleAdView.resume();
        }
        // Listens for media mount, unmount and scan-finished broadcasts, including a custom
        // scan-finished action, only while the activity is in the foreground.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction("android.alvotra.action.MEDIA_SCANNER_FINISHED");
        registerReceiver(this.mediaReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(this.mediaReceiver);
    }

    public void scheduleReload() {
        // Refreshes the adapter 500 ms later on the main handler instead of inside the loader
        // callback.
        this.handler.postDelayed(new AlbumPickerAdapterRefreshRunnable(this), 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the photo picker started by launchPhotoPicker; its path list is
        // returned together with any stored album name.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                ArrayList<String> pathList = data.getStringArrayListExtra(Intent.EXTRA_STREAM);
                Intent intent = new Intent();
                if (albumName != null) {
                    intent.putExtra("album-name", albumName);
                }
                intent.putStringArrayListExtra(Intent.EXTRA_STREAM, pathList);
                setResult(RESULT_OK, intent);
                // A null path list leaves the result set but keeps the activity open.
                if (pathList != null) {
                    finish();
                } else {
                    Log.d("AlbumPicker", "onActivityResult get path is null");
                }
            }
        } else if (resultCode == RESULT_FIRST_USER) {
            if (data != null && data.getBooleanExtra("unmount", false)) {
                initStorageScan();
            }
        } else if (requestCode == 16) {
            if (hasAllPermissions(permissions)) {
                initStorageScan();
                if (thumbnailCache != null) {
                    thumbnailCache.reload();
                }
                return;
            }
            Toast.makeText(AlbumPicker.this, getString(R.string.permission_resp_deny), Toast.LENGTH_LONG).show();
            if (selectDialog != null) {
                selectDialog.showProgress(false);
            }
            if (selectDialog != null) {
                selectDialog.showEmpty(true);
            }
        }
    }

    final boolean isAlbumMode() {
        return albumMode;
    }

    final AlbumPickerAdapter getAdapter() {
        return adapter;
    }

    void setAlbumPath(String path) {
        albumPath = path;
    }

    private void startAlbumLoader() {
        Bundle bundle = new Bundle();
        // The loader gets the mount flags and scan mode through this bundle, which onCreateLoader
        // reads back.
        bundle.putBooleanArray("scan_mount", mountFlags);
        bundle.putBoolean("scan_mode", albumMode);
        if (selectDialog != null) {
            selectDialog.showProgress(true);
        }
        // If loader id 0 already exists it is reused and the new bundle never reaches
        // onCreateLoader; forceLoad starts a fresh load either way.
        getLoaderManager().initLoader(0, bundle, this).forceLoad();
    }

    final void setAlbumName(String name) {
        albumName = name;
    }

    final PhotoBucket[] getAlbums() {
        return albums;
    }

    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        boolean scanMode = args.getBoolean("scan_mode");
        boolean[] scanMount = args.getBooleanArray("scan_mount");
        return new AlbumLoader(this, scanMount, scanMode, "", 1);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    public void onAlbumsLoaded(Loader loader, PhotoBucket[] loadedAlbums) {
        albums = loadedAlbums;
        if (selectDialog != null) {
            selectDialog.showProgress(false);
        }
        // A null result hides the empty view and schedules no refresh; an empty array shows the
        // empty view but still refreshes the adapter; a non-empty array hides it and refreshes.
        if (albums == null || albums.length > 0) {
            if (selectDialog != null) {
                selectDialog.showEmpty(false);
            }
        } else if (selectDialog != null) {
            selectDialog.showEmpty(true);
        }
        if (albums != null) {
            scheduleReload();
        }
    }

    boolean checkPermissions(Context context) {
        // Below API 23 permissions are granted at install, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (!permissionList.isEmpty()) {
                // Only the write permission decides whether a rationale dialog comes first;
                // otherwise the system request runs directly with code 15, which
                // onRequestPermissionsResult answers.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.permission_title).setCancelable(false).setIcon(R.drawable.icon_tree_normal).setMessage(getString(R.string.ask_for_permission)).setPositiveButton("OK", new StoragePermissionClickListener(this));
                    permissionDialogBuilder.setNegativeButton("No", new AlbumPickerRationaleNoClickListener(this)).show();
                } else {
                    ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 15);
                }
                // False means a request or rationale dialog is now in progress.
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        if (requestCode == 15) {
            // Both permissions default to granted, so one left out of this request counts as held;
            // if only READ was requested and came back denied, the map holds READ denied and WRITE
            // granted, and the denied dialog is shown.
            Map<String, Integer> permissionResults = new HashMap<>();
            permissionResults.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            permissionResults.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            for (int i = 0; i < permissions.length; i++) {
                permissionResults.put(permissions[i], results[i]);
            }

            if (permissionResults.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && permissionResults.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initStorageScan();
                startService(new Intent(getApplicationContext(), MediaScanService.class));
                if (thumbnailCache != null) {
                    thumbnailCache.reload();
                }
            } else {
                showPermissionDeniedDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }

    public void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        // The dialog is not cancelable, so the user must pick deny or open settings; each button's
        // action lives in its listener class.
        builder.setMessage(getString(R.string.permission_message)).setTitle(R.string.permission_title).setCancelable(false).setIcon(R.drawable.icon_tree_normal).setNegativeButton(getString(R.string.permission_deny), new AlbumPickerPermissionDenyClickListener(this));
        builder.setPositiveButton(getString(R.string.permission_setting), new AppSettingsClickListener(this));
        builder.show();
    }

    public boolean hasAllPermissions(String... perms) {
        // Stops at the first permission not granted; an empty argument list returns true.
        for (String perm : perms) {
            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
