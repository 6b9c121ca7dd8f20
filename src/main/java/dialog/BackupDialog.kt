/*
 * Asks for a passcode in a title-less dialog and, only when the typed text matches a fixed string,
 * tells the ConfirmListener before dismissing. The listener is taken from the hosting context in
 * onAttach when that context implements the interface. A mismatch logs and dismisses without
 * calling it.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import app.ui.AppFragment
import com.eldator.monny.android.R
import logging.Logger
import app.extensions.hideKeyboard

class BackupDialog : AppFragment() {

    lateinit var secretEditText: EditText
    /**
     * Public so a caller can set it; onAttach overwrites it whenever the context implements
     * ConfirmListener.
     */
    var listener: ConfirmListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            listener = context as ConfirmListener
        } catch (e: ClassCastException) {
            // the host doesn't implement ConfirmListener; keep the current listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // Both window calls are skipped when the dialog has no window.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.dialog_experimental_upload, container, false)

        // The !! makes a missing view id fail during inflation, not on the first click.
        secretEditText = rootView.findViewById(R.id.input_secret)!!

        rootView.findViewById<ImageView>(R.id.dialog_close)!!.setOnClickListener(::onCloseClicked)
        rootView.findViewById<AppCompatButton>(R.id.button_confirm)!!.setOnClickListener(::onConfirmClicked)
        return rootView
    }

    override fun onStop() {
        // Closes the soft keyboard before the dialog stops so it doesn't stay open over the host.
        hideKeyboard()
        super.onStop()
    }

    fun onCloseClicked(view: View) {
        dismiss()
    }

    fun onConfirmClicked(view: View) {
        // Exact, case-sensitive comparison with no trimming, so surrounding spaces cause a
        // mismatch.
        if (!"monny+monny".equals(secretEditText.text.toString())) {
            Logger.d("[debug - backup] passcode received")
            Logger.d("[debug - backup] passcode not match")
            dismiss()
            return
        }
        // The listener runs while the dialog is still showing and receives this instance; with no
        // listener set, confirming just dismisses.
        listener?.onBackupConfirmed(this)
        dismiss()
    }

    interface ConfirmListener {
        fun onBackupConfirmed(dialog: AppFragment)
    }
}
