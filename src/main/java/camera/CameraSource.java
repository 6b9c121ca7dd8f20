/*
 * Drives one camera preview and feeds its frames to an ML Kit barcode scanner, passing only
 * non-empty results to the callback. CameraSourceBuilder fills the facing, size, focus and flash
 * fields, which take effect when start opens the camera. start and stop pair up around the open
 * camera; release also closes the scanner, so it belongs at the end.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.common.InputImage;

import java.io.IOException;
import java.util.List;

/**
 * Runs a camera preview and hands its frames, one at a time, to an ML Kit barcode scanner; the
 * barcodes found in a frame go to the callback.
 */
public class CameraSource {

    public interface BarcodeCallback {
        void onBarcodes(List<Barcode> barcodes);
    }

    private final BarcodeScanner scanner;
    private final BarcodeCallback callback;
    private int facing;
    private int requestedWidth;
    private int requestedHeight;
    private String focusMode;
    private String flashMode;
    private Camera camera;
    /**
     * Set while a frame is with the scanner and cleared when its task completes, success or
     * failure; frames arriving meanwhile are dropped.
     */
    private boolean processing;

    private CameraSource(BarcodeScanner scanner, BarcodeCallback callback) {
        this.scanner = scanner;
        this.callback = callback;
    }

    public void start(SurfaceHolder holder) throws IOException {
        // A second start while a camera is open does nothing, so stop must come first for new
        // settings such as facing to apply.
        if (camera != null) {
            return;
        }
        camera = Camera.open(facing);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = closestPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        // An unset or unsupported mode leaves the camera's default in place.
        if (focusMode != null && parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(focusMode)) {
            parameters.setFocusMode(focusMode);
        }
        if (flashMode != null && parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        camera.setParameters(parameters);
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(this::detect);
        camera.startPreview();
    }

    /**
     * Picks the size with the smallest sum of width and height differences; asking 1280x720 among
     * 1280x960 (0+240) and 1024x768 (256+48=304) gives 1280x960. Ties keep the earlier size, and a
     * null list leaves the preview size alone.
     */
    private Camera.Size closestPreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (best == null || Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight)
                    < Math.abs(best.width - requestedWidth) + Math.abs(best.height - requestedHeight)) {
                best = size;
            }
        }
        return best;
    }

    // A frame that arrives while the previous one is still being scanned is skipped.
    private void detect(byte[] data, Camera frameCamera) {
        if (processing || data == null) {
            return;
        }
        processing = true;
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // Read as NV21 with rotation 0, at the preview size the camera reports.
        InputImage image = InputImage.fromByteArray(data, size.width, size.height, 0, InputImage.IMAGE_FORMAT_NV21);
        // Clearing processing in the complete listener lets the next frame through even after a
        // failed scan.
        scanner.process(image)
                .addOnSuccessListener(barcodes -> {
                    if (!barcodes.isEmpty()) {
                        callback.onBarcodes(barcodes);
                    }
                })
                .addOnCompleteListener(task -> processing = false);
    }

    public void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        scanner.close();
    }

    public String getFlashMode() {
        return flashMode;
    }

    /**
     * Unlike start, this skips the supported-modes check; with no open camera the mode waits for
     * the next start.
     */
    public void setFlashMode(String mode) {
        flashMode = mode;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * Every setter writes into the one CameraSource made in the constructor, and build returns
     * that same instance.
     */
    public static class CameraSourceBuilder {
        private final CameraSource source;

        public CameraSourceBuilder(Context context, BarcodeScanner scanner, BarcodeCallback callback) {
            source = new CameraSource(scanner, callback);
        }

        public CameraSourceBuilder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        public CameraSourceBuilder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        // The preview runs at the camera's own rate; frames are scanned one at a time.
        public CameraSourceBuilder setRequestedFps(float fps) {
            return this;
        }

        public CameraSourceBuilder setFocusMode(String mode) {
            source.focusMode = mode;
            return this;
        }

        public CameraSourceBuilder setFlashMode(String mode) {
            source.flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
