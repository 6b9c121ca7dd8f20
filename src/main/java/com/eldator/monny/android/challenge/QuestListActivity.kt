/*
 * Shows quest levels as a horizontal, one-page-at-a-time list and turns the user's actions on each
 * level into view model calls, usually through a dialog whose answer comes back as a fragment
 * result. onCreate inflates the layout, sets up the consent view model and then the list, which
 * starts the view model's observers and its challenge load. The QuestCallback methods store the
 * selected progress in the view model, open a budget or saving dialog and register a one-shot
 * listener for that dialog's result key; the saving-option answer is read back through the stored
 * selection. The "Budget_Result" and "EditSavingDialogResult" keys are each shared by two methods,
 * so registering one listener replaces the other. Progress changes from the view model pick the
 * follow-up screen by status transition and refresh only the changed row.
 */
package com.eldator.monny.android.challenge

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import ads.AccountSession
import ads.ModelRegistry
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import app.consent.ConsentViewModel
import app.consent.ConsentViewModelFactory
import app.data.DatabaseManager
import app.dialog.FadeOutDialog
import app.quest.BudgetQuestKind
import app.quest.QuestAdapter
import app.quest.QuestLevel
import app.quest.QuestViewModel
import app.quest.SavingQuestKind
import app.repository.LocalDataRepository
import app.saving.dialog.EditSavingDialog
import app.saving.dialog.SavingListDialogFragment
import saving.SavingOptionDialog
import snap.OnSnapPositionChangeListener
import snap.SnapOnScrollListener
import snap.attachSnapHelperWithListener
import app.account.dao.PurchaseState
import app.ui.BaseFragment
import app.ui.EditBudgetDialog
import app.databinding.QuestListBinding
import com.google.android.material.snackbar.Snackbar
import com.eldator.monny.android.MonnyApplication
import com.eldator.monny.android.R
import com.eldator.monny.android.challenge.model.BudgetChallengeProgress
import com.eldator.monny.android.challenge.model.ChallengeProgress
import com.eldator.monny.android.challenge.model.SavingChallengeProgress
import com.eldator.monny.android.model.BudgetModel
import com.eldator.monny.android.model.MNSaving
import quest.local.QuestLocalData

class QuestListActivity : BaseFragment(), QuestAdapter.QuestCallback {

    /**
     * Assigned in onCreate before setupList and the observers use it; reading it earlier throws
     * because it is lateinit.
     */
    private lateinit var binding: QuestListBinding
    /**
     * Built on first access from the activity's ViewModelStore; the factory receives the
     * application repository and this screen, so later accesses return the same instance from the
     * store.
     */
    private val viewModel: QuestViewModel by ViewModelLazy(
        QuestViewModel::class,
        { viewModelStore },
        {
            val localData = (application as MonnyApplication).getRepository()
            QuestViewModel.Factory.create(
                localData,
                this
            )
        }
    )
    /**
     * Null when the intent has no "key_level_name" extra, and then no initial jump is made.
     */
    private val levelName by lazy {
        intent.getStringExtra("key_level_name")
    }

    /**
     * Makes the jump to levelName happen at most once for this instance.
     */
    private var shouldScrollToLevel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is forced on every API level except 26 (O), which keeps the system's default
        // orientation.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        binding = QuestListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen edges, so content can draw
        // under the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setupAppViewModel()
        val localData = (application as MonnyApplication).getRepository()
        setupList(localData)
        // Handles the SavingOptionDialog shown by onQuestAction. It relies on setSelectedProgress
        // having been called first, because the level is read back through getSelectedDetail; when
        // that returns null, neither option does anything.
        supportFragmentManager.setFragmentResultListener(
            "SavingOptionDialogResult",
            this
        ) { key, bundle ->
            when (key) {
                "SavingOptionDialogResult" -> {
                    when (bundle.getString("SelectedOption")) {
                        "Create" -> {
                            // "Create" opens the new-saving dialog only when the stored progress
                            // is a SavingChallengeProgress; any other progress type is ignored.
                            viewModel.getSelectedDetail()?.run {
                                if (first is SavingChallengeProgress) {
                                    showEditSavingDialog(first, second)
                                }
                            }
                        }
                        "Select" -> {
                            viewModel.getSelectedDetail()?.let {
                                showSavingListDialog(it.first, it.second)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The observers and the challenge load are started before the adapter receives
     * viewModel.progressList.
     */
    private fun setupList(localData: QuestLocalData) {
        setupObservers()
        binding.recyclerView.apply {
            // Report the snapped item once scrolling has settled
            attachSnapHelperWithListener(
                PagerSnapHelper(),
                SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                object : OnSnapPositionChangeListener {
                    // Each settled page is reported as a selection, so swiping selects a level
                    // just as goTo does.
                    override fun onSnapPositionChange(position: Int) {
                        viewModel.onItemClicked(position)
                    }
                }
            )
        }
        // Horizontal layout plus PagerSnapHelper gives one level per page.
        binding.recyclerView.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL, false
        )
        val questAdapter = QuestAdapter(localData, this)
        binding.recyclerView.adapter = questAdapter

        // The same progressList is searched by level in the observer and in goTo, so those indexes
        // match adapter positions only while the adapter shows this list.
        questAdapter.submitList(viewModel.progressList)
        // For example, "nextRound" as levelName ends the screen at once through goTo, while an
        // unknown name leaves the list at position 0.
        if (shouldScrollToLevel) {
            shouldScrollToLevel = false
            levelName?.let {
                goTo(it, false)
            }
        }
    }

    /**
     * Chooses the flow by the level's kind: budget and saving quests need an item to be linked
     * before acceptance, and any other kind is accepted straight away.
     */
    override fun onQuestAction(levelProgress: ChallengeProgress, detail: QuestLevel) {
        when (detail.kind) {
            is BudgetQuestKind -> {
                viewModel.setSelectedProgress(levelProgress)
                supportFragmentManager.apply {
                    // Clearing first keeps a stale "Budget_Result" left from an earlier dialog
                    // from reaching the new listener as soon as it is registered.
                    clearFragmentResult("Budget_Result")
                    setFragmentResultListener("Budget_Result", this@QuestListActivity) { s, b ->
                        when (s) {
                            "Budget_Result" -> {
                                b.getSerializable("Result_Item")
                                    ?.let {
                                        // A budget that has already ended is rejected with a
                                        // snackbar; otherwise the challenge is accepted and linked
                                        // by budgetId.
                                        val budget = it as BudgetModel.BudgetRecord
                                        if (budget.ended) {
                                            Snackbar.make(
                                                binding.root,
                                                getString(R.string.challenge_invalid_budget),
                                                Snackbar.LENGTH_LONG
                                            ).show()
                                        } else {
                                            viewModel.acceptChallenge(
                                                levelProgress,
                                                detail, budget.budgetId
                                            )
                                        }
                                    }
                            }
                        }
                        // Clearing after handling keeps the same result from being delivered
                        // again.
                        supportFragmentManager.clearFragmentResult("Budget_Result")
                    }
                }
                val fragment = EditBudgetDialog.newInstanceWithoutBudget(true)
                fragment.show(supportFragmentManager, "EditBudgetChallengeDialog")
            }
            is SavingQuestKind -> {
                viewModel.setSelectedProgress(levelProgress)
                // With a pending sync the user chooses between creating and selecting a saving,
                // and the answer goes to the listener registered in onCreate; without one, a new
                // saving is created directly.
                if (viewModel.hasPendingSync()) {
                    SavingOptionDialog()
                        .show(supportFragmentManager, "SavingOptionDialog")
                } else {
                    showEditSavingDialog(levelProgress, detail)
                }
            }
            else -> {
                // The selection is cleared because this path opens no dialog that would read it
                // back.
                viewModel.setSelectedProgress(null)
                viewModel.acceptChallenge(levelProgress, detail)
            }
        }
    }

    /**
     * Opens the saving editor with no existing saving (null) and accepts the challenge with the
     * returned saving's id, unless that saving is already completed.
     */
    private fun showEditSavingDialog(
        progress: ChallengeProgress,
        detail: QuestLevel
    ) {
        val dialog = EditSavingDialog.newInstance(null, true)
        supportFragmentManager.apply {
            clearFragmentResult("EditSavingDialogResult")
            setFragmentResultListener("EditSavingDialogResult", this@QuestListActivity) { s, b ->
                when (s) {
                    "EditSavingDialogResult" -> {
                        b.getSerializable("EditingSavingResultData")
                            ?.let {
                                val result = it as MNSaving
                                if (!result.completed) {
                                    viewModel.acceptChallenge(
                                        progress,
                                        detail, result.id
                                    )
                                }else {
                                    Snackbar.make(
                                        binding.root,
                                        getString(R.string.challenge_invalid_saving),
                                        Snackbar.LENGTH_LONG
                                    ).show()
                                }
                            }
                    }
                }
                // Clears the consumed result so it is not delivered again when a later listener
                // uses this key.
                supportFragmentManager.clearFragmentResult("EditSavingDialogResult")
            }
        }
        dialog.show(supportFragmentManager, "EditSavingDialog")
    }

    /**
     * Opens the level's linked saving for editing and refreshes the level only when the dialog
     * reports "Edit"; does nothing when no saving is linked. It replaces any listener that
     * showEditSavingDialog left on the same key.
     */
    override fun onSavingDetail(progress: SavingChallengeProgress) {
        progress.saving?.let {
            val saving = it
            supportFragmentManager.apply {
                clearFragmentResult("EditSavingDialogResult")
                setFragmentResultListener("EditSavingDialogResult", this@QuestListActivity) { s, b ->
                    when (s) {
                        "EditSavingDialogResult" -> {
                            b.getString("EditSavingType")?.let {
                                when (it) {
                                    "Edit" -> {
                                        viewModel.refreshSavingProgress(progress)
                                    }
                                }
                            }
                        }
                    }
                    supportFragmentManager.clearFragmentResult("EditSavingDialogResult")
                }
            }
            // The existing saving is opened by its key, while showEditSavingDialog passes null to
            // start a new one.
            val dialog = EditSavingDialog.newInstance(saving.saving.key, true)
            dialog.show(supportFragmentManager, "EditSavingDialog")
        }
    }

    /**
     * Same pattern for a linked budget: the editor is opened on a BudgetRecord built from it, and
     * an "Update" result refreshes the level's progress.
     */
    override fun onBudgetDetail(progress: BudgetChallengeProgress) {
        progress.budget?.let {
            val budget = it
            supportFragmentManager.apply {
                clearFragmentResult("Budget_Result")
                setFragmentResultListener("Budget_Result", this@QuestListActivity) { s, b ->
                    when (s) {
                        "Budget_Result" -> {
                            b.getString("Result_Action")
                                ?.let {
                                    when (it) {
                                        "Update" -> {
                                            viewModel.refreshBudgetProgress(progress)
                                        }
                                    }
                                }
                        }
                    }
                    // Clears the consumed result so it is not delivered again when a later
                    // listener uses this key.
                    supportFragmentManager.clearFragmentResult("Budget_Result")
                }
            }
            val dialog = EditBudgetDialog.newInstance(BudgetModel.BudgetRecord(budget), null, false)
            dialog.show(supportFragmentManager, "EditBudgetDialog")
        }
    }

    /**
     * Lets the user pick an existing saving and accepts the challenge with the chosen id; a result
     * without "SelectedSavingId" is ignored.
     */
    private fun showSavingListDialog(
        progress: ChallengeProgress,
        detail: QuestLevel
    ) {
        supportFragmentManager.apply {
            clearFragmentResult("SavingListDialogResult")
            setFragmentResultListener("SavingListDialogResult", this@QuestListActivity) { s, b ->
                when (s) {
                    "SavingListDialogResult" -> {
                        b.getString("SelectedSavingId")
                            ?.let {
                                viewModel.acceptChallenge(
                                    progress,
                                    detail, it
                                )
                            }
                    }
                }
                supportFragmentManager.clearFragmentResult("SavingListDialogResult")
            }
        }
        val dialog = SavingListDialogFragment()
        dialog.show(supportFragmentManager, "SavingListDialog")
    }

    /**
     * While the "ChallengeAcceptedDialog" from the observer is showing, taps do not complete the
     * challenge.
     */
    override fun onQuestClick(levelProgress: ChallengeProgress, detail: QuestLevel) {
        if (supportFragmentManager.findFragmentByTag("ChallengeAcceptedDialog") == null) {
            viewModel.completeChallenge(levelProgress)
        }
    }

    override fun dismiss() {
        finish()
    }

    /**
     * The same guard applies to help, which moves the level to awaiting completion.
     */
    override fun onQuestHelp(levelProgress: ChallengeProgress, detail: QuestLevel) {
        if (supportFragmentManager.findFragmentByTag("ChallengeAcceptedDialog") == null) {
            viewModel.markAwaitingComplete(levelProgress)
        }
    }

    /**
     * setRepo must come before loadAllChallenges so the load uses this repository.
     */
    private fun setupObservers() {
        viewModel.apply {
            setRepo(LocalDataRepository(DatabaseManager.getInstance().getDatabase()))
            loadAllChallenges()
            changes.observe(
                this@QuestListActivity
            ) { progressChanges ->
                progressChanges ?: return@observe
                // prev is null when there is no earlier state, so neither transition below matches
                // and only the row is refreshed.
                val current = progressChanges.progress
                val prev = progressChanges.prevProgress
                // Only two transitions open extra UI: WAIT_ACCEPT to ACCEPTED shows the fade
                // dialog whose tag the click guards check, and AWAIT_COMPLETE to COMPLETED opens
                // the completion screen with the level's title and completion date.
                if (current.status == PurchaseState.ACCEPTED &&
                    prev?.status == PurchaseState.WAIT_ACCEPT
                ) {
                    FadeOutDialog()
                        .show(supportFragmentManager, "ChallengeAcceptedDialog")
                }else if (current.status == PurchaseState.COMPLETED &&
                    prev?.status == PurchaseState.AWAIT_COMPLETE) {
                    ChallengeCompletedActivity.start(
                        this@QuestListActivity,
                        viewModel.localData.getTitleForProgress(current),
                        current.completedDate)
                }
                binding.recyclerView.adapter?.let {
                    // Posting defers the update to a later message. The row is found by level and
                    // updated with progressChanges as payload, so the adapter can rebind just that
                    // row; a level missing from the list (index -1) is skipped.
                    binding.recyclerView.post {
                        val j = progressList.indexOfFirst { p -> current.level == p.level }
                        if (j >= 0) {
                            it.notifyItemChanged(j, progressChanges)
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores results that carry an error. Only code 5 builds the preferences and account session
     * and then sets statusData to true; any other code changes nothing.
     */
    private fun setupAppViewModel() {
        val factory = ConsentViewModelFactory(application)
        ViewModelProvider(this, factory).get(ConsentViewModel::class.java)
            .apply {
                initData.observe(
                    this@QuestListActivity
                ) {
                    if (it.error != null) {
                        return@observe
                    }
                    if (it.code == 5) {
                        val preferences = ModelRegistry(DatabaseManager.sharedDao)
                        // The session is built from the same preferences object that is stored
                        // here.
                        this@QuestListActivity.preferences = preferences
                        budgetRepository = AccountSession(
                            this@QuestListActivity, preferences.getAccountModel()
                        )
                        statusData.value = true
                    }
                }
            }
    }

    /**
     * The special level "nextRound" returns RESULT_OK with "game_round_completed" set to true and
     * closes the screen. Any other name scrolls to the first level with that name, either animated
     * or at once, and selects it; an unknown name (index -1) does nothing.
     */
    override fun goTo(level: String, animation: Boolean) {
        if (level == "nextRound") {
            val data = Intent()
            data.putExtra("game_round_completed", true)
            setResult(Activity.RESULT_OK, data)
            dismiss()
        } else {
            val position = viewModel.progressList.indexOfFirst { it.level == level }
            if (position >= 0) {
                if (animation) {
                    binding.recyclerView.smoothScrollToPosition(position)
                }else {
                    binding.recyclerView.scrollToPosition(position)
                }
                viewModel.onItemClicked(position)
            }
        }
    }

    companion object
}
