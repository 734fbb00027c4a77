/*
 * Shows the LongToast's toast again on each tick and cancels it when the countdown finishes. Once
 * the stopped flag is set, both callbacks do nothing. The toast must be non-null while the flag is
 * clear.
 */
package com.norvirel.mobilesdk.util;

import android.os.CountDownTimer;

final class LongToastTimer extends CountDownTimer {

        LongToast longToast;

        LongToastTimer(LongToast longToast, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.longToast = longToast;
        }

        @Override
        public void onFinish() {
            if (longToast.stopped) return;
            longToast.toast.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (longToast.stopped) return;
            longToast.toast.show();
        }
    }
