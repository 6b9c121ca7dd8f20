package com.eldator.monny.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.eldator.monny.android.R;

/** One digit place of the passcode: empty until a digit is typed there. */
public class PasscodeBunnyView extends View {
    public PasscodeBunnyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear();
    }

    /** A digit was typed in this place. */
    public void fill() {
        setBackgroundResource(R.drawable.passcode_bunny_filled);
    }

    /** The place is empty again. */
    public void clear() {
        setBackgroundResource(R.drawable.passcode_bunny_empty);
    }
}
