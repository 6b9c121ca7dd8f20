package com.eldator.monny.android.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The layer drawn over the camera preview; the scanner draws nothing on it. */
public class GraphicOverlay extends View {
    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
