/*
 * Animates the single-direction chart used for expense and income. Each bar grows or shrinks from
 * its current height to six label units times its point's ratio, and all bars move together in one
 * AnimatorSet. Afterwards the average line is placed and the total text refreshed. Fragment state
 * is read through its static accessors, and bars and points are matched by index.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class SimpleAnimatedBarsRunnable implements Runnable {
    public final TrendChartFragment fragment;

    public SimpleAnimatedBarsRunnable(TrendChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (TrendChartFragment.getSelectedDescription(fragment) != null) {
            TrendChartFragment.getSelectedDescription(fragment).setVisibility(View.INVISIBLE);
        }
        // Full scale is six label heights, because ratio is the amount divided by axisTop, the top
        // of a six-step axis.
        int magnitude = TrendChartFragment.getYLabelZero(fragment).getHeight();
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < TrendChartFragment.getBarViews(fragment).size(); i++) {
            // Example: a 40 px unit and a ratio of 0.5 give a target height of 6 * 40 * 0.5 = 120
            // px.
            ValueAnimator heightAnimator =
                    ValueAnimator.ofFloat(TrendChartFragment.getBarViews(fragment).get(i).getLayoutParams().height,
                            (float) (magnitude * 6 * (TrendChartFragment.getPoints(fragment).get(i).ratio)))
                            .setDuration(fragment.animDuration);
            heightAnimator.addUpdateListener(SimpleBarHeightListener.withIndex(
                    new SimpleBarHeightListener(this), i)
            );
            animators.add(heightAnimator);
        }

        AnimatorSet heightAnimSet = new AnimatorSet();
        heightAnimSet.playTogether(animators);
        heightAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimSet.start();

        // The average line needs at least two non-zero months. Its bottom margin is the average's
        // fraction of axisTop over the same six units, so an average of 300, an axisTop of 1200
        // and a 40 px unit give 60 px.
        if (TrendChartFragment.getNonZeroCount(fragment) > 1) {
            TrendChartFragment.getDashLine(fragment).setVisibility(View.VISIBLE);
            double tbAverage = TrendChartFragment.getAverageFrom(fragment);
            RelativeLayout.LayoutParams dashLineParam =
                    (RelativeLayout.LayoutParams) TrendChartFragment.getDashLine(fragment).getLayoutParams();
            dashLineParam.setMargins(0, 0, 0,
                    (int) (magnitude * 6 * (tbAverage / TrendChartFragment.getAxisTop(fragment))));
            TrendChartFragment.getDashLine(fragment).setLayoutParams(dashLineParam);
        } else {
            TrendChartFragment.getDashLine(fragment).setVisibility(View.INVISIBLE);
        }
        // The total's colour and the fragment's animating flag are left as they are here.
        TrendChartFragment.getTotalAmountText(fragment).setText(TrendChartFragment.getFormatter(fragment).formatWithSymbol(TrendChartFragment.getTotal(fragment)));
    }
}
