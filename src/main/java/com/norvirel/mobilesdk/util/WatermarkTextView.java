package com.norvirel.mobilesdk.util;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/** The host's watermark text, drawn white with a dark shadow so it reads over the preview. */
public class WatermarkTextView extends TextView {

    public WatermarkTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }
}
