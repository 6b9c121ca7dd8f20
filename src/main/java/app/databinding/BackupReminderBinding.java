/*
 * Holds direct references to the twenty child views of R.layout.activity_backup_reminder plus its
 * ConstraintLayout root, so callers reach them without repeated lookups. Both inflate overloads
 * create the layout, optionally add it to a parent, and hand the new root to bind. bind looks up
 * every required child by ID in a fixed order and constructs the binding only when all of them are
 * found. The first ID with no matching descendant is resolved to its resource name and thrown in a
 * NullPointerException, so a layout edit that drops or renames one of these IDs fails at bind
 * time.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;

public final class BackupReminderBinding {
    /**
     * Top-level view of the layout; bind casts the view it receives to ConstraintLayout and stores
     * it here, so getRoot returns that same object.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton actionButton;

    @NonNull
    public final AppCompatButton backButton;

    @NonNull
    public final ConstraintLayout backupDialog;

    @NonNull
    public final ConstraintLayout blocking;

    @NonNull
    public final TextView blockingText;

    /**
     * A Guideline only positions other views in the ConstraintLayout and is not drawn, yet bind
     * still requires it to be present.
     */
    @NonNull
    public final Guideline centerGuide;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final AppCompatButton confirmButton;

    /**
     * A ConstraintLayout Group: setting its visibility applies to every view it references, so one
     * call shows or hides several views together.
     */
    @NonNull
    public final Group contentGroup;

    @NonNull
    public final ImageView doneImage;

    @NonNull
    public final TextView errorBody;

    /**
     * Same Group mechanism as contentGroup, so the error views can be toggled as one unit.
     */
    @NonNull
    public final Group errorGroup;

    @NonNull
    public final TextView errorTitle;

    @NonNull
    public final ImageView mainImage;

    @NonNull
    public final TextView mainText;

    @NonNull
    public final LinearLayout progress;

    @NonNull
    public final TextView progressLabel;

    @NonNull
    public final TextView warningBody;

    @NonNull
    public final ConstraintLayout warningContent;

    @NonNull
    public final TextView warningTitle;

    public BackupReminderBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull AppCompatButton actionButton, @NonNull AppCompatButton backButton,
                                 @NonNull ConstraintLayout backupDialog, @NonNull ConstraintLayout blocking,
                                 @NonNull TextView blockingText, @NonNull Guideline centerGuide,
                                 @NonNull ImageView closeButton, @NonNull AppCompatButton confirmButton,
                                 @NonNull Group contentGroup, @NonNull ImageView doneImage, @NonNull TextView errorBody,
                                 @NonNull Group errorGroup, @NonNull TextView errorTitle,
                                 @NonNull ImageView mainImage, @NonNull TextView mainText,
                                 @NonNull LinearLayout progress, @NonNull TextView progressLabel,
                                 @NonNull TextView warningBody, @NonNull ConstraintLayout warningContent,
                                 @NonNull TextView warningTitle) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.backButton = backButton;
        this.backupDialog = backupDialog;
        this.blocking = blocking;
        this.blockingText = blockingText;
        this.centerGuide = centerGuide;
        this.closeButton = closeButton;
        this.confirmButton = confirmButton;
        this.contentGroup = contentGroup;
        this.doneImage = doneImage;
        this.errorBody = errorBody;
        this.errorGroup = errorGroup;
        this.errorTitle = errorTitle;
        this.mainImage = mainImage;
        this.mainText = mainText;
        this.progress = progress;
        this.progressLabel = progressLabel;
        this.warningBody = warningBody;
        this.warningContent = warningContent;
        this.warningTitle = warningTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching; with a null parent the inflater has nothing
     * to build layout params from, so the root's own layout_ attributes take effect only once it
     * is added to a container.
     */
    @NonNull
    public static BackupReminderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BackupReminderBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attachToParent is true, because with true the inflater
        // returns the parent instead of the inflated view, while bind needs the layout's own root.
        // The parent is still passed so the root gets layout params of that parent's type.
        View root = inflater.inflate(R.layout.activity_backup_reminder, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BackupReminderBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that, after a break, it still holds the ID whose
        // lookup just failed.
        int id;
        // A break out of this block skips the return and falls through to the error path; reaching
        // the return means every lookup succeeded.
        missingId:
        {
            // findChildViewById searches the descendants of rootView, not rootView itself, and
            // returns null when nothing matches. The ID is assigned before each lookup so the
            // error path can report it, and because lookups run in this order only the first
            // missing view is named.
            id = R.id.action_button;
            AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.back_button;
            AppCompatButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.backup_dialog;
            ConstraintLayout backupDialog = ViewBindings.findChildViewById(rootView, id);
            if (backupDialog == null) {
                break missingId;
            }

            id = R.id.blocking;
            ConstraintLayout blocking = ViewBindings.findChildViewById(rootView, id);
            if (blocking == null) {
                break missingId;
            }

            id = R.id.blocking_text;
            TextView blockingText = ViewBindings.findChildViewById(rootView, id);
            if (blockingText == null) {
                break missingId;
            }

            id = R.id.center_guide;
            Guideline centerGuide = ViewBindings.findChildViewById(rootView, id);
            if (centerGuide == null) {
                break missingId;
            }

            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.content_group;
            Group contentGroup = ViewBindings.findChildViewById(rootView, id);
            if (contentGroup == null) {
                break missingId;
            }

            id = R.id.done_image;
            ImageView doneImage = ViewBindings.findChildViewById(rootView, id);
            if (doneImage == null) {
                break missingId;
            }

            id = R.id.error_body;
            TextView errorBody = ViewBindings.findChildViewById(rootView, id);
            if (errorBody == null) {
                break missingId;
            }

            id = R.id.error_group;
            Group errorGroup = ViewBindings.findChildViewById(rootView, id);
            if (errorGroup == null) {
                break missingId;
            }

            id = R.id.error_title;
            TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            id = R.id.main_image;
            ImageView mainImage = ViewBindings.findChildViewById(rootView, id);
            if (mainImage == null) {
                break missingId;
            }

            id = R.id.main_text;
            TextView mainText = ViewBindings.findChildViewById(rootView, id);
            if (mainText == null) {
                break missingId;
            }

            id = R.id.progress;
            LinearLayout progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.progress_label;
            TextView progressLabel = ViewBindings.findChildViewById(rootView, id);
            if (progressLabel == null) {
                break missingId;
            }

            id = R.id.warning_body;
            TextView warningBody = ViewBindings.findChildViewById(rootView, id);
            if (warningBody == null) {
                break missingId;
            }

            id = R.id.warning_content;
            ConstraintLayout warningContent = ViewBindings.findChildViewById(rootView, id);
            if (warningContent == null) {
                break missingId;
            }

            // Last lookup; only after it succeeds are all twenty views known to be non-null, which
            // is what the constructor's @NonNull fields rely on.
            id = R.id.warning_title;
            TextView warningTitle = ViewBindings.findChildViewById(rootView, id);
            if (warningTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout, for
            // example when bind is called on one of the layout's children rather than its top
            // view.
            return new BackupReminderBinding((ConstraintLayout) rootView, actionButton, backButton,
                    backupDialog, blocking, blockingText, centerGuide, closeButton, confirmButton,
                    contentGroup, doneImage, errorBody, errorGroup, errorTitle, mainImage, mainText,
                    progress, progressLabel, warningBody, warningContent, warningTitle);
        }
        // getResourceName turns the numeric ID into its full name of the form package:type/entry.
        // For example, if back_button is absent, action_button is found first, the block breaks
        // with id set to R.id.back_button, and the message ends with id/back_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
