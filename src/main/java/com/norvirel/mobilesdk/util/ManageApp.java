package com.norvirel.mobilesdk.util;

import android.app.Application;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageApp extends Application {
    private static final String logTag = ManageApp.class.getName();

    /**
     * Holds an instance created outside the framework until onCreate replaces it with the one
     * Android constructs.
     */
    private static ManageApp instance = new ManageApp();

    public static ManageApp getInstance() {
        if (instance == null) {
            instance = new ManageApp();
        }

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }

    /**
     * Reads a JSON integer array into bytes, keeping only the low 8 bits of each value, so 255
     * becomes -1 and 256 becomes 0. It returns null if the key is missing, is not an array, or
     * holds an element that is not an integer.
     */
    public byte[] getByteArray(JSONObject json, String sKey) {

        byte[] chartData = null;

        try {

            JSONArray jArray = json.getJSONArray(sKey);

            chartData = new byte[jArray.length()];

            for (int j = 0; j < jArray.length(); j++) {
                int json_data = jArray.getInt(j);
                chartData[j] = (byte) json_data;
            }
        } catch (JSONException e) {
            Log.e(logTag, e.getMessage(), e);
            chartData = null;
        }

        return chartData;
    }


} // end class
