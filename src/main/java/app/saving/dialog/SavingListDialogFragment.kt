/*
 * Shows a full-screen dialog that lists savings, lets the user pick one, and hands the chosen
 * saving id to the parent fragment as a fragment result. Nothing is loaded until the
 * activity-scoped ConsentViewModel reports true. At that point the adapter is attached and the
 * fragment-scoped SavingViewModel gets a repository. The view model feeds the whole list through
 * savings and single rows through savingUpdates. It also holds the selected id in searchText,
 * which the adapter reads during binding to highlight the picked row.
 */
package app.saving.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.consent.ConsentViewModel
import app.consent.ConsentViewModelFactory
import app.data.DatabaseManager
import app.databinding.SavingListDialogBinding
import app.databinding.SavingListItemBinding
import app.repository.SavingRepository
import app.ui.AppFragment
import app.util.DateFormatUtils
import app.util.MoneyFormatterFactory
import com.eldator.monny.android.R
import com.eldator.monny.android.model.db.SavingWithAccounts
import app.extensions.SavingDiffCallback

class SavingListDialogFragment : AppFragment() {

    companion object

    //region data

    //view binding:
    private lateinit var binding: SavingListDialogBinding
    /**
     * Stays null until consent reports ready. It is created only once, so a later true status
     * reattaches the same adapter instead of building a new one.
     */
    private var adapter: SavingAdapter? = null

    // view model by fragment scope:
    private val viewModel: SavingViewModel by viewModels()

    //endregion

    //region view events
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // searchText holds the selected saving id, not typed text. When it is null, nothing has
        // been picked yet, so the dialog stays open and shows a hint.
        if (null == viewModel.searchText) {
            showSnackbar(getString(R.string.saving_hint_must_select_one), -1)
            return
        }

        // pass selected saving id to parent:
        val data = Bundle().apply {
            putString("SelectedSavingId", viewModel.searchText)
        }
        // The parent gets the id only if it listens for this request key on the same
        // parentFragmentManager. The result is set before dismiss so it is not lost.
        parentFragmentManager.setFragmentResult("SavingListDialogResult", data)
        dismiss()
    }

    //endregion

    //region ViewModel Events

    private fun onReadyChanged(ready: Boolean) {
        // A false status does nothing. Each true status rebinds the adapter and attaches a new
        // SavingRepository.
        if (ready) {
            if (null == adapter) {
                adapter = SavingAdapter(this)
            }
            binding.listView.adapter = adapter

            val database = DatabaseManager.getInstance().getDatabase()

            // attach repository to view model
            viewModel.attachRepository(SavingRepository(database))
        }
    }

    private fun notifyAccountChanged(accounts: SavingWithAccounts) {
        val currentAdapter = adapter

        // Posting to the list view delays the notify, so RecyclerView is not told about a change
        // in the middle of a layout pass.
        currentAdapter?.let {
            binding.listView.post { notifyAccountItem(it, accounts) }
        }
    }

    private fun notifyAccountItem(savingAdapter: SavingAdapter, accounts: SavingWithAccounts) {
        // indexOf matches by equals. If the item is not in the current list, for example because
        // the list was replaced in the meantime, the index is -1 and the update is skipped.
        val itemIndex = savingAdapter.currentList.indexOf(accounts)
        if (0 <= itemIndex) {
            // The item goes in as a payload. Only the two-argument onBindViewHolder is overridden,
            // though, so the whole row is bound again.
            savingAdapter.notifyItemChanged(itemIndex, accounts)
        }
    }

    private fun submitList(list: List<SavingWithAccounts>?) {
        adapter?.submitList(list)
    }

    //endregion ViewModel Events

    fun setSelectedAccount(accounts: SavingWithAccounts) {
        // Picking the saving that is already selected does nothing. Otherwise every row is
        // rebound, because the old highlighted row's position is not stored and that row must lose
        // its highlight.
        if (viewModel.searchText == accounts.saving.id) {
            return
        }

        viewModel.searchText = accounts.saving.id
        adapter?.notifyDataSetChanged()
    }

    //region dialog life cycles
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), theme)


        dialog.window?.apply {
            // 此行代碼需要在setContentView()之前
            requestFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background lets the layout's own background and corners show.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Touches outside do not close the dialog. The user must leave through the close or
        // confirm button.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = SavingListDialogBinding.inflate(inflater, container, false)

        // init RecyclerView:
        binding.listView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
            ) {

                // Offsets depend on the adapter position. The first row gets a small top gap and
                // standard side gaps. The last row gets standard top and side gaps plus a small
                // bottom gap. Every other row gets standard top and side gaps.
                val position = parent.getChildLayoutPosition(view)

                // All four sides are set to zero through the chained assignments before the
                // position branches run.
                outRect.apply {
                    bottom = 0
                    right = bottom
                    top = bottom
                    left = top
                }

                // first item
                if (position == 0) {
                    outRect.top = resources.getDimensionPixelOffset(R.dimen.standard_padding_small)
                    val side = resources.getDimensionPixelOffset(R.dimen.standard_padding)
                    outRect.left = side
                    outRect.right = side
                    outRect.bottom = 0
                    return
                }

                // last item
                val count = viewModel.savings.value?.size ?: 0
                if (position == count - 1) {
                    val gap = resources.getDimensionPixelOffset(R.dimen.standard_padding)
                    outRect.right = gap
                    outRect.left = gap
                    outRect.top = gap
                    outRect.bottom = resources.getDimensionPixelOffset(R.dimen.standard_padding_small)
                    return
                }

                // normal item:
                val gap = resources.getDimensionPixelOffset(R.dimen.standard_padding)
                outRect.top = gap
                outRect.right = gap
                outRect.left = gap
                outRect.bottom = 0
            }
        })
        (binding.listView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        binding.listView.layoutManager = LinearLayoutManager(requireContext())

        // bind view with view model:
        viewModel.savingUpdates.observe(viewLifecycleOwner) { notifyAccountChanged(it) }
        viewModel.savings.observe(viewLifecycleOwner) { submitList(it) }


        // bind view events:
        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(it) }

        return binding.root
    }

    override fun onResume() {
        // The window exists by onResume, so its attributes are widened to match_parent here. This
        // makes the dialog fill the screen.
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT

        dialog?.window?.attributes = params as WindowManager.LayoutParams
        super.onResume()
    }
    //endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The consent view model is scoped to the activity, so its status is shared with other
        // screens. onReadyChanged runs for each emission while the view is alive.
        val factory = ConsentViewModelFactory(requireActivity().application)
        ViewModelProvider(
            requireActivity(), factory
        )[ConsentViewModel::class.java].statusData.observe(viewLifecycleOwner) { onReadyChanged(it) }
    }

    //region adapter
    class SavingAdapter(
        val fragment: SavingListDialogFragment
    ) : ListAdapter<SavingWithAccounts, SavingAdapter.ViewHolder>(SavingDiffCallback()) {

        private fun onItemClick(accounts: SavingWithAccounts, view: View) {
            // select this item:
            fragment.setSelectedAccount(accounts)
        }

        private fun onEditClick(accounts: SavingWithAccounts, view: View) {
            // This is reached only from the refresh button, which is visible only for completed
            // savings.
            fragment.viewModel.postSaving(accounts)
        }

        private fun bindItem(holder: ViewHolder, position: Int) {

            val context = holder.itemView.context
            holder.binding.apply {
                val accounts = getItem(position)
                // Each saving is expected to have at least one account. The first account's
                // currency is used to format every amount in the row.
                val formatter =
                    MoneyFormatterFactory.create(accounts.accounts[0].currency, context)

                // This compares the row's id with the stored selection to choose the highlighted
                // or plain background.
                if (fragment.viewModel.searchText == accounts.saving.id) {
                    root.setBackgroundResource(R.drawable.bg_white_selected)
                } else {
                    root.setBackgroundResource(R.drawable.bg_white)
                }

                name.text = accounts.saving.name
                if (accounts.saving.completed) {
                    refreshButton.visibility = View.VISIBLE
                    statusImage.visibility = View.VISIBLE

                    balance.text = formatter.formatter.format(accounts.saving.balance)
                } else {
                    refreshButton.visibility = View.GONE
                    statusImage.visibility = View.GONE
                    // An open saving with no loaded balance shows "..." and asks the view model to
                    // load it. This happens on every bind until loadedBalance is set.
                    if (accounts.loadedBalance) {
                        balance.text = formatter.formatter.format(accounts.saving.balance)
                    } else {
                        balance.text = "..."
                        fragment.viewModel.loadBalance(accounts)
                    }
                }

                accountNames.text = accounts.accountNames

                goal.text = formatter.formatter.format(accounts.saving.goalAmount)

                duration.text = String.format(
                    "%s - %s",
                    DateFormatUtils.formatMonthDay(context, accounts.saving.startDate.time),
                    DateFormatUtils.formatMonthDay(context, accounts.saving.endDate.time)
                )

                // Completed savings show a success or fail label. Open savings show a progress
                // percentage once the balance is loaded, and an empty label before that.
                if (accounts.saving.completed) {
                    if (accounts.saving.succeed) {
                        statusText.text = context.getString(R.string.saving_status_success)
                    } else {
                        statusText.text = context.getString(R.string.saving_status_fail)
                    }
                } else {
                    statusText.text = ""
                    if (accounts.loadedBalance) {
                        // Progress is balance divided by goal, times 100, cut to a whole number by
                        // toInt, with "%" added.
                        statusText.text = ((accounts.saving.balance / accounts.saving.goalAmount) * 100.0).toInt()
                            .toString() + "%"
                    }
                }

                // bind view events:
                refreshButton.setOnClickListener { onEditClick(accounts, it) }
                holder.itemView.setOnClickListener { onItemClick(accounts, it) }
            }
        }

        //region collection binding
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                SavingListItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        }

        /**
         * Every bind, including payload-based change notifications, goes through the full
         * bindItem.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) = bindItem(holder, position)

        //endregion

        //region helpers
        class ViewHolder(val binding: SavingListItemBinding) : RecyclerView.ViewHolder(binding.root)
        //endregion
    }
    //endregion
}
