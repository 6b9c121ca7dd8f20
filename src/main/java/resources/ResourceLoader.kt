/*
 * Opens a classpath resource as an uncached stream, or null.
 */
package resources

import java.io.InputStream

class ResourceLoader {

    fun openResource(path: String): InputStream? {
        return this::class.java.classLoader?.run {
            // A missing resource returns null, skipping the system-loader fallback.
            val url = getResource(path) ?: return null
            with(url.openConnection()) {
                useCaches = false
                getInputStream()
            }
        } ?: ClassLoader.getSystemResourceAsStream(path)
    }
}
