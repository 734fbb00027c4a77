/*
 * Uploads a single card bitmap to the URL given as the first execute argument and reports the
 * outcome through the nested NetworkListener. The bitmap is compressed twice into two cache files.
 * They are posted as a two-part multipart body for medical insurance cards, or otherwise the first
 * file is sent as a chunked raw stream. The class's own helper checks connectivity before any
 * work. The result is the body on HTTP 200, a fixed error string on 408 or other statuses, or an
 * exception message, with errorCode set to match.
 */
package com.norvirel.mobilesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.norvirel.mobilesdk.CardType;
import com.norvirel.mobilesdk.ErrorType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class HttpRequestTask extends AsyncTask<String, String, String> {

    private Context context;
    /**
     * Must be non-null, because it is compressed with no null check.
     */
    private Bitmap bitmap;

    private int cardType;

    /**
     * There is no setter, so callers assign this directly; its type is the nested interface below,
     * not the package-level NetworkListener.
     */
    public NetworkListener listener;
    private int errorCode;

    private String licenseKey;

    /**
     * This is a separate type from the top-level NetworkListener even though it has the same
     * method, so an implementation of one cannot be passed where the other is expected.
     */
    public interface NetworkListener {
        void onResult(final String result, final int errorCode);
    }

    public HttpRequestTask(Context context, Bitmap bitmap, int cardType, String licenseKey) {
        super();

        this.context = context;
        this.bitmap = bitmap;
        this.cardType = cardType;
        this.licenseKey = licenseKey;
    }

    @Override
    protected String doInBackground(String... uri) {
        return uploadImages(uri);
    }


    protected String uploadImages(String... uri) {

        if (!hasNetworkConnection(context)) {
            errorCode = ErrorType.CSSNRequestErrorCouldNotReachServer;
            return "CSSNProcessingErrorCouldNotReachServer";
        }

        HttpClient httpclient = HttpClientFactory.getHttpClient();

        String responseString = null;

        try {
            // Both files are written from the same bitmap at quality 75, so File1 and File2 hold
            // identical JPEG data.
            File front = new File(context.getCacheDir(), "File1");

            front.createNewFile();

            ByteArrayOutputStream bos1 = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos1);

            byte[] data1 = bos1.toByteArray();

            File back = new File(context.getCacheDir(), "File2");

            back.createNewFile();

            ByteArrayOutputStream bos2 = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos2);

            byte[] data2 = bos2.toByteArray();

            // The files must be written before the request is built, because FileBody and
            // InputStreamEntity read from them.
            FileOutputStream fos1 = new FileOutputStream(front);
            fos1.write(data1);
            fos1.close();

            FileOutputStream fos2 = new FileOutputStream(back);
            fos2.write(data2);
            fos2.close();


            HttpPost httpPost = new HttpPost(uri[0]);

            // update header key
            String authHeader = null;

            // Newlines from Base64.DEFAULT are stripped so the header value is one line; a null
            // key leaves the Authorization value null.
            if (licenseKey != null) {
                authHeader = "LicenseKey " + Encoding.encodeBase64(licenseKey.getBytes());
                authHeader = authHeader.replaceAll("\n","");
            }

            // This fixed Content-Type header is sent for the streamed body; the multipart body
            // replaces it with its own type and boundary.
            String headerContentType = "application/octet-stream; charset=utf-8;";

            String headerAccept = "application/json";

            String acceptEncoding = "gzip, deflate";

            String acceptLanguage = "es-es";

            String userAgent = System.getProperty("http.agent");

            String ua = "idScanGO/".concat(userAgent);

            httpPost.addHeader("Content-Type", headerContentType);
            httpPost.addHeader("Accept", headerAccept);
            httpPost.addHeader("Authorization", authHeader);
            httpPost.addHeader("User-Agent", ua);
            httpPost.addHeader("Accept-Encoding", acceptEncoding);
            httpPost.addHeader("Accept-Language", acceptLanguage);

            // The parts are named data1 and data2, with file names File1 and File2.
            if (cardType == CardType.MEDICAL_INSURANCE) {

                MultipartEntity multipartContent = new MultipartEntity();

                FileBody frontData = new FileBody(front, "File1", "image/jpg", "UTF-8");
                FileBody backData = new FileBody(back, "File2", "image/jpg", "UTF-8");


                multipartContent.addPart("data1", frontData);
                multipartContent.addPart("data2", backData);

                httpPost.removeHeaders("Content-Type");
                httpPost.setEntity(multipartContent);
            }
            else {

                // A length of -1 means unknown size, so the front file is streamed with chunked
                // encoding and File2 is not sent.
                InputStreamEntity entity = new InputStreamEntity(new FileInputStream(front), -1);

                entity.setChunked(true);

                httpPost.setEntity(entity);
            }

            HttpResponse response = httpclient.execute(httpPost);


            StatusLine statusLine = response.getStatusLine();


            // Every branch reads the full response body; only the 200 branch keeps it as the
            // result, and the others log it.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                responseString = out.toString();

                if (fos1 != null) fos1.close();
                if (fos2 != null) fos2.close();

            } else if (statusLine.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();

                Log.d("debug:", "failed: " + out.toString());
                errorCode = ErrorType.CSSNRequestErrorTimedOut;
                return "CSSNProcessingErrorTimedOut";
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                Log.d("debug:", "failed: " + out.toString());
                errorCode = ErrorType.CSSNRequestErrorUnknown;
                return "CSSNProcessingErrorUnknown";
            }
        } catch (ClientProtocolException e) {
            Log.d("debug:", "failed: " + e.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;
            return e.getMessage();
        } catch (IOException e) {
            Log.d("debug:", "failed: " + e.getMessage());
            errorCode = ErrorType.CSSNRequestErrorUnknown;
            return e.getMessage();
        }

        return responseString;
    }

    /**
     * Passes the result and errorCode to the listener if one is set; otherwise the result is
     * discarded.
     */
    protected void deliverResult(String result) {
        super.onPostExecute(result);

        if (listener != null)
            listener.onResult(result, errorCode);
    }

    /**
     * Treats a network that is still connecting as available; with no active network, it returns
     * false.
     */
    private static boolean hasNetworkConnection(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo networkInfo = connectivityManager
                .getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }
}
