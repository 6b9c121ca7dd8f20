/*
 * Runs the two picture paths end to end, gallery for an entry's photo and camera for an account's
 * cover, answering each outside activity and the crop screen by hand. Both write the same 300x200
 * picture, red on its left half, so the checks can compare the stored size and the colour of the
 * left edge. Native graphics mode makes bitmaps real, so drawing, compressing and decoding act on
 * actual pixels. The helpers must run in order: pick or capture, then crop, then the screen's own
 * save.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.eldator.monny.android.R;
import com.eldator.monny.android.Screens;
import com.eldator.monny.android.StartApp;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.data.DatabaseManager;
import app.extensions.FileSizeUtil;

/** A picture from the gallery or the camera, cropped and kept: an entry's photo, an account's cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoImportTest {

    @Test
    public void aPickedPictureIsCroppedStoredOnTheEntryAndShownInItsDetail() throws Exception {
        // Adds an entry of 8 in Food; the photo field is reached through the description field,
        // and the picture is picked there before OK and save.
        Activity activity = StartApp.FirstScreen.launch();
        Screens.tap(activity.findViewById(R.id.addEntryBtn));
        Screens.tap(activity.findViewById(R.id.calculator_relativeLayout), "8");
        Screens.tap(activity.findViewById(R.id.category), "Food");
        Screens.tap(activity.findViewById(R.id.descriptionField));
        Screens.tap(activity.findViewById(R.id.importPhotoField));
        pickFromGallery(activity);
        Screens.tap(activity.findViewById(R.id.buttonOK));
        Screens.tap(activity.findViewById(R.id.save_bottom));

        String photo;
        try (Cursor c = DatabaseManager.sharedDao.query("SELECT photoURL FROM MNEntry")) {
            assertTrue(c.moveToFirst());
            photo = c.getString(0);
        }
        // Only the bounds are decoded; 300x200 is the drawn size, so neither the crop nor storing
        // the file scaled the picture.
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(FileSizeUtil.getImageFile(photo).getPath(), size);
        assertEquals("300x200", size.outWidth + "x" + size.outHeight);

        // Tapping the entry's Food row opens its detail, whose photo view must show the stored
        // picture.
        Screens.tap(activity.findViewById(R.id.content_frame), "Food");
        ImageView shown = activity.findViewById(R.id.entryDescriptionPhoto);
        assertRedOnTheLeft(((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void anAccountsCoverIsStoredAndShownInTheAccountList() throws Exception {
        Activity activity = StartApp.FirstScreen.launch();
        Screens.openFromDrawer(activity, "Accounts");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The last toolbar child is tapped twice: here it adds an account, and after the picture
        // it saves it.
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));     // the add button
        ((EditText) activity.findViewById(R.id.newbook_name)).setText("Travel");
        Screens.tap(activity.findViewById(R.id.newbook_add_photo));
        takeWithCamera(activity);
        Screens.tap(toolbar.getChildAt(toolbar.getChildCount() - 1));     // save

        RecyclerView list = activity.findViewById(R.id.list_view);
        View row = null;
        // Only direct children of the list count as rows; the last one showing Travel is kept, and
        // row stays null if there is none.
        for (View v : Screens.shown(list)) if (v.getParent() == list && Screens.texts(v).contains("Travel")) row = v;
        // The cover is a RoundedDrawable, so its source bitmap is checked instead of a
        // BitmapDrawable's.
        assertRedOnTheLeft(((RoundedDrawable) ((ImageView) row.findViewById(R.id.accountImage)).getDrawable()).getSourceBitmap());
    }

    /** The gallery (the device's part) answers with the picture; the crop screen runs on it. */
    private static void pickFromGallery(Activity activity) throws Exception {
        // The chooser dialog's options are searched by their label text in its decor view.
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.photo));
        // The picture is written where the app itself can read it and is then handed back by its
        // file URI.
        File file = new File(activity.getExternalFilesDir(null), "gallery.png");
        try (OutputStream out = new FileOutputStream(file)) {
            drawPicture(out);
        }
        ShadowActivity host = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = host.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        host.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        crop(activity);
    }

    /** The user allows the camera, and the camera app (the device's part) writes the picture where it is asked to. */
    private static void takeWithCamera(Activity activity) throws Exception {
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.camera));
        ShadowActivity host = shadowOf(activity);
        String[] camera = {Manifest.permission.CAMERA};
        // The grant alone does not resume the flow; onRequestPermissionsResult is called with the
        // code of the request the app made.
        shadowOf(activity.getApplication()).grantPermissions(camera);
        activity.onRequestPermissionsResult(host.getLastRequestedPermission().requestCode, camera,
                new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = host.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera intent names its output URI; the picture is written there and the result
        // comes back with no data, leaving the app to read the file.
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            drawPicture(out);
        }
        host.receiveResult(capture.intent, Activity.RESULT_OK, null);
        crop(activity);
    }

    /** The picture is shown: its left half red (as a JPEG keeps it). */
    private static void assertRedOnTheLeft(Bitmap shown) {
        // Samples the left edge at mid height; the bounds allow for JPEG loss, and the pixel's hex
        // value is the failure message.
        int left = shown.getPixel(0, shown.getHeight() / 2);
        assertTrue(Integer.toHexString(left), Color.red(left) > 200 && Color.blue(left) < 50);
    }

    /** A 300x200 picture, red on the left and blue on the right. */
    private static void drawPicture(OutputStream out) {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // The whole picture is filled blue, then clipping to the left 150 of 300 columns makes the
        // red fill cover only the left half.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 150, 200);
        canvas.drawColor(Color.RED);
        // PNG is lossless, so the quality argument has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    /** Android runs the crop screen that the app asks for and hands its answer back. */
    private static void crop(Activity activity) throws Exception {
        // Settling first lets the app start the crop screen after the picked or captured result.
        StartApp.FirstScreen.settle();
        ShadowActivity host = shadowOf(activity);
        ShadowActivity.IntentForResult crop = host.getNextStartedActivityForResult();
        // The crop activity is only created, then its result code and intent as set by then are
        // handed back to the app as the crop's answer.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        host.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        StartApp.FirstScreen.settle();
    }
}
