package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Use the {@link #inflate} function to create new instances.
 */
public final class AchievementListBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RadioButton achievementButton;
    @NonNull
    public final RadioButton diaryButton;
    @NonNull
    public final RecyclerView listView;
    @NonNull
    public final SegmentedGroup segmentControl;

    public AchievementListBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull RadioButton achievementButton,
            @NonNull RadioButton diaryButton,
            @NonNull RecyclerView listView,
            @NonNull SegmentedGroup segmentControl) {
        this.rootView = rootView;
        this.achievementButton = achievementButton;
        this.diaryButton = diaryButton;
        this.listView = listView;
        this.segmentControl = segmentControl;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }


    /**
     * Inflates the root layout and bind the views inside it.
     *
     * @param inflater  The LayoutInflater object that can be used to inflate
     *                  the views of the root layout.
     * @param container The parent view to which the root layout should be attached.
     * @param toRoot    Whether the inflated hierarchy should be attached to
     *                  the <code>container</code> parameter.
     * @return The AchievementListBinding of the inflated views.
     */
    @NonNull
    public static AchievementListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean toRoot) {
        // Inflated without attaching so the returned view is the layout root, which bind expects
        // to be a ConstraintLayout.
        @NonNull final View root = inflater.inflate(R.layout.fragment_achievement_list, container, false);
        // With toRoot true, container must be non-null; the view is added after inflation.
        if (toRoot) container.addView(root);
        return bind(root);
    }

    /**
     * Binds existing AchievementListBinding for a new view hierarchy.
     * The root view must contain all required views that have ids.
     *
     * @param rootView The root view of the new view hierarchy.
     * @return The new AchievementListBinding object.
     */
    @NonNull
    public static AchievementListBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run achievement, diary, list_view, segment_control, and the first absent view is
        // reported.
        missingId:
        {
            id = R.id.achievement;
            RadioButton achievementButton0 = ViewBindings.findChildViewById(rootView, R.id.achievement);
            if (achievementButton0 == null) {
                break missingId;
            }

            id = R.id.diary;
            RadioButton diaryButton0 = ViewBindings.findChildViewById(rootView, R.id.diary);
            if (diaryButton0 == null) {
                break missingId;
            }

            id = R.id.list_view;
            RecyclerView listView0 = ViewBindings.findChildViewById(rootView, R.id.list_view);
            if (listView0 == null) {
                break missingId;
            }

            id = R.id.segment_control;
            // The segmented control is looked up on its own, so it must carry the segment_control
            // id even though it contains the two buttons.
            SegmentedGroup segmentControl0 = ViewBindings.findChildViewById(rootView, R.id.segment_control);
            if (segmentControl0 == null) {
                break missingId;
            }

            // The layout root must be a ConstraintLayout, or this cast fails.
            return new AchievementListBinding((ConstraintLayout) rootView,
                    achievementButton0, diaryButton0, listView0, segmentControl0
            );
        }
        // A missing required view is reported as a NullPointerException with the view's resource
        // name.
        @NonNull String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
