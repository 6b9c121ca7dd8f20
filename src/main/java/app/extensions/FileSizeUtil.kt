/*
 * File helpers built on the app's cache and files directories, reached through the application
 * context. They convert sizes, split paths, delete without throwing and copy files from the cache
 * into files/images under a fresh UUID name.
 */
@file:JvmName("FileSizeUtil")

package app.extensions

import com.eldator.monny.android.MonnyApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import logging.Logger

fun getCacheDirectory(): File = MonnyApplication.getAppContext().cacheDir
fun getFilesDirectory(): File = MonnyApplication.getAppContext().filesDir


/**
 * A missing file counts as 0. For example, 1,572,864 bytes give 1536.0 KB and 1.5 MB.
 */
fun File.sizeBytes(): Double = if (!exists()) 0.0 else length().toDouble()
fun File.sizeKilobytes(): Double = sizeBytes() / 1024
fun File.sizeMegabytes(): Double = sizeKilobytes() / 1024

fun String.lastPathSegment(): String {
    // Returns the text after the last slash, so "a/b/c.jpg" gives "c.jpg".
    return this.split("/").last()
}

 fun File.deleteQuietly(){
   try {
       this.delete()
   } catch (e: IOException) {
       Logger.error(e,"silent delete ${this.absolutePath} failed")
   }
}

fun getImagesDirectory(): File {
    return File(getFilesDirectory(), "images")
}
fun getImageFile(name: String): File {
    return File(getImagesDirectory(), name)
}

@Throws(IOException::class)
fun copyIntoImagesDir(source: File): File {
    val targetDir = File(getFilesDirectory(), "images")
    if (!targetDir.exists()) targetDir.mkdirs()
    if (!source.exists()) throw FileNotFoundException(source.absolutePath)
    // Only files directly inside the cache directory are copied, under a new random .jpg name. Any
    // other existing file is returned as it is.
    return if (source.parentFile?.absolutePath == getCacheDirectory().absolutePath) {
        val destFile = File(targetDir, "${UUID.randomUUID()}.jpg")
        Logger.debug("[Debug - DF] copy ${source.absolutePath} to ${destFile.absolutePath}")
        copyFile(source, destFile)
        destFile
    }else source

}

@Throws(IOException::class)
fun copyFile(source: File, dest: File) {
    FileInputStream(source).use { fis ->
        FileOutputStream(dest).use { fos ->
            val buf = ByteArray(1024)
            var len: Int
            // read returns -1 at end of stream, which ends the loop. use closes both streams even
            // when a write fails.
            while (fis.read(buf).also { len = it } > 0) {
                fos.write(buf, 0, len)
            }
        }
    }
}
