/*
 * Runs HostAppExample end to end under Robolectric against a local CloudServer, acting as the
 * device. It supplies the camera's JPEG, starts the capture screen the host asked for, and drives
 * that screen's surface, tap and focus. The test ends once the host's done flag is set by either
 * the card or an error.
 */
package com.norvirel.example;

import static com.norvirel.mobilesdk.SdkTestSupport.waitFor;
import static com.norvirel.mobilesdk.detect.ScreenDriver.focus;
import static com.norvirel.mobilesdk.detect.ScreenDriver.startSurface;
import static com.norvirel.mobilesdk.detect.ScreenDriver.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import cloudservice.CloudServer;

import com.norvirel.mobilesdk.SdkTestRunner;
import com.norvirel.mobilesdk.detect.CameraCardDetectManual;
import com.norvirel.mobilesdk.detect.PictureCamera;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the example on Robolectric, the host Android here, with the cloud stand-in on 127.0.0.1.
 * It plays the device's part: the window, the user's tap and the camera, whose picture it draws.
 */
@RunWith(SdkTestRunner.class)
@Config(shadows = PictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RunExample {

    @Test
    public void run() throws Exception {
        CloudServer cloud = new CloudServer(0);
        PictureCamera.picture = cardPicture();
        Intent start = new Intent().putExtra("cloud", "127.0.0.1:" + cloud.getPort());
        HostAppExample host = Robolectric.buildActivity(HostAppExample.class, start).setup().get();

        Intent[] screenIntent = new Intent[1];
        // Robolectric only records started activities, so the test polls for the capture screen's
        // intent. That intent appears after activation and validation have both answered, and the
        // test then builds the screen itself.
        waitFor(() -> (screenIntent[0] = shadowOf(host).getNextStartedActivity()) != null);
        Activity screen = Robolectric.buildActivity(CameraCardDetectManual.class, screenIntent[0]).setup().get();
        // The order matters: surface creation gives the preview its camera, and a tap is ignored
        // while that camera is null; the tap then asks for autofocus, whose answer takes the
        // picture.
        startSurface(screen);
        tap(screen);
        focus();
        waitFor(() -> host.done);
        cloud.stop();
    }

    /** A light card on a dark table, as the camera would see it. */
    private static byte[] cardPicture() {
        // Draws a 440 by 280 light rectangle (x 100 to 539, y 100 to 379) on a 640 by 480 dark
        // field, giving the cropper a clear edge.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 35, 30));
        for (int y = 100; y < 380; y++) {
            for (int x = 100; x < 540; x++) {
                picture.setPixel(x, y, Color.rgb(225, 230, 235));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }
}
