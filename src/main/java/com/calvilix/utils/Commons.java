/*
 * Static helpers shared by the screens: a drawable lookup through ContextCompat, a long toast, and
 * a check for a connected network.
 */
package com.calvilix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

public class Commons {

    public static Drawable getDrawables (Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static void makeToast (Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isInternetConnected (Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, and that case reads as
        // false.
        return info != null && info.isConnected();
    }
}
