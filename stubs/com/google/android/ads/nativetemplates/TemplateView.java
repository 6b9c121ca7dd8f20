// Stand-in for com.google.android.ads.nativetemplates.TemplateView (Google's native-ad template view, not
// served here): an empty frame; its ad unit id is the tag the layout gives it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad unit id set as this view's tag, or null. */
    public String taggedAdUnitId() {
        return getTag() instanceof String ? (String) getTag() : null;
    }
}
