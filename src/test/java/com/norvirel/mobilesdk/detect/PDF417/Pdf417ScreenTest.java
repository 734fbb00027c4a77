/*
 * Exercises the PDF417 capture screen: decoding preview frames into the listener, the try-again
 * dialog and its texts, the error dialog when there is no camera, and opening and destroying the
 * screen with and without the SDK's extras. Frames are made from text with ZXing's PDF417 writer
 * and pushed through the shadow camera's preview callback. Timed behaviour is reached by moving
 * the main looper's clock forward. One camera is registered before each test, so the screen finds
 * it unless a test clears it.
 */
package com.norvirel.mobilesdk.detect.PDF417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;
import com.norvirel.mobilesdk.SdkTestSupport;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

public class Pdf417ScreenTest extends SdkTestSupport {

    /**
     * The listener must receive this text unchanged, control characters included.
     */
    private static final String BARCODE = "@\n\u001e\rANSI 636000090002DL00410278DLDAQD1234567\nDCSPUBLIC\nDACJOHN\n";

    @Before
    public void oneCamera() {
        // Robolectric lists no cameras by default, so one camera info is added at index 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @Test
    public void fifthReadBarcodeGoesToTheListener() throws Exception {
        Activity screen = openScreen();
        // The camera is a field of the content's first child, read by reflection so its shadow can
        // feed frames.
        Camera camera = ReflectionHelpers.getField(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0), "camera");
        byte[] frame = nv21OfPdf417(BARCODE);

        // For four reads the listener gets nothing, and only the fifth read of the same frame
        // delivers the text and closes the screen.
        for (int read = 1; read <= 5; read++) {
            assertNull(recorder.pdf417);
            shadowOf(camera).invokePreviewCallback(frame);
            // Idling after each frame lets any posted result run before the next check.
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(BARCODE, recorder.pdf417);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tryAgainDialogShowsTheHostsTextsOrTheBuiltInOnes() {
        sdk.setWatermarkText("Demo", 0, 0, 0, 0);
        // Entries 0, 1 and 3 are checked below as the title, the message and the positive button's
        // text.
        sdk.setPdf417BarcodeDialog(new String[] { "Reader", "No barcode?", "2", "Again", "Give up" });
        openScreen();
        // Moving the clock two seconds ahead is enough for the dialog to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reader", shadowOf(dialog).getTitle().toString());
        assertEquals("No barcode?", shadowOf(dialog).getMessage().toString());
        assertEquals("Again", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Giving up makes the listener receive the text NA instead of a barcode.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NA", recorder.pdf417);

        // With only three entries the dialog uses its built-in texts, a Card Reader title and a
        // Yes negative button.
        sdk.setPdf417BarcodeDialog(new String[] { "Reader", "No barcode?", "2" });
        openScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Card Reader", shadowOf(dialog).getTitle().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void withoutCameraTheErrorDialogShowsAndBackCancels() {
        // With no camera listed, the screen shows an Error dialog and stays open.
        ShadowCamera.clearCameraInfo();
        Activity screen = openScreen();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertFalse(screen.isFinishing());

        // Back finishes the screen with RESULT_CANCELED and never calls the listener.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(recorder.pdf417);
    }

    @Test
    public void screenWithoutExtrasOpensAndItsCountdownEndsWithIt() {
        // Built without an intent, so the screen has none of the SDK's extras and must still open.
        ActivityController<CameraPDF417> bare = Robolectric.buildActivity(CameraPDF417.class).setup();
        assertFalse(bare.get().isFinishing());
        bare.destroy();

        sdk.setWatermarkText("Demo", 0, 0, 0, 0);
        sdk.showPDF417CameraInterface(host);
        // The screen is destroyed right after setup, and fifteen seconds on the clock must then
        // bring no dialog, so destroying it ends its countdown.
        Robolectric.buildActivity(CameraPDF417.class, shadowOf(host).getNextStartedActivity()).setup().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private Activity openScreen() {
        sdk.showPDF417CameraInterface(host);
        return Robolectric.buildActivity(CameraPDF417.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** A 640x480 NV21 frame, white, with the PDF417 of the text in its middle. */
    private static byte[] nv21OfPdf417(String text) throws Exception {
        int width = 640, height = 480;
        // The text is encoded at a requested size of 480 by 200, and the size ZXing actually
        // returns is used for placement.
        BitMatrix code = new PDF417Writer().encode(text, BarcodeFormat.PDF_417, 480, 200);
        byte[] frame = new byte[width * height * 3 / 2];
        // Filling the whole array with 128 makes the chroma neutral, then the luma plane is
        // overwritten with 235, near white.
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, width * height, (byte) 235);
        // This offset centres the code. For example, a code 480 wide starts at (640-480)/2 = 80.
        int left = (width - code.getWidth()) / 2, top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Dark modules are written as luma 15, and the chroma stays neutral.
                    frame[(top + y) * width + left + x] = 15;
                }
            }
        }
        return frame;
    }
}
