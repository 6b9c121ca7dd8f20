// Stand-in for android-image-cropper's CropImageView (not served here): the guideline modes
// that ImageUtils names, and the crop result PhotoImportFragment reads.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }

    public static class CropResult {
        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
