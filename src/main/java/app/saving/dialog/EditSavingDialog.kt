/*
 * Runs a dialog for creating or editing a saving, whose name, date range, linked accounts and goal
 * amount live in SavingViewModel. The layout binds to that view model, and this fragment observes
 * it to refresh labels and the header and button text. Loading starts only once the
 * activity-scoped ConsentViewModel reports a true status. Save and give-up taps validate or ask
 * for confirmation, then call the view model, and the tapped button stays unclickable until the
 * events LiveData reports completion or failure. A completed Create or Edit also posts a fragment
 * result to the parent before the dialog closes.
 */
package app.saving.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.account.dao.PurchaseState
import app.consent.ConsentViewModel
import app.consent.ConsentViewModelFactory
import app.data.DatabaseManager
import app.databinding.BaseScreenBinding
import app.dialog.ConfirmDialogFragment
import app.dialog.ConfirmDialogFragment.ButtonListener
import app.repository.SavingRepository
import app.saving.EditSavingDialogActionCompleted
import app.saving.EditSavingDialogActionFailed
import app.saving.EditSavingDialogActionLoading
import app.saving.SavingViewModel
import app.saving.ScreenBase
import app.ui.AppFragment
import app.ui.CustomReportIntervalDialog
import app.util.DateFormatUtils
import app.util.MoneyFormatterFactory
import app.util.getTodayMillis
import app.util.newCalendarAt
import account.selection.AccountSelectionDialog
import com.eldator.monny.android.MonnyApplication
import com.eldator.monny.android.R
import com.eldator.monny.android.challenge.model.SavingChallengeProgress
import com.eldator.monny.android.model.MNAccount
import com.eldator.monny.android.model.db.SavingWithAccounts
import androidx.core.util.Pair as DateRange
import androidx.core.util.toAndroidXPair
import androidx.core.util.toKotlinPair
import app.extensions.throttle
import saving.DecimalInputFilter
import java.text.ParseException
import java.util.Calendar

/**
 * newInstance builds the arguments bundle that both SavingViewModel.create and isBlockCreatePast
 * read.
 */
class EditSavingDialog : AppFragment() {

    private lateinit var binding: BaseScreenBinding
    /**
     * Assigned in onCreateView; holds the decimal filter applied to the goal input field.
     */
    private lateinit var textFilter: InputFilter

    /**
     * The factory receives this fragment's arguments, so an optional savingKey reaches the view
     * model from there.
     */
    private val viewModel: SavingViewModel by viewModels {
        SavingViewModel.create(appComponent, this, arguments)
    }

    /**
     * Passed through throttle with 800 ms and the fragment's lifecycleScope.
     */
    private val saveAction = throttle(800L, lifecycleScope) {
        val goalAmount = parseGoalAmount()
        // validateInput returns true when it found and reported a problem, so saving runs only on
        // false. That path also guarantees goalAmount is non-null for the !! below.
        if (!validateInput(goalAmount)) {
            // Stays unclickable until onSubmitState reports completion or failure, or the catch
            // below re-enables it.
            binding.confirmButton.isClickable = false
            try {
                viewModel.saveSaving(goalAmount!!)
            } catch (e: Exception) {
                showSnackbar(e.toString(), -1)
                binding.confirmButton.isClickable = true
            }
        }
    }

    private val giveUpAction = throttle(800L, lifecycleScope) {
        val saving = viewModel.savingData.value?.saving
        // && binds tighter than ||. A completed saving is deleted at once. Otherwise
        // showGiveUpConfirm runs, and deletion happens here only if it showed no dialog; when a
        // dialog is shown, GiveUpListener deletes on the positive button.
        if (saving != null &&
            saving.completed ||
            showGiveUpConfirm().not()
        ) {
            deleteSaving()
        }
    }

    // Asks for confirmation when the saving belongs to an accepted saving challenge.
    private fun showGiveUpConfirm(): Boolean {
        // Without a repository no confirmation appears, so giveUpAction deletes directly.
        val repository = (activity?.application as MonnyApplication).getRepository() ?: return false
        val progress = repository.loadProgress(
            "A-9",
            repository.gameRound,
        ) as SavingChallengeProgress?
        if (progress != null && progress.status == PurchaseState.ACCEPTED) {
            // Confirmation is needed only when the accepted challenge is tied to this saving's id.
            if (progress.savingId == viewModel.savingData.value?.saving?.id) {
                ConfirmDialogFragment.newTwoButtonDialog(
                    null,
                    getString(R.string.alert_giveup_saving_quest),
                    getString(R.string.giveup),
                    getString(R.string.no),
                    GiveUpListener(this)

                ).show(childFragmentManager, "ConfirmGiveUpSaving")
                // True tells giveUpAction to leave deletion to the user's answer.
                return true
            }
        }
        return false
    }

    /**
     * Only the positive button acts. Neutral and negative leave the saving untouched.
     */
    class GiveUpListener(private val dialog: EditSavingDialog) :
        ButtonListener {
        override fun onPositiveClicked() {
            dialog.deleteSaving()
        }

        override fun onNeutralClicked() {

        }

        override fun onNegativeClicked() {

        }
    }

    /**
     * Falls back to false when the arguments or the key are missing; validateInput uses it to
     * reject ranges that already ended.
     */
    private val isBlockCreatePast get() = arguments?.getBoolean("BlockCreatePast") ?: false

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onPeriodClick(view: View) {
        // A completed saving keeps its period locked.
        if (viewModel.savingData.value?.saving?.completed == true) return
        // The tag check keeps repeated taps from stacking several pickers.
        if (childFragmentManager.findFragmentByTag("DateIntervalPicker") == null) {
            val initialRange = viewModel.durationData.value?.toAndroidXPair()
                ?: defaultDateInterval()
            val datePicker = CustomReportIntervalDialog.newInstance(initialRange)
            datePicker.setOnIntervalSelectedListener { onDateRangePicked(it) }
            datePicker.show(childFragmentManager, "DateIntervalPicker")
        }
    }

    private fun onDateRangePicked(range: DateRange<Long, Long>) {
        // Writing durationData triggers its observer, which redraws the label through
        // bindDateRange.
        range.toKotlinPair().let { viewModel.durationData.value = it }
    }

    /**
     * Takes today's calendar back to day 1 of the month, then adds 60 days. For a date in March
     * this gives March 1 to April 30, keeping the time of day from getTodayMillis.
     */
    private fun defaultDateInterval(): DateRange<Long, Long> {
        val start = getTodayMillis()
        val startCalendar = newCalendarAt(start)
        startCalendar[Calendar.DAY_OF_MONTH] = 1
        val end = startCalendar.timeInMillis
        val endCalendar = newCalendarAt(end)
        endCalendar.add(Calendar.DAY_OF_MONTH, 60)
        return DateRange(end, endCalendar.timeInMillis)
    }

    private fun onAccountClick(view: View) {
        // Same lock as the period picker: completed savings cannot change accounts.
        if (viewModel.savingData.value?.saving?.completed == true) return
        if (this.childFragmentManager.findFragmentByTag("AccountSelectionDialog") == null) {
            val accountKeys = viewModel.accountKeysData.value
            AccountSelectionDialog.newInstance(accountKeys)
                .show(childFragmentManager, "AccountSelectionDialog")
        }
    }

    private fun onAccountsSelected(requestKey: String, result: Bundle) {
        when (requestKey) {
            "AccountSelectionDialogResult" -> {
                activity ?: return
                // If the result carries no array, the selection stays as it was. The elements are
                // cast unchecked to MNAccount.
                result.getParcelableArray("selections")?.let {
                    @Suppress("UNCHECKED_CAST")
                    viewModel.setAccounts(it as Array<MNAccount>)
                }
            }
        }
    }

    private fun bindDateRange(period: Pair<Long, Long>) {
        binding.labelText.text = String.format(
            "%s - %s",
            DateFormatUtils.formatMonthDay(requireContext(), period.first),
            DateFormatUtils.formatMonthDay(requireContext(), period.second)
        )
        binding.badgeImage.visibility = View.GONE
    }

    private fun bindName(nameString: String?) {
        binding.badgeText.text = nameString
        binding.imageView.visibility = View.GONE
    }

    private fun bindGoal(goal: Double) {
        binding.expenseText.text = MoneyFormatterFactory.create(viewModel.currency, requireContext())
            .formatter
            .format(goal).trim()
            .toString()
    }

    /**
     * Null data means creation mode: the header shows the create title and no delete or give-up
     * button appears. For an existing saving, the same button reads delete when completed and give
     * up otherwise.
     */
    private fun bindButtons(data: SavingWithAccounts?) {
        if (data == null) {
            binding.extraText.text = getString(R.string.saving_create_title)
            binding.cancelButton.visibility = View.GONE
        } else {
            binding.cancelButton.visibility = View.VISIBLE
            if (data.saving.completed) {
                binding.extraText.text = getString(R.string.saving_edit_past_title)
                binding.cancelButton.text = getString(R.string.delete)
            } else {
                binding.extraText.text = getString(R.string.saving_edit_title)
                binding.cancelButton.text = getString(R.string.giveup)
            }
        }
    }

    /**
     * Null and loading states change nothing; buttons stay disabled.
     */
    private fun onSubmitState(state: ScreenBase?) {
        if (state == null ||
            state is EditSavingDialogActionLoading
        ) {
            return
        }
        if (state is EditSavingDialogActionCompleted) {
            // Every completed action dismisses the dialog. Create and Edit also pass the action
            // name and saved object to the parent.
            when (state.action) {
                "Create", "Edit" -> {
                    val bundle = Bundle().apply {
                        putString("EditSavingType", state.action)
                        putSerializable("EditingSavingResultData", state.saving.saving)
                    }
                    parentFragmentManager.setFragmentResult("EditSavingDialogResult", bundle)
                    binding.confirmButton.isClickable = true
                }
                "Delete" -> {
                    binding.cancelButton.isClickable = true
                }
            }
            dismiss()

        } else if (state is EditSavingDialogActionFailed) {
            binding.confirmButton.isClickable = true
            binding.cancelButton.isClickable = true
            showSnackbar(state.message, -1)
        }
    }

    private fun parseGoalAmount(): Double? {
        val goalString = viewModel.goalData.value ?: return null
        return try {
            MoneyFormatterFactory.create(viewModel.currency, requireContext())
                .formatter.parse(goalString)?.toDouble()
        } catch (_: ParseException) {
            try {
                goalString.toDouble()
            } catch (_: NumberFormatException) {
                null
            }
        }
    }

    /**
     * Checks run in order and only the first problem is reported. True means invalid.
     */
    private fun validateInput(goalAmount: Double?): Boolean {
        val notSelected = R.string.saving_hint_missing_account
        when {
            viewModel.nameData.value.isNullOrEmpty() -> {
                showSnackbar(getString(R.string.saving_hint_missing_name), -1)
                return true
            }
            viewModel.durationData.value == null -> {
                showSnackbar(getString(R.string.saving_hint_missing_duration), -1)
                return true
            }
            viewModel.accountKeysData.value?.isEmpty() ?: true -> {
                showSnackbar(getString(notSelected), -1)
                return true
            }
            goalAmount == null || goalAmount <= 0.0 -> {
                showSnackbar(getString(R.string.saving_hint_missing_goal), -1)
                return true
            }
            // With BlockCreatePast set and a range ending yesterday, today's millis exceed the
            // end, so the saving is rejected.
            isBlockCreatePast &&
                    getTodayMillis() > (viewModel.durationData.value?.second ?: 0L) -> {
                showSnackbar(getString(R.string.challenge_invalid_saving), 0)
                return true
            }
            else -> return false
        }
    }

    private fun deleteSaving() {
        // Disabled until onSubmitState handles the delete result, or the catch below re-enables
        // it.
        binding.cancelButton.isClickable = false
        try {
            viewModel.deleteSaving()
        } catch (e: Exception) {
            binding.cancelButton.isClickable = true
            showSnackbar(e.toString(), -1)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), theme)
        // The title feature is requested before any content is set, and color 0 makes the window
        // background fully transparent.
        dialog.window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawable(ColorDrawable(0))
        }
        // Outside taps do not close the dialog; closing goes through headerImage or a completed
        // action.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_edit_saving, container, false)
        binding.viewModel = viewModel
        // Lets layout expressions observe the view model's LiveData.
        binding.lifecycleOwner = this

        // The input filter's decimal separator comes from a formatter created for "USD", not from
        // viewModel.currency.
        val decimalSeparator = MoneyFormatterFactory
            .create("USD", requireContext())
            .decimalSeparator

        textFilter = DecimalInputFilter(decimalSeparator)
        binding.inputField.filters = arrayOf(textFilter)
        binding.extraText.text = getString(R.string.saving_create_title)
        binding.cancelButton.visibility = View.GONE

        // Observers use viewLifecycleOwner, so they detach when the view is destroyed.
        viewModel.savingData.observe(viewLifecycleOwner) { bindButtons(it) }
        viewModel.durationData.observe(viewLifecycleOwner) { bindDateRange(it) }
        viewModel.accountNamesData.observe(viewLifecycleOwner) { bindName(it) }
        viewModel.amountData.observe(viewLifecycleOwner) { bindGoal(it) }
        viewModel.events.observe(viewLifecycleOwner) { onSubmitState(it) }

        // confirmButton saves, cancelButton gives up or deletes, headerImage closes, contentLayout
        // opens the period picker and rootLayout opens the account picker.
        binding.confirmButton.setOnClickListener { onSaveClicked(it) }
        binding.cancelButton.setOnClickListener { onGiveUpClicked(it) }
        binding.headerImage.setOnClickListener { onCancelClick(it) }
        binding.contentLayout.setOnClickListener { onPeriodClick(it) }
        binding.rootLayout.setOnClickListener { onAccountClick(it) }
        // Receives the child AccountSelectionDialog's result for as long as this view exists.
        childFragmentManager.setFragmentResultListener(
            "AccountSelectionDialogResult",
            viewLifecycleOwner
        ) { key, bundle ->
            onAccountsSelected(
                key,
                bundle
            )
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The provider is scoped to the activity, so this observes the same ConsentViewModel as
        // other screens.
        val factory = ConsentViewModelFactory(requireActivity().application)
        ViewModelProvider(requireActivity(), factory).get(ConsentViewModel::class.java)
            .statusData.observe(viewLifecycleOwner) {
                onReadyChanged(it)
            }
    }

    private fun onSaveClicked(view: View) {
        saveAction()
    }

    private fun onGiveUpClicked(view: View) {
        giveUpAction()
    }

    private fun onReadyChanged(status: Boolean) {
        // Each true status triggers loadSaving again with a fresh SavingRepository over the shared
        // database.
        if (status) {
            val database = DatabaseManager.getInstance().getDatabase()
            viewModel.loadSaving(SavingRepository(database))
        }
    }

    companion object {
        fun newInstance(
            savingKey: Long? = null,
            blockCreatePast: Boolean = false
        ): EditSavingDialog {
            return EditSavingDialog().apply {
                arguments = Bundle().apply {
                    // savingKey is left out entirely when null; BlockCreatePast is always stored.
                    if (savingKey != null) {
                        putLong("savingKey", savingKey)
                    }
                    putBoolean("BlockCreatePast", blockCreatePast)
                }
            }
        }
    }
}
