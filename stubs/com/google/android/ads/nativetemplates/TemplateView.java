// Stand-in for com.google.android.ads.nativetemplates.TemplateView (Google's native-ad template view, not
// served here): an empty frame; its ad unit id is the tag the layout gives it.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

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

    /** No native ad is ever loaded here, so there is nothing to show. */
    public void setNativeAd(NativeAd ad) {
    }
}
