/*
 * Exposes network availability as LiveData<Boolean>. ConnectionLiveData listens for connectivity
 * broadcasts only while observed. It re-reads the active network on each broadcast and on each
 * activation.
 */
package com.garrenex.views.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection, for the screens that load pages.
 */
public class GeneralViewModel extends ViewModel {

    private final ConnectionLiveData mIsConnected;

    public GeneralViewModel(Context context) {
        // The application context is kept because the view model can outlive the activity that
        // created it.
        mIsConnected = new ConnectionLiveData(context.getApplicationContext());
    }

    public LiveData<Boolean> getIsConnected() {
        return mIsConnected;
    }

    /**
     * While observed, the connection state, again on each connectivity change.
     */
    private static class ConnectionLiveData extends LiveData<Boolean> {
        private final Context mContext;
        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A registered receiver runs on the main thread, which setValue requires.
                update();
            }
        };

        ConnectionLiveData(Context context) {
            mContext = context;
        }

        void update() {
            NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null and the value becomes
            // false.
            setValue(network != null && network.isConnected());
        }

        @Override
        protected void onActive() {
            // The receiver is registered only while there are active observers, and onInactive
            // removes it.
            mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // A fresh read on activation gives a new observer the current state without waiting
            // for a broadcast.
            update();
        }

        @Override
        protected void onInactive() {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
