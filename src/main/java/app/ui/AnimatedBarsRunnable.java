/*
 * Animates the balance chart, in which bars rise above or hang below a middle line, and then
 * places the average line and colours the total. Each bar is re-anchored and re-coloured by the
 * sign of its month's amount. One ValueAnimator per bar drives the height from its current value
 * to a target through a BarHeightUpdateListener, and all of them start together in one
 * AnimatorSet. Fragment state is read through the fragment's static accessors, and bars and points
 * are matched by index. The run ends by clearing the fragment's animating flag, which the
 * segmented-group handler sets before posting it.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldator.monny.android.R;

import app.util.AppUtilsKt;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import androidx.core.content.ContextCompat;

public class AnimatedBarsRunnable implements Runnable {
    public final TrendChartFragment fragment;

    public AnimatedBarsRunnable(TrendChartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The tooltip of a previously tapped bar is hidden because bar heights and positions are
        // about to change.
        if (TrendChartFragment.getSelectedDescription(fragment) != null) {
            TrendChartFragment.getSelectedDescription(fragment).setVisibility(View.INVISIBLE);
        }
        // The height of one y-axis label is the vertical unit. The chart has three units above the
        // middle line and three below, so a full-scale bar is three units tall.
        int magnitude = TrendChartFragment.getYLabelZero(fragment).getHeight();
        List<Animator> animators = new ArrayList<>();
        double tbMaxValue = 0;
        double tbMinValue = 0;
        // Finds the largest positive amount and the most negative one. Both start at zero, so a
        // year with no losses keeps tbMinValue at 0.
        for (int i = 0; i < TrendChartFragment.getPoints(fragment).size(); i++) {
            double amount = TrendChartFragment.getPoints(fragment).get(i).amount;
            if (amount >= 0 && amount > tbMaxValue) {
                tbMaxValue = amount;
            } else if (amount < 0 && amount < tbMinValue) {
                tbMinValue = amount;
            }
        }
        float targetHeight = 0;
        // Each half of the axis is split into three steps, rounded by roundUpMagnitude with the
        // same formula loadPointsAndAxis uses for the labels, so the bars match the labels. For
        // example, a maximum of 900 gives a raw step of 300; if rounding leaves 300, the top of
        // the axis is 900.
        double tmpTopHalf = AppUtilsKt.roundUpMagnitude(Math.ceil(tbMaxValue / 3d));
        double tmpLowerHalf = AppUtilsKt.roundUpMagnitude(Math.floor(tbMinValue / 3d));
        for (int i = 0; i < TrendChartFragment.getBarViews(fragment).size(); i++) {
            final int iteration = i;
            // animate individual bar's height and set layout properties
            ValueAnimator heightAnimator;

            TrendChartFragment.isAnimating(fragment);
            RelativeLayout.LayoutParams barViewParam =
                    (RelativeLayout.LayoutParams) TrendChartFragment.getBarViews(fragment).get(i).getLayoutParams();
            // Positive bars stand on the middle line. They are anchored above the first TextView
            // child of the bar's parent and lifted by three units plus 3 dp.
            if (TrendChartFragment.getPoints(fragment).get(i).amount >= 0) {
                ViewGroup parent = (ViewGroup) TrendChartFragment.getBarViews(fragment).get(i).getParent();
                TextView tmpTxt = null;
                for (int p = 0; p < parent.getChildCount(); p++) {
                    if (parent.getChildAt(p) instanceof TextView) {
                        tmpTxt = (TextView) parent.getChildAt(p);
                        break;
                    }
                }
                //noinspection ConstantConditions
                barViewParam.addRule(RelativeLayout.ABOVE, tmpTxt.getId());
                barViewParam.setMargins(0, 0, 0, magnitude * 3 + AppUtilsKt.dpToPx(3));
                TrendChartFragment.getBarViews(fragment).get(i).setBackgroundResource(R.drawable.bg_bar_chart_item);
                Logger.debug("trend: set bottom margin " + i + " " +
                        TrendChartFragment.getPoints(fragment).get(i).amount);
            } else {
                // Negative bars drop the ABOVE anchor, since a subject of 0 clears the rule. They
                // hang from a top margin of four units minus 3 dp, just under the middle line, and
                // use the downward background.
                barViewParam.addRule(RelativeLayout.ABOVE, 0);
                barViewParam.setMargins(0, magnitude * 4 - AppUtilsKt.dpToPx(3), 0, 0);
                TrendChartFragment.getBarViews(fragment).get(i).setBackgroundResource(R.drawable.bg_bar_chart_item_down);
                Logger.debug("trend: set top margin " + i + " " +
                        TrendChartFragment.getPoints(fragment).get(i).amount);
            }
            // The edited params are set back so the new anchor and margins take effect.
            TrendChartFragment.getBarViews(fragment).get(i).setLayoutParams(barViewParam);

            // Height is the bar's share of its half of the axis, times three units. Example: a 40
            // px unit, an amount of 450 and a top step of 300 give 40 * 3 * 450 / 900 = 60 px. For
            // a negative amount both the amount and tmpLowerHalf are negative, so the height comes
            // out positive.
            if (TrendChartFragment.getPoints(fragment).get(i).amount >= 0) {
                targetHeight = (float) (magnitude * 3 * (TrendChartFragment.getPoints(fragment).get(i).amount / (tmpTopHalf * 3)));
            } else {
                targetHeight = (float) (magnitude * 3 * (TrendChartFragment.getPoints(fragment).get(i).amount / (tmpLowerHalf * 3)));
            }
            // The animation starts from the bar's current layout height, so a change of year or
            // category moves from the previous shape rather than from zero.
            heightAnimator =
                    ValueAnimator.ofFloat(TrendChartFragment.getBarViews(fragment).get(i).getLayoutParams().height,
                            targetHeight)
                            .setDuration(fragment.animDuration);
            // Each listener stores its own bar index, so every frame resizes only that bar.
            heightAnimator.addUpdateListener(BarHeightUpdateListener.withIndex(
                    new BarHeightUpdateListener(this), iteration)
            );
            animators.add(heightAnimator);
        }
        // All bar animators run together, with one accelerate-decelerate curve set on the whole
        // set.
        AnimatorSet heightAnimSet = new AnimatorSet();
        heightAnimSet.playTogether(animators);
        heightAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
        heightAnimSet.start();
        // The average line is shown only when more than one month is non-zero. Its bottom margin
        // starts at the middle line, three units up. With a positive total it moves up by average
        // / axisTop of three units; otherwise it moves down by average / axisBottom, where both
        // values are negative. Example: a 40 px unit, an average of 300 and an axisTop of 900 give
        // 120 + 40 = 160 px.
        if (TrendChartFragment.getNonZeroCount(fragment) > 1) {
            TrendChartFragment.getDashLine(fragment).setVisibility(View.VISIBLE);
            double tbAverage = TrendChartFragment.getAverageFrom(fragment);
            RelativeLayout.LayoutParams dashLineParam =
                    (RelativeLayout.LayoutParams) TrendChartFragment.getDashLine(fragment).getLayoutParams();
            if (TrendChartFragment.getTotal(fragment) > 0) {
                dashLineParam.setMargins(0, 0, 0,
                        magnitude * 3 + (int) (magnitude * 3 * (tbAverage / TrendChartFragment.getAxisTop(fragment))));
            } else {
                dashLineParam.setMargins(0, 0, 0,
                        magnitude * 3 - (int) (magnitude * 3 * (tbAverage / TrendChartFragment.getAxisBottom(fragment))));
            }
            TrendChartFragment.getDashLine(fragment).setLayoutParams(dashLineParam);
        } else {
            TrendChartFragment.getDashLine(fragment).setVisibility(View.INVISIBLE);
        }
        // A zero or positive total is shown in green and a negative one in red. The text is then
        // formatted by the fragment's MoneyFormatter.
        if (TrendChartFragment.getTotal(fragment) >= 0) {
            TrendChartFragment.getTotalAmountText(fragment).setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.mn_green2));
        } else {
            TrendChartFragment.getTotalAmountText(fragment).setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.mn_red));
        }
        TrendChartFragment.getTotalAmountText(fragment).setText(TrendChartFragment.getFormatter(fragment).formatWithSymbol(TrendChartFragment.getTotal(fragment)));

        // Cleared once the layout is set and the animators are started, not when they finish,
        // because AnimatorSet.start returns while the animation is still running.
        TrendChartFragment.setAnimating(fragment, false);
    }
}
