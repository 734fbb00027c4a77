/*
 * Activates a license by sending an HTTP GET, on AsyncTask's background thread, to a URL built
 * from the cloud host and the license key. The caller sets the host, key and listener before
 * execute, and the execute arguments are ignored. The background step stores an error code in a
 * field and returns either the response body or an error string. onPostExecute then passes both to
 * the listener on the main thread.
 */
package com.norvirel.mobilesdk.util;

import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Log;

import com.norvirel.mobilesdk.ErrorType;

import java.io.IOException;
import java.util.Formatter;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class HttpActivateLicenseRequestTask extends AsyncTask<String, String, String> {

    private Context context;

    public NetworkListener listener;
    /**
     * Only the failure paths set this, and deliverResult reads it; on success it keeps Java's
     * default of 0.
     */
    private int errorCode;

    /**
     * The first placeholder takes the host and the second takes the license key, so the key
     * travels as the last path segment.
     */
    private String activateUrlFormat = "https://%s/CSSNService/CardProcessor/ActivateLicenseKey/%s";

    private String cloudAddress = "";

    private String licenceKey = "";


    public HttpActivateLicenseRequestTask(Context context) {
        super();
        this.context = context;
    }

    public void setCloudAddress(String cloudAddress) {
        this.cloudAddress = cloudAddress;
    }

    public void setLicenceKey(String licenceKey) {
        this.licenceKey = licenceKey;
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        return activateLicense(params);
    }

    /**
     * Returns the entity body whatever the HTTP status, because the status line is never read.
     */
    protected String activateLicense(String... params) {

        if (!Utils.isNetworkAvailable(context)) {
            errorCode = ErrorType.CSSNRequestErrorCouldNotReachServer;
            return "CSSNProcessingErrorCouldNotReachServer";
        }

        HttpClient httpclient = HttpClientFactory.getHttpClient();

        String responseString = null;

        // Created before the try so the finally block can close it on every exit, including the
        // early returns from the catches.
        Formatter formatter = new Formatter();

        try {

            String activateLicenceURL = formatter.format(activateUrlFormat, cloudAddress, licenceKey).toString();

            HttpGet httpGet = new HttpGet(activateLicenceURL);

            HttpResponse response = httpclient.execute(httpGet);

            responseString = EntityUtils.toString(response.getEntity());

        } catch (ClientProtocolException ee) {
            Log.d("debug:", "failed: " + ee.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;
            return ee.getMessage();
        } catch (IOException ee) {
            Log.d("debug:", "failed: " + ee.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;
            return ee.getMessage();
        } catch (ParseException e) {
            Log.d("debug:", "failed: " + e.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;
            return e.getMessage();
        } catch (Exception e) {
            Log.d("debug:", "failed: " + e.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;
            return e.getMessage();
        } finally {
            if (formatter != null) {
                formatter.close();
            }
        }

        return responseString;
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result, errorCode);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

}
