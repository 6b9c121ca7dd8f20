/*
 * Builds a Bundle from key-value pairs and picks the typed put method from each value's runtime
 * type. Branches are tested in order, so a narrower type must come before a broader one it also
 * matches. Object arrays are routed by their element class, and binders and sizes go through small
 * helper objects. An unsupported value throws IllegalArgumentException naming its class and key,
 * and a repeated key keeps the last value because each put replaces the earlier entry.
 */
package app.bridge

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable

public fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
    val bundle = Bundle(pairs.size)
    pairs.forEach { (k, v) ->
        when {
            // A null value is stored as a null String entry, so the key is still present in the
            // result.
            v == null -> bundle.putString(k, null)
            v is Boolean -> bundle.putBoolean(k, v)
            v is Byte -> bundle.putByte(k, v)
            v is Char -> bundle.putChar(k, v)
            v is Double -> bundle.putDouble(k, v)
            v is Float -> bundle.putFloat(k, v)
            v is Int -> bundle.putInt(k, v)
            v is Long -> bundle.putLong(k, v)
            v is Short -> bundle.putShort(k, v)
            // Bundle is itself Parcelable and String is a CharSequence, so these checks depend on
            // their place; strings end up stored through putCharSequence.
            v is Bundle -> bundle.putBundle(k, v)
            v is CharSequence -> bundle.putCharSequence(k, v)
            v is Parcelable -> bundle.putParcelable(k, v)
            v is BooleanArray -> bundle.putBooleanArray(k, v)
            v is ByteArray -> bundle.putByteArray(k, v)
            v is CharArray -> bundle.putCharArray(k, v)
            v is DoubleArray -> bundle.putDoubleArray(k, v)
            v is FloatArray -> bundle.putFloatArray(k, v)
            v is IntArray -> bundle.putIntArray(k, v)
            v is LongArray -> bundle.putLongArray(k, v)
            v is ShortArray -> bundle.putShortArray(k, v)
            v is Array<*> -> {
                // The array's runtime element class decides, not its contents: arrayOf<Any>("a")
                // has element class Object, matches none of the cases below and throws.
                val componentType = v.javaClass.componentType!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                    Parcelable::class.java.isAssignableFrom(componentType) ->
                        bundle.putParcelableArray(k, v as Array<Parcelable>)
                    String::class.java.isAssignableFrom(componentType) ->
                        bundle.putStringArray(k, v as Array<String>)
                    CharSequence::class.java.isAssignableFrom(componentType) ->
                        bundle.putCharSequenceArray(k, v as Array<CharSequence>)
                    // Any other element class that is Serializable, such as boxed Int in
                    // Array<Int>, stores the whole array as a single Serializable value.
                    Serializable::class.java.isAssignableFrom(componentType) ->
                        bundle.putSerializable(k, v as Serializable)
                    else -> {
                        val valueType = componentType.canonicalName
                        throw IllegalArgumentException(
                            "Illegal value array type $valueType for key \"$k\""
                        )
                    }
                }
            }
            v is Serializable -> bundle.putSerializable(k, v)
            v is IBinder -> BundleBinderKt.putBinder(bundle, k, v)
            // Below API 21 a Size or SizeF skips both branches and reaches the else, so it throws.
            Build.VERSION.SDK_INT >= 21 && v is Size -> BundleSizeKt.putSize(bundle, k, v)
            Build.VERSION.SDK_INT >= 21 && v is SizeF -> BundleSizeKt.putSizeF(bundle, k, v)
            else -> {
                val valueType = v.javaClass.canonicalName
                throw IllegalArgumentException("Illegal value type $valueType for key \"$k\"")
            }
        }
    }
    return bundle
}
