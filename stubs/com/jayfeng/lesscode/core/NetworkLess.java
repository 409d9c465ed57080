/* Stand-in for the lesscode library's network helper (not served). */
package com.jayfeng.lesscode.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miribex.hygx.MyApp;

public class NetworkLess {

    /** Whether a network is connected. */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
