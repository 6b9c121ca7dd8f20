/*
 * Puts a Size or SizeF into a Bundle under a key; bundleOf calls these only on API 21 or higher.
 */
package app.bridge

import android.os.Bundle
import android.util.Size
import android.util.SizeF

public object BundleSizeKt {
    @JvmStatic
    public fun putSize(bundle: Bundle, key: String, value: Size?) {
        bundle.putSize(key, value)
    }

    @JvmStatic
    public fun putSizeF(bundle: Bundle, key: String, value: SizeF?) {
        bundle.putSizeF(key, value)
    }
}
