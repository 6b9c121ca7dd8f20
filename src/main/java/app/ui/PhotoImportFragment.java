/*
 * Lets a screen import a photo from the camera or the gallery, crop it, and receive the cropped
 * file's path through onPhotoReady, which subclasses override. showImportDialog starts either
 * path. The camera needs the CAMERA permission; when it is missing, the permission is requested
 * and the camera starts from onRequestPermissionsResult. The camera writes into one fixed file,
 * which getPhotoFile and getPhotoUri both resolve. Camera and gallery results both go to the crop
 * launcher with a fresh cache file as the destination, and a successful crop ends in
 * onPhotoCropped. The screen density read in onCreate is passed to every crop intent.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.io.File;

import logging.Logger;
import app.extensions.FileSizeUtil;
import app.util.ImageUtils;

public class PhotoImportFragment extends BaseAdFragment {
    /**
     * Read in onCreate and passed to ImageUtils.getCropImageIntent for each crop.
     */
    public float density;
    public final ActivityResultLauncher<Intent> cropLauncher;
    public final ActivityResultLauncher<Uri> cameraLauncher;
    public final ActivityResultLauncher<String> galleryLauncher;

    public PhotoImportFragment() {
        // The launchers are registered in the constructor because AndroidX requires
        // registerForActivityResult to be called before the fragment is created.
        cropLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onCropResult(result)
        );
        cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            result -> onCameraResult(result)
        );
        galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            result -> startCrop(result)
        );
    }

    private void onCropResult(ActivityResult result) {
        // A cancelled crop, or a result without a URI, is ignored without telling the user.
        if (result.getResultCode() == Activity.RESULT_OK) {
            CropImageView.CropResult cropResult = CropImage.getActivityResult(result.getData());
            Uri uri = (cropResult != null) ? cropResult.getUri() : null;
            if (uri != null) {
                Logger.debug("[Debug - Photo] crop success for file " + uri.getPath());
                onPhotoCropped(uri.getPath());
            }
        }
    }

    private void onCameraResult(Boolean success) {
        // TakePicture reports only success or failure. The photo is read back from the same fixed
        // URI that launchCamera gave to the camera.
        if (success && getContext() != null && getContext().getCacheDir() != null) {
            Uri uri = getPhotoUri();
            // The current time in the name gives each crop its own output file in the cache
            // directory, while the camera's source file is reused.
            String filename = "crop_image_" + System.currentTimeMillis() + ".jpg";
            File outputFile = new File(FileSizeUtil.getCacheDirectory(), filename);
            String destFilePath = outputFile.getAbsolutePath();
            Logger.debug("[Debug - Photo] set crop destination " + destFilePath);
            Logger.debug("[Debug - Photo] start crop for " + uri);
            Intent cropIntent = ImageUtils.getCropImageIntent(this, uri, destFilePath, density);
            // A null intent from ImageUtils means no crop starts and no crop result follows.
            if (cropIntent != null) {
                cropLauncher.launch(cropIntent);
            }
        }
    }

    private void startCrop(Uri uri) {
        // GetContent returns null when the user backs out of the picker, so nothing happens then.
        if (uri != null && getContext() != null && getContext().getCacheDir() != null) {
            String filename = "crop_image_" + System.currentTimeMillis() + ".jpg";
            File outputFile = new File(FileSizeUtil.getCacheDirectory(), filename);
            String destFilePath = outputFile.getAbsolutePath();
            Logger.debug("[Debug - Photo] set crop destination " + destFilePath);
            Logger.debug("[Debug - Photo] start crop for " + uri);
            Intent cropIntent = ImageUtils.getCropImageIntent(this, uri, destFilePath, density);
            if (cropIntent != null) {
                cropLauncher.launch(cropIntent);
            }
        }
    }

    public final void launchCamera() {
        // A null URI means the photo file or its FileProvider URI could not be made. The user then
        // sees a snackbar instead of the camera.
        Uri photoUri = getPhotoUri();
        if (photoUri != null) {
            cameraLauncher.launch(photoUri);
        } else {
            showSnackbar("Error launching camera to take photo", -1);
        }
    }

    public final void launchGallery() {
        // Any image MIME type may be chosen.
        galleryLauncher.launch("image/*");
    }

    public final File getPhotoFile() {
        try {
            // The camera always writes to this one file in the app's external Pictures folder,
            // which replaces the previous shot.
            File file = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            return new File(file, "monny.jpg");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("getDesignatedPhotoFile from external Picture folder");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    public final Uri getPhotoUri() {
        try {
            File photoFile = getPhotoFile();
            if (photoFile != null) {
                // The authority must match the app's FileProvider declaration. getUriForFile
                // throws for a file outside that provider's configured paths; the exception is
                // logged and null is returned.
                return FileProvider.getUriForFile(requireContext(), "com.eldator.monny.android.fileprovider", photoFile);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("function: getImageDesignatedUri");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Static forwards used by the import dialog's click listener.
     */
    public static boolean checkCameraPermission(PhotoImportFragment fragment) {
        return fragment.hasCameraPermission();
    }

    public static void launchCameraFromDialog(PhotoImportFragment fragment) {
        fragment.launchCamera();
    }

    public static void requestCameraPermissionFromDialog(PhotoImportFragment fragment) {
        fragment.requestCameraPermission();
    }

    public static void launchGalleryFromDialog(PhotoImportFragment fragment) {
        fragment.launchGallery();
    }

    public final boolean hasCameraPermission() {
        // Checks against the activity, so it must run while the fragment is attached.
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void showImportDialog() {
        if (getActivity() == null) {
            return;
        }
        String cameraText = getString(R.string.camera);
        String photoText = getString(R.string.photo);
        String cancelText = getString(R.string.cancel);
        CharSequence[] items = {cameraText, photoText, cancelText};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.title_import_photo));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped item is matched by its label text rather than its position, so the
                // three labels must differ for each choice to reach its branch.
                if (items[which].equals(cameraText)) {
                    // Without permission, the camera starts only after the user grants it, through
                    // onRequestPermissionsResult.
                    if (checkCameraPermission(PhotoImportFragment.this)) {
                        launchCameraFromDialog(PhotoImportFragment.this);
                    } else {
                        requestCameraPermissionFromDialog(PhotoImportFragment.this);
                    }
                } else if (items[which].equals(photoText)) {
                    launchGalleryFromDialog(PhotoImportFragment.this);
                } else if (items[which].equals(cancelText)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void onPhotoCropped(String str) {
        onPhotoReady(str);
    }

    /**
     * Empty hook. Subclasses override it to use the cropped file's path.
     */
    public void onPhotoReady(String str) {
    }

    /**
     * Request code that links the answer in onRequestPermissionsResult back to the camera request.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 2;

    public final void requestCameraPermission() {
        Logger.info("Camera permission is not granted. Requesting permission");
        requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        density = getResources().getDisplayMetrics().density;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are passed on to the superclass unchanged.
        if (requestCode != PERMISSION_REQUEST_CAMERA) {
            Logger.debug("Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as for an interrupted request, counts as denied. A denial is only
        // logged; the user is not told.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.debug("Camera permission granted - send camera intent");
            launchCamera();
        } else {
            Logger.debug("Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));
        }
    }
}
