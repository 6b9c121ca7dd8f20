/*
 * Uploads one file to a fixed S3 bucket under an "android/" key and reports the outcome through a
 * callback. Name and size checks run on the caller's thread and fail straight to the callback. The
 * upload runs in a background coroutine with Cognito credentials, and the result is posted back on
 * the main dispatcher. A stored server setting redirects both Cognito and S3 to that server.
 */
package dbmigration

import android.content.Context
import app.util.SettingsPreferences
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import app.extensions.sizeMegabytes
import java.io.File

object DbMigrationUploader {
    /** The stored setting with a server that answers for both Cognito and S3; AWS's own when unset. */
    val SERVER_KEY = "setting_support_upload_server"

    fun uploadFile(context: Context, file: File, completed: (success: Boolean, exception: Exception?) -> Unit) {
        // An invalid file is reported synchronously on the caller's thread, not on the main
        // dispatcher.
        if (file.name.isEmpty()) {
            completed(false, Exception("file is invalid"))
            return
        }

        // The limit is 5 * 1024 = 5120 megabytes; a file of exactly 5120 still passes.
        if (file.sizeMegabytes() > 5 * 1024) {
            completed(false, Exception("file is over 5GB"))
            return
        }

        GlobalScope.launch(Dispatchers.Default) {
            var success = false
            var error: Exception? = null

            try {
                val server = SettingsPreferences.getString2(context, SERVER_KEY, null)
                // Unset: default Cognito endpoint. Set: anonymous Cognito client aimed at the
                // stored server.
                val credentials = if (server == null) CognitoCachingCredentialsProvider(
                        context.applicationContext,
                        "YOUR_IDENTITY_POOL_ID",
                        Regions.AP_SOUTHEAST_1
                ) else CognitoCachingCredentialsProvider(
                        context.applicationContext, null, "YOUR_IDENTITY_POOL_ID", null, null,
                        AmazonCognitoIdentityClient(AnonymousAWSCredentials()).apply {
                            setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1))
                            setEndpoint(server)
                        }, null
                )


                val client = AmazonS3Client(credentials, Region.getRegion("ap-southeast-1"))
                if (server != null) {
                    client.setEndpoint(server)
                    // The bucket goes in the path, as a server without per-bucket host names needs.
                    client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
                }
                // putObject throws on failure, so success becomes true only after it returns.
                client.putObject("migrate-failed-db", "android/${file.name}", file)
                success = true

            } catch (e: Exception) {
                error = e
                Logger.error(e, "DB-Migration: S3 Failed to upload file: android/${file.name}")
            }

            // completed always runs on the main dispatcher, with error null on success.
            GlobalScope.launch(Dispatchers.Main) {
                completed(success, error)
            }
        }
    }
}
