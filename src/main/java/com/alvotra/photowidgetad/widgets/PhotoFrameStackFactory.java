/*
 * Supplies one photo view per stack position for a home-screen photo widget. It builds a photo
 * list from MediaStore, either from a stored list of file paths or from one album bucket,
 * optionally shuffled with a stored seed. For each requested position it writes a downscaled,
 * rotated snapshot into a cache folder and points the item at it through a content URI.
 * queryPhotoData replaces the shared photoData under a static lock and keeps a per-widget
 * "querying" flag in the widget database. onDataSetChanged, getPhotoAt and makeThumbnail can all
 * re-run that query. getCount reports the size captured at the last onDataSetChanged.
 */
package com.alvotra.photowidgetad.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvotra.photowidgetad.R;
import com.alvotra.photowidgetad.picker.AlbumLoader;
import com.alvotra.photowidgetad.picker.ImageProvider;
import com.alvotra.photowidgetad.picker.PhotoWidgetDatabase;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

class PhotoFrameStackFactory implements RemoteViewsService.RemoteViewsFactory {

	/**
	 * Every block guarded by this flag is skipped while it stays false, so all debug logging and
	 * stack traces are off.
	 */
	public static final boolean DEBUG = false;
	int widgetId;
	/**
	 * Value returned by getCount, copied from photoData's size only in onDataSetChanged, so a
	 * re-query from getPhotoAt or makeThumbnail does not change it until the next data-set change.
	 */
	int count;
	/**
	 * Starts as an empty list and is swapped for a new list, under lock, only when a query returns
	 * at least one photo.
	 */
	public List<PhotoFileInfo> photoData;
	Context context;
	private FirebaseAnalytics mFirebaseAnalytics;
	private static final Object lock = new Object();
	static PhotoCommandManager environment;
	private static final String debugLabel = "[AD]RemoteViewsFactory";
	/**
	 * Set once the snapshot for position 0 is written while more than one photo exists, so
	 * makeThumbnail returns early for position 0 until the next query resets it.
	 */
	private boolean mFirstImageReady = false;
	/**
	 * Recomputed after every query from the current photoData and read by getLoadingView to decide
	 * between a custom and the default loading view.
	 */
	private boolean mPhotoCountGreaterThanOne = false;
	private static RemoteViews loadingView;
	/**
	 * Static, so the value set by the most recent onCreate of any instance applies to every
	 * instance.
	 */
	private static int thumbnailMaxSize = 1500;
	private static int compressLevel = 90;
	/**
	 * Bounds how many times a failed query asks the provider to refresh the views; reset to 3 on
	 * construction, in onCreate and after each non-empty result.
	 */
	private static int retryCount = 3;
	/**
	 * Ends with a separator, so snapshot names are appended directly to form file paths.
	 */
	private static String snapshotCacheDir = Environment.getExternalStorageDirectory() + "/.PhotoFrameWidgetAd/";
	private boolean mPendingLoad = false;
	private boolean mPendingRefresh = false;
	private Timer queryTimer;
	private Timer environmentTimer;

	public PhotoFrameStackFactory(Context context, Intent intent) {
		if (DEBUG) {
			Log.d(debugLabel, "StackRemoteViewsFactory constructor ");
		}
		this.context = context;
		preloadLibraries();
		// The environment is held in a static field and so is shared by all factory instances.
		environment = PhotoFrameWidgetProvider.initEnvironment(this.context );
		// The intent data's scheme-specific part must be the decimal widget id; if it is missing
		// or not a number the exception is swallowed, widgetId stays 0 and no alarms or ad service
		// are registered.
		try{
			widgetId = Integer.valueOf(intent.getData().getSchemeSpecificPart());
			PhotoFrameWidgetProvider.scheduleAlarms(this.context, new int[] {widgetId}, false, false);
			PhotoFrameWidgetService.registerAdService(this.context, widgetId, 600000);
		}catch(Exception e){
		}
		photoData = new ArrayList<PhotoFileInfo>();
		retryCount = 3;
	}

	private void preloadLibraries(){
		try {
			// Loads and initializes the AsyncTask class right away; a failure is ignored.
			Class.forName(AsyncTask.class.getName());
		} catch (ClassNotFoundException e) {
		}
	}
	@Override
	public void onCreate() {
		if (DEBUG) {
			Log.d(debugLabel, "StackRemoteViewsFactory onCreate() " + widgetId);
		}
		// Ad SDK setup failures are swallowed so photo loading still proceeds.
		try{
			MobileAds.initialize(context, new AdInitListener(this));
			MobileAds.setAppVolume(0.1f);
			AudienceNetworkAds.initialize(context);
		}catch(Exception e){}

		retryCount = 3;
		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			Locale currentLocale = Locale.getDefault();
			mFirebaseAnalytics.setUserProperty("which_country", currentLocale.getCountry());
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			// Picks snapshot size from the screen, e.g. 1440x2560 gives 1920 and quality 70, while
			// 1080x1920 gives 1500 and 90; any failure falls back to 1500 and 90.
			if (height > 2300 || width > 2300) {
				thumbnailMaxSize = 1920;
				compressLevel = 70;
			} else {
				thumbnailMaxSize = 1500;
				compressLevel = 90;
			}
		}catch(Exception e){
			thumbnailMaxSize = 1500;
			compressLevel = 90;
		}

		ComponentName thisWidget = new ComponentName(context, PhotoFrameWidgetProvider.class);
		int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);
		if (DEBUG) {
			Log.d(debugLabel, "StackRemoteViewsFactory onCreate() widgetIds.length = " + widgetIds.length);
		}
		PhotoFrameWidgetProvider.registerScreenReceiver(context);
		// Clears the per-widget querying flag (0) so the first onDataSetChanged runs a real query.
		environment.getPhotoStore().setPhotoQuery(widgetId, 0);
		// Each call starts its own Timer threads, cancelled in onDestroy. The photo list is queried
		// after 20 s and the environment is set after 500 ms.
		queryTimer = new Timer();
		queryTimer.schedule(new QueryPhotoListTask(this), 20000);
		environmentTimer = new Timer();
		environmentTimer.schedule(new SetEnvironmentTask(this), 500);
	}

	@Override
	public void onDestroy() {
		if (DEBUG) {
			Log.d(debugLabel, "StackRemoteViewsFactory onDestroy() = " + widgetId);
		}
		// Stops the delayed query and environment tasks if they have not run yet.
		queryTimer.cancel();
		environmentTimer.cancel();
		Bundle extra = new Bundle();
		extra.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Intent updateAdIntent = new Intent("com.alvotra.photowidgetad.widgets.REQUEST_AD_ACTION");
		updateAdIntent.putExtras(extra);
		updateAdIntent.setClass(context, PhotoFrameWidgetProvider.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			updateAdIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
		}
		// Request code is the widget id with FLAG_UPDATE_CURRENT, so each widget keeps one pending
		// broadcast whose extras are replaced on later calls.
		PendingIntent updateAdPendingIntent = PendingIntent.getBroadcast(context, widgetId, updateAdIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PhotoFrameWidgetService.registerPendingIntent(context, updateAdPendingIntent);

		ComponentName thisWidget = new ComponentName(context, PhotoFrameWidgetProvider.class);
		int[] widgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);
		if (DEBUG) {
			Log.d(debugLabel, "StackRemoteViewsFactory onDestroy() widgetIds.length " + widgetIds.length);
		}
		// The screen receiver is dropped only when no instance of the widget remains.
		if(widgetIds.length <= 0) {
			PhotoFrameWidgetProvider.unregisterScreenReceiver(context);
		}
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.photoframe_widget_item);
		PhotoLoadTask photoLoadTask = new PhotoLoadTask(this);
		try {
			// May run a whole photo query on this thread when photoData is empty.
			PhotoFileInfo photo = getPhotoAt(position);
			boolean bRet = false;
			if (photo != null) {
				bRet = photoLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo, position).get();
			}
			if (photo == null || bRet == false) {
				if (DEBUG) Log.d(debugLabel, "Fail to get photo or makeThumbnail is false");
				rv.setImageViewBitmap(R.id.photo_canvas, decodeRawResource(context, R.drawable.document_warning));
			} else {
				// The item reads the snapshot through ImageProvider by name; if setting that URI
				// throws, the raw cache file path is used instead.
				Uri provider_uri = Uri.parse(ImageProvider.CONTENT_URI + photo.name);
				try {
					rv.setImageViewUri(R.id.photo_canvas, provider_uri);
				} catch (Exception e) {
					if (DEBUG) e.printStackTrace();
					rv.setImageViewUri(R.id.photo_canvas, Uri.parse(snapshotCacheDir + photo.name));
				}
			}
		} catch (InterruptedException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		} catch (ExecutionException e) {
			if (DEBUG) {
				e.printStackTrace();
			}
		}

		return rv;
	}

	/**
	 * Decodes with RGB_565 (two bytes per pixel) and closes the stream in finally whether or not
	 * decoding succeeds.
	 */
	private static Bitmap decodeRawResource(Context context, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		final InputStream is = context.getResources()
				.openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public RemoteViews getLoadingView() {
		if (mPhotoCountGreaterThanOne == true) {
			if (loadingView == null) {
				loadingView = new RemoteViews(context.getPackageName(), R.layout.photo_widget_loadingview);
			}
		} else {
			loadingView = null;
		}
		return loadingView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public void onDataSetChanged() {
		if (DEBUG) {
			Log.d(debugLabel, "widget id = " + widgetId + ", onDataSetChanged()");
		}
		if (context != null) {
			if (PhotoFrameWidgetProvider.initEnvironment(context).getPhotoStore().isPhotoQuery(widgetId) == false) {
				queryPhotoData(context, widgetId);
			} else {
				if (DEBUG) {
					Log.e(debugLabel, "Widget " + widgetId + " is Querying photo data ...");
				}
				PhotoFrameWidgetProvider.initEnvironment(context).getPhotoStore().setPhotoQuery(widgetId, 0);
			}
		}
		synchronized (lock) {
			if (photoData != null) {
				count = photoData.size();
			}
		}
		try {
			ensureCacheDir();
		} catch (Exception e) {
		}
	}

	/**
	 * mkdir creates only the last folder level. The empty .nomedia file tells the Android media
	 * scanner to skip the folder, so snapshots do not appear in galleries.
	 */
	public void ensureCacheDir() {
		File homeDir = new File(snapshotCacheDir);
		File noMediaFile = new File(snapshotCacheDir, ".nomedia");
		if (!homeDir.exists()) {
			homeDir.mkdir();
		}
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (java.io.IOException e ) {
				if (DEBUG) e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the querying flag to 1 first and clears it at the end, on a null album id and on a
	 * cursor exception. The return on a null cursor leaves it set, and the next onDataSetChanged
	 * clears it.
	 */
	public void queryPhotoData(Context context, int widgetId) {
		if (DEBUG) {
			Log.d(debugLabel, "queryPhotoData is called, widgetId = " + widgetId);
		}
		environment = PhotoFrameWidgetProvider.initEnvironment(this.context);
		PhotoWidgetDatabase widgetDB = environment.getPhotoStore();
		widgetDB.setPhotoQuery(widgetId, 1);
		boolean isAlbumMode;
		if (widgetDB != null) {
			isAlbumMode = widgetDB.isAlbum(widgetId);
		} else {
			environment = PhotoFrameWidgetProvider.initEnvironment(this.context);
			widgetDB = environment.getPhotoStore();
			isAlbumMode = widgetDB.isAlbum(widgetId);
		}
		ArrayList<String> filePathArray = new ArrayList<String>();
		List<PhotoFileInfo> snapshots = null;
		// Path-list mode: each stored path is resolved through MediaStore, and paths with no
		// matching row are skipped, so the result can be shorter than the stored list.
		if (!isAlbumMode) {
			try {
				if (widgetDB != null) {
					filePathArray = widgetDB.getAlbumPaths(widgetId);
				} else {
					environment = PhotoFrameWidgetProvider.initEnvironment(this.context);
					widgetDB = environment.getPhotoStore();
					filePathArray = widgetDB.getAlbumPaths(widgetId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// On a stored list that fails to parse, a view refresh is requested while retries
				// remain; filePathArray stays empty, so the result is empty.
				if(retryCount > 0) {
					PhotoFrameWidgetProvider.refreshViews(context, new int[] {widgetId});
					retryCount--;
				}
			}
			// A seeded Random gives the same permutation for the same seed and list, so the order
			// stays fixed across queries until the stored seed changes.
			if (widgetDB != null && widgetDB.isShuffleMode(this.widgetId)) {
				int seed = widgetDB.getRandomSeed(this.widgetId);
				if (filePathArray != null && filePathArray.size() > 0) {
					Collections.shuffle(filePathArray, new Random(seed));
				}
			}

			snapshots = new ArrayList<PhotoFileInfo>();
			PhotoFileInfo item;
			if(DEBUG) Log.w(debugLabel, "query selected photos");

			for (String filePath : filePathArray) {
				item = findPhotoByPath(context, filePath);

				if(item == null){
					continue;
				}
				snapshots.add(item);
			}
		} else {
			String albumBucketId = widgetDB.getAlbumId(widgetId);
			if(DEBUG) Log.w(debugLabel, "query album photos, albumBucketId = " + albumBucketId);
			if (albumBucketId == null) {
				widgetDB.setPhotoQuery(widgetId, 0);
				return;
			}
			// Album mode: selects every image in the bucket, newest first. Columns 0, 1 and 2 are
			// the file path, date taken (read as text) and orientation in degrees.
			Uri queryUri = AlbumLoader.getImagesUri();
			String selection = "bucket_id=?";
			String[] selectionArgs = new String[]{albumBucketId};
			String order = "datetaken desc";
			final String[] SNAPSHOT_FILE_PROJECTION = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.ORIENTATION};

			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(queryUri, SNAPSHOT_FILE_PROJECTION, selection, selectionArgs, order);
				if (cursor == null) {
					Log.d(debugLabel, "queryPhotoData, fail to query DB");
					if(retryCount > 0) {
						PhotoFrameWidgetProvider.refreshViews(context, new int[] {widgetId});
						retryCount--;
					}
					return;
				}
				snapshots = new ArrayList<PhotoFileInfo>();
				while (cursor.moveToNext()) {
					PhotoFileInfo item = new PhotoFileInfo(this, cursor.getString(0), cursor.getString(1), cursor.getInt(2));
					snapshots.add(item);
				}
				// Album results are shuffled after reading, with the same stored seed as in
				// path-list mode.
				if (widgetDB != null && widgetDB.isShuffleMode(this.widgetId)) {
					int seed = widgetDB.getRandomSeed(this.widgetId);
					Collections.shuffle(snapshots, new Random(seed));
				}

				if (DEBUG) {
					Log.d(debugLabel, "queryPhotoData widget id = " + this.widgetId + ",count : " + snapshots.size());
				}
			} catch (Exception e) {
				// Keep whatever was read so far and go on with it
				widgetDB.setPhotoQuery(widgetId, 0);
			}finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// The lock is static, so all factories serialize here, and readers of photoData take it
		// too. photoData is replaced only by a non-empty result. On an empty result the previous
		// list is kept and the empty view is broadcast.
		synchronized (lock) {
			if (photoData != null) {
				mFirstImageReady = false;
				if (snapshots != null && snapshots.size() > 0) {
					if (DEBUG) Log.d(debugLabel, "Clear PhotoData !!!");
					photoData.clear();
					photoData = snapshots;
					retryCount = 3;
					if (widgetDB != null) {
						// Stores the new photo count for this widget in the database.
						widgetDB.setCount(widgetId, photoData.size());
					} else {
						widgetDB = PhotoFrameWidgetProvider.initEnvironment(this.context).getPhotoStore();
						widgetDB.setCount(widgetId, photoData.size());
					}

					// The pre-count is written only while it is still 0, i.e. from the first
					// non-empty result.
					if (widgetDB.getPreCount(widgetId) == 0) {
						widgetDB.setPreCount(widgetId, photoData.size());
					}
					// 0 marks that photos exist; the empty branch sets 1 and broadcasts the empty
					// view.
					widgetDB.updateNoPhotos(this.widgetId, 0);

					PhotoFrameWidgetService.registerSetEnvironmentService(context, this.widgetId, 1000);
					try {
						mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
						mFirebaseAnalytics.setUserProperty("how_many_photos", String.valueOf(photoData.size()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					if (DEBUG) Log.d(debugLabel, "snapshots null or size = 0");
					PhotoFrameWidgetProvider.initEnvironment(this.context).getPhotoStore().updateNoPhotos(this.widgetId, 1);
					PhotoFrameWidgetProvider.broadcastActionForWidget(this.context, "com.alvotra.photowidgetad.widgets.SET_EMPTYVIEW", this.widgetId);
				}

				// On an empty result this still reflects the previous, kept list.
				if (photoData != null && photoData.size() > 1) {
					mPhotoCountGreaterThanOne = true;
				} else {
					mPhotoCountGreaterThanOne = false;
				}
			}
		}
		// Clears the querying flag outside the lock once photoData is settled.
		widgetDB.setPhotoQuery(widgetId, 0);
		if (DEBUG) {
			Log.d(debugLabel, "queryPhotoData---");
		}
	}

	/**
	 * Matches the exact stored path and builds an item from the first row. It returns null on a
	 * null cursor, no match or any exception, so the caller just skips that path.
	 */
	private PhotoFileInfo findPhotoByPath(Context context, String path) {
		Cursor cursor = null;
		PhotoFileInfo item = null;
		try {
			String selection = MediaStore.MediaColumns.DATA + "=?";
			String[] selectionArgs = new String[]{path};
			String order = "datetaken desc";
			final String[] SNAPSHOT_FILE_PROJECTION = new String[]{
					MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media._ID};
			Uri queryUri = AlbumLoader.getImagesUri();
			cursor = this.context.getContentResolver().query(queryUri, SNAPSHOT_FILE_PROJECTION, selection, selectionArgs,
					order);
			if (cursor == null) {
				return item;
			}
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				item = new PhotoFileInfo(this, cursor.getString(0), cursor.getString(1), cursor.getInt(2));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return item;

	}

	/**
	 * The re-query runs outside the lock because queryPhotoData takes the lock itself. An
	 * out-of-range position, e.g. 5 with 3 photos, returns null.
	 */
	public PhotoFileInfo getPhotoAt(int position) {
		if (photoData == null || photoData.isEmpty()) {
			if (DEBUG) {
				Log.d(debugLabel, "mPhotoData is null or empty");
			}
			if (context != null) {
				queryPhotoData(context, widgetId);
			}
		}
		try {
			synchronized (lock) {
				return photoData.get(position);
			}
		}catch(IndexOutOfBoundsException e){
			return null;
		}
	}

	public boolean makeThumbnail(PhotoFileInfo photoFile, int position) throws FileNotFoundException {
		// Position 0 is skipped only while a multi-photo list has already written its first
		// snapshot.
		if (mFirstImageReady == true && position == 0) {
			return true;
		}
		Bitmap b = null;
		File snapshotFile = new File(snapshotCacheDir + photoFile.name);
		File originalFile = new File(photoFile.originName);
		try {
			// Reuses the cached snapshot when it exists and the recorded modify time equals the
			// original file's lastModified; a null along the way makes the method return false.
			if (photoFile.name != null && !photoFile.name.equals("") && snapshotFile.exists()) {
				long last_modified = PhotoFrameWidgetProvider.initEnvironment(
						context).getPhotoStore().getSnapshotModifyTime(originalFile.getAbsolutePath());
				if (originalFile.lastModified() == last_modified) {
					if (DEBUG)
						Log.d(debugLabel, "snapshotFile exist position = " + position);
					return true;
				}
			}
		} catch (NullPointerException e) {
			if (DEBUG) Log.d(debugLabel, "makeThumbnail exception ! ");
			return false;
		}

		boolean bret = false;
		int nwidth, nheight;
		File file = originalFile;
		FileInputStream fin = null;
		FileOutputStream out = null;
		int thumb_size = thumbnailMaxSize;
		int orientation = photoFile.orientation;
		boolean bPng = false;
		// Only "png" and "PNG" select PNG output; any other case, e.g. "Png", is written as JPEG.
		if (getFileExtension(file.getName()).equals("png") || getFileExtension(file.getName()).equals("PNG")) {
			bPng = true;
		}
		// Files up to this size are read fully into memory and decoded from bytes; larger files
		// are decoded straight from a file descriptor.
		if (file.length() <= 3495253) {
			byte[] compressed = null;
			try {
				compressed = new byte[(int) file.length()];
				fin = new FileInputStream(file);
				fin.read(compressed);
			} catch (Exception e) {
				if (DEBUG) {
					Log.e(debugLabel, "Fail to read file:" + photoFile.originName);
				}
				// A read failure on a file that is gone while its parent folder still exists
				// removes the stale MediaStore entry, re-queries the list and refreshes the widget.
				if (file.getParentFile().exists() && !file.exists()) {
					deleteMediaEntry(file.getAbsolutePath());
					queryPhotoData(context, widgetId);
					PhotoFrameWidgetProvider.refreshViews(context, new int[] {widgetId});
				}
				return bret;
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException ie) {
						ie.printStackTrace();
					}
				}
			}

			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inJustDecodeBounds = true;
				options.inDither = true;
				options.inPreferQualityOverSpeed = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 1;
				BitmapFactory.decodeByteArray(compressed, 0, compressed.length, options);
				nwidth = options.outWidth;
				nheight = options.outHeight;
				// Halves both sides until neither exceeds the limit. With 4000x3000 and 1500:
				// 2000x1500 at sample 2, then 1000x750 at sample 4. These halved sizes become the
				// bounds used when rotating.
				while (nheight > thumb_size || nwidth > thumb_size) {
					nheight /= 2;
					nwidth /= 2;
					options.inSampleSize *= 2;
				}
				photoFile.width = nwidth;
				photoFile.height = nheight;
				if(DEBUG) Log.d(debugLabel, "options = " + options.toString());
				// No downscale needed, so no pixels are decoded here; otherwise the full decode at
				// the chosen sample size fills b.
				if (options.inSampleSize == 1) {
					photoFile.recompress = false;
				} else {
					options.inJustDecodeBounds = false;
					b = BitmapFactory.decodeByteArray(compressed, 0, compressed.length, options);
					if (DEBUG) Log.d(debugLabel, "get the image bitmap null = " + file.getAbsolutePath());
					if (DEBUG) Log.d(debugLabel, "compressed.length = " + compressed.length + " ,options.outWidth = "
							+ options.outWidth + ", options.outHeight = " + options.outHeight);
				}
				if (!photoFile.recompress || photoFile.orientation == 0 || b != null) {
					out = new FileOutputStream(snapshotCacheDir + photoFile.name);
					// Neither scaled nor rotated: the original bytes are copied unchanged, keeping
					// their format and quality.
					if (!photoFile.recompress && photoFile.orientation == 0) {
						out.write(compressed);
						bret = true;
					} else {
						// Rotates by the MediaStore orientation degrees with filtering; the old
						// bitmap is recycled only when a new one is returned.
						if (photoFile.orientation != 0) {
							Matrix m = new Matrix();
							m.postRotate(orientation);
							if (b == null) {
								options.inJustDecodeBounds = false;
								b = BitmapFactory.decodeByteArray(compressed, 0, compressed.length, options);
							}
							if (DEBUG) Log.d(debugLabel, "bitmap still null = " + file.getAbsolutePath());
							Bitmap temp = Bitmap.createBitmap(b, 0, 0, photoFile.width, photoFile.height, m, true);
							if ((temp != null) && (temp != b)) {
								b.recycle();
								b = temp;
							}
						}
						// This in-memory path always encodes at quality 85 and ignores
						// compressLevel.
						if (bPng) {
							bret = b.compress(Bitmap.CompressFormat.PNG, 85, out);
						} else {
							bret = b.compress(Bitmap.CompressFormat.JPEG, 85, out);
						}
					}
					if (bret) {
						if (position == 0 && mPhotoCountGreaterThanOne == true) {
							mFirstImageReady = true;
						}
					}
					out.flush();
					out.close();
					if (bret) {
						if (DEBUG) Log.d(debugLabel, "set last modified time = " + file.getAbsolutePath());
						// Records the original's lastModified so the freshness check at the top
						// matches on the next call.
						PhotoFrameWidgetProvider.initEnvironment(
								context).getPhotoStore().setSnapshotModifyTime(originalFile.getAbsolutePath(), file.lastModified());
					}
				} else {
					if (DEBUG) Log.e(debugLabel, "Fail to create bitmap:" + photoFile);
				}
			} catch (Exception e2) {
				if (DEBUG) {
					e2.printStackTrace();
					Log.e(debugLabel, "Decode small file error.");
				}
				return false;
			} finally {
				// The bitmap is recycled even after success, since by then it has been written to
				// the snapshot file.
				if (b != null) {
					b.recycle();
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			if (DEBUG) Log.e(debugLabel, "File too large, try different way.");
			b = null;
			FileDescriptor fd = null;
			try {
				fin = new FileInputStream(file);
				fd = fin.getFD();
			} catch (FileNotFoundException e) {
				if (DEBUG) Log.e(debugLabel, "FileNotFoundException !!!");
				if (DEBUG) {
					e.printStackTrace();
				}
				return false;
			} catch (java.io.IOException e2) {
				if (DEBUG) {
					e2.printStackTrace();
				}
			}
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inJustDecodeBounds = true;
				options.inDither = true;
				options.inPreferQualityOverSpeed = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 1;
				// With inJustDecodeBounds set this fills only the size fields and returns no
				// bitmap.
				b = BitmapFactory.decodeFileDescriptor(fd, null, options);
				nwidth = options.outWidth;
				nheight = options.outHeight;
				while (nheight > thumb_size || nwidth > thumb_size) {
					nheight /= 2;
					nwidth /= 2;
					options.inSampleSize *= 2;
				}
				photoFile.width = nwidth;
				photoFile.height = nheight;
				if (options.inSampleSize == 1) {
					photoFile.recompress = false;
				} else {
					options.inJustDecodeBounds = false;
					try {
						b = BitmapFactory.decodeFileDescriptor(fd, null, options);
					} catch (OutOfMemoryError outOfMemoryError) {
						return false;
					}
				}
				if (!photoFile.recompress || photoFile.orientation == 0 || b != null) {
					out = new FileOutputStream(snapshotCacheDir + photoFile.name);
					// Unlike the in-memory path, an unscaled unrotated large file is decoded and
					// re-encoded at compressLevel rather than copied, and success is reported
					// without checking compress's result.
					if (!photoFile.recompress && photoFile.orientation == 0) {
						try {
							if (b == null) {
								try {
									b = BitmapFactory.decodeFileDescriptor(fd);
									if (b == null) {
										return false;
									}
									if (bPng) {
										b.compress(Bitmap.CompressFormat.PNG, compressLevel, out);
									} else {
										b.compress(Bitmap.CompressFormat.JPEG, compressLevel, out);
									}
								} catch (NullPointerException e) {
									// Descriptor unusable: decode from the file path instead
									b = BitmapFactory.decodeFile(photoFile.originName);
									if (b == null) {
										return false;
									}
									if (bPng) {
										b.compress(Bitmap.CompressFormat.PNG, compressLevel, out);
									} else {
										b.compress(Bitmap.CompressFormat.JPEG, compressLevel, out);
									}
								}
							} else {
								if (bPng) {
									b.compress(Bitmap.CompressFormat.PNG, compressLevel, out);
								} else {
									b.compress(Bitmap.CompressFormat.JPEG, compressLevel, out);
								}
							}
						} catch (OutOfMemoryError outOfMemoryError) {
							return false;
						}
						bret = true;
					} else {
						if (photoFile.orientation != 0) {
							Matrix m = new Matrix();
							m.postRotate(orientation);
							if (b == null) {
								options.inJustDecodeBounds = false;
								b = BitmapFactory.decodeFileDescriptor(fd, null, options);
							}
							Bitmap temp = Bitmap.createBitmap(b, 0, 0, photoFile.width, photoFile.height, m, true);
							if ((temp != null) && (temp != b)) {
								b.recycle();
								b = temp;
							}
						}
						// Scaled or rotated large files are encoded at compressLevel, and
						// compress's result decides success.
						if (bPng) {
							bret = b.compress(Bitmap.CompressFormat.PNG, compressLevel, out);
						} else {
							bret = b.compress(Bitmap.CompressFormat.JPEG, compressLevel, out);
						}
					}
					if (bret) {
						if (position == 0 && mPhotoCountGreaterThanOne == true) {
							mFirstImageReady = true;
						}
					}
					out.flush();
					out.close();
					if (bret == true) {
						if (DEBUG) Log.d(debugLabel, "set last modified time = " + file.getAbsolutePath());
						PhotoFrameWidgetProvider.initEnvironment(
								context).getPhotoStore().setSnapshotModifyTime(originalFile.getAbsolutePath(), file.lastModified());
					}
				} else {
					if (DEBUG) Log.e(debugLabel, "Fail to create bitmap:" + photoFile);
				}
			} catch (Exception e2) {
				if (DEBUG) {
					e2.printStackTrace();
					Log.e(debugLabel, "Decode big file error.");
				}
				return false;
			} finally {
				if (b != null) {
					b.recycle();
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				// Closes the input stream opened for the descriptor in this branch.
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						if (DEBUG) {
							e.printStackTrace();
							Log.e(debugLabel, "stream close error.");
						}
					}
				}
			}
		}
		return bret;
	}

	/**
	 * Returns the text after the last dot, e.g. "a.tar.png" gives "png"; with no dot lastIndexOf
	 * is -1, so the whole name comes back.
	 */
	public static String getFileExtension(String file) {
		return file.substring(file.lastIndexOf(".") + 1, file.length());
	}

	/**
	 * Looks up the row's _ID by exact path and deletes the row at the images URI plus that id. It
	 * returns true once delete is called without error, without checking the deleted count. It
	 * returns false on a null cursor, no match or an exception.
	 */
	private boolean deleteMediaEntry(String file) {
		Cursor cursor = null;
		Uri deleteUri = null;
		try {
			String SELECT_MEDIA_QUERY = MediaStore.MediaColumns.DATA + "=?";
			String[] TARGET_MEDIA = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media._ID};
			String order = "datetaken desc";
			Uri mediaUri = AlbumLoader.getImagesUri();
			cursor = context.getContentResolver().query(mediaUri, TARGET_MEDIA, SELECT_MEDIA_QUERY, new String[]{file}, order);
			if (cursor == null) {
				return false;
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				deleteUri = AlbumLoader.getImagesUri()
						.buildUpon()
						.appendPath(cursor.getString(1))
						.build();
				context.getContentResolver().delete(deleteUri, null, null);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				try{
					cursor.close();
				} catch (Exception e){}
			}
		}

		return false;
	}
}
