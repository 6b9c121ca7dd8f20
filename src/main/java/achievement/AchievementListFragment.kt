/*
 * Shows a screen with two radio-button tabs that fill one RecyclerView with either the achievement
 * list or the diary list from the application's repository. The list is attached and loaded only
 * once billingViewModel.statusData reports ready, and each tab click reloads the list for
 * whichever tab is checked. Clicks on diary rows go through a throttled handler that opens
 * GameDiaryFragment. After the first layout change, both tabs get padding so that their icon and
 * text sit centered.
 */
package achievement

import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.databinding.AchievementListBinding
import app.databinding.AchievementListItemBinding
import com.eldator.monny.android.MonnyApplication
import com.eldator.monny.android.R
import com.eldator.monny.android.controller.BaseAdFragment
import logging.Logger
import model.AchievementDiffCallback
import model.AchievementItem
import model.AchievementType
import app.extensions.throttleWith
import com.jakewharton.rxbinding4.view.layoutChanges

class AchievementListFragment : BaseAdFragment(R.layout.fragment_achievement_list) {

    private val debouncedClick: (AchievementItem) -> Unit

    init {
        // Built in init so that every adapter row shares one throttleWith(800L, lifecycleScope)
        // wrapper; the wrapper is what spaces out repeated navigations.
        debouncedClick =
            throttleWith(800L, lifecycleScope) { clicked ->
                val item = clicked as AchievementItem
                // Items with an empty name are ignored, so no diary screen is opened for them.
                if (item.name.isNotEmpty()) {
                    navigator?.replaceFragment(
                        GameDiaryFragment.newInstance(item),
                        "GameDiaryFragment",
                        isPremium
                    )
                }
            }
    }

    private var _binding: AchievementListBinding? = null
    private val binding get() = _binding!!

    private var adapter: AchievementAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AchievementListBinding.inflate(inflater, container, false)

        binding.listView.setHasFixedSize(true)
        (binding.listView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        binding.listView.layoutManager = LinearLayoutManager(requireContext())

        // The achievement tab starts out checked, so the first loadCurrentTab call shows the
        // achievement list.
        binding.achievementButton.isChecked = true
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        analytics?.showText(getString(R.string.achievement))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        disposables.add(view.layoutChanges()
            .subscribe { _ ->
                // tab widths are known once laid out; center them once
                centerTabText(binding.achievementButton)
                centerTabText(binding.diaryButton)
                // Disposing here ends the layout subscription after its first event, so tabs are
                // padded only once.
                disposables.dispose()
            })

        billingViewModel.statusData.observe(viewLifecycleOwner) { ready ->
            if (ready) {
                analytics?.showText(getString(R.string.achievement))
                // The adapter is created on the first ready emission and reused afterwards; it is
                // reattached and reloaded on each later ready emission.
                if (adapter == null) adapter = AchievementAdapter(this)
                binding.listView.adapter = adapter
                loadCurrentTab()
            }
        }

        // Both tabs reload on click, and loadCurrentTab then reads which button is checked.
        binding.achievementButton.setOnClickListener { v ->
            (v as? RadioButton)?.let { btn -> if (btn.isChecked) loadCurrentTab() }
        }
        binding.diaryButton.setOnClickListener { v ->
            (v as? RadioButton)?.let { btn -> if (btn.isChecked) loadCurrentTab() }
        }
    }

    private fun loadCurrentTab() {
        val app = activity?.application as MonnyApplication
        // Returns without changing the list when the application has no repository.
        val repository = app.getRepository() ?: return

        if (binding.achievementButton.isChecked) {
            adapter?.submitList(repository.buildAchievementList())
        } else if (binding.diaryButton.isChecked) {
            adapter?.submitList(repository.buildDiaryList())
        }
    }

    // Pads the button evenly so that its icon and text sit centered.
    private fun centerTabText(radioButton: RadioButton) {
        val allWidth = radioButton.width
        val r = Rect()
        val textPaint: Paint = radioButton.paint
        val textStr = radioButton.text as String
        textPaint.getTextBounds(textStr, 0, radioButton.text.length, r)
        val textWidth = r.width()
        val drawablePadding = radioButton.compoundDrawablePadding
        // Uses the width of the first non-null compound drawable, or 0 when the button has none.
        val drawableWidth = radioButton.compoundDrawables.filterNotNull().firstOrNull()?.intrinsicWidth ?: 0
        Logger.debug("[Debug - achievement] $allWidth $textWidth $drawableWidth $drawablePadding")
        // center only if there is enough space (keeping a 10 px margin)
        val padding = (allWidth - (textWidth + drawablePadding + drawableWidth) - 10) / 2
        // Example: width 300, text 100, drawable padding 8 and drawable 40 give (300-148-10)/2 =
        // 71 on each side; width 150 gives -4, so the padding is left unchanged.
        if (padding > 0)
            radioButton.setPadding(padding, 0, padding, 0)
    }

    private class AchievementAdapter(private val fragment: AchievementListFragment) :
        ListAdapter<AchievementItem, AchievementAdapter.ViewHolder>(
            AchievementDiffCallback()
        ) {

        /**
         * The view argument is unused; every click is routed to the fragment's shared throttled
         * handler.
         */
        private fun onItemClick(achievement: AchievementItem, view: View) {
            fragment.debouncedClick(achievement)
        }

        inner class ViewHolder(val binding: AchievementListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = AchievementListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val binding = holder.binding
            val item = getItem(position)
            binding.run {
                itemNumber.text = item.number
                name.text = item.name
            }
            // The listener is cleared for other types because recycled holders would otherwise
            // keep a listener from an earlier diary row.
            if (item.type == AchievementType.Diary) {
                holder.itemView.setOnClickListener {
                    onItemClick(item, it)
                }
            } else {
                holder.itemView.setOnClickListener(null)
            }
        }
    }

    companion object
}
