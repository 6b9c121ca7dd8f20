/*
 * On each frame, the animator's float value is truncated to whole pixels, written as the layout
 * height of the bar at index in the fragment's barViews, and layout is requested. The index is
 * assigned after construction through withIndex or setIndex, both of which return this same
 * listener.
 */
package app.ui;

import android.animation.ValueAnimator;

public class BarHeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public int index;

    public final AnimatedBarsRunnable runnable;

    public BarHeightUpdateListener(AnimatedBarsRunnable runnable) {
        this.runnable = runnable;
    }

    @SuppressWarnings("WeakerAccess")
    public static ValueAnimator.AnimatorUpdateListener withIndex(BarHeightUpdateListener listener, int index) {
        return listener.setIndex(index);
    }

    public final ValueAnimator.AnimatorUpdateListener setIndex(int index) {
        this.index = index;
        return this;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast holds because the animators are built with ValueAnimator.ofFloat.
        float value = (float) animation.getAnimatedValue();
        TrendChartFragment.getBarViews(runnable.fragment).get(index).getLayoutParams().height = (int) value;
        TrendChartFragment.getBarViews(runnable.fragment).get(index).requestLayout();
    }
}
