/*
 * Base64-encodes bytes with Android's DEFAULT flags, which add newlines.
 */
package com.norvirel.mobilesdk.util;

import android.util.Base64;

class Encoding {
    public static String encodeBase64(byte[] rawData) {
        return Base64.encodeToString(rawData, Base64.DEFAULT);
    }

}
