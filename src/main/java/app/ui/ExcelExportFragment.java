/*
 * Lets the user choose an export date range, an option toggle and the accounts to include, then
 * builds a spreadsheet in the background and hands it to a mail app. When the billing status emits
 * true, setupExport creates the DateRangePicker, and buildItems fills the row list that the
 * adapter shows; each range change rebuilds that list. Row clicks flip check flags directly on the
 * row objects in items, and the start button passes that same list to ExcelExporter inside
 * ExportTask. After a successful export, the file is wrapped in a FileProvider URI, read/write
 * access is granted to each app that can handle the email intent, and the mail chooser is started.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import app.account.dao.EntryTable;
import app.account.dao.ExcelExportAdapter;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.controller.MainActivity;
import com.eldator.monny.android.model.AccountDao;

import de.halfbit.pinnedsection.PinnedSectionListView;

import app.notify.EmailIntents;
import app.util.AppUtilsKt;
import app.util.DateRangePicker;
import app.util.ExcelExporter;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jxl.JXLException;

import logging.Logger;

import ads.AnalyticsTracker;

import androidx.core.content.ContextCompat;

public class ExcelExportFragment extends BaseAdFragment implements AdapterView.OnItemClickListener {

    private ExcelExportAdapter adapter;
    private PinnedSectionListView listView;
    private DateRangePicker intervalManager;
    /**
     * Rows shown by the adapter, toggled by onItemClick and read by ExcelExporter. buildItems
     * replaces the whole list, so any toggles on the old rows are discarded.
     */
    private List items;

    /**
     * @return A new instance of this fragment.
     */
    public static ExcelExportFragment newInstance() {
        ExcelExportFragment fragment = new ExcelExportFragment();

        return fragment;
    }

    /**
     * Builds the text as the backup time (long date, short time, default locale), a blank line,
     * the help text, then the device info.
     */
    private String buildEmailBody() {
        DateFormat timeFormatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault());

        StringBuilder builder = new StringBuilder();
        builder.append(String.format(getString(R.string.Backup_Time),timeFormatter.format(new Date())));
        builder.append("\n\n");
        builder.append(getString(R.string.Email_Help_Body));
        builder.append("\n");
        builder.append(AppUtilsKt.getDeviceInfo());

        return builder.toString();
    }

    /**
     * Runs on each status emission. Only a true value with an attached activity triggers setup,
     * and each such call builds a new picker and a new row list.
     */
    private void onSetupReady(final Boolean ready) {
        if (ready && getActivity() != null){
            setupExport();
        }
    }

    /**
     * The picker has to exist before buildItems runs, because the date row's title and the period
     * bounds used for the account counts both come from it.
     */
    private void setupExport(){
        Logger.log("setup date interval manager");
        intervalManager = new DateRangePicker(getContext(), getDataSource().getStatsModel());
        intervalManager.setListener(new DateRangePicker.RangeChangeListener() {

            @Override
            public void onRangeChanged() {
                // On a range change the rows are rebuilt from scratch, so every check flag goes
                // back to its default: the option off and only the active account on.
                adapter.setDateText(intervalManager.getTitle());
                buildItems();
                adapter.setItems(items);

                AnalyticsTracker.logEvent("Export Excel", "Edit Custom Range", "Save");
            }
        });

        getAnalytics().bindTitle(getString(R.string.export_excel));

        buildItems();
        adapter.setItems(items);
    }

    /**
     * Row order is the settings header, the option check row, the date row, the accounts header,
     * then one row for each account returned by the per-period count query.
     */
    private void buildItems(){
        items = new ArrayList();

        ExcelExportAdapter.ExportHeaderRow header1 = new ExcelExportAdapter.ExportHeaderRow();
        header1.text = getString(R.string.export_setting);
        items.add(header1);

        ExcelExportAdapter.ExportCheckRow check = new ExcelExportAdapter.ExportCheckRow();
        check.checked = false; //don't show image by default
        items.add(check);

        ExcelExportAdapter.ExportDateRow dateRow = new ExcelExportAdapter.ExportDateRow();
        dateRow.text = intervalManager.getTitle();
        System.out.println("range: "+intervalManager.getTitle());
        items.add(dateRow);

        ExcelExportAdapter.ExportHeaderRow header2 = new ExcelExportAdapter.ExportHeaderRow();
        header2.text = getString(R.string.accounts);
        items.add(header2);

        // The active account's row is the only one that starts out checked.
        long currentAccountId = getAdConfig().getActiveAccount().key;

        HashMap<Long, Integer> countMap = EntryTable.countByAccountInPeriod(intervalManager.getStartMillis(), intervalManager.getEndMillis());
        System.out.println("start:"+intervalManager.getStartMillis()+" end:"+intervalManager.getEndMillis());
        System.out.println("total accounts: "+countMap.size());
        // Keys come from a HashMap, so the order of the account rows is not fixed.
        for(long accountId : countMap.keySet()){
            int count = countMap.get(accountId);

            ExcelExportAdapter.ExportAccountRow row = new ExcelExportAdapter.ExportAccountRow();
            if (accountId == currentAccountId){
                row.checked = true;
            }

            Cursor cursor = AccountDao.queryAccount(accountId);

            // An account whose lookup returns no row gets no list entry. The cursor is closed in
            // both cases.
            if (cursor.moveToFirst()){
                String name = cursor.getString(cursor.getColumnIndex("name"));
                row.name = name;
                row.accountId = cursor.getLong(cursor.getColumnIndex("_id"));
                String currency = cursor.getString(cursor.getColumnIndex("currency"));
                String summary = String.format(getString(R.string.account_records), count);
                // Shown as the currency, a space, then the formatted record count, for example the
                // currency followed by the account_records text filled with 12.
                row.info = currency + " "+ summary;

                items.add(row);
            }

            cursor.close();
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), result -> onSetupReady((Boolean) result));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_excel_export, container, false);

        listView = (PinnedSectionListView) v.findViewById(R.id.excel_export_listview);

        adapter = new ExcelExportAdapter(getActivity());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setOverscrollHeader(ContextCompat.getDrawable(getContext(), R.drawable.ic_monny_excel));
        }else{
            listView.setOverscrollHeader(ContextCompat.getDrawable(getContext(), R.drawable.ic_monny_excel));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        v.findViewById(R.id.excel_export_start_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before setup has run there is no row list or range, so the click is ignored.
                if (items == null || intervalManager == null) {
                    return;
                }
                new ExportTask().execute();
            }
        });

        return v;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ExcelExportAdapter.ExportRow item = (ExcelExportAdapter.ExportRow) adapterView.getAdapter().getItem(position);
        // 1: check row, 2: date row, 3: account row
        if (item.viewType == 1) {
            ExcelExportAdapter.ExportCheckRow row = (ExcelExportAdapter.ExportCheckRow)item;
            // The flag is flipped on the model row and the recycled holder is updated in place,
            // without notifying the adapter.
            row.checked = !row.checked;
            ExcelExportAdapter.ExportCheckHolder holder = (ExcelExportAdapter.ExportCheckHolder)view.getTag();
            holder.check.setVisibility(row.checked?View.VISIBLE:View.INVISIBLE);
        }else if (item.viewType == 2){
            AnalyticsTracker.logEvent("Export Excel", "Edit Custom Range", "Begin");
            // A range chosen here comes back through the picker's listener, which rebuilds every
            // row.
            intervalManager.showPicker(getActivity());
        }else if (item.viewType == 3){
            ExcelExportAdapter.ExportAccountRow row = (ExcelExportAdapter.ExportAccountRow)item;
            row.checked = !row.checked;
            ExcelExportAdapter.ExportAccountHolder holder = (ExcelExportAdapter.ExportAccountHolder)view.getTag();
            holder.check.setVisibility(row.checked?View.VISIBLE:View.INVISIBLE);
        }
    }

    /**
     * Runs the export off the main thread. On a JXL or IO failure, cancel(false) makes AsyncTask
     * call onCancelled instead of onPostExecute, so the mail step is skipped.
     */
    class ExportTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ExcelExporter exporter = new ExcelExporter(getActivity(), items, intervalManager, getSession().getCustomValue());
                exporter.export();

            } catch (JXLException | IOException e) {
                e.printStackTrace();

                cancel(false);
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ((MainActivity)getActivity()).showProcessingMessage(null);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the export ran.
            if (getActivity() == null) {
                return;
            }
            ((MainActivity)getActivity()).dismissMessages();

            // The path is rebuilt from ExcelExporter.fileName() inside the app files directory.
            // The authority passed to getUriForFile must match a FileProvider declared in the
            // manifest.
            File filePath = new File(getActivity().getFilesDir(), ExcelExporter.fileName());
            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.eldator.monny.android.fileprovider", filePath);

            Intent intent = EmailIntents.createEmailIntent(buildEmailBody(), getString(R.string.Monny_Excel_Export), contentUri, null);                     //send email

            PackageManager packageManager = getActivity().getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
            // When no app can handle the intent, only an analytics event is logged and nothing is
            // shown to the user.
            if (activities.size() == 0) {
                AnalyticsTracker.logEvent("ExportExcel", "Send Email", "No Mail App");
            } else {
                // Grant for all potential receivers
                for (ResolveInfo resolveInfo : activities) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                AnalyticsTracker.logEvent("ExportExcel", "Send Email", "Show Mail App");
                startActivityForResult(intent, 300);
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the processing message that onPreExecute showed, unless the fragment has been
            // detached.
            super.onCancelled();
            if (getActivity() == null) {
                return;
            }
            ((MainActivity)getActivity()).dismissMessages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Export Excel", getClass().getSimpleName());
    }
}
