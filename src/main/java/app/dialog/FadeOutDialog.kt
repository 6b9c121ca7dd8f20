/*
 * Plays a one-shot animation and then closes itself. The image grows from zero to full scale over
 * 300 ms, then fades to transparent after a 700 ms delay, and the fade's end action dismisses the
 * dialog. Each stage starts from the previous stage's end action, so the order is fixed.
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
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.databinding.ChallengeAcceptedBinding

class FadeOutDialog : DialogFragment() {
  private var _binding: ChallengeAcceptedBinding? = null
  private val binding get() = _binding!!

  companion object {}

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = Dialog(requireActivity(), theme)
    val window = dialog.window
    if (window != null) {
      window.requestFeature(Window.FEATURE_NO_TITLE)
      window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    dialog.setCanceledOnTouchOutside(false)
    return dialog
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    _binding = ChallengeAcceptedBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Scale starts at zero so the first animation has something to grow from.
    binding.image.scaleX = 0f
    binding.image.scaleY = 0f
    binding.image.animate()
      .scaleX(1f)
      .scaleY(1f)
      .setDuration(300L)
      .withEndAction { startFadeOut() }
      .start()
  }

  private fun startFadeOut() {
    // the view may already be destroyed when the scale animation ends
    if (_binding != null) {
      binding.image.animate()
        .alpha(0f)
        .setStartDelay(700L)
        .withEndAction { dismissAfterFade() }
        .start()
    }
  }

  private fun dismissAfterFade() {
    // launchWhenResumed holds the dismiss until the fragment is resumed. A fade that ends while
    // the app is in the background then closes the dialog on return, not after its state is saved.
    lifecycleScope.launchWhenResumed {
      dismiss()
    }
  }
}
