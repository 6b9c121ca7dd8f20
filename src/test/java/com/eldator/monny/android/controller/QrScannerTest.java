/*
 * Drives the app through its screens to check that an e-invoice QR code seen by the camera fills
 * in a new entry. It turns on the QR setting, opens the entry calculator from the dashboard and
 * taps its QR key. It then grants the camera permission, brings up the preview surface and feeds
 * one preview frame that frame() drew from INVOICE. It waits for the calculator to come back,
 * checks the amount, date and description it shows, picks a category, saves, and reads the row
 * back from the database. Each step depends on the screen the previous one left behind, so the
 * order cannot change.
 */
package com.eldator.monny.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import app.data.DatabaseManager;

/** The calculator's QR key: the camera reads an e-invoice's QR code into the entry. */
@RunWith(RobolectricTestRunner.class)
public class QrScannerTest {

    // invoice AB12345678 of 2024/03/15 (ROC year 113), 105 with tax (hex 69), one coffee
    static final String INVOICE = "AB12345678" + "1130315" + "1234" + "00000064" + "00000069" + "00000000"
            + "12345678" + "ABCDEFGHIJKLMNOPQRSTUVWX" + ":**********:1:1:1:Coffee:1:105";

    @Test
    public void anInvoiceQrSeenByTheCameraFillsTheCalculatorAndIsSaved() throws Exception {
        // The cast to MainActivity is needed because the scanner and calculator fragments are
        // looked up later through its support fragment manager.
        MainActivity activity = (MainActivity) StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, activity.getString(R.string.setting));
        Screens.tap(activity.findViewById(R.id.setting_qrcode_switch));
        Screens.openFromDrawer(activity, activity.getString(R.string.dashboard));
        Screens.tap(activity.findViewById(R.id.addEntryBtn));
        Screens.tap(activity.findViewById(R.id.calculator_qrcode));

        // Tapping the QR key is expected to have asked for the camera permission; allowCamera
        // checks that request and answers it before the preview is used.
        allowCamera(activity);
        // The preview container's first child is taken to be the SurfaceView. Robolectric's fake
        // surface never comes up by itself, so each callback registered on it is told
        // surfaceCreated by hand.
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.qrcode_scanner_preview)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());     // the preview's surface comes up
        }
        QrScannerFragment scanner = (QrScannerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The Android Camera sits in a field named "camera" of the scanner's camera object and is
        // read by reflection, because only its shadow can deliver a preview frame.
        Camera camera = ReflectionHelpers.getField(scanner.camera, "camera");
        // The frame is built at the camera's own preview size, so its byte count matches what the
        // preview callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(INVOICE, size.width, size.height));
        // the e-invoice server is not reached: the calculator is filled from the QR code itself
        for (int i = 0; i < 100 && !(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CalculatorFragment); i++) {
            StartApp.FirstScreen.settle();
        }
        List<String> shown = Screens.texts(activity.findViewById(R.id.content_frame));
        // The expected texts come from INVOICE: the total field "00000069" is hex, 6*16+9 = 105,
        // shown as "105.00". The date "1130315" is ROC year 113, and 113+1911 = 2024, with March
        // 15 shown as "Mar 15".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("105.00", "Mar 15",
                "Coffee\n\n" + activity.getString(R.string.offline_recipe_hint))));

        // The category list fills in later than the calculator, so the test waits again, up to 100
        // settles, before it taps "Food".
        for (int i = 0; i < 100 && !Screens.texts(activity.findViewById(R.id.category)).contains("Food"); i++) {
            StartApp.FirstScreen.settle();   // the categories load in the background
        }
        Screens.tap(activity.findViewById(R.id.category), "Food");
        Screens.tap(activity.findViewById(R.id.save_bottom));
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT amount, year, month, day, entryDescription FROM MNEntry")) {
            assertTrue(c.moveToFirst());
            // The amount is read as a double and prints as "105.0". The three date columns join to
            // 2024-3-15, the same date the QR code gave.
            assertEquals("105.0 2024-3-15", c.getDouble(0) + " " + c.getInt(1) + "-" + c.getInt(2) + "-" + c.getInt(3));
            assertTrue(c.getString(4), c.getString(4).startsWith("Coffee\n\n"));
        }
    }

    /** The user allows the camera: the permission dialog pauses the screen while it is up. */
    private static void allowCamera(Activity activity) {
        String[] camera = {Manifest.permission.CAMERA};
        // Checks that the app's last permission request was for the camera alone, before answering
        // it.
        assertEquals(Arrays.asList(camera), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // The grant is made on the shadow application, so later permission checks see it as
        // granted.
        shadowOf(activity.getApplication()).grantPermissions(camera);
        // The activity is paused before the result is delivered, just as a real permission dialog
        // would pause it while it is up.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, camera,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Calls Activity's hidden performResume(followedByPause = false, reason) by reflection, so
        // the activity resumes the way it does once the dialog closes.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "permission answered"));
    }

    /** A camera preview frame (NV21: luminance, then neutral colour) showing the text as a QR code. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The QR code's side is three quarters of the frame height; for a 640x480 preview that is
        // a 360 by 360 module matrix.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height * 3 / 4, height * 3 / 4);
        // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
        // bytes; 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // A value of 128 is neutral chroma, which leaves the picture grey; every luminance byte is
        // overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The offsets centre the code in the frame; with 640x480 and a 360 matrix, the
                // code starts at x = 140 and y = 60.
                int qx = x - (width - qr.getWidth()) / 2, qy = y - (height - qr.getHeight()) / 2;
                boolean dark = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
                // 16 and 235 are the video-range black and white luminance levels. Pixels outside
                // the code come out white, which gives the code its quiet zone.
                nv21[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return nv21;
    }
}
