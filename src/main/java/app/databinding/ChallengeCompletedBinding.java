/*
 * Binds R.layout.activity_challenge_completed, a ConstraintLayout root with nine required
 * children, including a TemplateView, a plain View, a Guideline and two ImageViews. Both inflate
 * overloads end in bind, which resolves the children in declaration order and constructs the
 * binding only once all of them are present. The first absent ID is reported by its resource name
 * in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.ads.nativetemplates.TemplateView;
import com.eldator.monny.android.R;

public final class ChallengeCompletedBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView achievement;

    /**
     * Typed as plain View, so bind applies no cast and accepts any view class under this ID.
     */
    @NonNull
    public final View achievementUnderline;

    @NonNull
    public final TemplateView adView;

    /**
     * Declared as FrameLayout, so the cast in bind rejects any other container type placed under
     * this ID.
     */
    @NonNull
    public final FrameLayout backgroundHook;

    @NonNull
    public final TextView date;

    @NonNull
    public final AppCompatButton done;

    /**
     * A Guideline only positions other views and is not drawn, but bind still requires it to be
     * present.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView imageMonny;

    @NonNull
    public final ImageView imageRibbon;

    public ChallengeCompletedBinding(@NonNull ConstraintLayout rootView, @NonNull TextView achievement,
                                     @NonNull View achievementUnderline, @NonNull TemplateView adView,
                                     @NonNull FrameLayout backgroundHook, @NonNull TextView date,
                                     @NonNull AppCompatButton done, @NonNull Guideline guideline,
                                     @NonNull ImageView imageMonny, @NonNull ImageView imageRibbon) {
        this.rootView = rootView;
        this.achievement = achievement;
        this.achievementUnderline = achievementUnderline;
        this.adView = adView;
        this.backgroundHook = backgroundHook;
        this.date = date;
        this.done = done;
        this.guideline = guideline;
        this.imageMonny = imageMonny;
        this.imageRibbon = imageRibbon;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with a null parent, so the root's layout_ attributes apply only after a
     * container adds it and supplies layout params.
     */
    @NonNull
    public static ChallengeCompletedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChallengeCompletedBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root, not the parent, is what bind receives; parent
        // must be non-null when attachToParent is true, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_challenge_completed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChallengeCompletedBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.achievement;
            // ViewBindings is written with its full package name instead of being imported; the
            // lookup is the same as elsewhere, covering descendants only and returning null when
            // absent.
            TextView achievement = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (achievement == null) {
                break missingId;
            }

            id = R.id.achievement_underline;
            // No cast is needed because the target type is View itself.
            View achievementUnderline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (achievementUnderline == null) {
                break missingId;
            }

            id = R.id.ad_view;
            TemplateView adView = (TemplateView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.background_hook;
            FrameLayout backgroundHook = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (backgroundHook == null) {
                break missingId;
            }

            id = R.id.date;
            TextView date = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.done;
            AppCompatButton done = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (done == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.image_monny;
            ImageView imageMonny = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageMonny == null) {
                break missingId;
            }

            id = R.id.image_ribbon;
            ImageView imageRibbon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (imageRibbon == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded; the root cast throws
            // ClassCastException if bind was given a view other than a ConstraintLayout.
            return new ChallengeCompletedBinding((ConstraintLayout) rootView, achievement,
                    achievementUnderline, adView, backgroundHook, date, done, guideline, imageMonny,
                    imageRibbon);
        }
        // For example, a layout missing date stops after four successful lookups, and the message
        // ends with id/date.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
