/*
 * Gets CoreService's binder from CoreApp once binding connects, before init runs.
 */
package com.zaltenix.corestorage;

import android.os.Binder;

public interface ConnectedService {
    public void onConnected(Binder b);
}
