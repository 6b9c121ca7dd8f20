/*
 * Shows a celebration screen for a completed achievement. The title and an optional completion
 * time come in as intent extras set by start(). onStart pops the image in by scaling it up, and
 * then raises it slightly. Only when that second animation ends does canExit turn true, which
 * shows the done button and lets back press through. The image's first layout change starts a
 * firework particle emitter placed around the image.
 */
package com.eldator.monny.android.challenge

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import app.databinding.ChallengeCompletedBinding
import app.util.DateFormatUtils.formatDateTime
import com.eldator.monny.android.R
import com.plattysoft.leonids.ParticleSystem
import com.jakewharton.rxbinding4.view.layoutChanges
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import app.extensions.dpToPx
import kotlin.random.Random

class ChallengeCompletedActivity : AppCompatActivity() {

    lateinit var binding: ChallengeCompletedBinding

    /**
     * Starts false, so back press is ignored and the done button stays invisible until
     * animateMonny finishes.
     */
    val canExit = MutableLiveData(false)

    private val offsetPx by lazy { dpToPx(50) }
    private val endAction by lazy {
        Runnable {
            animateMonny()
        }
    }
    private val particles by lazy {
        ParticleSystem(
            this,
            6,
            intArrayOf(R.drawable.ic_firework1, R.drawable.ic_firework3, R.drawable.ic_firework4),
            2000,
            R.id.background_hook
        )
            .addInitializer { particle, _ ->
                val x = Random.nextInt(binding.imageMonny.left - offsetPx, binding.imageMonny.right + offsetPx).toFloat()
                // Random.nextInt requires the ribbon's top to lie below the image's top minus
                // offsetPx, or it throws.
                val y = Random.nextInt(binding.imageMonny.top - offsetPx, binding.imageRibbon.top).toFloat()
                // Each particle gets a lifetime of 1 to 3 seconds at a random point within
                // offsetPx of the image's sides, from just above the image down to the ribbon.
                particle?.configure(Random.nextLong(1000, 3000), x, y)
            }
            .setScaleRange(0.3f, 1.0f)
            .addModifier { particle, timeFraction ->
                if (particle != null) {
                    // Each particle keeps growing by 0.005 scale every time the modifier runs.
                    particle.mScale += 0.005f
                }
            }
            .setSpeedByComponentsRange(0f, 0f, 0f, -0.01f)
            .setFadeOut(1000)
    }

    private val disposables by lazy { CompositeDisposable() }

    private val achievementTitle by lazy {
        intent.getStringExtra("BundleAchievementTitle")
    }

    private val completedDate by lazy {
        intent.getLongExtra("BnndleCompletedDate", 0)
    }

    private fun animateMonny() {
        // At density 2.0 this is -40px, half of the -80px set in onStart, so the image settles
        // 40px lower than where it popped in.
        val offsetY = -20 * resources.displayMetrics.density
        binding.imageMonny
            .animate()
            .translationY(offsetY)
            .setDuration(1000)
            .withEndAction {
                canExit.value = true
            }
            .start()
    }

    private fun startAnimation() {
        lifecycle.coroutineScope.launch {
            val endX1 = Random.nextInt(binding.imageMonny.left - 20, binding.imageMonny.right + 20)
            val endY1 = Random.nextInt(binding.imageMonny.top - 20, binding.imageMonny.bottom + 20)
            // The emitter point is random within 20px of the image bounds, at one particle per
            // second.
            particles.emit(endX1, endY1, 1)
        }
    }

    override fun onBackPressed() {
        if (canExit.value == true) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        binding = ChallengeCompletedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The date is shown only when a title is present, and only when it is positive; 0 means no
        // date.
        achievementTitle?.let {
            binding.achievement.text = it
            binding.achievementUnderline.visibility = View.VISIBLE

            if (completedDate > 0) {
                binding.date.text = formatDateTime(this@ChallengeCompletedActivity, completedDate)
            }
        }

        binding.adView.visibility = View.GONE
        binding.done.setOnClickListener { finish() }
        // The observer is bound to this activity's lifecycle.
        canExit.observe(this) {
            if (it) binding.done.visibility = View.VISIBLE else binding.done.visibility = View.INVISIBLE
        }

        // Only the first tap on the image starts the fireworks
        disposables.add(
            binding.imageMonny.layoutChanges().subscribe {
                startAnimation()
                // Disposing the container ends this subscription, so only the first layout change
                // starts the emitter.
                disposables.dispose()
            }
        )
    }

    override fun onDestroy() {
        disposables.dispose()
        // Stops the emitter's particles before the activity goes away.
        particles.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        val offsetY = -40 * resources.displayMetrics.density
        // The image starts collapsed and 40dp above its layout position; the scale-up below
        // restores it, and endAction then continues with animateMonny.
        binding.imageMonny.scaleX = 0f
        binding.imageMonny.scaleY = 0f
        binding.imageMonny.translationY = offsetY

        binding.imageMonny
            .animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .withEndAction(endAction)
            .start()
    }

    companion object {

        fun start(context: Context, achievementTitle: String?, completedDate: Long?) {
            val intent = Intent(context, ChallengeCompletedActivity::class.java)
            intent.putExtra("BundleAchievementTitle", achievementTitle)
            // A null date is stored as 0L, which onCreate treats as having no date.
            intent.putExtra("BnndleCompletedDate", completedDate ?: 0L)
            // NEW_TASK lets callers start this from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
