/*
 * Connection whose callbacks ignore both the binder and disconnect events, for binds where the
 * caller needs neither.
 */
package com.alvotra.photowidgetad.widgets;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class EmptyServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
