/*
 * Fetches license details with an HTTP GET on a background thread and hands the body or an error
 * string to the listener. Unlike activation, the URL holds only the host, and the key travels in
 * an Authorization header as LicenseKey followed by its Base64 form. The caller sets the host, key
 * and listener before execute, and the execute arguments are ignored.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class HttpValidateLicenseRequestTask extends AsyncTask<String, String, String> {
    private static final String logTag = HttpValidateLicenseRequestTask.class.getName();
    private Context context;

    public NetworkListener listener;
    private int errorCode;

    /**
     * There is only one placeholder, filled with cloudAddress as the host.
     */
    private String licenseDetailsUrlFormat = "https://%s/CSSNService/CardProcessor/GetLicenseDetails";

    private String cloudAddress = "";

    /**
     * If the setter stores a null key, getBytes throws, and the final catch turns that into the
     * exception's message as the result.
     */
    private String licenceKey = "";

    public HttpValidateLicenseRequestTask(Context context) {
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
        return validateLicense(params);
    }

    protected String validateLicense(String... params) {
        if (!Utils.isNetworkAvailable(context)) {
            errorCode = ErrorType.CSSNRequestErrorCouldNotReachServer;
            return "CSSNProcessingErrorCouldNotReachServer";
        }

        String responseString = null;

        Formatter formatter = new Formatter();

        try {
            String licenseDetailsURL = formatter.format(licenseDetailsUrlFormat, cloudAddress).toString();

            HttpGet httpGet = new HttpGet(licenseDetailsURL);
            // The bytes use the platform default charset; the DEFAULT Base64 output ends with a
            // newline, which is removed before the header is set.
            String encodedKey = Encoding.encodeBase64(this.licenceKey.getBytes());
            encodedKey = ("LicenseKey ").concat(encodedKey);
            encodedKey = encodedKey.replaceAll("\n", "");
            // setHeader replaces any existing Authorization header rather than adding a second
            // one.
            httpGet.setHeader("Authorization", encodedKey);

            HttpResponse response = HttpClientFactory.getHttpClient().execute(httpGet);

            // The body is returned for any HTTP status, because the status line is never checked.
            responseString = EntityUtils.toString(response.getEntity());

        } catch (ClientProtocolException ex) {
            Log.d(logTag, "failed: " + ex.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;

            return ex.getMessage();
        } catch (IOException ex) {
            ex.printStackTrace();
            Log.d(logTag, "failed: " + ex.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;

            return ex.getMessage();
        } catch (ParseException ex) {
            Log.d(logTag, "failed: " + ex.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;

            return ex.getMessage();
        } catch (Exception ex) {
            Log.d(logTag, "failed: " + ex.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;

            return ex.getMessage();
        } finally {
            if (formatter != null) {
                formatter.close();
            }
        }

        return responseString;
    }

    /**
     * Forwards the result and errorCode to the listener on the main thread; errorCode stays 0 when
     * no failure path ran.
     */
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
