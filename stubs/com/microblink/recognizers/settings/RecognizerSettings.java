/*
 * Replacement for the commercial barcode SDK that the PDF417 screen was built on, which no
 * registry here serves. It keeps only the members the screen calls; ZXing reads the barcodes.
 */
package com.microblink.recognizers.settings;

import android.os.Parcel;
import android.os.Parcelable;

/** Asks the recognizer view for PDF417 barcodes, the one kind this replacement reads. */
public class RecognizerSettings implements Parcelable {

    public static final Creator<RecognizerSettings> CREATOR = new Creator<RecognizerSettings>() {
        @Override
        public RecognizerSettings createFromParcel(Parcel source) {
            return new RecognizerSettings();
        }

        @Override
        public RecognizerSettings[] newArray(int size) {
            return new RecognizerSettings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
