/*
 * Shows savings in a RecyclerView split into Ongoing and History tabs, with a toolbar plus button
 * and row taps that open EditSavingDialog to create or edit a saving. SavingsViewModel owns the
 * tab name, the list and per-row updates, and the fragment observes them to feed SavingAdapter.
 * The adapter is created only once the billing status first reports ready, and a SavingRepository
 * is handed to the view model at that point. After a dialog reports a create, the fragment
 * switches to Ongoing and arms SavingDataObserver so the next single insert at the top scrolls the
 * list there.
 */
package com.eldator.monny.android.controller

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.eldator.monny.android.R
import com.eldator.monny.android.model.db.SavingWithAccounts
import app.data.DatabaseManager
import app.databinding.SavingFragmentBinding
import app.databinding.SavingListItemBinding
import app.saving.dialog.EditSavingDialog
import app.extensions.SavingDiffCallback
import app.extensions.throttleWith
import app.repository.SavingRepository
import app.util.DateFormatUtils
import app.util.MoneyFormatterFactory
import app.util.ToolbarViews
import app.saving.SavingsViewModel

/**
 * onCreateView is overridden without calling super, so the layout passed to the constructor is not
 * used; the returned view is the binding inflated there.
 */
class SavingFragment : BaseAdFragment(R.layout.fragment_saving) {

    private var _binding: SavingFragmentBinding? = null
    /**
     * Throws if read before onCreateView sets _binding.
     */
    private val binding: SavingFragmentBinding
        get() = _binding!!
    /**
     * Created once in onReady and kept across view recreations. It stays null until the billing
     * status first reports ready, so the observers below reach it with ?.
     */
    private var adapter: SavingAdapter? = null
    private val viewModel: SavingsViewModel by viewModels()
    private lateinit var addBtn: ImageView
    /**
     * Initialized together with the adapter in onReady; the dialog result listener checks
     * isInitialized before arming it.
     */
    private lateinit var dataObserver: SavingDataObserver

    /**
     * Row taps pass through a throttle with an 800 ms window on lifecycleScope. The dialog tag check
     * below adds a second guard against duplicates.
     */
    private val openListener: (SavingWithAccounts) -> Unit =
        throttleWith(800L, lifecycleScope) {
            showEditSavingDialog(it as SavingWithAccounts)
        }

    /**
     * Uses the same 800 ms throttle as openListener and sends the row to viewModel.updateSaving;
     * each row's refresh button is wired to it.
     */
    private val selectListener: (SavingWithAccounts) -> Unit =
        throttleWith(800L, lifecycleScope) {
            viewModel.updateSaving(it as SavingWithAccounts)
        }

    override fun isBannerVisible(): Boolean {
        // The ad banner is shown only while the view model counts at least one saving.
        return viewModel.savingCount > 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = SavingFragmentBinding.inflate(inflater, container, false)
        val view = binding.root

        // Every child starts from zero offsets and gets standard side padding. The first row gets
        // a small top inset. Later rows get standard top padding as the gap between cards, and the
        // last row also gets a small bottom inset. In a one-item list, position 0 takes the first
        // branch, so it gets no bottom inset.
        binding.listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {
                val position = parent.getChildLayoutPosition(view)
                outRect.left = 0
                outRect.top = 0
                outRect.right = 0
                outRect.bottom = 0

                if (position == 0) {
                    outRect.top = resources.getDimensionPixelOffset(R.dimen.standard_padding_small)
                    val padding = resources.getDimensionPixelOffset(R.dimen.standard_padding)
                    outRect.left = padding
                    outRect.right = padding
                    outRect.bottom = 0
                } else {
                    // The last index comes from the view model's LiveData, not the adapter; a null
                    // list gives -1, which no position matches.
                    if (position == (viewModel.savingsList.value?.size ?: 0) - 1) {
                        val padding = resources.getDimensionPixelOffset(R.dimen.standard_padding)
                        outRect.left = padding
                        outRect.right = padding
                        outRect.top = padding
                        outRect.bottom =
                            resources.getDimensionPixelOffset(R.dimen.standard_padding_small)
                    } else {
                        val padding = resources.getDimensionPixelOffset(R.dimen.standard_padding)
                        outRect.left = padding
                        outRect.right = padding
                        outRect.top = padding
                        outRect.bottom = 0
                    }
                }
            }
        })
        (binding.listView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        binding.listView.layoutManager = LinearLayoutManager(requireContext())

        binding.ongoing.isChecked = true
        // 預先設置 tab 到 Ongoing 狀態
        viewModel.setTab("Ongoing")
        // Both tab handlers call setTab only when the tab differs, so tapping the selected tab
        // does not call it again.
        binding.ongoing.setOnClickListener {
            if (viewModel.tabName.value != "Ongoing") {
                viewModel.setTab("Ongoing")
            }
        }
        binding.history.setOnClickListener {
            if (viewModel.tabName.value != "History") {
                viewModel.setTab("History")
            }
        }

        // Finds the updated saving by equality in the adapter's current list and rebinds only that
        // row; a saving not in the list is ignored. The lookup is posted to the list view's queue.
        // The adapter does not override the payload overload of onBindViewHolder, so the payload
        // is dropped and the full bind runs.
        viewModel.savingUpdates.observe(viewLifecycleOwner) { savingWithAccounts ->
            adapter?.let { adapter ->
                binding.listView.post {
                    val index = adapter.currentList.indexOf(savingWithAccounts)
                    if (index >= 0) adapter.notifyItemChanged(index, savingWithAccounts)
                }
            }
        }

        // Before onReady creates the adapter, submitList is skipped, but the placeholder text and
        // visibility still follow the list.
        viewModel.savingsList.observe(viewLifecycleOwner) { newList ->
            adapter?.submitList(newList)
            // 更新 empty placeholder 的文字內容
            when (viewModel.tabName.value) {
                "Ongoing" -> binding.emptyPlaceholderText.text =
                    getString(R.string.hint_empty_saving)
                "History" -> binding.emptyPlaceholderText.text =
                    getString(R.string.hint_empty_saving_history)
            }
            // 根據列表是否為空顯示/隱藏 placeholder
            binding.emptyPlaceholderText.visibility =
                if (newList.isEmpty()) View.VISIBLE else View.GONE
        }

        // Results arrive on the child fragment manager because both dialogs are shown there. A
        // missing EditSavingType counts as Create, and other types do nothing. A create clicks the
        // Ongoing tab and, if onReady has built the observer, arms it so the insert at the top
        // scrolls into view.
        childFragmentManager.setFragmentResultListener(
            "EditSavingDialogResult", viewLifecycleOwner
        ) { requestKey, result ->
            when (requestKey) {
                "EditSavingDialogResult" -> {
                    when (result.getString("EditSavingType", "Create")) {
                        "Create" -> {
                            binding.ongoing.performClick()
                            if (::dataObserver.isInitialized) dataObserver.setScrollPending(true)
                        }
                    }
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter and repository are set up only from this status, so the list stays
        // unattached until statusData emits true.
        billingViewModel.statusData.observe(viewLifecycleOwner) { onReady(it) }
    }

    override fun onResume() {
        super.onResume()
        // On every resume, finalizes savings through SavingRepository when a database is
        // available; nothing runs if getInstance or getDatabase returns null.
        DatabaseManager.getInstance()?.getDatabase()?.let {
            SavingRepository.finalizeSavings(it)
        }
    }

    override fun onStart() {
        super.onStart()
        analytics?.bindTitle(getString(R.string.saving))

        activity?.let {
            // A new plus button is created on each start and removed in onStop. Start and stop
            // must stay paired, or extra buttons stay in the shared toolbar.
            addBtn = ToolbarViews.createIconButton(it, R.drawable.btn_plus)
            it.findViewById<Toolbar>(R.id.toolbar)!!.addView(addBtn)
            addBtn.setOnClickListener(this::showCreateSavingDialog)
        }
    }

    override fun onStop() {
        super.onStop()

        activity?.let {
            // removeView relies on addBtn having been set by onStart, which happens only when
            // onStart found an activity.
            it.findViewById<Toolbar>(R.id.toolbar)!!.removeView(addBtn)
        }
    }

    /**
     * Runs on each statusData emission, and false does nothing. On true, the adapter and its data
     * observer are built only the first time. The adapter is still attached to the current list
     * view each time, since the view may have been recreated, and a new SavingRepository is handed
     * to the view model.
     */
    private fun onReady(ready: Boolean) {
        if (ready) {
            analytics?.bindTitle(getString(R.string.saving))
            if (adapter == null) {
                dataObserver = SavingDataObserver(this)
                adapter = SavingAdapter(this).apply {
                    registerAdapterDataObserver(dataObserver)
                }
            }
            binding.listView.adapter = adapter
            // 設定 repository 到 viewModel
            val repository = SavingRepository(DatabaseManager.getInstance().getDatabase())
            viewModel.setRepository(repository)
        }
    }

    /**
     * The toolbar button opens the dialog with a null key, and showEditSavingDialog passes the
     * saving's key. Both share one tag, so a second dialog is not stacked while one is showing.
     */
    private fun showCreateSavingDialog(v: View) {
        if (childFragmentManager.findFragmentByTag("EditSavingDialog") == null) {
            EditSavingDialog.newInstance(null)
                .show(childFragmentManager, "EditSavingDialog")
        }
    }

    fun showEditSavingDialog(saving: SavingWithAccounts) {
        if (childFragmentManager.findFragmentByTag("EditSavingDialog") == null) {
            EditSavingDialog.newInstance(saving.saving.key)
                .show(childFragmentManager, "EditSavingDialog")
        }
    }

    fun scrollToTop() {
        // Does nothing on the History tab.
        if (viewModel.tabName.value == "Ongoing") binding.listView.scrollToPosition(0)
    }

    // 新增的儲蓄插入到列表頂端時，捲動到最上方一次
    class SavingDataObserver(
        private val fragment: SavingFragment,
        private var scrollPending: Boolean = false,
    ) : RecyclerView.AdapterDataObserver() {

        fun setScrollPending(trigger: Boolean) {
            scrollPending = trigger
        }

        /**
         * Stays armed through other inserts until a single-row insert at position 0 arrives, then
         * clears itself so later inserts don't scroll. For example, inserting 1 row at 0 scrolls,
         * while inserting 2 rows at 0 or 1 row at 3 leaves it armed.
         */
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            if (scrollPending) {
                if (positionStart == 0 && itemCount == 1) {
                    scrollPending = false
                    fragment.scrollToTop()
                }
            }
        }
    }

    /**
     * Diffs rows with SavingDiffCallback. The fragment reference gives each row the view model and
     * both throttled listeners.
     */
    class SavingAdapter(private val fragment: SavingFragment) :
        ListAdapter<SavingWithAccounts, SavingAdapter.SavingViewHolder>(SavingDiffCallback()) {

        inner class SavingViewHolder(val binding: SavingListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavingViewHolder {
            val binding = SavingListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return SavingViewHolder(binding)
        }

        override fun onBindViewHolder(holder: SavingViewHolder, position: Int) {
            val context = holder.itemView.context
            val binding = holder.binding
            val savingWithAccounts = getItem(position)

            // Balance and goal both use the first account's currency; a saving with no accounts is
            // formatted as USD.
            val currency =
                if (savingWithAccounts.accounts.size > 0) savingWithAccounts.accounts[0].currency else "USD"
            val moneyFormatter = MoneyFormatterFactory.create(currency, context)

            binding.name.text = savingWithAccounts.saving.name

            // Completed savings show the pass or fail icon and their stored balance, with no load
            // request.
            if (savingWithAccounts.saving.completed) {
                binding.refreshButton.visibility = View.GONE
                binding.statusImage.visibility = View.VISIBLE
                binding.statusImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        if (savingWithAccounts.saving.succeed) R.drawable.ic_pass_small
                        else R.drawable.ic_fail_fire_small
                    )
                )
                binding.balance.text = moneyFormatter.formatter.format(savingWithAccounts.saving.balance)
            } else {
                binding.refreshButton.visibility = View.GONE
                binding.statusImage.visibility = View.GONE

                // An ongoing saving whose balance isn't loaded shows "..." and asks the view model
                // to load it; numbers appear only when the row is bound again with loadedBalance
                // set.
                if (savingWithAccounts.loadedBalance) {
                    binding.balance.text = moneyFormatter.formatter.format(savingWithAccounts.saving.balance)
                } else {
                    binding.balance.text = "..."
                    // 使用 ViewModel 載入餘額
                    fragment.viewModel.loadBalance(savingWithAccounts)
                }
            }

            binding.accountNames.text = savingWithAccounts.accountNames
            binding.goal.text = moneyFormatter.formatter.format(savingWithAccounts.saving.goalAmount)
            // Joins the month-day forms of the start and end dates, each passed as epoch millis,
            // with " - ".
            binding.duration.text = String.format(
                "%s - %s",
                DateFormatUtils.formatMonthDay(context, savingWithAccounts.saving.startDate.time),
                DateFormatUtils.formatMonthDay(context, savingWithAccounts.saving.endDate.time)
            )
            if (savingWithAccounts.saving.completed) {
                if (savingWithAccounts.saving.succeed) {
                    binding.statusText.text = context.getString(R.string.saving_status_success)
                } else {
                    binding.statusText.text = context.getString(R.string.saving_status_fail)
                }
            } else {
                binding.statusText.text = context.getString(R.string.saving_status_ongoing)
                // The ongoing label is replaced by progress once the balance is loaded. For
                // example, balance 1000 against goal 500 gives 200%, so progress past the goal is
                // shown as is.
                if (savingWithAccounts.loadedBalance) {
                    binding.statusText.text =
                        ((savingWithAccounts.saving.balance / savingWithAccounts.saving.goalAmount) * 100).toInt().toString() + "%"
                }
            }

            // Listeners are set again on every bind, so a recycled view always acts on the saving
            // it now shows.
            binding.refreshButton.setOnClickListener { fragment.selectListener(savingWithAccounts) }
            holder.itemView.setOnClickListener { fragment.openListener(savingWithAccounts) }
        }
    }

    companion object
}
