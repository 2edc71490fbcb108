/*
 * AsyncTask that builds a thumbnail on a background thread through the owning factory's
 * makeThumbnail, taking a PhotoFileInfo and an Integer as its two parameters. A missing file or a
 * null reference is treated as a stale photo list: the cache directory is ensured and the list is
 * queried again.
 */
package com.alvotra.photowidgetad.widgets;

import android.os.AsyncTask;
import android.os.Process;

import java.io.FileNotFoundException;

class PhotoLoadTask extends AsyncTask<Object, Void, Boolean> {

	final PhotoFrameStackFactory owner;
	
	public PhotoLoadTask(PhotoFrameStackFactory owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return loadPhoto(params);
    }

    @Override
    protected void onPostExecute(Boolean b) {
    	onResult(b);
    }
    
    protected Boolean loadPhoto(Object... params) {
		// Priority 9 lowers this thread below normal so thumbnail decoding yields CPU to the UI.
		Process.setThreadPriority(9);
		try {
			return owner.makeThumbnail((PhotoFileInfo)params[0], (Integer)params[1]);
		} catch (FileNotFoundException e) {
			owner.ensureCacheDir();
			owner.queryPhotoData(owner.context, owner.widgetId);
			return false;
		} catch (NullPointerException e) {
			owner.ensureCacheDir();
			owner.queryPhotoData(owner.context, owner.widgetId);
			return false;
		}
    }	

    /**
     * Empty hook run on the main thread with the load result, for subclasses to override.
     */
    protected void onResult(Boolean b) {
	}
}
