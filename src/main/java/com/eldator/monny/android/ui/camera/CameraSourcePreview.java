/*
 * Starts a CameraSource on its own SurfaceView once two things have happened, in either order:
 * start was called and the surface was created. The pending request lives in startRequested and
 * surfaceAvailable. Whichever event comes second calls startIfReady, and the request is cleared
 * once the camera has started.
 */
package com.eldator.monny.android.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import camera.CameraSource;
import logging.Logger;

import java.io.IOException;

/**
 * Shows a CameraSource's preview on a surface; the camera starts once both the source and the
 * surface are there.
 */
public class CameraSourcePreview extends FrameLayout implements SurfaceHolder.Callback {
    private final SurfaceView surfaceView;
    private CameraSource cameraSource;
    private boolean startRequested;
    private boolean surfaceAvailable;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        // surfaceCreated is the only place that sets surfaceAvailable to true, so this
        // registration is what lets a pending start go ahead.
        surfaceView.getHolder().addCallback(this);
        // Index 0 puts the surface first among the children, so children added later draw over it.
        addView(surfaceView, 0);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        this.cameraSource = cameraSource;
        startRequested = true;
        // Starts at once if the surface already exists; otherwise surfaceCreated starts the camera
        // later.
        startIfReady();
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
            // This runs only after a start that did not throw, so an IOException leaves the
            // request pending and the next surfaceCreated tries again.
            startRequested = false;
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            // With the reference dropped, a later surfaceCreated cannot start a released source,
            // and start must be called again with a source.
            cameraSource = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException e) {
            Logger.error(e, "could not start the camera preview");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; a start requested now waits for the next surfaceCreated.
        surfaceAvailable = false;
    }
}
