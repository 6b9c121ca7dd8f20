/*
 * Decodes a drawable resource into a Bitmap on a background thread and hands it to a callback on
 * the main thread. doInBackground decodes the id passed to execute using the stored Resources, and
 * onPostExecute forwards the result, which is null when decoding fails, to the callback.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

public class BitmapLoadTask extends AsyncTask<Integer, Void, Bitmap> {

    public BitmapCallback callback;
    public Resources resources;

    public BitmapLoadTask(Resources resources, BitmapCallback callback) {
        this.resources = resources;
        this.callback = callback;
    }

    public Bitmap loadBitmap(Integer... params) {
        // Only the first id is decoded and any further arguments are ignored, so execute needs at
        // least one argument.
        return BitmapFactory.decodeResource(resources, params[0].intValue());
    }

    public void deliverBitmap(Bitmap bitmap) {
        callback.onBitmapLoaded(bitmap);
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public Bitmap doInBackground(Integer... numArr) {
        return loadBitmap(numArr);
    }

    public void onPostExecute(Bitmap bitmap) {
        deliverBitmap(bitmap);
    }
}
