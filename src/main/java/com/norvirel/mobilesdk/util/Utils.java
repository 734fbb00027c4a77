package com.norvirel.mobilesdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/** Small helpers shared by the SDK's screens and tasks. */
public class Utils {

    /** The image the host hands in for the PDF417 screen; null shows none. */
    private static Drawable drawable;

    /**
     * Returns true when a network is connected or still connecting, the same check as
     * HttpRequestTask makes.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /** Writes a debug line to the log. */
    public static void appendLog(String tag, String text) {
        Log.d(tag, text);
    }

    public static Drawable getDrawable() {
        return drawable;
    }

    /** Sets the image shown on the PDF417 screen: a BitmapDrawable, or null for none. */
    public static void setDrawable(Drawable newDrawable) {
        drawable = newDrawable;
    }
}
