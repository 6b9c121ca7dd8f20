/*
 * Looks up drawable and string resources by name in the app package and returns null when
 * getIdentifier gives 0.
 */
@file:JvmName("IconLookup")

package app.extensions

import android.content.Context

fun Context.getDrawableId(name: String): Int? {
    val id = resources.getIdentifier(name, "drawable", packageName)
    return if (id == 0) null else id
}

fun Context.getStringResource(name: String): String? {
    val id = resources.getIdentifier(name, "string", packageName)
    return if (id == 0) null else getString(id)
}
