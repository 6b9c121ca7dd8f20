/*
 * Shows a full-screen, title-less challenge introduction with accept and ignore buttons. Accepting
 * asks the application's repository to mark the next level waiting, posts the
 * result_welcome_dialog fragment result with key_accept set to true, and then dismisses. Ignoring
 * only dismisses, so no result is posted. Both button handlers are wired in onViewCreated through
 * throttleClicks with the shared disposables, which onDestroyView disposes before clearing the
 * binding.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.databinding.ChallengeIntroductionBinding
import com.eldator.monny.android.MonnyApplication
import app.extensions.throttleClicks
import io.reactivex.rxjava3.disposables.CompositeDisposable

class ChallengeDialog : DialogFragment() {
    private var _binding: ChallengeIntroductionBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private val disposables = CompositeDisposable()

    companion object {
        fun newInstance() = ChallengeDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), theme)
        val window = dialog.window
        if (window != null) {
            // The no-title feature must be requested before the dialog gets its content, which is
            // why it happens here and not after inflation.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Touches outside the dialog don't close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ChallengeIntroductionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.dispose()
        _binding = null
    }

    override fun onResume() {
        // The window is forced to match its parent on every resume; with no dialog or window,
        // params is null and nothing changes.
        val params = dialog?.window?.attributes
        params?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        if (params != null) {
            dialog?.window?.attributes = params
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.challengeAccept.throttleClicks(800L, disposables, ::onAcceptClicked)
        binding.challengeIgnore.throttleClicks(800L, disposables, ::onIgnoreClicked)
    }

    fun onAcceptClicked(@Suppress("UNUSED_PARAMETER") any: Any? = null) {
        // If the repository is null the method returns early, so the dialog stays open and no
        // result is sent.
        val dataLayer = (activity?.application as MonnyApplication).getRepository() ?: return
        dataLayer.markNextLevelWaiting(null)
        setFragmentResult(
            "result_welcome_dialog",
            bundleOf(
                "key_accept" to true,
            ),
        )
        // Allows dismissal even after the host state has been saved, where plain dismiss would
        // throw.
        dismissAllowingStateLoss()
    }

    fun onIgnoreClicked(@Suppress("UNUSED_PARAMETER") any: Any? = null) {
        dismiss()
    }
}
