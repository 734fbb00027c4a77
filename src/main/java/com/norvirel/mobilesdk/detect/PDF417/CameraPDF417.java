package com.norvirel.mobilesdk.detect.PDF417;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvirel.mobilesdk.VelmeNoController;
import com.norvirel.mobilesdk.util.Utils;
import com.microblink.geometry.Point;
import com.microblink.geometry.Quadrilateral;
import com.microblink.geometry.quadDrawers.QuadrilateralDrawer;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.barcode.pdf417.Pdf417ScanResult;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.microblink.view.CameraAspectMode;
import com.microblink.view.CameraEventsListener;
import com.microblink.view.NotSupportedReason;
import com.microblink.view.recognition.DetectionStatus;
import com.microblink.view.recognition.RecognitionType;
import com.microblink.view.recognition.RecognizerView;
import com.microblink.view.recognition.RecognizerViewEventListener;
import com.microblink.view.recognition.ScanResultListener;
import com.microblink.view.viewfinder.QuadView;

import java.util.List;

/**
 * Activity that scans a PDF417 barcode and reports the result to the card
 * cropping listener.
 */
public class CameraPDF417 extends Activity implements CameraEventsListener,
        RecognizerViewEventListener, ScanResultListener {

    /** Main object for recognizer setup */
    private RecognizerView mRecognizerView;
    /**
     * Counts calls to onScanningDone; a barcode is reported only on the fifth call, and the first
     * four results are discarded.
     */
    private int scanCount = 0;

    private QuadView quadView;

    //Countdown until the try again dialog pops up in PDF417
    static int countdown = 0;
    /**
     * Default only; startCountdown overwrites it with the value parsed from dialogStrings[2]. Each
     * tick is 1000 ms, so the value is in seconds.
     */
    static int countdownStart = 10;

    private static boolean countdownActive = false;
    /**
     * These statics are shared by every instance of this activity, and each onCreate overwrites
     * them.
     */
    private static Runnable countdownRunnable;
    private static boolean watermarkEnabled = true;
    private static Handler handler;
    /**
     * The most recently created activity. The countdown dialog uses it as its context.
     */
    private static CameraPDF417 instance;

    /**
     * Layout is fixed: 0 title, 1 message, 2 countdown seconds as a decimal string, 3 "try again"
     * button, 4 give-up button.
     */
    private static String[] dialogStrings;
    /**
     * This method is from abstract class Activity.
     * Will be called when Activity is created
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // First create the recognizer view
        mRecognizerView = new RecognizerView(this);

        // Bundle of extras with license and recognizer settings
        Bundle extras = getIntent().getExtras();
        // Without extras no license or recognizer settings are applied, the watermark and the
        // countdown's dialog stay off, and the built-in dialog texts are loaded.
        if (extras != null) {
            // set the license to recognizer view
            mRecognizerView.setLicenseKey(extras.getString("EXTRAS_LICENSE_KEY"), extras.getString("EXTRAS_LICENSEE"));

            // get array of settings from extras
            Parcelable[] parcelableRecognitionSettings = extras.getParcelableArray("EXTRAS_RECOGNIZER_SETTINGS_ARRAY");

            // initialize recognitionSettingsArray
            RecognizerSettings[] recognitionSettingsArray = new RecognizerSettings[parcelableRecognitionSettings.length];
            // copy parcelable array into recognitionSettingsArray
            for (int i = 0; i < parcelableRecognitionSettings.length; ++i) {
                // Each element must be a RecognizerSettings, otherwise the cast throws
                // ClassCastException.
                recognitionSettingsArray[i] = (RecognizerSettings) parcelableRecognitionSettings[i];
            }

            // setCameraSettings RecognitionSettings
            mRecognizerView.setRecognitionSettings(recognitionSettingsArray);
        }

        // set this activity as scan result listener
        mRecognizerView.setScanResultListener(this);

        // set this activity as camera events listener
        mRecognizerView.setCameraEventsListener(this);

        mRecognizerView.setRecognizerViewEventListener(this);

        mRecognizerView.setAnimateRotation(true);
        mRecognizerView.setAspectMode(CameraAspectMode.ASPECT_FILL);
        mRecognizerView.create();
        CameraPDF417.this.setContentView(mRecognizerView);

        quadView = new QuadView(this, null, new QuadrilateralDrawer(this), 0.15, 0.15, mRecognizerView.getHostScreenOrientation());
        mRecognizerView.addChildView(quadView, false);

        RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeParam);

        Drawable drawable = Utils.getDrawable();
        if (drawable != null) {
            ImageView image = new ImageView(this);
            image.setImageBitmap(((BitmapDrawable) drawable).getBitmap());
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The same margin is used at top and bottom, so the image is stretched between the
            // parent's edges minus 100 dp on each side.
            int topMargin = dpToPx(100);
            param.topMargin = topMargin;
            param.bottomMargin = topMargin;

            image.setLayoutParams(param);
            relativeLayout.addView(image);
        }

        // This flag also decides whether the countdown shows its "try again" dialog. When it is
        // false, the countdown just stops at zero.
        watermarkEnabled = extras != null && extras.getBoolean("WATERMARK");
        if (watermarkEnabled) {
            final TextView textViewWatermark = new TextView(this.mRecognizerView.getContext());
            textViewWatermark.setTextColor(Color.WHITE);
            textViewWatermark.setText(VelmeNoController.getInstance().getWatermarkText());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 30, 0);
            textViewWatermark.setLayoutParams(params);
            relativeLayout.addView(textViewWatermark);
        }
        mRecognizerView.addChildView(relativeLayout, false);

        // load the "try again" dialog texts and start the countdown
         String[] pdf417Dialog = extras != null ? extras.getStringArray("PDF417BARCODEDIALOG") : null;
         // Must be set before startCountdown, because the countdown dialog is built with this
         // instance as its context.
         CameraPDF417.instance = this;
         // Must run before startCountdown, which parses dialogStrings[2].
         CameraPDF417.loadDialogStrings(pdf417Dialog);
         startCountdown();
    }

    /**
     * Uses the built-in English texts unless exactly five strings are supplied. A supplied array
     * is copied element by element without checking for null.
     */
    private static void loadDialogStrings(String[] extraProperties){
        dialogStrings = new String[5];
        if (extraProperties == null || extraProperties.length != 5) {
            dialogStrings[0] = "Card Reader";
            dialogStrings[1] = "Unable to scan the barcode?";
            dialogStrings[2] = "10";
            dialogStrings[3] = "Try Again";
            dialogStrings[4] = "Yes";
        } else {
            for (int i = 0; i < 5; i++) {
                dialogStrings[i] = extraProperties[i];
            }
        }
    }

    /**
     * This method is from abstract class Activity.
     * Will be called when Activity is started
     * */
    @Override
    protected void onStart() {
        super.onStart();
        mRecognizerView.start();
    }

    /**
     * This method is from abstract class Activity.
     * Will be called when Activity is resumed
     * */
    @Override
    protected void onResume() {
        super.onResume();
        mRecognizerView.resume();
    }

    /**
     * This method is from abstract class Activity.
     * Will be called when Activity is paused (when other activity appears above
     * this activity)
     * */
    @Override
    protected void onPause() {
        super.onPause();
        mRecognizerView.pause();
    }

    /**
     * This method is from abstract class Activity.
     * Will be called when activity is stopped (when some other activity appears
     * above this activity and this activity is no longer visible)
     * */
    @Override
    protected void onStop() {
        super.onStop();
        mRecognizerView.stop();
    }

    /**
     * This method is from abstract class Activity.
     * Will be called when activity is destroyed (when user finishes the activity
     * or when Android OS decides to get rid of this activity)
     * */
    @Override
    protected void onDestroy() {
        mRecognizerView.destroy();
        // The pending tick goes too, so the countdown cannot hold this activity or show its dialog
        // on a dead window.
        handler.removeCallbacks(countdownRunnable);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged(newConfig);
        mRecognizerView.changeConfiguration(newConfig);
    }

    @Override
    public void onCameraPreviewStarted() {

    }

    /**
     * When back is pressed, cancel the result, stop the countdown and finish.
     */
    @Override
    public void onBackPressed() {
        // set result for this activity to be sent
        setResult(Activity.RESULT_CANCELED, null);
        // Removes the pending tick so the countdown cannot fire or show a dialog after the
        // activity finishes.
        handler.removeCallbacks(countdownRunnable);
        CameraPDF417.this.finish();
    }

    /**
     * After five scans, report the barcode data to the cropping listener and
     * finish; otherwise continue scanning.
     */
    public void onScanningDone( BaseRecognitionResult[] results, RecognitionType type ) {

        // Results of the fifth call are cast to Pdf417ScanResult, so the first recognizer must
        // produce that type.
        scanCount += 1;
        if (scanCount < 5)
        {
            mRecognizerView.resumeScanning();

        } else {

            Pdf417ScanResult pdf417ScanResult = (Pdf417ScanResult) results[0];
            // Stops the countdown before reporting, so the "try again" dialog cannot appear after
            // a successful scan.
            handler.removeCallbacks(countdownRunnable);
            //Check for Registered PDF417BarcodeCropping event
            if (VelmeNoController.getInstance().getCardCroppingListener() != null) {
                VelmeNoController.getInstance().getCardCroppingListener().onPDF417Finish(pdf417ScanResult.getStringData());
            }
            CameraPDF417.this.finish();
        }
    }

     /**
     * When the camera fails to start, show the error dialog.
     */
    @Override
    public void onStartupError(
            Throwable t ) {
        showErrorDialog();
    }

    /**
     * When device is not supported, show the error dialog.
     */
    @Override
    public void onNotSupported(
            NotSupportedReason notSupportedReason ) {
        // not supported
        Log.e("ERROR","Not supported reason: "+notSupportedReason);
        showErrorDialog();
    }

    /**
     * The dialog is not cancelable, so OK is the only way out. OK cancels the result, stops the
     * countdown and finishes.
     */
    private void showErrorDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage("There has been an error!")
                .setTitle("Error")
                .setCancelable(false)
                .setNeutralButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick( DialogInterface dialog,
                                                 int which ) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                CameraPDF417.this.setResult(RESULT_CANCELED);
                                handler.removeCallbacks(countdownRunnable);

                                CameraPDF417.this.finish();

                            }
                        }).create().show();
    }

    /**
     * This method is from CameraEventsListener interface. It is called when
     * autofocus starts.
     */
    @Override
    public void onAutofocusStarted(
            Rect[] rect ) {
        // empty

    }

    /**
     * This method is from CameraEventsListener interface. It is called when
     * autofocus stops.
     */
    @Override
    public void onAutofocusStopped(
            Rect[] rect ) {
        // empty

    }

    /**
     * This method is from CameraEventsListener interface. It is called when
     * autofocus failed.
     * */
    @Override
    public void onAutofocusFailed() {
        // empty
    }

    //QuadView
    @Override
    public void onDisplayPointsOfInterest(List<Point> list, DetectionStatus detectionStatus) {
        // Only the status is used; the points are ignored.
        quadView.publishDetectionStatus(detectionStatus);
    }

    @Override
    public void onDisplayQuadrilateralObject(Quadrilateral quadrilateral, DetectionStatus detectionStatus) {
        quadView.setNewTarget(quadrilateral);
        quadView.publishDetectionStatus(detectionStatus);
    }

    @Override
    public void onNothingDetected() {
        quadView.setDefaultTarget();
        quadView.publishDetectionStatus(DetectionStatus.FAIL);
    }

    /**
     * Uses the physical horizontal dpi rather than the density bucket. Example: xdpi 320 gives 100
     * dp * 320 / 160 = 200 px.
     */
    public int dpToPx(final int dp) {
        DisplayMetrics displayMetrics = this.getApplicationContext().getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Ticks once per second until countdown reaches 0. A value of "10" shows the dialog about 10 s
     * after start. A non-numeric dialogStrings[2] throws NumberFormatException. A value of 0 or
     * below never hits 0 exactly, so the ticks keep reposting.
     */
    private void startCountdown() {
        //Sets the time which the user can resume before the "Try again dialog" pops up
        countdownStart = Integer.valueOf(dialogStrings[2]);
        countdown = countdownStart;
        countdownActive = false;
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdown--;
                // At zero nothing is reposted and the chain stops. Only the "try again" button
                // restarts it.
                if (countdown == 0) {
                    if (watermarkEnabled) {
                        // Scanning is paused while the dialog is up, so a scan result cannot
                        // arrive behind it.
                        mRecognizerView.pauseScanning();
                        AlertDialog.Builder builder = new AlertDialog.Builder(CameraPDF417.instance);
                        builder.setNegativeButton(dialogStrings[4],
                                new DialogInterface.OnClickListener() {


                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        //Check for Registered PDF417BarcodeCropping event
                                        if (VelmeNoController.getInstance().getCardCroppingListener() != null) {
                                            // "NA" is sent in place of barcode data when the user
                                            // gives up.
                                            VelmeNoController.getInstance().getCardCroppingListener().onPDF417Finish("NA");
                                        }
                                        dialog.dismiss();
                                        CameraPDF417.this.setResult(Activity.RESULT_CANCELED);
                                        CameraPDF417.this.finish();
                                    }
                                });
                        builder.setPositiveButton(dialogStrings[3],
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Resets the count and restarts the one-second chain, then
                                        // resumes scanning.
                                        countdown = countdownStart;
                                        handler.postDelayed(countdownRunnable, 1000);
                                        dialog.dismiss();
                                        mRecognizerView.resumeScanning();
                                    }
                                });
                        builder.setMessage(dialogStrings[1]);
                        builder.setTitle(dialogStrings[0]);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The Handler is created on the thread calling onCreate, the UI thread, so ticks and
        // dialogs run there. Each call replaces the static handler.
        handler = new Handler();
        // A Handler allows you to send and process Message and Runnable objects associated with a thread's MessageQueue.
        // Each Handler instance is associated with a single thread and that thread's message queue.
        handler.postDelayed(countdownRunnable, 1000);
    }
}
