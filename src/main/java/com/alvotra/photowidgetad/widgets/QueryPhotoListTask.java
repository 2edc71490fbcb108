/*
 * Timer task that checks whether a widget's photo list needs reloading. When the shared
 * environment exists, the store holds photos for this widget, no query is running for it, and the
 * factory still has no items, it forces a view refresh for that one widget; otherwise it only logs
 * the current count.
 */
package com.alvotra.photowidgetad.widgets;

import android.util.Log;

import java.util.TimerTask;

class QueryPhotoListTask extends TimerTask {
	
	final PhotoFrameStackFactory owner;
	
	QueryPhotoListTask(PhotoFrameStackFactory owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// A null environment counts as nothing to query.
		if (PhotoFrameStackFactory.environment != null 
    			&& PhotoFrameStackFactory.environment.getPhotoStore().getCount(owner.widgetId) != 0
    			&& !PhotoFrameStackFactory.environment.getPhotoStore().isPhotoQuery(owner.widgetId)) {
       		// A count of zero or less means photos exist but the factory has not loaded any, so
       		// refreshViews is asked to rebuild only this widget.
       		if (owner.count <= 0) {
       			if (PhotoFrameStackFactory.DEBUG) Log.d("[AD]RemoteViewsFactory", "Force to query photo list.");
               	PhotoFrameWidgetProvider.refreshViews(owner.context, new int[] { owner.widgetId });
       		} else {
           		if (PhotoFrameStackFactory.DEBUG) Log.d("[AD]RemoteViewsFactory", "StackRemoteViewsFactory no need to query data again");
           		if (PhotoFrameStackFactory.DEBUG) Log.d("[AD]RemoteViewsFactory", "StackRemoteViewsFactory photo count = " + owner.count);
       		}
       	} else {
       		if (PhotoFrameStackFactory.DEBUG) Log.d("[AD]RemoteViewsFactory", "StackRemoteViewsFactory no need to query data again");
       		if (PhotoFrameStackFactory.DEBUG) Log.d("[AD]RemoteViewsFactory", "StackRemoteViewsFactory photo count = " + owner.count);
       	}
	}
}
