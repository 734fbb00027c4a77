package com.norvirel.mobilesdk;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the SDK's tests share: a fresh SDK, a host activity, and a listener that records. Legacy
 * graphics needs no native library, so the tests run on Arm and x86 alike; JPEGs still encode and
 * decode with their pixels, but Canvas paints nothing, so inputs are drawn pixel by pixel.
 */
@RunWith(SdkTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class SdkTestSupport {

    protected final Recorder recorder = new Recorder();
    protected Activity host;
    protected VelmeNoController sdk;

    @Before
    public void freshSdk() {
        ReflectionHelpers.setStaticField(VelmeNoController.class, "instance", null);
        ReflectionHelpers.setStaticField(AppContext.class, "instance", null);
        sdk = VelmeNoController.getInstance();
        sdk.setWebServiceListener(recorder);
        sdk.setCardCroppingListener(recorder);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Records each call the SDK makes to the host's listeners. */
    protected static class Recorder implements WebServiceListener, CardCroppingListener {
        public final List<Object> results = new ArrayList<>();
        public int errorType = -1;
        public String errorMessage;
        public boolean croppingStarted;
        public boolean croppingFinished;
        public Bitmap croppedBitmap;
        public String pdf417;

        @Override
        public void onActivateLicenseKeyFinish(LicenseActivationDetails details) {
            results.add(details);
        }

        @Override
        public void onValidateLicenseKeyFinish(LicenseDetails details) {
            results.add(details);
        }

        @Override
        public void onCardProcessingFinish(Card card) {
            results.add(card);
        }

        @Override
        public void onWebServiceError(int errorType, String message) {
            this.errorType = errorType;
            this.errorMessage = message;
        }

        @Override
        public void onCardCroppingStart(Activity activity) {
            croppingStarted = true;
        }

        @Override
        public void onCardCroppingFinish(Bitmap bitmap) {
            croppingFinished = true;
            croppedBitmap = bitmap;
        }

        @Override
        public void onPDF417Finish(String text) {
            pdf417 = text;
        }
    }
}
