package com.norvirel.mobilesdk.detect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.norvirel.mobilesdk.AppContext;

import org.robolectric.shadows.ShadowSurfaceView;

/** Does for a capture screen what the window and the user do on a device. */
public class ScreenDriver {

    /** The screen's root layout; its first child is the camera preview. */
    public static ViewGroup root(Activity screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Creates and sizes the preview's surface. */
    public static void startSurface(Activity screen) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((CameraPreviewBase) root(screen).getChildAt(0))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 640, 480);
    }

    public static void tap(Activity screen) {
        root(screen).getChildAt(0).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }

    /** The camera ends its autofocus. */
    public static void focus() {
        Camera camera = AppContext.getInstance().getCamera();
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
    }
}
