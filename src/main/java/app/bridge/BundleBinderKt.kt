/*
 * Stores a binder in a Bundle under a key for bundleOf.
 */
package app.bridge

import android.os.Bundle
import android.os.IBinder

public object BundleBinderKt {
    @JvmStatic
    public fun putBinder(bundle: Bundle, key: String, binder: IBinder?) {
        bundle.putBinder(key, binder)
    }
}
