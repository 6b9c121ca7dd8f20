/*
 * Shows a reminder screen that asks the user to back up to Google Drive. If the account is already
 * linked, it starts an upload; otherwise it links the account first. The action button leads to
 * onBackupButtonClick, which observes GoogleDriveManager's status or uploadResult LiveData.
 * handleLinkResult and handleUploadResult then update the buttons, progress and error views. The
 * flags backupDone and uploadInProgress are shared between these callbacks and onBackPressed to
 * decide when leaving is allowed.
 */
package com.eldator.monny.android.controller.backups

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.data.AppSettings
import app.databinding.BackupReminderBinding
import app.extensions.getStringResource
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.eldator.monny.android.R
import drive.DriveStatus
import drive.GoogleDriveManager
import drive.UploadResult
import logging.Logger
import permission.PermissionHelper

/**
 * Implements the PermissionHelper callbacks so that results forwarded from
 * onRequestPermissionsResult arrive in onPermissionsGranted and onPermissionsDenied here.
 */
@Suppress("OVERRIDE_DEPRECATION")
class BackupReminderActivity : AppCompatActivity(),
    PermissionHelper.PermissionGrantedCallbacks,
    PermissionHelper.PermissionDeniedCallbacks {

    private lateinit var binding: BackupReminderBinding
    /**
     * Read from the intent extras in onCreate and used as the format argument of the main text; it
     * stays 0 when no extras are present.
     */
    private var daysSinceBackup = 0
    /**
     * Set once an upload finishes or succeeds. After that, the action button closes the screen and
     * back exits directly.
     */
    private var backupDone = false
    /**
     * Set when the action button starts a link or upload, and cleared by the link or upload
     * result; while true, back presses are ignored.
     */
    private var uploadInProgress = false
    /**
     * Prevents a second status observer on repeated link attempts, which would run
     * handleLinkResult twice for each status change.
     */
    private var linkStatusObserved = false

    /**
     * Set by the end action of the done-image animation. The observer registered in onCreate then
     * dismisses, and LiveData delivers that only while the activity is started.
     */
    private val animationFinished = MutableLiveData(false)

    private val onFinishedChanged: (Boolean) -> Unit = { finished ->
        if (finished) {
            dismissReminder()
        }
    }

    /**
     * The close button does not leave; it reveals the warning panel, whose confirm button calls
     * onCloseClick.
     */
    private fun showHelpPanel(button: View) {
        binding.warningContent.visibility = View.VISIBLE
    }

    private fun hideHelpPanel(button: View) {
        binding.warningContent.visibility = View.GONE
    }

    private fun onCloseClick(button: View) {
        dismissReminder()
    }

    private fun onBackupButtonClick(button: View) {
        if (backupDone) {
            dismissReminder()
            return
        }

        // Clicks stay disabled until handleLinkResult or handleUploadResult re-enables them, so
        // one tap cannot start two operations.
        binding.actionButton.isClickable = false
        uploadInProgress = true
        if (GoogleDriveManager.instance.isLinked()) {
            binding.closeButton.visibility = View.INVISIBLE
            GoogleDriveManager.instance.startBackup(false, this, AppSettings(this))
            GoogleDriveManager.instance.uploadResult.observe(this) { result ->
                handleUploadResult(result)
            }
        } else {
            if (!linkStatusObserved) {
                linkStatusObserved = true
                GoogleDriveManager.instance.status.observe(this) { status ->
                    handleLinkResult(status)
                }
            }
            // The outcome arrives through the status observer. Account and permission steps return
            // through onActivityResult and the permission callbacks.
            GoogleDriveManager.instance.linkService(this)
        }
    }

    /**
     * Records the current time as the latest backup timestamp even when no backup ran, then closes
     * the screen.
     */
    private fun dismissReminder() {
        AppSettings.storeLatestBackupTimestamp(this, System.currentTimeMillis())
        finish()
    }

    override fun onRationaleAccepted(requestCode: Int) {}

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only request code 1003 is handled. For it, the user is told why the permission mattered
        // and the manager is notified.
        if (requestCode == 1003) {
            Toast.makeText(this, R.string.contact_rejected_rational, Toast.LENGTH_LONG).show()
            GoogleDriveManager.instance.onPermissionDenied()
        }
    }

    private fun animateHintIn() {
        val dp = resources.displayMetrics.density
        // Converts 40dp to pixels; for example, at density 2.0 the image slides 80px.
        val offsetInPx = 40 * dp
        binding.doneImage.visibility = View.VISIBLE
        // Fades in and slides over 2000 ms. Finishing the animation sets animationFinished, which
        // closes the screen.
        binding.doneImage
            .animate()
            .alpha(1f)
            .translationY(offsetInPx)
            .setDuration(2000L)
            .withEndAction { markAnimationFinished() }
            .start()
    }

    private fun markAnimationFinished() {
        animationFinished.value = true
    }

    /**
     * Chooses among three texts: backup when linked, a Drive link prompt when Play Services is
     * available, and a different link prompt otherwise.
     */
    private fun refreshButtonLabels() {
        if (GoogleDriveManager.instance.isLinked()) {
            binding.actionButton.text = getString(R.string.prompt_backup_action_backup)
            binding.mainText.text = getString(R.string.prompt_backup_text_backup, daysSinceBackup)
        } else {
            binding.actionButton.text = getString(R.string.prompt_backup_action_link)
            if (GoogleDriveManager.instance.isPlayServicesAvailable()) {
                binding.mainText.text = getString(R.string.prompt_backup_text_link_google_drive, daysSinceBackup)
            } else {
                binding.mainText.text = getString(R.string.prompt_backup_text_link_no_google_drive, daysSinceBackup)
            }
        }
    }

    private fun handleLinkResult(status: DriveStatus) {
        Logger.log("[Debug - GD] linkResult: $status")
        // While loading, an overlay blocks input and the method returns early, so the button stays
        // disabled.
        if (status.isLoading) {
            binding.blocking.visibility = View.VISIBLE
            return
        }

        binding.actionButton.isClickable = true
        binding.blocking.visibility = View.GONE
        uploadInProgress = false
        refreshButtonLabels()
        // The "seemLinkError" value is shown to no one. Any other error is looked up as a string
        // resource, falling back to the raw message when the lookup yields null.
        status.error?.let { errorMessage ->
            if ("seemLinkError" != errorMessage) {
                Snackbar.make(binding.root, getStringResource(errorMessage) ?: errorMessage, Snackbar.LENGTH_LONG).show()
                GoogleDriveManager.instance.onLinkError()
            }
        }
    }

    private fun handleUploadResult(result: UploadResult) {
        Logger.log("[Debug - GD] uploadResult: $result")

        // A finished result ends the operation either way; only when it carries an error is
        // anything else shown.
        if (result.finished) {
            uploadInProgress = false
            backupDone = true
            binding.actionButton.isClickable = true

            val error = result.error
            if (error != null) {
                FirebaseCrashlytics
                    .getInstance()
                    .log(getString(R.string.prompt_backup_error_title))
                FirebaseCrashlytics
                    .getInstance()
                    .recordException(error)

                // A failure still counts as a backup attempt for the reminder timestamp.
                AppSettings.storeLatestBackupTimestamp(this, System.currentTimeMillis())

                binding.contentGroup.visibility = View.INVISIBLE
                binding.errorGroup.visibility = View.VISIBLE
                binding.errorBody.text = error.localizedMessage
            }
        } else {
            // During upload the label is cleared and the progress indicator replaces it.
            if (result.uploading) {
                binding.actionButton.text = ""
                binding.actionButton.isClickable = false
                binding.progress.visibility = View.VISIBLE
            } else if (result.succeeded) {
                // Success stores both the reminder and auto-backup timestamps, then shows "done"
                // and runs the animation that closes the screen.
                AppSettings.storeLatestBackupTimestamp(this, System.currentTimeMillis())
                AppSettings.storeAutobackupTimestamp(this, System.currentTimeMillis())
                uploadInProgress = false
                backupDone = true
                binding.actionButton.isClickable = true
                binding.progress.visibility = View.INVISIBLE

                binding.actionButton.text = getString(R.string.done)
                animateHintIn()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the manager, which handles the account and sign-in results
        // begun by linkService and selectAccount.
        GoogleDriveManager.instance.onActivityResult(requestCode, resultCode, data, this)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {

        // Back is ignored whenever the manager reports an upload in progress.
        if (GoogleDriveManager.instance.uploadResult.value?.uploading == true) return

        if (backupDone) {
            super.onBackPressed()
            return
        } else if (uploadInProgress) {
            return
        }

        // With a fresh screen, the first back press shows the warning panel. A second press, with
        // the panel visible, stores the timestamp and leaves.
        if (binding.warningContent.visibility == View.GONE) {
            binding.warningContent.visibility = View.VISIBLE
        } else {
            AppSettings.storeLatestBackupTimestamp(this, System.currentTimeMillis())
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks portrait on every API level except exactly 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        intent.extras?.let {
            daysSinceBackup = it.getInt("daysSinceLastBackup")
        }

        binding = BackupReminderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener(::showHelpPanel)
        binding.backButton.setOnClickListener(::hideHelpPanel)
        binding.confirmButton.setOnClickListener(::onCloseClick)
        binding.actionButton.setOnClickListener(::onBackupButtonClick)

        refreshButtonLabels()

        // Registered after the views are bound, because the observer finishes the activity.
        animationFinished.observe(this, onFinishedChanged)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionHelper turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 1003) {
            // A grant for request 1003 continues linking with account selection.
            GoogleDriveManager.instance.selectAccount(this)
        }
    }

    override fun onRationaleDenied(requestCode: Int) {}
}
