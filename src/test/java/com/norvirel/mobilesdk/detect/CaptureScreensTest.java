/*
 * Drives the SDK's manual and automatic card-capture screens under Robolectric and checks what
 * reaches the cropping listener. Each test asks the SDK to show a screen from the host, builds the
 * activity from the intent the host started, then uses ScreenDriver to create the preview surface,
 * tap, and end autofocus, in that order. The manual screen crops the JPEG that PictureCamera
 * returns from takePicture, and the automatic screen works on an NV21 preview frame passed to the
 * shadow camera. The synthetic images are set pixel by pixel because Canvas paints nothing in
 * legacy graphics mode.
 */
package com.norvirel.mobilesdk.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norvirel.mobilesdk.detect.ScreenDriver.focus;
import static com.norvirel.mobilesdk.detect.ScreenDriver.root;
import static com.norvirel.mobilesdk.detect.ScreenDriver.startSurface;
import static com.norvirel.mobilesdk.detect.ScreenDriver.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.zcardcapture.ViewfinderView;
import com.norvirel.mobilesdk.AppContext;
import com.norvirel.mobilesdk.CardType;
import com.norvirel.mobilesdk.SdkTestSupport;
import com.norvirel.mobilesdk.TaskState;
import com.norvirel.mobilesdk.exceptions.TaskAlreadyRunningException;
import com.norvirel.mobilesdk.util.WatermarkTextView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * PictureCamera replaces the camera shadow so that takePicture returns the test's JPEG, and the
 * qualifiers give a 640 by 480 dp screen.
 */
@Config(shadows = PictureCamera.class, qualifiers = "w640dp-h480dp")
public class CaptureScreensTest extends SdkTestSupport {

    @Test
    public void manualScreenCropsTheCardInTheTakenPicture() {
        // Set before the screen opens, because the shadow reads this static field when the picture
        // is taken.
        PictureCamera.picture = jpegOfCard(true);
        Activity screen = openManual();
        assertEquals(View.VISIBLE, textView(screen, "Align and Tap").getVisibility());

        // The tap changes the hint from Align and Tap to Hold Steady. The test waits for cropping
        // only after focus has ended the camera's autofocus.
        tap(screen);
        assertEquals(View.VISIBLE, textView(screen, "Hold Steady").getVisibility());
        focus();
        waitFor(() -> recorder.croppingFinished);

        assertTrue(recorder.croppingStarted);
        Bitmap card = recorder.croppedBitmap;
        // The drawn card is 400 by 254 pixels. The crop must be 637 high with the card's ratio of
        // 400/254, about 1.575, within 0.03, so it is about 1003 wide.
        assertEquals(637, card.getHeight());
        assertEquals(400f / 254f, (float) card.getWidth() / card.getHeight(), 0.03f);
        assertEquals(TaskState.FINISHED, AppContext.getInstance().getCroppingState());
        // A finished crop also closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void manualScreenGivesNullWhenThePictureHoldsNoCard() {
        PictureCamera.picture = jpegOfCard(false);
        Activity screen = openManual();
        tap(screen);
        focus();
        waitFor(() -> recorder.croppingFinished);

        // A dark picture that holds no card gives the listener null.
        assertNull(recorder.croppedBitmap);
    }

    @Test
    public void automaticScreenLightsTheEdgesAndCropsToTheHostsSize() {
        // The automatic crop is scaled to the host's size, checked below as 500 by 320.
        sdk.setWidth(500);
        sdk.setHeight(320);
        sdk.showAutoCameraInterface(host, CardType.PASSPORT);
        Activity screen = Robolectric.buildActivity(CameraCardDetectAuto.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        startSurface(screen);
        assertEquals(View.VISIBLE, textView(screen, "Tap to Focus").getVisibility());

        tap(screen);
        focus();
        // After this single frame the viewfinder must show all four edges and the MRZ as found.
        shadowOf(AppContext.getInstance().getCamera()).invokePreviewCallback(nv21OfCard());
        waitFor(() -> recorder.croppingFinished);

        // The viewfinder is the root's last child, and its touched flags are read by reflection.
        ViewfinderView viewfinder = (ViewfinderView) root(screen).getChildAt(root(screen).getChildCount() - 1);
        for (String edge : new String[] { "touchedLeft", "touchedUp", "touchedRight", "touchedDown", "touchedMRZ" }) {
            assertTrue(edge, (Boolean) ReflectionHelpers.getField(viewfinder, edge));
        }
        assertEquals(500, recorder.croppedBitmap.getWidth());
        assertEquals(320, recorder.croppedBitmap.getHeight());
        // The crop is of the card: light at its middle.
        assertTrue(Color.red(recorder.croppedBitmap.getPixel(250, 100)) > 150);
    }

    @Test
    public void screenShowsTheWatermarkAndItsStateGuardsAndEndsCapture() {
        // The third number, 7, must end up as the watermark's right margin.
        sdk.setWatermarkText("Demo bank", 5, 6, 7, 8);
        Activity screen = openManual();
        // The watermark is the root layout's last child.
        View watermark = root(screen).getChildAt(root(screen).getChildCount() - 1);
        assertEquals("Demo bank", ((WatermarkTextView) watermark).getText().toString());
        assertEquals(7, ((ViewGroup.MarginLayoutParams) watermark.getLayoutParams()).rightMargin);

        try {
            // Asking for another screen while this one is capturing must throw
            // TaskAlreadyRunningException.
            sdk.showManualCameraInterface(host, CardType.DRIVERS_LICENSE);
            throw new AssertionError("a second screen opened while capturing");
        } catch (TaskAlreadyRunningException expected) {
        }

        // Pressing back ends capture with the cropping state set to CANCELED, not FINISHED.
        screen.onBackPressed();
        assertEquals(TaskState.CANCELED, AppContext.getInstance().getCroppingState());
    }

    @Test(expected = IllegalArgumentException.class)
    public void hintDescriptorWithoutLayoutIsRefused() {
        // A descriptor with a null layout must lead to IllegalArgumentException, and the expected
        // annotation covers a throw from either this call or the opening below.
        sdk.setInitialDescriptor(new InitialDescriptor(null));
        openManual();
    }

    private Activity openManual() {
        sdk.showManualCameraInterface(host, CardType.DRIVERS_LICENSE);
        // The SDK starts the screen through the host, so the test builds the activity from the
        // intent the host's shadow recorded, which keeps its extras.
        Activity screen = Robolectric.buildActivity(CameraCardDetectManual.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The preview's surface callbacks are fired here, before any tap, because nothing else
        // creates the surface under Robolectric.
        startSurface(screen);
        return screen;
    }

    private static TextView textView(Activity screen, String text) {
        ViewGroup root = root(screen);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // contentEquals compares against the view's CharSequence, which need not be a String.
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no view says " + text);
    }

    /** A light 400x254 card on a dark 640x480 picture, or the dark picture alone. */
    private static byte[] jpegOfCard(boolean withCard) {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 30, 40));
        if (withCard) {
            // The card spans x 120 to 519 and y 110 to 363, which is 400 by 254 pixels near the
            // middle of the 640 by 480 picture.
            for (int y = 110; y < 364; y++) {
                for (int x = 120; x < 520; x++) {
                    picture.setPixel(x, y, Color.rgb(230, 225, 210));
                }
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** An NV21 640x480 frame: a light card over the viewfinder on a dark ground, text along its bottom. */
    private static byte[] nv21OfCard() {
        int width = 640, height = 480;
        // NV21 is a full luma plane followed by interleaved chroma at a quarter of the resolution,
        // so 640 by 480 takes 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 30);
        // Chroma 128 is neutral, so the frame is grey: luma 30 for the dark ground.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The card covers x 70 to 569 and y 72 to 409, which is 500 by 338 pixels at luma 220.
        for (int y = 72; y < 410; y++) {
            for (int x = 70; x < 570; x++) {
                // Text is drawn as stripes six pixels wide in rows 340 to 394. Where x/6 is even
                // the pixel is dark (20), and where it is odd it stays light; for example x 0 to 5
                // is dark and x 6 to 11 is light.
                boolean text = y >= 340 && y < 395 && x >= 100 && x < 540 && (x / 6) % 2 == 0;
                frame[y * width + x] = (byte) (text ? 20 : 220);
            }
        }
        return frame;
    }
}
