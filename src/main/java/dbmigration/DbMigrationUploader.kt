package dbmigration

import android.content.Context
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import app.extensions.sizeMegabytes
import java.io.File

object DbMigrationUploader {

    fun uploadFile(context: Context, file: File, completed: (success: Boolean, exception: Exception?) -> Unit) {
        // Validation failures call completed synchronously on the caller's thread, unlike upload
        // results.
        if (file.name.isEmpty()) {
            completed(false, Exception("file is invalid"))
            return
        }

        // 5 * 1024 = 5120 MB, so files over 5 GB fail before any network work.
        if (file.sizeMegabytes() > 5 * 1024) {
            completed(false, Exception("file is over 5GB"))
            return
        }

        GlobalScope.launch(Dispatchers.Default) {
            var success = false
            var error: Exception? = null

            try {
                val credentials = CognitoCachingCredentialsProvider(
                        context.applicationContext,
                        "YOUR_IDENTITY_POOL_ID",
                        Regions.AP_SOUTHEAST_1
                )


                val client = AmazonS3Client(credentials, Region.getRegion("ap-southeast-1"))
                // Keys are prefixed with android/; uploading a same-named file overwrites the
                // earlier object.
                client.putObject("migrate-failed-db", "android/${file.name}", file)
                success = true

            } catch (e: Exception) {
                error = e
                Logger.error(e, "DB-Migration: S3 Failed to upload file: android/${file.name}")
            }

            // Success and failure alike are reported exactly once, on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                completed(success, error)
            }
        }
    }
}
