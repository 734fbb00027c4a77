/*
 * Uploads captured card images to the URL passed as the first execute argument and reports the
 * outcome to a listener. The background step compresses each bitmap to JPEG, writes it to a fixed
 * file name in the app cache directory, and then builds the POST body from those files according
 * to the card type. Medical insurance sends a multipart front and an optional back, DL_DUPLEX
 * sends a multipart front plus a barcode text file, and any other type sends a chunked raw front
 * image. The result is the body on HTTP 200, a fixed error string on 408 or any other status, or
 * the exception message on I/O failure, and errorCode is set to match.
 */
package com.norvirel.mobilesdk.util;

import android.content.Context;
import android.graphics.Bitmap;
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

public class HttpProcessImageRequestTask extends AsyncTask<String, String, String> {
    private static final String logTag = HttpProcessImageRequestTask.class.getName();

    /**
     * Either may be null; a null image compresses to nothing and leaves a zero-byte file.
     */
    private Bitmap frontImage, backImage;
    private String licenseKey;
    private Context context;
    /**
     * Read only for DL_DUPLEX, where it must be non-null because isEmpty is called on it.
     */
    private String barcodeString;

    private int cardType;

    protected NetworkListener listener;
    private int errorCode;

    public HttpProcessImageRequestTask(Context contextParam,
                                       Bitmap frontImageParam,
                                       Bitmap backImageParam,
                                       int cardType,
                                       String licenseKeyParam,
                                       String pdf417) {
        super();

        context = contextParam;
        frontImage = frontImageParam;
        backImage = backImageParam;
        this.cardType = cardType;
        licenseKey = licenseKeyParam;
        barcodeString = pdf417;
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... uri) {
        return uploadImages(uri);
    }

    /**
     * uri[0] is the target URL, so the array must not be empty.
     */
    protected String uploadImages(String... uri) {
        if (!Utils.isNetworkAvailable(context)) {
            errorCode = ErrorType.CSSNRequestErrorCouldNotReachServer;
            return "CSSNProcessingErrorCouldNotReachServer";
        }

        HttpClient httpclient = HttpClientFactory.getHttpClient();

        String responseString = null;

        try {
            // createNewFile does nothing if the file already exists; the FileOutputStream below
            // truncates it, so each run overwrites the previous image.
            File frontImageFile = new File(context.getCacheDir(), "frontSideCardPhoto.JPEG");

            frontImageFile.createNewFile();

            ByteArrayOutputStream frontImageBaos = new ByteArrayOutputStream();

            if (frontImage != null)
                frontImage.compress(Bitmap.CompressFormat.JPEG, 75, frontImageBaos);

            byte[] frontImageByteArray = frontImageBaos.toByteArray();

            File backImageFile = new File(context.getCacheDir(), "backSideCardPhoto.JPEG");

            backImageFile.createNewFile();

            ByteArrayOutputStream backImageBaos = new ByteArrayOutputStream();

            if (backImage != null)
                backImage.compress(Bitmap.CompressFormat.JPEG, 75, backImageBaos);

            byte[] backImageByteArray = backImageBaos.toByteArray();

            // Both files are written before the request is built because FileBody and
            // InputStreamEntity read from the files, not from the byte arrays.
            FileOutputStream frontImageFos = new FileOutputStream(frontImageFile);
            frontImageFos.write(frontImageByteArray);
            frontImageFos.close();

            FileOutputStream backImageFos = new FileOutputStream(backImageFile);
            backImageFos.write(backImageByteArray);
            backImageFos.close();

            HttpPost httpPost = new HttpPost(uri[0]);

            // update header key
            String authHeader = null;

            // Base64.DEFAULT output contains newlines, which are removed so the header value stays
            // on one line; with a null key, the Authorization value passed is null.
            if (licenseKey != null) {
                authHeader = "LicenseKey " + Encoding.encodeBase64(licenseKey.getBytes());
                authHeader = authHeader.replaceAll("\n", "");
            }

            String headerAccept = "*/*";

            String acceptEncoding = "gzip, deflate";

            String acceptLanguage = "es, en, fr, de, ja, nl, it, pt, pt-PT, da, fi, nb, sv, ko, zh-Hans, zh-Hant, ru, pl, tr, uk, ar, hr, cs, el, he, ro, sk, th, id, ms, en-GB, ca, hu, vi, es-MX, en-AU, en-us;q=0.8";

            String ua = System.getProperty("http.agent");

            String userAgentValue = "idScanGO/".concat(ua);

            httpPost.addHeader("Accept", headerAccept);
            httpPost.addHeader("Authorization", authHeader);
            httpPost.addHeader("User-Agent", userAgentValue);
            httpPost.addHeader("Accept-Encoding", acceptEncoding);
            httpPost.addHeader("Accept-Language", acceptLanguage);

            // The front goes under the part name file. The back part is added only when a back
            // bitmap exists, even though its file is always written.
            if (cardType == CardType.MEDICAL_INSURANCE) {

                MultipartEntity multipartContent = new MultipartEntity();

                FileBody frontImageFileBody = new FileBody(frontImageFile, "frontSideCardPhoto.JPEG", "image/jpg", "UTF-8");
                FileBody backImageFileBody = new FileBody(backImageFile, "backSideCardPhoto.JPEG", "image/jpg", "UTF-8");

                multipartContent.addPart("file", frontImageFileBody);

                if (backImage != null)
                    multipartContent.addPart("file2", backImageFileBody);

                httpPost.setEntity(multipartContent);

            } else if (cardType == CardType.DL_DUPLEX) {

                // An empty barcode becomes the text NA, so the uploaded text part is never empty.
                if (barcodeString.isEmpty())
                    barcodeString = "NA";

                File barcodeStringFile = new File(context.getCacheDir(), "barcodeString.txt");

                barcodeStringFile.createNewFile();

                FileOutputStream pdf417Fos = new FileOutputStream(barcodeStringFile);
                pdf417Fos.write(barcodeString.getBytes());
                pdf417Fos.close();

                MultipartEntity multipartContent = new MultipartEntity();

                // In this branch the front is sent as photo1.JPEG, and part file2 carries the
                // barcode text instead of a back image.
                FileBody frontImageFileBody = new FileBody(frontImageFile, "photo1.JPEG", "image/jpg", "UTF-8");
                FileBody pdf417FileBody = new FileBody(barcodeStringFile, "barcodeString.txt", "text/plain", "UTF-8");

                multipartContent.addPart("file", frontImageFileBody);
                multipartContent.addPart("file2", pdf417FileBody);

                httpPost.setEntity(multipartContent);
            } else {

                // A length of -1 marks the size as unknown, so the body is sent with chunked
                // transfer encoding; only the front image is uploaded.
                InputStreamEntity entity = new InputStreamEntity(new FileInputStream(frontImageFile), -1);

                entity.setChunked(true);

                httpPost.setEntity(entity);
            }

            HttpResponse response = httpclient.execute(httpPost);

            StatusLine statusLine = response.getStatusLine();

            // The body is read before the status check so that the error branch can log it.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            response.getEntity().writeTo(baos);

            baos.close();

            // Example: status 200 returns the body, 408 returns CSSNProcessingErrorTimedOut, and
            // 500 falls through to CSSNProcessingErrorUnknown.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                responseString = baos.toString();
            } else if (statusLine.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT) {

                Log.v(logTag, "webservice call, request timed out.");
                errorCode = ErrorType.CSSNRequestErrorTimedOut;

                return "CSSNProcessingErrorTimedOut";
                
            } else {
                Log.d(logTag, "failed: " + baos.toString());
                errorCode = ErrorType.CSSNRequestErrorUnknown;

                return "CSSNProcessingErrorUnknown";
            }
        } catch (ClientProtocolException ex) {
            Log.v(logTag, "failed: " + ex.getMessage(), ex);
            errorCode = ErrorType.CSSNRequestErrorUnknown;

            return ex.getMessage();
        } catch (IOException ex) {
            Log.v(logTag, "failed: " + ex.getMessage(), ex);
            errorCode = ErrorType.CSSNRequestErrorUnknown;

            return ex.getMessage();
        }

        return responseString;
    }

    /**
     * Forwards the result and errorCode to the listener if one is set; with no listener, the
     * result is dropped.
     */
    protected void deliverResult(String result) {
        super.onPostExecute(result);

        if (listener != null)
            listener.onResult(result, errorCode);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }
}
