/*
 * Prepares images for the app in three ways: it decodes byte arrays into a bitmap scaled down by a
 * power of two, compresses bitmaps to JPEG bytes at fixed quality levels, and builds an intent for
 * the crop screen. getCropImageIntent asks getImageSize for the source's width and height and
 * passes them to the cropper as the requested output size. getImageSize reads that size from EXIF
 * on newer platforms and from a bounds-only decode otherwise. Failures while reading the size are
 * reported to Crashlytics and are not thrown.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import androidx.core.util.Pair;
import logging.Logger;

public abstract class ImageUtils {

    public static Bitmap decodeSampledBitmap(byte[] data, int size) {
        Bitmap bitmap = null;
        // Null data returns null without decoding.
        if (data != null) {
            // First decode with inJustDecodeBounds=true to check dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds pass fills outWidth and outHeight without allocating pixels, and
            // calculateInSampleSize needs them before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, size, size);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return bitmap;
    }

    public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Largest power of two that keeps both halved sides at least the requested size
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 4000x3000 image with a 1024x1024 request has halves of 2000 and 1500. At 1
        // both halves are at least 1024, so the value becomes 2. Then 1500/2 = 750 falls short, so
        // the result is 2 and the decode gives 2000x1500. Images already within the request keep
        // 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static byte[] compressToJpeg(Bitmap bitmap, boolean isVivoItemPhoto) {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        if (isVivoItemPhoto) {
            int quality;
            // Quality 20 applies only when both sides exceed 1024; a 2000x800 bitmap gets 45
            // because its height does not.
            if ((bitmap.getWidth() > 1024) && (bitmap.getHeight() > 1024)) {
                quality = 20;
            } else {
                quality = 45;
            }
            Logger.log("[Debug - DF] quality: " + quality);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteOutputStream);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteOutputStream);
        }
        return byteOutputStream.toByteArray();
    }

    public static Intent getCropImageIntent(Fragment fragment, Uri imageUri, String path, float screenDensity) {
        Context context = fragment.getContext();
        // A fragment with no context gets null and no intent, so callers must check the result.
        if (context == null) {
            return null;
        }

        int requestSize = 1024;
        // The 1024 square is only the fallback for when reading throws; otherwise the requested
        // size comes from the source's own dimensions.
        Pair imageSize = getImageSize(context, imageUri, new Pair(requestSize, requestSize), screenDensity);
        return CropImage.activity(imageUri)
                .setOutputCompressQuality(90)
                .setRequestedSize((Integer) imageSize.first, (Integer) imageSize.second)
                .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                .setMultiTouchEnabled(true)
                .setOutputUri(Uri.fromFile(new File(path)))
                .getIntent(context);
    }

    public static Pair getImageSize(Context context, Uri imageUri, Pair defaultSize, float screenDensity) {
        int projectWidth = (Integer) defaultSize.first;
        int projectHeight = (Integer) defaultSize.second;

        Logger.log("[Debug - Photo] screenDensity " + screenDensity);

        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(imageUri);

            // ExifInterface over an InputStream needs API 24; older versions do a bounds-only
            // decode, which reads the size from the image header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface exifInterface = new ExifInterface(input);
                projectWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, (Integer) defaultSize.first);
                projectHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, (Integer) defaultSize.second);
                Logger.log("[Debug - Photo] size from exif: " + projectWidth + "," + projectHeight);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(input, null, options);
                projectWidth = options.outWidth;
                projectHeight = options.outHeight;
                Logger.log("[Debug - Photo] size from options: " + projectWidth + "," + projectHeight);
            }
        } catch (Exception e) {
            // An exception leaves in place whichever defaults or already read values were set, so
            // the method still returns a size.
            FirebaseCrashlytics.getInstance().log("function: getCropImageIntent");
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The stream is closed after either branch, including when reading failed partway.
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().log("function: getCropImageIntent");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return new Pair(projectWidth, projectHeight);
    }
}
