/*
 * Edits a category's name and icon in a dialog and reports the result through CategoryListener.
 * onCreate reads the arguments bundle and builds iconNames by joining the two PeriodLabels icon
 * name arrays. onCreateView wires the name field, the icon field, the icon grid and the cancel,
 * delete and save buttons. The grid slides up from the bottom in showIconGrid and back down in
 * hideIconGrid, and both shift fieldContainer to match. Icon names become drawable ids through
 * getIconResourceId, which both the grid click handler and IconAdapter call. With no listener set,
 * save and delete only dismiss.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.eldator.monny.android.R;

import app.data.PeriodLabels;

import java.lang.reflect.Field;

import androidx.core.content.ContextCompat;

public class CategoryEditDialog extends androidx.fragment.app.DialogFragment {

    public EditText      nameInput;
    public ImageView     iconView;
    public GridView      iconGrid;
    public View          rootView;
    public int           iconResourceId;
    /**
     * Starts as the first regular icon name, but onCreate always overwrites it from the "IconName"
     * argument. Grid clicks change it, and it is the name passed to onCategorySave.
     */
    public String        iconName = PeriodLabels.categoryIconNames[0];
    /**
     * Holds -1 when no "CategoryId" argument was given. Delete skips its callback for negative
     * ids, but save passes the value through unchanged.
     */
    public int           categoryId;
    /**
     * Regular icon names followed by the extra ones, so a grid position indexes straight into this
     * array.
     */
    public String[]      iconNames;
    public String        categoryName;
    public int           usageCount;
    public boolean       allowDelete;
    public View          fieldContainer;
    public boolean       iconPickerEnabled     = true;
    public CategoryListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
        // Assumes arguments were set: if getArguments() returned null, this line would throw.
        categoryName = getArguments().getString("Name", null);
        usageCount = getArguments().getInt("UsageCount",0);
        iconResourceId = getArguments().getInt("IconResourceId", R.drawable.categoryiconfood);
        iconName = getArguments().getString("IconName", PeriodLabels.categoryIconNames[0]);
        categoryId = getArguments().getInt("CategoryId", -1);
        // Defaults to false, so delete stays disabled unless the caller opts in.
        allowDelete = getArguments().getBoolean("AllowDelete");

        // Sized to hold both arrays. With 10 regular and 5 extra names, indices 0–9 hold the
        // regular names and 10–14 hold the extras.
        iconNames = new String[PeriodLabels.categoryIconNames.length +
                               PeriodLabels.extraCategoryIconNames.length];
        for (int i = 0; i < PeriodLabels.categoryIconNames.length; i++) {
            iconNames[i] = PeriodLabels.categoryIconNames[i];
        }

        for (int i = 0; i < PeriodLabels.extraCategoryIconNames.length; i++) {
            iconNames[PeriodLabels.categoryIconNames.length + i] =
                PeriodLabels.extraCategoryIconNames[i];
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides back so that, while the icon grid is up, the first press only closes the grid
        // and a second press dismisses the dialog.
        Dialog dialog =
            new Dialog(getActivity(), getTheme()) {
                public void onBackPressed() {
                    if (iconGrid.getVisibility() == View.VISIBLE) {
                        hideIconGrid();
                    } else {
                        dismiss();
                    }
                }
            };
        // The title feature has to be requested before the dialog receives its content, which is
        // why this happens here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resizes the window when the keyboard opens, so the name field stays in view above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.dialog_category, container, false);

        fieldContainer = rootView.findViewById(R.id.dialog_category_view);

        nameInput = rootView.findViewById(R.id.dialog_category_name);
        nameInput.setText(categoryName);
        // Gaining focus closes the icon grid so the grid and the keyboard never show together.
        // Losing focus hides the keyboard.
        nameInput.setOnFocusChangeListener(
            new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        hideIconGrid();
                    } else {
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(nameInput.getWindowToken(),
                            0);
                    }
                }
            });

        // Caps the shown count at two digits: 42 shows "42", and 150 shows "99+".
        String countText = String.valueOf(usageCount);
        if (usageCount > 99) {
            countText = "99+";
        }
        ((TextView) rootView.findViewById(R.id.dialog_category_usage_count)).setText(countText);

        iconGrid = rootView.findViewById(R.id.dialog_category_icons);
        iconGrid.setAdapter(new IconAdapter(getActivity()));
        iconGrid.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only iconName changes here; iconResourceId keeps its argument value. The
                    // preview is resolved again from the chosen name.
                    iconName = iconNames[position];
                    iconView.setImageResource(getIconResourceId(iconName));
                }
            });

        iconView = rootView.findViewById(R.id.dialog_category_icon);
        // The first preview comes from the "IconResourceId" argument, not from iconName.
        iconView.setImageResource(iconResourceId);
        rootView.findViewById(R.id.dialog_category_icon_field)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // move focus onto the icon field, away from the name input
                        v.setFocusableInTouchMode(true);
                        // The field is made focusable only long enough to take focus, so nameInput
                        // loses focus and its listener hides the keyboard.
                        v.requestFocus();
                        v.setFocusableInTouchMode(false);
                        // The grid turns INVISIBLE only when the hide animation ends, so this
                        // check toggles between the shown and hidden states.
                        if (iconGrid.getVisibility() == View.INVISIBLE) {
                            showIconGrid();
                        } else {
                            hideIconGrid();
                        }
                    }
                });

        rootView.findViewById(R.id.dialog_category_cancel).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        // When delete isn't allowed, the button stays in the layout but ignores taps.
        if (allowDelete) {
            rootView.findViewById(R.id.dialog_category_delete).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then reports. The callback needs both a listener and a
                        // non-negative id.
                        dismiss();
                        if (listener != null && categoryId >= 0) {
                            listener.onCategoryDelete(categoryId);
                        }
                    }
                });
        } else {
            rootView.findViewById(R.id.dialog_category_delete).setClickable(false);
        }
        rootView.findViewById(R.id.dialog_category_save).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // An empty name keeps the dialog open and does nothing. A name of only spaces
                // still passes this check.
                if (nameInput.getText().toString().length() == 0) {
                    return;
                }

                dismiss();
                if (listener != null) {
                    listener.onCategorySave(categoryId, nameInput.getText().toString(), iconName);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full width with content height; this runs on every resume.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }

    // resolves the drawable id by its field name
    public int getIconResourceId(String name) {
        try {
            // Looks up a static field of R.drawable whose name matches exactly. getInt ignores its
            // object argument for static fields. Any failure, such as an unknown name, is logged
            // and falls back to the food icon.
            Field field = R.drawable.class.getDeclaredField(name);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.categoryiconfood;
    }

    public void hideIconGrid() {
        // Target offset that vertically centres fieldContainer. The heights are ints, so the
        // division truncates first: root 801 and container 300 give 250. With the container's top
        // at 100, it moves down by 150.
        float parentCenterY = (rootView.getHeight() - fieldContainer.getHeight()) / 2;
        fieldContainer.animate()
            .translationY(parentCenterY - fieldContainer.getTop())
            .start();

        // Resets to the resting position, then slides down by its own height, so the grid leaves
        // from where it sits. It turns INVISIBLE only when the animation ends.
        iconGrid.setTranslationY(0);
        iconGrid.animate()
            .translationY(iconGrid.getHeight())
            .setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    iconGrid.setVisibility(View.INVISIBLE);
                }
            });
    }

    public void showIconGrid() {
        // The y position of the grid's top edge once it rests at the bottom. With root 800 and
        // grid 300 this gives 500; a container bottom of 560 plus 16 padding lifts the container
        // by 76. getBottom ignores translation, so calling this again gives the same target.
        int limitBottom = rootView.getHeight() - iconGrid.getHeight();
        if (fieldContainer.getBottom() >= limitBottom) {
            int deltaY = fieldContainer.getBottom() - limitBottom +
                         getResources().getDimensionPixelSize(R.dimen.standard_padding_big);
            fieldContainer.animate()
                .translationY(-deltaY)
                .start();
        }

        iconGrid.setVisibility(View.VISIBLE);
        // The grid starts one full height below its place and animates up to 0.
        iconGrid.setTranslationY(iconGrid.getHeight());
        iconGrid.animate()
            .translationY(0)
            .setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
    }

    /**
     * Shows one tinted icon per entry of iconNames. getItem and getItemId return placeholders
     * because the click handler reads positions directly.
     */
    public class IconAdapter extends BaseAdapter {
        public Context context;

        public IconAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return iconNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view;
            // Size, scale type, tint and padding are set only on newly built views. Recycled views
            // keep them, and only their image is replaced below.
            if (convertView == null) {
                view = new ImageView(context);
                view.setLayoutParams(
                    new GridView.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.all_category_assets_list_item_width),
                        getResources().getDimensionPixelOffset(R.dimen.all_category_assets_list_item_height)));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setColorFilter(ContextCompat.getColor(getActivity(), R.color.mn_green4));
                view.setPadding(getResources().getDimensionPixelOffset(R.dimen.standard_padding_small),
                        getResources().getDimensionPixelOffset(R.dimen.standard_padding_small),
                        getResources().getDimensionPixelOffset(R.dimen.standard_padding_small),
                        getResources().getDimensionPixelOffset(R.dimen.standard_padding_small));
            } else {
                view = (ImageView) convertView;
            }

            view.setImageResource(getIconResourceId(iconNames[position]));
            return view;
        }
    }

    /**
     * Implemented by the caller; the dialog dismisses itself before either method is called.
     */
    public interface CategoryListener {
        void onCategoryDelete(int categoryId);
        void onCategorySave(int categoryId, String name, String iconName);
    }
}
