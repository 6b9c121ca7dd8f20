/*
 * Gson wrappers that create a new Gson on each call. The parse helpers catch any exception and
 * return the default or null.
 */
package app.extensions

import com.google.gson.Gson

fun Any.toJson2(): String = Gson().toJson(this)

fun <T> String.fromJsonOrDefault(clazz: Class<T>, default: T): T {
    return try {
        Gson().fromJson(this, clazz)
    } catch (e: Exception) {
        default
    }
}

fun <T> String.fromJsonOrNull(clazz: Class<T>): T? {
    return try {
        Gson().fromJson(this, clazz)
    } catch (e: Exception) {
        null
    }
}
