// Stand-in for android-image-cropper's CropImage (the library is not served here): the activity
// builder that ImageUtils.getCropImageIntent calls, which asks CropImageActivity for the crop.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    /**
     * The crop screen's result: the output file the request named, or null without one.
     */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        // The library reads a result object that its crop activity put in the reply. This stub
        // takes only an "outputUri" extra from the reply, so a reply without one gives null.
        Uri uri = data == null ? null : (Uri) data.getParcelableExtra("outputUri");
        return uri == null ? null : new CropImageView.CropResult(uri);
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static final class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.setData(source);
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            intent.putExtra("outputCompressQuality", quality);
            return this;
        }

        public ActivityBuilder setRequestedSize(int width, int height) {
            intent.putExtra("requestedWidth", width);
            intent.putExtra("requestedHeight", height);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            intent.putExtra("guidelines", guidelines.name());
            return this;
        }

        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            intent.putExtra("multiTouchEnabled", enabled);
            return this;
        }

        public ActivityBuilder setOutputUri(Uri outputUri) {
            intent.putExtra("outputUri", outputUri);
            return this;
        }

        public Intent getIntent(Context context) {
            return intent.setClassName(context, "com.theartofdev.edmodo.cropper.CropImageActivity");
        }
    }
}
