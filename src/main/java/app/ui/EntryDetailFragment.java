/*
 * Shows one stored entry's details (amount, category name and icon, date, account, recurring
 * period, description and photo) and lets the user delete or edit it. The entry id and the
 * allowEdit flag come from the arguments in onCreate and from saved state in onViewStateRestored,
 * and onSaveInstanceState writes them back. Nothing is drawn until billing status reports ready.
 * Then refreshDetails sets the title and showEntry looks the entry up and fills the view. The edit
 * button lives in the activity's toolbar, so onDestroyView removes it, and one shared timestamp in
 * canProceedClick debounces the delete button and both edit paths.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.account.dao.CategoryTable;
import app.account.dao.Entry2;
import app.account.dao.EntryTable;
import app.account.dao.RecurringEntryStore;
import app.data.PeriodLabels;
import app.dialog.ConfirmDialogFragment;
import app.util.DateFormatUtils;
import app.util.MoneyFormatter;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.controller.CalculatorFragment;
import com.eldator.monny.android.model.AccountDao;

import app.extensions.FileSizeUtil;

import androidx.core.content.ContextCompat;

import java.io.File;

public class EntryDetailFragment extends BaseAdFragment
{

    /**
     * The activity's toolbar, looked up through getActivity in showEntry, not a view of this
     * fragment's layout.
     */
    public Toolbar toolbar;
    /**
     * Set only while the button is attached to the toolbar; onDestroyView detaches it and clears
     * it.
     */
    public ImageView editButton;
    public boolean allowEdit = true;
    /**
     * elapsedRealtime, in milliseconds, of the last accepted click; 0 lets the first click pass.
     */
    public long lastClickTime = 0L;
    public String entryId;
    public MoneyFormatter amountFormatter;
    /**
     * Assigned in showEntry before loadPhoto runs, because loadPhoto hides it once a photo is
     * shown.
     */
    public View monnyIcon;
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Observed with the view lifecycle owner, so the observer stops with the view and a later
        // view registers again.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(),
            this::onReadyChanged);
    }
    
    private void onReadyChanged(Boolean ready)
    {
        if (ready == true && getActivity() != null)
        {
            refreshDetails();
        }
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_entry_detail, container, false);
    }
    
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle leaves entryId and allowEdit as they were read from the arguments in
        // onCreate.
        restoreState(savedInstanceState);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are read once at creation; saved state can replace them later in
        // onViewStateRestored.
        restoreState(getArguments());
    }
    
    /**
     * When a bundle is present, entryId takes its value even when the key is missing, which gives
     * null, and allowEdit falls back to true when its key is missing.
     */
    public final void restoreState(@Nullable Bundle args)
    {
        if (args != null)
        {
            entryId = args.getString("EntryId");
            allowEdit = args.getBoolean("allowEdit", true);
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // A null or empty id is not written, so a restore from that state sets entryId to null.
        if (entryId != null && entryId.length() > 0)
        { outState.putString("EntryId", entryId); }
        outState.putBoolean("allowEdit", allowEdit);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsTracker.logScreenView("Expense Detail", this.getClass().getSimpleName());
    }
    
    @Override
    public void onDestroyView()
    {
        if (editButton != null)
        {
            // The toolbar outlives this view, and showEntry adds a new button each time it runs,
            // so the old one has to be taken off here.
            toolbar.removeView(editButton);
            editButton = null;
        }
        super.onDestroyView();
    }
    
    /**
     * Builds up to two Glide requests: the in-memory photoData and a file from photoUrl. When both
     * exist, the file request uses the data request as its thumbnail until the file loads. With
     * only data, that request goes straight into picture. With neither, nothing is loaded and the
     * icon stays. Each request shows a light-gray placeholder.
     */
    public final void loadPhoto(Entry2 entry, ImageView picture)
    {
        String photoUrl = entry.photoUrl;
        RequestBuilder<Drawable> t = null;
    
        int defaultBackground = Color.LTGRAY;
        if (entry.photoData != null)
        {
            t = Glide.with(this).asDrawable()
                .placeholder(new ColorDrawable(defaultBackground))
                .load(entry.photoData);
        }
        
        if (photoUrl != null)
        {
            // Resolves the stored photoUrl to a local image file.
            File f = FileSizeUtil.getImageFile(photoUrl);
            Glide.with(this).load(f)
                .placeholder(new ColorDrawable(defaultBackground))
                .thumbnail(t)
                .into(picture);
    
            monnyIcon.setVisibility(View.GONE);
        }
        else if (t != null)
        {
            t.into(picture);
            monnyIcon.setVisibility(View.GONE);
        }
    }
    
    public final void showEntry()
    {
        // An id with no matching entry returns at once and leaves the view unfilled.
        Entry2 entry = getDataSource().getReportModel().findById(entryId);
        if (entry == null) return;
        
        long accountKey = entry.accountKey;
        AccountDao.Account2 account = getDataSource().getAccountModel().findByKey(accountKey);

        // Set up currency
        amountFormatter = new MoneyFormatter();
        // The formatter is set up with the entry's own account, so the amount shows that account's
        // currency.
        amountFormatter.setup(getActivity(), account);

        // Data
        long entryDate = entry.entryDate;
        double amount = entry.amount;
        int categoryType = entry.categoryType;
        int categoryId = entry.categoryId;
        long repeatKey = entry.repeatKey;
        String description = entry.description;
    
        
        View root = getView();
        // Set delete button
        View deleteButton = root.findViewById(R.id.entryDetailDelete);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Drops taps that come within a second of the last accepted click.
                if (!canProceedClick())
                    return;
                
                AnalyticsTracker.logEvent("Expense Detail", "Delete Entry", "Begin");
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newTwoButtonDialog(getString(R.string.delete),
                    getString(R.string.input_delete_confirm), getString(R.string.delete), getString(R.string.cancel),
                    new ConfirmDialogFragment.ButtonListener()
                    {
                        @Override
                        public void onPositiveClicked()
                        {
                            AnalyticsTracker.logEvent("Expense Detail", "Delete Entry", "Delete");
                            EntryTable entries = new EntryTable();
                            // Deletes by id, then pops this screen, because the entry it shows is
                            // gone.
                            entries.deleteById(entryId);
    
                            getNavigator().getFragmentManager().popBackStack();

                        }
        
                        @Override
                        public void onNeutralClicked()
                        { AnalyticsTracker.logEvent("Expense Detail", "Delete Entry", "Cancel"); }
        
                        @Override
                        public void onNegativeClicked()
                        { AnalyticsTracker.logEvent("Expense Detail", "Delete Entry", "Cancel"); }
                    });
                dialog.show(getFragmentManager(), getString(R.string.delete));
            }
        });

        // Amount
        TextView amountTextView = (TextView) root.findViewById(R.id.entryDetailAmount);
        amountTextView.setText(amountFormatter.formatWithSymbol(amount));

        // Category
        TextView categoryText = (TextView) root.findViewById(R.id.entryDetailCategoryText);
        CategoryTable categories = new CategoryTable();
        // The cursor is closed in the finally block even if reading the name, the resource or the
        // icon throws.
        Cursor cursor = categories.queryByTypeAndId(categoryType, categoryId);
        try
        {
        // The first matching row supplies the name, the system name and the icon.
        cursor.moveToFirst();
        
        String categoryName = cursor.getString(cursor.getColumnIndex("name"));
        // A category with an empty name takes its label from a string resource named by
        // systemName, looked up at runtime, so the label follows the app's language.
        if (categoryName == null || categoryName.length() == 0)
        {
            String packageName = getActivity().getPackageName();
            String systemName = cursor.getString(cursor.getColumnIndex("systemName"));
            
            int resourceId = getActivity().getResources().getIdentifier(systemName, "string", packageName);
            categoryName = getActivity().getString(resourceId);
        }
        categoryText.setText(categoryName);
        
        // icon
        ImageView categoryIcon = (ImageView) root.findViewById(R.id.entryDetailCategoryIcon);
        // The icon is read from the same cursor row, so this has to happen before the cursor
        // closes in the finally block.
        int iconRsId = CategoryTable.resolveIconId(cursor, null);
        categoryIcon.setImageResource(iconRsId);
        // Every category icon gets the same green tint, whatever the category.
        int iconColor = ContextCompat.getColor(getActivity(), R.color.mn_green4);
        categoryIcon.setColorFilter(iconColor);
        }
        finally
        {
            cursor.close();
        }

        // Date edit text
        TextView dateText = (TextView) root.findViewById(R.id.entryDetailDate);
        String dateString = DateFormatUtils.formatWeekdayDate(getActivity(), entryDate);
        dateText.setText(dateString);

        // Account
        TextView accountText = (TextView) root.findViewById(R.id.accountName);
        accountText.setText(account.name);

        // Recurring
        if (repeatKey > 0)
        {
            // A repeatKey above 0 marks a recurring entry; only then are the hidden divider and
            // field shown and filled with the label of its repeat mode.
            root.findViewById(R.id.entryDetailRecurringDivider).setVisibility(View.VISIBLE);
            root.findViewById(R.id.entryDetailRecurringField).setVisibility(View.VISIBLE);

            RecurringEntryStore.RecurringEntry re = RecurringEntryStore.findById(repeatKey);

            String repeatMode = PeriodLabels.getLabel(getActivity(), (re.repeatMode));

            TextView repeatTextView = (TextView) root.findViewById(R.id.entryDetailRecurring);
            repeatTextView.setText(repeatMode);
        }
    
        // description
        TextView descriptionText = (TextView) root.findViewById(R.id.entryDetailDescription);
        descriptionText.setText(description);
        
        monnyIcon = root.findViewById(R.id.entryDetailMonnyIcon);
        // A description longer than 30 characters hides the icon; with 30 or fewer the icon stays
        // unless loadPhoto hides it.
        if (description != null && description.length() > 30)
        {
            monnyIcon.setVisibility(View.GONE);
        }
    
        // buttons
        toolbar = getActivity().findViewById(R.id.toolbar);
        // The toolbar edit button is added only when allowEdit is true; the panel edit handler is
        // set either way.
        if (allowEdit == true)
        {
            editButton = ToolbarViews.createIconButton(getActivity(), R.drawable.editbtn);
            toolbar.addView(editButton);
            editButton.setOnClickListener(view -> openEditFromToolbar(view));

        }
    
        // photo
        ImageView picture = (ImageView) root.findViewById(R.id.entryDescriptionPhoto);
        // Runs after monnyIcon is assigned, because loadPhoto sets its visibility.
        loadPhoto(entry, picture);
    
        // panel
        root.findViewById(R.id.edit).setOnClickListener(view -> openEditFromPanel(view));
        
    }
    
    /**
     * Opens CalculatorFragment on the same entry id and logs an analytics event before doing so.
     */
    private void openEditFromToolbar(View view)
    {
        if (!canProceedClick()) return;
    
        AnalyticsTracker.logEvent("Expense Detail", "Edit Entry");
    
        Fragment fragment = new CalculatorFragment();
        Bundle args = new Bundle();
        args.putString("EntryId", entryId);
        fragment.setArguments(args);
    
        getNavigator().replaceFragment(fragment, isPremium());
    }
    
    /**
     * Same navigation as the toolbar path, but without the analytics event.
     */
    private void openEditFromPanel(View v)
    {
        if (!canProceedClick()) return;
        
        Fragment fragment = new CalculatorFragment();
        Bundle args = new Bundle();
        args.putString("EntryId", entryId);
        fragment.setArguments(args);
        
        getNavigator().replaceFragment(fragment, isPremium());

    }
    
    // Ignores clicks that come within a second of the last accepted one
    public final boolean canProceedClick()
    {
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the one-second
        // window; with the last click at 5000 ms, a tap at 5800 is dropped and a tap at 6000 is
        // accepted.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) return false;
        
        lastClickTime = SystemClock.elapsedRealtime();
        return true;
    }
    
    public final void refreshDetails()
    {
        // Does nothing until analytics is available, so no title is set and no entry is drawn
        // before then.
        if (getAnalytics() == null) return;
        
        getAnalytics().bindTitle(getString(R.string.expense_detail));
        showEntry();
    }
    
}
