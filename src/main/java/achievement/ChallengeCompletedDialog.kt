/*
 * Keeps the view binding only between onCreateView and onDestroyView. The accept button asks the
 * application's repository for the next round and then dismisses, and the ignore button only
 * dismisses.
 */
package achievement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.databinding.ChallengeRoundCompletedBinding
import com.eldator.monny.android.MonnyApplication

/**
 * Shown by LevelController when the quest list reports a completed round: accepting starts the
 * next round from level A-1, ignoring only closes.
 */
class ChallengeCompletedDialog : DialogFragment() {
    private var _binding: ChallengeRoundCompletedBinding? = null
    /**
     * The getter throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ChallengeRoundCompletedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.challengeAccept.setOnClickListener {
            (requireActivity().application as MonnyApplication).getRepository().startNextRound()
            dismiss()
        }
        binding.challengeIgnore.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view hierarchy be collected while the fragment
        // object stays alive.
        _binding = null
    }
}
