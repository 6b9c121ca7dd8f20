/*
 * Helpers for views and fragments. They pick a random ad illustration, convert dp to pixels,
 * throttle clicks through RxBinding and run a looping bounce in which an ObjectAnimator and a
 * SpringAnimation restart each other. The fragment helpers act on the fragment's current view and
 * do nothing while it has none.
 */
@file:JvmName("AnimationUtils")

package app.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.fragment.app.Fragment
import com.eldator.monny.android.R
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Shuffles the fixed array of ad drawables, then picks one element at random and returns that
 * resource id.
 */
fun randomAdDrawableRes(): Int =
    arrayOf(
        R.drawable.ic_ad_bagel,
        R.drawable.ic_ad_calculator,
        R.drawable.ic_ad_carrot,
        R.drawable.ic_ad_donut,
        R.drawable.ic_ad_icecream,
        R.drawable.ic_ad_pineapple,
        R.drawable.ic_ad_starfish,
        R.drawable.ic_ad_strawberry,
        R.drawable.ic_ad_car,
        R.drawable.ic_ad_coffe,
        R.drawable.ic_ad_coin,
        R.drawable.ic_ad_dimand,
        R.drawable.ic_ad_earth,
        R.drawable.ic_ad_money,
        R.drawable.ic_ad_monny,
        R.drawable.ic_ad_walletmonny,
        R.drawable.ic_ad_moon,
        R.drawable.ic_ad_pighead,
        R.drawable.ic_ad_present,
        R.drawable.ic_ad_rocket,
        R.drawable.ic_ad_trophy,
        R.drawable.ic_ad_sun).let { ln ->
        ln.shuffle()
        ln.random()
    }

/**
 * Returns the id it set, so callers know which image is shown.
 */
fun ImageView.setRandomAdDrawable(): Int {
    val k = randomAdDrawableRes()
    setImageDrawable(ContextCompat.getDrawable(context, k))
    return k
}


/**
 * Truncates toward zero: with density 2.75, 10 dp gives 27.5 and returns 27.
 */
fun Context.dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()

/**
 * throttleFirst lets the first click through and drops later clicks for duration milliseconds. The
 * subscription is held in disposeBags, so clearing that bag ends the handling.
 */
fun View.throttleClicks(duration: Long, disposeBags: CompositeDisposable, action: Consumer<in Unit>) {
    disposeBags.add(clicks()
    .throttleFirst(duration, TimeUnit.MILLISECONDS)
    .subscribe(action))
}

fun View.playBounceAnimation() = startAnimation(AnimationUtils.loadAnimation(context, R.anim.repeat_bounce))

/**
 * The loop runs as follows: the animator moves translationY to 0 over duration plus a random extra
 * below randomDelay, then the spring drops the view from dp to 0 with high bounce, and when the
 * spring ends the animator restarts with a new random length. randomDelay must be positive,
 * because Random.nextLong rejects a bound of 0 or less.
 */
fun View.startBounceAnimation(dp: Float, duration: Long, randomDelay: Long): kotlin.Pair<ObjectAnimator, SpringAnimation> {
    val dpF = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP.toFloat().toInt(), dp, resources.displayMetrics)
    val anim = ObjectAnimator.ofFloat(this, "translationY", 0f)
    anim.duration = Random.nextLong(randomDelay) + duration // random duration added for each view
    val stf = SpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0.0f)
    stf.setStartValue(dpF)
    val spring = SpringForce()
    spring.dampingRatio = SpringForce.DAMPING_RATIO_HIGH_BOUNCY
    spring.stiffness = SpringForce.STIFFNESS_MEDIUM
    spring.finalPosition = 0.0f
    stf.spring = spring
    // restart the animator with a new random duration once the spring settles
    stf.addEndListener { _, _, _, _ ->
        anim.duration = duration + Random.nextLong(randomDelay)
        anim.start()
    }
    anim.addListener(object: AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            stf.setStartValue(dpF).animateToFinalPosition(0.0f)
        }
    })
    anim.start()
    return kotlin.Pair(anim, stf)
}

fun Fragment.hideKeyboard() {
    // requireContext throws if the fragment is detached.
    view?.let { v ->
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }
}
fun Fragment.showProgress(show: Boolean) {
    view?.let { v ->
        val progressHost: ViewGroup? = v.findViewById(R.id.progress_host)
        // Returns early when the layout has no progress_bar, leaving progress_host untouched.
        v.findViewById<ProgressBar>(R.id.progress_bar) ?: return

        if (progressHost != null) {
            if (show) progressHost.visibility = View.VISIBLE
            else if(!show) progressHost.visibility = View.GONE
        }
    }
}
