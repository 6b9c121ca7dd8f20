/*
 * Transforms a decoded resource to a target size; also usable as a CacheKey.
 */
package app.cache;

import engine.DecodedResource;

import android.content.Context;

public interface ResourceTransformation extends CacheKey {

  DecodedResource transform(Context context, DecodedResource resource, int outWidth, int outHeight);
}
