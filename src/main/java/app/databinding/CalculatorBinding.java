/*
 * Binds R.layout.fragment_calculator, whose root is a FrameLayout, to sixteen typed view fields.
 * inflate creates the layout, optionally adds it to a parent, and passes the new root to bind.
 * bind fetches each child by ID in field order, casting each result to its declared type, and
 * constructs the binding only after all sixteen are found; the first missing ID is reported by
 * name in a NullPointerException. The IDs mix snake_case and camelCase while the field names are
 * all camelCase, so the ID-to-field mapping is fixed in bind and does not follow from the field
 * names.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.eldator.monny.android.R;
import com.lb.auto_fit_textview.AutoResizeTextView;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class CalculatorBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Looked up by R.id.addmore, which is all lowercase; the capital M in the field name does not
     * come from the ID.
     */
    @NonNull
    public final AppCompatButton addMore;

    /**
     * Typed as AutoResizeTextView from the auto_fit_textview library, so the cast in bind throws
     * ClassCastException if the layout declares a plain TextView under this ID.
     */
    @NonNull
    public final AutoResizeTextView amount;

    @NonNull
    public final TextView calculatorErrorMsg;

    /**
     * calculatorExpense and calculatorIncome are held separately from switchExpenseIncome; the
     * binding does not link them, so which option is checked has to be read from the views
     * themselves.
     */
    @NonNull
    public final RadioButton calculatorExpense;

    @NonNull
    public final RadioButton calculatorIncome;

    @NonNull
    public final RelativeLayout calculatorRelativeLayout;

    /**
     * A RecyclerView shows nothing until the caller gives it a layout manager and an adapter; the
     * binding sets neither.
     */
    @NonNull
    public final RecyclerView category;

    @NonNull
    public final LinearLayout dateField;

    @NonNull
    public final ImageView descriptionArrow;

    @NonNull
    public final RelativeLayout descriptionField;

    /**
     * A second RecyclerView with the same requirement: its layout manager and adapter are set
     * outside this class.
     */
    @NonNull
    public final RecyclerView descriptionList;

    @NonNull
    public final ImageView photoDescription;

    @NonNull
    public final AppCompatButton saveBottom;

    @NonNull
    public final TextView selectedDate;

    @NonNull
    public final SegmentedGroup switchExpenseIncome;

    @NonNull
    public final TextView textDescription;

    /**
     * Takes the sixteen views already resolved and only stores them; argument order must match the
     * field order used by bind, since several parameters share a type and a swap would compile
     * without error.
     */
    public CalculatorBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton addMore,
                             @NonNull AutoResizeTextView amount, @NonNull TextView calculatorErrorMsg,
                             @NonNull RadioButton calculatorExpense, @NonNull RadioButton calculatorIncome,
                             @NonNull RelativeLayout calculatorRelativeLayout,
                             @NonNull RecyclerView category, @NonNull LinearLayout dateField,
                             @NonNull ImageView descriptionArrow,
                             @NonNull RelativeLayout descriptionField,
                             @NonNull RecyclerView descriptionList, @NonNull ImageView photoDescription,
                             @NonNull AppCompatButton saveBottom, @NonNull TextView selectedDate,
                             @NonNull SegmentedGroup switchExpenseIncome,
                             @NonNull TextView textDescription) {
        this.rootView = rootView;
        this.addMore = addMore;
        this.amount = amount;
        this.calculatorErrorMsg = calculatorErrorMsg;
        this.calculatorExpense = calculatorExpense;
        this.calculatorIncome = calculatorIncome;
        this.calculatorRelativeLayout = calculatorRelativeLayout;
        this.category = category;
        this.dateField = dateField;
        this.descriptionArrow = descriptionArrow;
        this.descriptionField = descriptionField;
        this.descriptionList = descriptionList;
        this.photoDescription = photoDescription;
        this.saveBottom = saveBottom;
        this.selectedDate = selectedDate;
        this.switchExpenseIncome = switchExpenseIncome;
        this.textDescription = textDescription;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Only this three-argument form exists here, so callers pass the parent and attach flag
     * explicitly; a null parent with attachToParent false gives a detached root.
     */
    @NonNull
    public static CalculatorBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflated FrameLayout itself is returned to bind, instead
        // of the parent that inflating with true would return.
        View root = inflater.inflate(R.layout.fragment_calculator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalculatorBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Each result is cast to the field's type, so a layout that uses a different view
            // class under one of these IDs fails with ClassCastException here rather than a null
            // check.
            id = R.id.addmore;
            AppCompatButton addMore = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (addMore == null) {
                break missingId;
            }

            id = R.id.amount;
            AutoResizeTextView amount = (AutoResizeTextView) ViewBindings.findChildViewById(rootView, id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.calculator_error_msg;
            TextView calculatorErrorMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (calculatorErrorMsg == null) {
                break missingId;
            }

            id = R.id.calculator_expense;
            RadioButton calculatorExpense = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (calculatorExpense == null) {
                break missingId;
            }

            id = R.id.calculator_income;
            RadioButton calculatorIncome = (RadioButton) ViewBindings.findChildViewById(rootView, id);
            if (calculatorIncome == null) {
                break missingId;
            }

            // R.id names are case-sensitive, so this lookup only matches an ID spelled exactly
            // calculator_relativeLayout.
            id = R.id.calculator_relativeLayout;
            RelativeLayout calculatorRelativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (calculatorRelativeLayout == null) {
                break missingId;
            }

            id = R.id.category;
            RecyclerView category = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (category == null) {
                break missingId;
            }

            // dateField, descriptionArrow, descriptionField, photoDescription, selectedDate and
            // textDescription use camelCase IDs, unlike the snake_case IDs around them; renaming
            // an ID in either style in the layout must be mirrored here.
            id = R.id.dateField;
            LinearLayout dateField = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (dateField == null) {
                break missingId;
            }

            id = R.id.descriptionArrow;
            ImageView descriptionArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionArrow == null) {
                break missingId;
            }

            id = R.id.descriptionField;
            RelativeLayout descriptionField = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (descriptionField == null) {
                break missingId;
            }

            id = R.id.description_list;
            RecyclerView descriptionList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionList == null) {
                break missingId;
            }

            id = R.id.photoDescription;
            ImageView photoDescription = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (photoDescription == null) {
                break missingId;
            }

            id = R.id.save_bottom;
            AppCompatButton saveBottom = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (saveBottom == null) {
                break missingId;
            }

            id = R.id.selectedDate;
            TextView selectedDate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (selectedDate == null) {
                break missingId;
            }

            // Must be a SegmentedGroup from the segmented library; another radio-group class under
            // this ID fails the cast.
            id = R.id.switch_expense_income;
            SegmentedGroup switchExpenseIncome = (SegmentedGroup) ViewBindings.findChildViewById(rootView, id);
            if (switchExpenseIncome == null) {
                break missingId;
            }

            id = R.id.textDescription;
            TextView textDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textDescription == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so bind must receive the layout's top view; passing
            // any child throws ClassCastException.
            return new CalculatorBinding((FrameLayout) rootView, addMore, amount, calculatorErrorMsg,
                    calculatorExpense, calculatorIncome, calculatorRelativeLayout, category, dateField,
                    descriptionArrow, descriptionField, descriptionList, photoDescription, saveBottom,
                    selectedDate, switchExpenseIncome, textDescription);
        }
        // For example, if description_list is absent, the ten lookups before it succeed, id holds
        // R.id.description_list at the break, and the thrown message ends with
        // id/description_list.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
