package saving

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.databinding.SavingOptionsDialogBinding

/**
 * Asks whether the saving quest gets a new saving goal or an existing one; the choice goes
 * back as "SavingOptionDialogResult" {SelectedOption: "Create" or "Select"}.
 */
class SavingOptionDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SavingOptionsDialogBinding.inflate(inflater, container, false)
        binding.createButton.setOnClickListener { choose("Create") }
        binding.selectExistingButton.setOnClickListener { choose("Select") }
        binding.closeButton.setOnClickListener { dismiss() }
        return binding.root
    }

    private fun choose(option: String) {
        setFragmentResult("SavingOptionDialogResult", bundleOf("SelectedOption" to option))
        dismiss()
    }
}
