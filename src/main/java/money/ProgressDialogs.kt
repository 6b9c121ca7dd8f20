package money

import android.app.ProgressDialog
import androidx.fragment.app.Fragment
import java.util.WeakHashMap

private val progressDialogs = WeakHashMap<Fragment, ProgressDialog>()

/** The spinner a fragment shows while its request runs: true puts it up, false takes it down. */
fun Fragment.showProgressDialog(show: Boolean) {
    progressDialogs.remove(this)?.dismiss()
    if (show) {
        progressDialogs[this] = ProgressDialog.show(requireContext(), null, null, true)
    }
}
