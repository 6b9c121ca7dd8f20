// Stands for com.lb.auto_fit_textview.AutoResizeTextView (the AutoResizeTextView library, which no
// registry here serves): a TextView that the layouts and bindings name. It shows its text at the
// size the layout gives, without shrinking it to fit.
package com.lb.auto_fit_textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
