/*
 * newInstance packs an AchievementItem's number and name into the fragment arguments, and
 * onCreateView reads them back. It binds them to a list that always holds exactly one diary row.
 */
package achievement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DiaryEntryBinding
import app.databinding.GameDiaryBinding
import model.AchievementItem

/** The diary page a completed level unlocked, opened from the achievement list's Diary tab. */
class GameDiaryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = GameDiaryBinding.inflate(inflater, container, false)
        // A missing value becomes an empty string instead of null, and requireArguments throws if
        // no bundle was set.
        val level = requireArguments().getString("level").orEmpty()
        val text = requireArguments().getString("text").orEmpty()
        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        binding.listView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // There is only ever one row, so onBindViewHolder can ignore position.
            override fun getItemCount() = 1
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(DiaryEntryBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                // The holder keeps no binding, so each bind looks the row's views up again through
                // its itemView.
                val entry = DiaryEntryBinding.bind(holder.itemView)
                entry.dateText.text = level
                entry.contentText.text = text
            }
        }
        return binding.root
    }

    companion object {
        fun newInstance(item: AchievementItem) = GameDiaryFragment().apply {
            // The values go in the arguments bundle rather than fields so they survive the
            // fragment being recreated.
            arguments = bundleOf("level" to item.number, "text" to item.name)
        }
    }
}
