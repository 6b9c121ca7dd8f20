/*
 * Turns the outcome of an image edit into a Bundle holding the given description and an image
 * result, then hands it to completed synchronously. The result is "delete" when the image was
 * deleted. It is the absolute path of the second path when that path differs from the first and
 * names an existing file, and "skip" in every other case.
 */
package ads

import android.os.Bundle

import androidx.lifecycle.LifecycleOwner

import java.io.File

import logging.Logger

object ImageResultReporter {
    fun sendImageResult(
        owner: LifecycleOwner,
        desc: String,
        isImageDeleted: Boolean,
        paths: Pair<String?, String?>,
        completed: (Bundle) -> Unit
    ) {
        val bundle = Bundle().apply {
            putString("ResultDescription", desc)
        }

        val imageResult = when {
            isImageDeleted -> {
                Logger.debug("[Debug - DF] result is image deleted")
                "delete"
            }
            // For example, ("/a.jpg", "/a.jpg") gives "skip". (null, "/b.jpg") gives the absolute
            // path when /b.jpg exists and "skip" when it does not.
            paths.first != paths.second -> {
                // second(New Image)
                paths.second.takeIf {
                    it?.run { File(this).exists() } ?: false
                }?.let {
                    File(it).absolutePath
                }?.also {
                    Logger.debug("[Debug - DF] result is image new image or updated image")
                } ?: run {
                    "skip"
                }
            }
            else -> {
                "skip"
            }
        }

        bundle.putString("ResultImageData", imageResult)
        completed(bundle)
    }
}
