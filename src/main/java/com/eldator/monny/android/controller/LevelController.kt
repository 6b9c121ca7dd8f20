/*
 * Runs the challenge panel: a data-bound layout backed by QuestViewModel, with this controller
 * passed to the binding for click handling. Starting a quest opens QuestListActivity through an
 * activity-result launcher, unless the first level is locked, in which case the welcome dialog
 * appears. A returned result can open the completed dialog. An achievement icon is added to the
 * activity's toolbar on start, or when billing reports ready, and removed on stop. A default level
 * from the view model opens the quest list automatically on resume.
 */
package com.eldator.monny.android.controller

import achievement.AchievementListFragment
import achievement.ChallengeCompletedDialog
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import app.databinding.PanelDataBinding
import com.eldator.monny.android.R
import com.eldator.monny.android.challenge.QuestListActivity
import app.dialog.ChallengeDialog
import app.util.ToolbarViews
import app.extensions.throttleClicks
import app.saving.QuestViewModel

class LevelController : BaseAdFragment() {

    private lateinit var binding: PanelDataBinding
    /**
     * Built through QuestViewModel.createFactory, using the fragment's settings, the fragment
     * itself and its arguments.
     */
    val viewModel: QuestViewModel by viewModels(
        factoryProducer = { QuestViewModel.createFactory(settings, this, arguments) }
    )

    /**
     * This is registered as a field initializer, so it exists before the fragment is created, as
     * the Activity Result API requires.
     */
    private val questLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onQuestResult
    )
    /**
     * Generated once per instance, so later lookups in the shared toolbar find the same button.
     */
    val showAchievementViewId: Int by lazy { View.generateViewId() }

    fun setupViews() {
    }

    /**
     * Fed by billingViewModel.statusData; only true adds the toolbar button, and false changes
     * nothing.
     */
    fun onReadyChanged(ready: Boolean) {
        if (ready) {
            showAchievementButton()
        }
    }

    fun onStartQuestClicked(view: View) {
        // While the first level is locked, the welcome dialog is shown instead of the quest list.
        if (viewModel.firstLocked.value == true) {
            ChallengeDialog.newInstance().show(parentFragmentManager,
                "ChallengeWelcomeDialog")
        } else {
            val intent = Intent(context, QuestListActivity::class.java)
            // The clicked view's tag must be a non-null String, or this cast throws.
            intent.putExtra("key_level_name", view.tag as String)
            questLauncher.launch(intent)
        }
    }

    private fun onQuestResult(result: ActivityResult) {
        // The completed dialog needs both RESULT_OK and a true game_round_completed extra; a
        // missing intent or extra counts as false.
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent?.getBooleanExtra("game_round_completed", false) == true) {
                ChallengeCompletedDialog().show(childFragmentManager,
                    "ChallengeCompletedDialog")
            }
        }
    }

    fun onAchievementClicked(@Suppress("UNUSED_PARAMETER") clicked: Any?) {
        navigator?.replaceFragment(AchievementListFragment(),
            "AchievementListFragment", isPremium)
    }

    fun setupObservers() {
    }

    fun showAchievementButton() {
        analytics?.showText(getString(R.string.challenge))

        activity?.let { host ->
            host.findViewById<Toolbar>(R.id.toolbar)?.let {
                // This runs from both onStart and onReadyChanged, so the id check keeps a second
                // button from being added.
                if (it.findViewById<View>(showAchievementViewId) == null) {
                    ToolbarViews.createIconButton(
                        host,
                        R.drawable.ic_gamestar
                    ).also { btn ->
                        btn.id = showAchievementViewId
                        it.addView(btn)
                        // Clicks within 800 ms of the previous one are dropped; the subscription
                        // is held in disposables.
                        btn.throttleClicks(800L, disposables) { clicked ->
                            onAchievementClicked(clicked)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_challenge, container, false
        )

        binding.setViewModel(viewModel)
        binding.setController(this)
        binding.lifecycleOwner = this
        // Billing readiness can add the toolbar button at any point while the view exists.
        billingViewModel.statusData.observe(viewLifecycleOwner, ::onReadyChanged)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Every resume on which the view model returns a default level opens the quest list for
        // that level straight away.
        viewModel.takeDefaultLevel()?.also {
            val intent = Intent(context, QuestListActivity::class.java)
            intent.putExtra("key_level_name", it)
            questLauncher.launch(intent)
        }
    }

    override fun onStart() {
        super.onStart()

        showAchievementButton()
    }

    override fun onStop() {
        super.onStop()
        // This removal pairs with the add in onStart, because the toolbar belongs to the activity
        // rather than to this fragment.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            toolbar.findViewById<ImageView>(showAchievementViewId)?.also {
                toolbar.removeView(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupObservers()
        // The tag check stops a second welcome dialog if one is already in parentFragmentManager,
        // for example after recreation.
        if (viewModel.firstLocked.value == true &&
            parentFragmentManager.findFragmentByTag("ChallengeWelcomeDialog") == null) {
            ChallengeDialog.newInstance().show(parentFragmentManager,
                "ChallengeWelcomeDialog")
        }
    }

    companion object {
    }
}
