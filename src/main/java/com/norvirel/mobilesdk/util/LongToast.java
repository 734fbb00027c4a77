/*
 * Holds the toast, timer and stop flag that LongToastTimer reads.
 */
package com.norvirel.mobilesdk.util;

import android.os.CountDownTimer;
import android.widget.Toast;

public class LongToast {

    Toast toast = null;
    private CountDownTimer timer = null;
    boolean stopped;

}
