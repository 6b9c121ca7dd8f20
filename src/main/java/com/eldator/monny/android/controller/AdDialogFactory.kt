/*
 * Shows a full-screen native ad dialog and plays a particle animation while the ad is still
 * hidden. The view starts with every control hidden. The first layout change of the root sets
 * adLoaded, which allows particles to be drawn. onViewCreated then watches AdManager's load state
 * for the ad unit tagged on the ad view and starts the first bind. Each state change sets which
 * controls are visible, stops or restarts the particles, and can dismiss the dialog. Two
 * ParticleSystem fields hand off between the running and the stopping animation, and both are
 * cancelled when the view is destroyed.
 */
package com.eldator.monny.android.controller

import ads.AdManager
import ads.LoadState
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.databinding.NativeAdDialogBinding
import androidx.core.content.ContextCompat
import com.plattysoft.leonids.ParticleSystem
import app.extensions.randomAdDrawableRes
import app.extensions.throttle
import com.jakewharton.rxbinding4.view.layoutChanges
import app.ui.AppFragment

class AdDialogFactory : AppFragment() {

    /**
     * When true, showParticles ignores the image id in the arguments and picks a random drawable.
     */
    private var useDefaultImage: Boolean = false
    /**
     * The system that is emitting now; showParticles builds it lazily, and the Loaded branch moves
     * it to previousParticleSystem.
     */
    private var particleSystem: ParticleSystem? = null
    /**
     * A system that has stopped emitting but may still have live particles; it is cancelled when a
     * new system is built or the view is destroyed.
     */
    private var previousParticleSystem: ParticleSystem? = null
    private lateinit var binding: NativeAdDialogBinding
    /**
     * Becomes true on the root's first layout change; until then showParticles draws nothing.
     */
    private val adLoaded = MutableLiveData<Boolean>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The window has no title and a transparent background, and touches outside it do not
        // close the dialog.
        return Dialog(requireActivity(), theme).apply {
            window?.apply {
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            }
            setCanceledOnTouchOutside(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = NativeAdDialogBinding.inflate(inflater, container, false).also {
            // All controls start hidden; onAdLoadStateChanged reveals them once a load state
            // arrives.
            it.containerAdView.visibility = View.INVISIBLE
            it.reasonText.visibility = View.INVISIBLE
            it.reloadButton.visibility = View.GONE
            it.closeButton.visibility = View.GONE
            it.closeButton.setOnClickListener(::onCloseClicked)

            // Only the first layout change counts, because onAdLoaded clears tracker, which holds
            // this subscription.
            tracker.add(it.root.layoutChanges().subscribe {
                onAdLoaded()
            })

            // Reload taps go through throttle with an 800 ms window scoped to the view lifecycle.
            val throttledReload = throttle(800L, viewLifecycleOwner.lifecycleScope, ::reloadAd)
            it.reloadButton.setOnClickListener {
                throttledReload.invoke()
            }
        }
        return binding.root
    }

    fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    override fun onDestroyView() {
        // Both systems are cancelled so particles drawn into binding.root stop along with the
        // view.
        particleSystem?.cancel()
        particleSystem = null
        previousParticleSystem?.cancel()
        previousParticleSystem = null
        super.onDestroyView()
    }

    private fun onAdLoaded() {
        adLoaded.value = true
        tracker.clear()
    }

    override fun onResume() {
        // Assigning the attributes back to the window is what applies the full-screen width and
        // height; changing the returned object alone does not.
        dialog?.window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog?.window?.attributes = this
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ad unit id is read from the ad view's tag; if there is none, the dialog dismisses at
        // once and nothing is observed or loaded.
        binding.adView.taggedAdUnitId()?.let { adUnitId ->
            adLoaded.observe(viewLifecycleOwner, ::showSnackIfHidden)
            AdManager.getAdState(adUnitId).observe(viewLifecycleOwner) { load ->
                onAdLoadStateChanged(adUnitId, load)
            }
            loadAd()
        } ?: dismiss()
    }

    private fun showSnackIfHidden(
        @Suppress("UNUSED_PARAMETER") loaded: Boolean,
    ) {
        // Particles play only while the ad container is hidden, which means before a Loaded state.
        if (binding.containerAdView.visibility != View.VISIBLE) {
            showParticles()
        }
    }

    private fun onAdLoadStateChanged(adUnitId: String, load: LoadState?) {
        // The reason text is shown for every state, including null and unlisted ones; only None
        // hides it again.
        binding.reasonText.visibility = View.VISIBLE

        when (load) {
            LoadState.None -> {
                showParticles()
                binding.closeButton.visibility = View.GONE
                binding.reloadButton.visibility = View.GONE
                binding.containerAdView.visibility = View.INVISIBLE
                binding.reasonText.visibility = View.INVISIBLE
            }

            LoadState.Loaded -> {
                binding.closeButton.visibility = View.VISIBLE
                binding.reasonText.visibility = View.VISIBLE
                binding.containerAdView.visibility = View.VISIBLE
                binding.reloadButton.visibility = View.VISIBLE
                particleSystem?.stopEmitting()
                // The running system is kept so the next showParticles can call cancel() on it before
                // building a new one.
                previousParticleSystem = particleSystem
                particleSystem = null
                // If no native ad comes back, the container still becomes visible, but the ad view
                // is not given a new ad.
                AdManager.getNativeAd(adUnitId)?.let {
                    binding.adView.setNativeAd(it)
                }
            }

            LoadState.Error -> {
                // On error the dialog closes and the native ad for this unit is released.
                dismiss()
                AdManager.releaseNativeAd(adUnitId)
            }

            else -> {}
        }
    }

    private fun reloadAd() {
        loadAd()
    }

    /**
     * Both the first load and every reload come here, and the tag is read again each time.
     */
    private fun loadAd() = binding.adView.taggedAdUnitId()?.let { adUnitId ->
        AdManager.bindNativeAd(binding.adView, adUnitId, true)
    }

    private fun showParticles() {
        // Before the first layout, adLoaded is unset; showSnackIfHidden calls this again once it
        // turns true.
        if (adLoaded.value != true) {
            return
        }
        val ps = particleSystem
        // An existing system is reused and emits 40 particles per second from topEmitter.
        if (ps != null) {
            ps.emit(binding.topEmitter, 40)
        } else {
            // The system kept by the Loaded branch is cancelled before a new one replaces it.
            this.previousParticleSystem?.cancel()
            this.previousParticleSystem = null
            // A random drawable is also the fallback when arguments exist but lack the key.
            val imageId = if (!useDefaultImage) {
                arguments?.getInt(KEY_SNACK_IMAGE_ID,
                    randomAdDrawableRes())
                    ?: randomAdDrawableRes()
            } else {
                randomAdDrawableRes()
            }
            context?.let { context ->
                ContextCompat.getDrawable(context, imageId)?.let {
                    // At most 20 particles, each living 2000 ms and fading out over its last 1000
                    // ms, drawn inside the root view.
                    particleSystem = ParticleSystem(binding.root, 20, it, 2000)
                        .setSpeedRange(0.3f, 1.3f)
                        .setInitialRotationRange(0, 360)
                        .setRotationSpeed(90F)
                        .setScaleRange(0.1f, 0.25f)
                        .setFadeOut(1000L)

                    particleSystem?.emit(binding.topEmitter, 40)
                }
            }
        }
    }

    companion object {
        private const val KEY_SNACK_IMAGE_ID = "SnackImageId"

        fun newInstance(snackImageId: Int): AdDialogFactory {
            // Only a positive id is stored. For example, newInstance(7) makes showParticles use 7,
            // while newInstance(0) leaves the arguments unset, so a random drawable is picked.
            val args = if (snackImageId > 0) {
                Bundle().apply {
                    putInt(KEY_SNACK_IMAGE_ID, snackImageId)
                }
            } else {
                null
            }
            return AdDialogFactory().apply {
                if (args != null) {
                    arguments = args
                }
            }
        }
    }
}
