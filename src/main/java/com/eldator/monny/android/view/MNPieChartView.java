/*
 * Draws the slices as filled wedges in a square centred in the view and maps a tap back to a slice
 * by its angle. onDraw and onTouchEvent walk the slices in the same order and add up degrees from
 * the top, so the hit test matches what is drawn.
 */
package com.eldator.monny.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.chart.PieChartData;

/**
 * The pie chart report's pie: one slice per PieChartData, drawn clockwise from the top with its
 * degree. A tap selects the slice under the finger (getSelectedIndex, -1 for none) and then runs
 * the click listener.
 */
public class MNPieChartView extends View {
    /**
     * The colours repeat by index, so the seventh slice (index 6) gets the first colour again.
     */
    private static final int[] COLORS = {0xFFEF5350, 0xFF42A5F5, 0xFF66BB6A, 0xFFFFA726, 0xFFAB47BC, 0xFF8D6E63};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<PieChartData> slices = new ArrayList<>();
    private int selectedIndex = -1;

    public MNPieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlices(List<PieChartData> slices) {
        this.slices = slices;
        // A new list clears the selection, because an old index could point at a different slice.
        selectedIndex = -1;
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // This is the largest centred square: in a 400x300 view, size is 300 and bounds run from
        // (50,0) to (350,300).
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // In Canvas angles, -90 is twelve o'clock and angles grow clockwise, which matches the tap
        // angle below.
        float start = -90;
        for (int i = 0; i < slices.size(); i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(bounds, start, slices.get(i).getDegree(), true, paint);
            start += slices.get(i).getDegree();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // atan2 gives -180..180 with 0 at three o'clock, and adding 90 moves 0 to the top. A
            // tap straight above the centre gives 0, one to the left gives 270, and one up-left
            // gives -45, which the next line wraps to 315.
            double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
            if (angle < 0) angle += 360;
            selectedIndex = -1;
            // end holds each slice's running end angle. With degrees 90 and 270, a tap at 120
            // passes the first slice (end 90) and selects index 1 (end 360).
            int end = 0;
            // The loop stops at the first slice that holds the angle; an angle past the total
            // leaves -1.
            for (int i = 0; i < slices.size() && selectedIndex < 0; i++) {
                end += slices.get(i).getDegree();
                if (angle < end) selectedIndex = i;
            }
            // selectedIndex is already set here, so the click listener reads the new selection.
            performClick();
        }
        // Returning true for every event, ACTION_DOWN included, is what makes the later ACTION_UP
        // reach this view.
        return true;
    }
}
