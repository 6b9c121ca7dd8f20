// Stand-in for android-image-cropper's crop screen (the library is not served here): it shows no crop window
// and does the crop the builder asks for at once: the picked image cut about its centre to the requested
// width:height and scaled down to the requested size (the whole image when no size is asked for), written as
// JPEG at the requested quality to the output file, which it answers with as CropImage.getActivityResult reads.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra("outputUri");
        try (InputStream in = getContentResolver().openInputStream(request.getData());
             OutputStream out = getContentResolver().openOutputStream(output)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            if (source == null) {
                throw new IOException("not an image: " + request.getData());
            }
            int width = request.getIntExtra("requestedWidth", 0);
            int height = request.getIntExtra("requestedHeight", 0);
            if (width <= 0 || height <= 0) {   // no size asked for: the whole image
                width = source.getWidth();
                height = source.getHeight();
            }
            // the largest part of the image with the requested sides' ratio
            float scale = Math.min(source.getWidth() / (float) width, source.getHeight() / (float) height);
            int cropWidth = Math.min(source.getWidth(), Math.round(width * scale));
            int cropHeight = Math.min(source.getHeight(), Math.round(height * scale));
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                    (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
            if (scale > 1) {
                cropped = Bitmap.createScaledBitmap(cropped, width, height, true);
            }
            cropped.compress(Bitmap.CompressFormat.JPEG, request.getIntExtra("outputCompressQuality", 90), out);
            setResult(RESULT_OK, new Intent().putExtra("outputUri", output));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
