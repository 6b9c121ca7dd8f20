/*
 * Edits the free-text description of an entry, together with an optional photo, and hands both
 * back to the caller. The arguments supply the text, the entry and category keys, a flag that
 * hides photo import, the stored photo path and a deleted flag; the working photo path and the
 * deleted flag are also kept in the saved state. Once the billing status reports ready, the entry
 * is loaded by key and its photo is shown. If history is enabled, earlier descriptions for the
 * category fill a sideways list, and tapping an item copies its text into the field. OK passes the
 * text, the deleted flag and the original and working photo paths to ImageResultReporter, whose
 * callback posts a fragment result and pops the back stack.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.account.dao.Entry2;
import app.account.dao.DescriptionHistoryTable;

import ads.AnalyticsTracker;
import ads.ImageResultReporter;

import com.bumptech.glide.load.engine.GlideException;
import com.eldator.monny.android.R;

import kotlin.Pair;
import kotlin.Unit;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DescriptionFragment
        extends PhotoImportFragment {

    /**
     * Saved-state keys; KEY_PHOTO_DELETED is also read from the arguments.
     */
    private static final String EDITING_FILE_PATH = "EditingFilePath";
    private static final String KEY_PHOTO_DELETED = "PhotoDeleted";

    public String text = "";
    public EditText descriptionField;
    /**
     * Path of the photo being edited: it starts as the stored path, becomes the imported file
     * after onPhotoReady, and is null once the photo is removed.
     */
    public String editingFilePath;

    /**
     * -1 means there is no entry to load; onReadyChanged loads an entry only for other keys.
     */
    public long entryKey = -1;
    public boolean photoAllowed = true;
    /**
     * Set when the close button removes the photo and cleared again by a new import.
     */
    public boolean photoDeleted = false;

    /**
     * A negative category key hides the history list.
     */
    public long categoryKey;
    /**
     * Path of the photo the caller started with; it is only assigned in onCreate, so it serves as
     * the original half of the result pair and as the fallback when a new import fails to load.
     */
    public String photoFilePath;
    public Entry2 entry;

    public View photoField;
    public ImageView photoView;

    public AppCompatButton okButton;

    public RecyclerView descriptionList;
    public RecyclerView.Adapter adapter;
    public List descriptions;

    /**
     * Display density, used to turn the 2dp item spacing into pixels.
     */
    public float density2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();

        // Missing boolean keys read as false, so by default photos are allowed and not marked
        // deleted.
        if (arg != null) {
            text = arg.getString("text");
            entryKey = arg.getLong("entry_key");
            categoryKey = arg.getLong("category_key");
            photoAllowed = !arg.getBoolean("disable_photo");
            photoFilePath = arg.getString("PhotoFilePath");
            photoDeleted = arg.getBoolean(KEY_PHOTO_DELETED);

            editingFilePath = photoFilePath;
        }

        // The saved state then overrides the working path and the deleted flag, which keeps a
        // removal or a new import across recreation; a path that was null when saved reads back as
        // null.
        if (savedInstanceState != null) {
            editingFilePath = savedInstanceState.getString(EDITING_FILE_PATH);
            photoDeleted = savedInstanceState.getBoolean(KEY_PHOTO_DELETED);
        }

        // Empty until loadDescriptions runs, so the adapter starts with zero items.
        descriptions = new ArrayList<>();
        density2 = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_description, container, false);

        Logger.debug("[Debug - DF] DescriptionFragment onCreateView");

        // setup the info text view
        descriptionField = (EditText) v.findViewById(R.id.text);
        descriptionField.append(text);

        descriptionField.requestFocus();

        photoField = v.findViewById(R.id.image_field);

        photoView = v.findViewById(R.id.image);

        View close = v.findViewById(R.id.image_close);
        // Hides the frame, cancels any pending Glide load into the view, clears the working path
        // and marks the photo deleted, so bindEntry and the result both leave the photo out.
        close.setOnClickListener(view -> {
            photoField.setVisibility(View.GONE);
            com.bumptech.glide.Glide
                    .with(DescriptionFragment.this).clear(photoView);
            photoView.setImageDrawable(null);
            editingFilePath = null;

            photoDeleted = true;
        });

        AppCompatButton ok = v.findViewById(R.id.buttonOK);
        // Trims the text and hides the keyboard, then sends the original path first and the
        // working path second; notifyResult runs when the reporter calls back.
        ok.setOnClickListener(v12 -> {
            String desc = descriptionField.getText().toString().trim();
            setKeyboardVisible(false);

            Pair photoParts = new Pair(photoFilePath, editingFilePath);

            Logger.debug("[Debug - DF] c: " + photoFilePath
                    + " new: " + editingFilePath);

            ImageResultReporter.INSTANCE.sendImageResult(
                    getViewLifecycleOwner(),
                    desc,
                    photoDeleted,
                    photoParts,
                    (info) -> notifyResult(info)
            );
        });

        okButton = ok;

        // When photos are disabled the import field is hidden, so the import dialog cannot be
        // opened.
        v.findViewById(R.id.importPhotoField).setVisibility(photoAllowed ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.importPhotoField).setOnClickListener(v1 -> {
            setKeyboardVisible(false);
            showImportDialog();
        });

        descriptionList = (RecyclerView) v.findViewById(R.id.description_list);
        // Two rows that scroll sideways; the item decoration below adds 2dp on each side.
        descriptionList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL));
        adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return descriptions.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                DescriptionViewHolder dvh = ((DescriptionViewHolder) holder);

                // Each item is cast to Description, so the list must hold only that type.
                DescriptionHistoryTable.Description d = (DescriptionHistoryTable.Description) descriptions.get(position);

                dvh.label.setText(d.description);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(getActivity())
                        .inflate(R.layout.calculator_description_item, parent, false);

                return new DescriptionViewHolder(v);
            }
        };
        descriptionList.setAdapter(adapter);
        RecyclerView.ItemDecoration ist = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Example: at density 3.0 each side gets (int)(2 * 3.0) = 6 pixels, and at 1.5 it
                // gets 3.
                outRect.top = (int) (2 * density2);
                outRect.bottom = (int) (2 * density2);
                outRect.right = (int) (2 * density2);
                outRect.left = (int) (2 * density2);
            }
        };
        descriptionList.addItemDecoration(ist);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        setKeyboardVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.logScreenView("Edit Description", this.getClass().getSimpleName());

        // Shows the keyboard for the field that onCreateView focused.
        setKeyboardVisible(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a non-null working path is saved, so onCreate reads null back after a removal.
        if (editingFilePath != null) outState.putString(EDITING_FILE_PATH, editingFilePath);

        outState.putBoolean(KEY_PHOTO_DELETED, photoDeleted);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading the entry and the history waits for the billing status, which is observed with
        // the view lifecycle so the observer stops with the view.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(),
                (Boolean ready) -> onReadyChanged(ready));
    }

    /**
     * Posts the bundle built by the reporter to the parent manager under
     * DescriptionFragmentResult, then leaves the screen; returning null satisfies the Unit type of
     * the Kotlin callback.
     */
    private Unit notifyResult(Bundle values) {
        getParentFragmentManager().setFragmentResult("DescriptionFragmentResult", values);
        getNavigator().getFragmentManager().popBackStack();
        return null;
    }

    /**
     * Replaces the list object with the category's history and redraws every item.
     */
    public void loadDescriptions(long categoryId) {
        descriptions = getDataSource().getTransactionModel().listByCategory(categoryId);
        adapter.notifyDataSetChanged();
    }

    private void onReadyChanged(Boolean ready) {

        if (ready) {
            if (getActivity() != null && getAnalytics() != null) {
                getAnalytics().bindTitle(getString(R.string.description));

                // The entry is fetched only once; later emissions reuse it.
                if (entryKey != -1 && entry == null) {
                    Entry2 en = getDataSource().getReportModel().findByKey(entryKey);
                    entry = en;
                }
                // Passes the field itself, so the parameter and the field are the same object
                // here.
                bindEntry(entry);

                updateDescriptionList();
            }
        }
    }

    /**
     * Builds a chain of Glide requests: the first non-null source becomes the main request, and
     * each later source is attached to it with thumbnail(). When the photo is marked deleted, any
     * pending load is cleared and the frame is hidden instead.
     */
    public final void bindEntry(Entry2 entry) {

        if ( photoDeleted ) {
            com.bumptech.glide.Glide.with(this).clear(photoView);
            showPhoto(null);
        } else {

            // the edited photo first, then the original one, then the stored one
            com.bumptech.glide.RequestBuilder thumb = null;

            if (editingFilePath != null) {
                thumb = com.bumptech.glide.Glide.with(this)
                        .load(new File(editingFilePath));
            }

            if (photoFilePath != null && !editingFilePath.equals(photoFilePath)) {
                com.bumptech.glide.RequestBuilder tr
                        = com.bumptech.glide.Glide.with(this)
                        .load(new File(photoFilePath));

                if (thumb == null) thumb = tr;
                else thumb.thumbnail(tr);
            }

            if (entry != null && entry.photoData != null) {
                com.bumptech.glide.RequestBuilder tr
                        = com.bumptech.glide.Glide
                        .with(this).load(entry.photoData);

                if (thumb == null) thumb = tr;
                else thumb.thumbnail(tr);
            }

            // A grey placeholder fills the view until a request delivers; with no source at all,
            // the frame is hidden.
            if (thumb != null) {
                photoField.setVisibility(View.VISIBLE);
                ((com.bumptech.glide.RequestBuilder) thumb.placeholder(new ColorDrawable(0xFFcccccc))).into(photoView);

            } else {
                showPhoto(null);
            }
        }
    }

    /**
     * History shows only when the session enables it and the category key is zero or above.
     */
    public final void updateDescriptionList() {
        if (getSession().isDescriptionHistoryEnabled()) {
            if ( categoryKey >= 0) {
                descriptionList.setVisibility(View.VISIBLE);
                loadDescriptions(categoryKey);

            } else {
                descriptionList.setVisibility(View.GONE);
            }
        } else {
            descriptionList.setVisibility(View.GONE);
        }
    }

    /**
     * The imported file becomes the working photo and clears the deleted flag. The original file
     * and the stored bytes are attached as a thumbnail, so something can show while the new file
     * decodes.
     */
    @Override
    public void onPhotoReady(String photoPath) {

        Logger.debug("[Debug - DF] cropped image completed " + photoPath);
        editingFilePath = photoPath;
        photoDeleted = false;

        com.bumptech.glide.RequestBuilder thumb = null;
        if (photoFilePath != null) {
            thumb = com.bumptech.glide.Glide.with(this)
                    .load(new File(photoFilePath));
        }

        if (entry != null && entry.photoData != null) {
            com.bumptech.glide.RequestBuilder tr
                = com.bumptech.glide.Glide
                                    .with(this).load(entry.photoData);

            if (thumb == null) thumb = tr;
            else thumb.thumbnail(tr);
        }

        // Kept final so the listener can tell whether any fallback source existed.
        final com.bumptech.glide.RequestBuilder placeholder = thumb;

        photoField.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(this)
            .load(new File(editingFilePath))
            .thumbnail(placeholder)
            .listener(new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    // the new photo could not be loaded: keep editing the current one
                    if (model instanceof File && editingFilePath != null
                            && editingFilePath.equals(((File) model).getAbsolutePath())) {
                        editingFilePath = photoFilePath;

                        Logger.debug("[Debug - DF] reset editing photo back to current");
                    }

                    // With no fallback there is nothing left to show, so the frame is hidden;
                    // returning false lets Glide handle the failure as usual.
                    if (placeholder == null && photoField != null) {
                        Logger.debug("[Debug - DF] set imageView gone");
                        photoField.setVisibility(View.GONE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the drawable into the view itself.
                    return c((Drawable) resource, model, target, dataSource, isFirstResource);
                }

                public boolean c(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            })
            .into(photoView);
    }

    /**
     * A null bitmap hides the frame and clears the image; before the view exists the call does
     * nothing.
     */
    public final void showPhoto(Bitmap bitmap) {
        if (photoView != null && photoField != null) {
            if (bitmap != null) {
                photoField.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(bitmap);
            } else {
                photoField.setVisibility(View.GONE);
                photoView.setImageDrawable(null);
            }
        }
    }

    /**
     * Exceptions are swallowed, so a missing activity or focused view just leaves the keyboard as
     * it is. Hiding uses the activity's current focus, not the description field.
     */
    public final void setKeyboardVisible(boolean visible) {

        try {
            if (visible)
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                        showSoftInput(descriptionField, InputMethodManager.SHOW_IMPLICIT);
            else {
                if (getActivity() == null) return;

                View view = getActivity().getCurrentFocus();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Tapping a row replaces the whole description with that row's text.
     */
    public class DescriptionViewHolder // extends ViewHolder
        extends RecyclerView.ViewHolder {

        public TextView label;

        public DescriptionViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.description_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descriptionField.setText(label.getText());
                }
            });
        }
    }
}
