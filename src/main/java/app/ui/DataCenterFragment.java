/*
 * Runs the data-backup screen: a card with the latest cloud backup's time, size and record count,
 * backup-now and restore buttons, a link/unlink button added to the activity toolbar, and a
 * sectioned list of backup and export destinations. When the billing view model's status data
 * emits true, the fragment subscribes to the drive manager in two ways. As a java.util.Observer it
 * gets backup events in update, and through the manager's status LiveData it gets link progress in
 * onLinkEvent. Both paths end in refreshAll, which redraws the card, the link styling and the
 * option list. latestBackup is mirrored into the session settings and reloaded from there in
 * onCreateView. The importing and exporting flags stop listing events from dismissing an
 * in-progress message.
 */
package app.ui;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import app.account.dao.EntryTable;
import app.account.dao.DataCenterAdapter;
import app.account.dao.DataCenterAdapter.ListItem;
import app.backup.DropboxBackupListFragment;
import app.backup.GoogleDriveBackupFragment;
import app.backup.LocalBackupFragment;
import app.data.AppSettings;
import app.dialog.ConfirmDialogFragment;
import app.extensions.IconLookup;
import app.notify.EmailIntents;
import app.util.AppUtilsKt;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;
import ads.BackupManager;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.BaseAdFragment;
import com.eldator.monny.android.controller.MainActivity;

import de.halfbit.pinnedsection.PinnedSectionListView;

import dialog.BackupDialog;

import drive.BackupEvent;
import drive.DriveBackupFile;
import drive.DriveStatus;
import drive.GoogleDriveManager;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class DataCenterFragment extends BaseAdFragment implements Observer {
    public Button backupNowButton;
    public RelativeLayout autoBackupField;
    public ImageView cloudImage;
    public TextView linkButton;
    public Toolbar toolbar;
    /**
     * Recomputed by each buildOptions call from whether a Dropbox credential loads from the
     * session as non-null; it sets the enabled state and icon of the Dropbox row.
     */
    public boolean dropboxLinked = false;
    /**
     * In this class it is only read, by buildOptions, to choose the enabled state and icon of the
     * email row.
     */
    public boolean emailEnabled = true;

    /**
     * Mixes DataCenterAdapter.ListHeader and ListItem entries in display order. buildOptions
     * replaces it with a new list, so the adapter only sees the new rows once setItems is called,
     * as refreshAll does.
     */
    public List options;
    public PinnedSectionListView backupList;
    public DataCenterAdapter optionAdapter;

    public TextView sizeText;
    public TextView timeText;
    public TextView recordsText;
    /**
     * Set to true when importFile accepts a restore request and cleared by a status-4 event in
     * update. While it or exporting is true, a completed listing event leaves the processing
     * message on screen.
     */
    public boolean importing = false;
    /**
     * Set to true when startBackup accepts a request and cleared by any status-3 event, whether
     * the upload succeeded or failed.
     */
    public boolean exporting = false;

    /**
     * Newest backup shown on the card and the one restored by the restore button. A null value
     * makes the card show placeholders and makes restore report that no backup exists.
     */
    public DriveBackupFile latestBackup;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_center, container, false);
        autoBackupField = view.findViewById(R.id.data_center_auto_backup_field);
        // The drawable is mutated before tinting so the tint applies only to this copy and not to
        // other users of the same resource. The linked colour used here is replaced by
        // updateLinkStyle once refreshAll runs.
        Drawable boundDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.bg_calculator_amount_default));
        DrawableCompat.setTint(boundDrawable.mutate(),  ContextCompat.getColor(getContext(), R.color.mn_linked_bg));
        autoBackupField.setBackground(boundDrawable);
        cloudImage = view.findViewById(R.id.cloudImage);
        backupNowButton = view.findViewById(R.id.data_center_backup_now);
        timeText = view.findViewById(R.id.data_center_time);
        sizeText = view.findViewById(R.id.data_center_backup_file_size);
        recordsText = view.findViewById(R.id.data_center_backup_file_info);
        // When unlinked, this only offers the link dialog. When linked, a backup starts only if
        // the entry table has at least one row. The processing message and the exporting flag are
        // set only when startBackup returns true, and the status-3 event in update later clears
        // them.
        backupNowButton.setOnClickListener(v -> {
            if(!getStore().isLinked()){
                showLinkDialog();
            }else{

                int count = EntryTable.countAllEntries();

                AppSettings settings = getSession();
                // Without session settings the click does nothing, even though the entry count has
                // already been read.
                if(settings == null) {
                    return;
                }

                if (count > 0) {
                    if (getStore().startBackup(true, getActivity(), getSession())) {
                        ((MainActivity) getActivity()).showProcessingMessage(getActivity().getString(R.string.exporting));
                        exporting = true;
                    }

                }
                // A count of zero or less shows an error instead of starting a backup.
                if (count <= 0) {
                    ((MainActivity) getActivity()).showErrorMessage(getActivity().getString(R.string.data_export_zero));
                }
            }
        });

        // A restore needs both a link and a known latestBackup. importFile returning false is
        // reported as the data not being online. A successful request sets importing, which a
        // status-4 event clears.
        view.findViewById(R.id.data_center_restore_from_auto_backup).setOnClickListener(v -> {
            if(!getStore().isLinked()){
                showLinkDialog();
            }
            else{
                if (latestBackup != null) {

                    if (getStore().importFile(latestBackup.id, getActivity())) {
                        ((MainActivity) getActivity()).showProcessingMessage(getActivity().getString(R.string.importing));
                        importing = true;
                    } else {
                        ((MainActivity) getActivity()).showErrorMessage(getActivity().getString(R.string.data_not_online));
                    }
                } else {
                    ((MainActivity) getActivity()).showErrorMessage(getActivity().getString(R.string.data_import_none));
                }
            }
        });
        // The adapter starts with this empty list. The real rows appear only after refreshAll
        // builds them and passes them through setItems.
        options = new ArrayList<>();

        backupList = view.findViewById(R.id.data_center_listview);
        optionAdapter = new DataCenterAdapter(getActivity(), options);
        backupList.setAdapter(optionAdapter);
        backupList.setShadowVisible(false);
        // The position passed on counts header rows too, so selectBackupOption has to skip them
        // itself.
        backupList.setOnItemClickListener((parent, view1, position, id) -> DataCenterFragment.this.onItemClick(parent, view1, position, id));

        // The button is added to the activity's toolbar, not to this fragment's view. That is why
        // onDestroyView removes it: otherwise a second button would appear the next time the view
        // is created.
        toolbar = getActivity().findViewById(R.id.toolbar);
        linkButton = ToolbarViews.createTextButton(getActivity(), R.string.link, 0);
        toolbar.addView(linkButton);
        // Unlinking first clears latestBackup in memory and in the session, so the card cannot
        // keep showing the old account's backup. The redraw comes later, when the status LiveData
        // reports the unlink as complete. Linking refreshes the credential before starting the
        // link flow.
        linkButton.setOnClickListener(v -> {
            if (getStore().isLinked()) {
                latestBackup = null;
                getSession().setLatestAutobackupFile(null);
                getStore().unlink();
            } else {
                AnalyticsTracker.logEvent("Data Center", "Link GoogleDrive","link");
                getStore().refreshCredential();
                getStore().linkService(requireActivity());
            }
        });


        // The restored value is only drawn once refreshAll runs after the link status reports
        // true.
        latestBackup = getSession().getLatestAutobackupFile();


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing with the view lifecycle owner stops these callbacks once the view is
        // destroyed. Only a true value does any work (see onLinkStateChanged).
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), linked -> onLinkStateChanged((Boolean) linked));
    }

    /**
     * A false value is ignored. A true value binds the screen title, subscribes to the drive
     * manager and redraws everything. The activity check guards against the fragment having
     * already been detached.
     */
    private void onLinkStateChanged(Boolean linked) {
        if(linked) {
            if (getActivity() == null) return;

            if (getAnalytics() != null) {
                getAnalytics().bindTitle(getString(R.string.data_center));
            }

            registerBackupObserver();
            refreshAll();
        }
    }


    @Override
    public void onDestroyView() {
        // The tag passed to cancelTasks matches the tag that registerBackupObserver gives to
        // listFiles, so a listing still in progress for this screen is cancelled.
        toolbar.removeView(linkButton);
        getStore().cancelTasks("DataCenterFragment");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectBackupOption(position);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Data Center", this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        // Paired with addObserver in registerBackupObserver, so backup events stop reaching
        // update, and calling getActivity, after the fragment stops.
        getStore().deleteObserver(this);
        super.onStop();
    }

    /**
     * Nothing happens unless the host is a MainActivity. A loading event shows the linking message
     * and any other event dismisses messages. An error key is first looked up as a string resource
     * through IconLookup, and the raw key is shown if none matches. A link change or a completed
     * unlink triggers a full redraw.
     */
    private void onLinkEvent(DriveStatus event) {
        MainActivity activity;
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }else{
            activity = null;
        }
        if (activity == null) return;

        if(event.isLoading()) {
            activity.showProcessingMessage(getActivity().getString(R.string.linking));
        }else{
            activity.dismissMessages();
        }

        // "seemLinkError" is passed over without a message or a call to onLinkError. Any other
        // error is shown to the user.
        if (event.getError() != null && !"seemLinkError".equals(event.getError())) {
            String message = IconLookup.getStringResource(activity, event.getError());
            activity.showErrorMessage(message != null ? message : event.getError());
            getStore().onLinkError();
        }

        if (event.isLinkChanged() || event.isUnlinkComplete()) {
            refreshAll();
        }
    }

    /**
     * Builds the email text in this order: the current time in the default locale (long date,
     * short time) inserted into the Backup_Time format, a blank line, the backup body text, a
     * blank line, the help text, then device info.
     */
    public final String buildEmailBody() {
        StringBuilder builder;
        DateFormat n = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault());
        builder = new StringBuilder(String.format(getString(R.string.Backup_Time), n.format(new Date())));
        builder.append("\n\n").append(getString(R.string.Email_Data_Backup_Body)).append("\n\n");
        builder.append(getString(R.string.Email_Help_Body)).append("\n");
        builder.append(AppUtilsKt.getDeviceInfo());
        return builder.toString();
    }

    /**
     * Takes the digits between the last underscore and a four-character extension. For example
     * "..._57.zip" gives "57", so the result is 57. No underscore gives 0. Any failure also
     * returns 0, such as non-digits, a null text, or an underscore so close to the end that the
     * substring bounds invert.
     */
    public static long parseTrailingNumber(String text) {

        long result = 0;

        try {
            int last = text.lastIndexOf("_");
            if(last >=0) {
                // Number between the last underscore and the four-character extension
                String en = text.substring(last + 1, text.length() - 4);
                result = Long.valueOf(en);
            }
        } catch(Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Offset 32 is the 14-character prefix plus the 17-character stamp plus one underscore. The
     * last four characters, the extension, are then dropped. With a count of 57 the tail "57.zip"
     * gives 57. Any failure, including a shorter name or non-digit text, returns 0.
     */
    public static long parseBackupRecordCount(String fileName) {

        try {
            StringBuilder builder = new StringBuilder(fileName);
            String ms = builder.substring(32);
            String bk = ms.substring(0, ms.length() - 4);
            long ms2 = Long.valueOf(bk);
            return ms2;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Formats epoch milliseconds as a long date with a short time in the default locale.
     */
    public static String formatTime(long ms) {
        Date date = new Date(ms);
        DateFormat df = SimpleDateFormat.
                getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault());
        return df.format(date);
    }

    /**
     * Reads characters 14 to 30, the 17-character stamp that follows the prefix, parses them with
     * the pattern, and reformats them for the default locale. Only a ParseException becomes null.
     * Other exceptions, such as the one a name shorter than 31 characters throws from substring,
     * reach the caller.
     */
    public static String parseBackupDate(String fileName) {
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy_MM_dd(hh_mm)");
        Date dt1;
        String parse1;
        try {
            StringBuilder builder = new StringBuilder(fileName);
            // Date part of the file name
            String str = builder.substring(14, 31);
            dt1 = format1.parse(str);
            DateFormat df = SimpleDateFormat.
                    getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault());
            parse1 = df.format(dt1);
        } catch (ParseException e) {
            return null;
        }

        return parse1;
    }

    /**
     * getViewLifecycleOwner throws when no view exists, so this may only run while the view is
     * alive. Listing requests are made only when already linked. Their results come back as
     * status-2 events in update. The status LiveData feeds onLinkEvent for link progress and
     * errors.
     */
    public final void registerBackupObserver() {

        GoogleDriveManager manager = getStore();
        if (manager == null) return;

        manager.addObserver(this);
        if(manager.isLinked()){
            manager.listFiles(true, "DataCenterFragment", requireActivity());
        }

        manager.getStatus()
                .observe(getViewLifecycleOwner(), event -> {
                    onLinkEvent((DriveStatus) event);
                });
    }

    public final void selectBackupOption(int position) {

        // Header rows are ignored. For a ListItem, its typeId, set in buildOptions, picks the
        // action. For example, position 0 is the Manage Backup header and does nothing, and
        // position 1 is the Google Drive row with typeId 1.
        if (!(options.get(position) instanceof ListItem))
            return;

        int type = ((ListItem) options.get(position)).typeId;
        switch (type) {
            case 1: {

                // The Google Drive list opens only when linked. Otherwise the same link prompt as
                // the card buttons is shown.
                if (getStore().isLinked()) {
                    AnalyticsTracker.logEvent("Data Center", "Select GoogleDrive", "linked");
                    GoogleDriveBackupFragment backupFileList = GoogleDriveBackupFragment.newInstance(false);
                    getNavigator().replaceFragment(backupFileList, "GoogleDriveBackupFileList", isPremium());
                } else {
                    AnalyticsTracker.logEvent("Data Center", "Select GoogleDrive", "not linked");
                    showLinkDialog();
                }

                break;
            }
            case 2: {
                AnalyticsTracker.logEvent("Data Center", "Select Dropbox");
                // Opens the Dropbox list whatever the row's enabled flag says.
                DropboxBackupListFragment backupList = DropboxBackupListFragment.newInstance();
                getNavigator().replaceFragment(backupList, "DropboxBackupFileList", isPremium());
                break;
            }
            case 3: {
                AnalyticsTracker.logEvent("Data Center", "Select Email");
                AnalyticsTracker.logEvent("ImportExport", "Send Email", "Begin");
                ((MainActivity) getActivity()).showProcessingMessage(getActivity().getString(R.string.exporting));

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd(HH_mm)");
                int count = EntryTable.countAllEntries();
                // The fixed layout of this name, a 14-character prefix, a 17-character stamp, an
                // underscore and the count, is what parseBackupDate, parseBackupRecordCount and
                // parseTrailingNumber slice by position. Changing the prefix or the pattern shifts
                // every offset.
                String exportName = "SystemRestore_" + sdf.format(new Date()) + "_" + count;
                new EmailBackupTask().execute(exportName);
                break;
            }
            case 4: {
                AnalyticsTracker.logEvent("Data Center", "Select Local Files");
                LocalBackupFragment localBackupFrag = LocalBackupFragment.newInstance();
                getNavigator().replaceFragment(localBackupFrag, "LocalBackupFileList", isPremium());
                break;
            }
            case 5: {
                AnalyticsTracker.logEvent("Data Center", "Select Export Excel");
                getNavigator().replaceFragment(ExcelExportFragment.newInstance(), isPremium());
                break;
            }
            case 6: {
                // Without a context no dialog is shown.
                if(getContext() == null) return;
                BackupDialog backupDialog = new BackupDialog();
                backupDialog.show(getChildFragmentManager(), "PromptSecretDialog");
            }
            default:
                break;

        }
    }

    /**
     * buildOptions replaces the options list, so setItems must follow it or the adapter would keep
     * the old rows.
     */
    public final void refreshAll() {
        showBackupInfo(latestBackup);
        updateLinkStyle();
        buildOptions();
        optionAdapter.setItems(options);
    }

    /**
     * The positive button does the same refresh-then-link sequence as the toolbar link button.
     * Both other buttons only log a cancel.
     */
    public final void showLinkDialog(){
        ConfirmDialogFragment confirmationDialog = ConfirmDialogFragment.newTwoButtonDialog(getString(R.string.drive_list), getString(R.string.request_link_msg),
                getString(R.string.link), getString(R.string.cancel), new ConfirmDialogFragment.ButtonListener() {

                    @Override
                    public void onPositiveClicked() {
                        AnalyticsTracker.logEvent("Data Center", "Link GoogleDrive","link");
                        getStore().refreshCredential();
                        getStore().linkService(requireActivity());
                    }

                    @Override
                    public void onNegativeClicked() {
                        AnalyticsTracker.logEvent("Data Center", "Link GoogleDrive","cancel");
                    }

                    @Override
                    public void onNeutralClicked() {
                        AnalyticsTracker.logEvent("Data Center", "Link GoogleDrive","cancel");
                    }
                });
        confirmationDialog.show(getChildFragmentManager(), "LinkGoogleDrive");
    }

    /**
     * Size is shown in whole kilobytes by integer division, so 5000 bytes shows as 4 KB. The
     * file's version is shown as the record count. A null file fills all three fields with the
     * empty-backup text.
     */
    public final void showBackupInfo(DriveBackupFile latestBackup) {

        if (latestBackup != null) {
            long time = latestBackup.createdTime;
            long size = latestBackup.size;
            timeText.setText(formatTime(time));
            sizeText.setText(String.format(getString(R.string.data_size), size / 1024 + "") + " KB");

            recordsText.setText(String.format(getString(R.string.data_records), latestBackup.version +""));
        } else {
            timeText.setText((getString(R.string.data_backup_empty)));
            sizeText.setText((String.format(getString(R.string.data_size), getString(R.string.data_backup_empty))));
            recordsText.setText((String.format(getString(R.string.data_records), getString(R.string.data_backup_empty))));
        }
    }

    /**
     * Switches the toolbar label, the card tint, the cloud icon and the button background between
     * their linked and unlinked looks, using the same mutate-then-tint step as onCreateView.
     */
    public final void updateLinkStyle(){

        if(getStore().isLinked()){
            linkButton.setText(R.string.unlink);
            Drawable boundDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.bg_calculator_amount_default));
            DrawableCompat.setTint(boundDrawable.mutate(),  ContextCompat.getColor(getContext(), R.color.mn_linked_bg));
            autoBackupField.setBackground(boundDrawable);
            cloudImage.setImageResource(R.drawable.ic_cloud_healthy);
            backupNowButton.setBackgroundResource(R.drawable.bg_data_center_backup_button);
        }else{
            linkButton.setText(R.string.link);
            Drawable boundDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), R.drawable.bg_calculator_amount_default));
            DrawableCompat.setTint(boundDrawable.mutate(),  ContextCompat.getColor(getContext(), R.color.mn_unlinked_bg));
            autoBackupField.setBackground(boundDrawable);
            cloudImage.setImageResource(R.drawable.ic_cloud_bad);
            backupNowButton.setBackgroundResource(R.drawable.bg_data_center_backup_button_unlinked);
        }

    }

    /**
     * Builds a fresh list with positions 0 to 7: a backup header, rows with typeId 1, 2, 3, 4 and
     * 6, an export header, and the typeId 5 row. The typeIds must match the cases in
     * selectBackupOption. The Drive and Dropbox rows are enabled from the current link and
     * credential state.
     */
    public final void buildOptions() {
        options = new ArrayList<>();
        DataCenterAdapter.ListHeader importOption = new DataCenterAdapter.ListHeader();
        importOption.title = getString(R.string.manage_backup);
        options.add(importOption);
        ListItem syncOption = new ListItem();
        syncOption.typeId = 1;
        if (getStore().isLinked()) {
            syncOption.enabled = true;
            syncOption.iconResId = R.drawable.ic_google_active;
        } else {
            syncOption.enabled = false;
            syncOption.iconResId = R.drawable.ic_google_inactive;
        }
        syncOption.name = "Google Drive";
        syncOption.showInfo = false;
        options.add(syncOption);
        ListItem item2 = new ListItem();
        dropboxLinked = getSession().loadDropboxCredential(null) != null;
        item2.typeId = 2;
        if (dropboxLinked) {
            item2.enabled = true;
            item2.iconResId = R.drawable.ic_dropbox_active;
        } else {
            item2.enabled = false;
            item2.iconResId = R.drawable.ic_dropbox_inactive;
        }
        item2.name = "Dropbox";
        item2.showInfo = false;
        options.add(item2);
        ListItem backupViaEmailOption = new ListItem();
        backupViaEmailOption.typeId = 3;
        if (emailEnabled) {
            backupViaEmailOption.enabled = true;
            backupViaEmailOption.iconResId = R.drawable.ic_email_active;
        } else {
            backupViaEmailOption.enabled = false;
            backupViaEmailOption.iconResId = R.drawable.ic_email_inactive;
        }
        backupViaEmailOption.name = getString(R.string.back_with_email);
        backupViaEmailOption.showInfo = true;
        options.add(backupViaEmailOption);

        ListItem OtherOption = new ListItem();
        OtherOption.typeId = 4;
        OtherOption.enabled = true;
        OtherOption.iconResId = R.drawable.ic_google_active;
        OtherOption.name = getString(R.string.local_files);
        OtherOption.showInfo = false;
        options.add(OtherOption);

        ListItem OtherMonny = new ListItem();
        OtherMonny.typeId = 6;
        OtherMonny.enabled = true;
        OtherMonny.iconResId = R.drawable.ic_new_monny;
        OtherMonny.name = getString(R.string.backup_to_monny);
        OtherMonny.showInfo = false;
        options.add(OtherMonny);

        DataCenterAdapter.ListHeader exportOption = new DataCenterAdapter.ListHeader();
        exportOption.title = getString(R.string.export);
        options.add(exportOption);

        ListItem excelItem = new ListItem();
        excelItem.typeId = 5;
        excelItem.enabled = true;
        excelItem.iconResId = R.drawable.ic_excel_active;
        excelItem.name = getString(R.string.export_excel);
        excelItem.showInfo = false;
        options.add(excelItem);
    }

    @Override
    public void update(Observable o, Object any) {

        // Only BackupEvent objects from the current drive manager are handled. The status selects
        // the kind of result: 0 is a general result, 2 a file listing, 3 an upload and 4 a
        // download.
        if (o == getStore()) {

            if (any instanceof BackupEvent) {
                BackupEvent backup = (BackupEvent) any;
                switch (backup.status) {
                    case 0:
                        if (backup.completed) {
                            ((MainActivity) getActivity()).dismissMessages();
                        } else {
                            ((MainActivity) getActivity()).showErrorMessage(backup.message);
                        }

                        break;
                    case 2:
                        if (backup.completed) {
                            // Only a listing that replaces the existing one updates latestBackup.
                            // Files with version 0 are skipped, as is a file whose id matches the
                            // current latestBackup. The first remaining file becomes latestBackup
                            // and is saved to the session.
                            if (backup.replaceExisting) {
                                if (backup.files.size() > 0) {

                                    Iterator iter = backup.files.iterator();
                                    while (iter.hasNext()) {
                                        DriveBackupFile file = (DriveBackupFile) iter.next();

                                        if (file.version > 0) {
                                            if (latestBackup == null || latestBackup.id != file.id) {
                                                latestBackup = file;
                                                getSession().setLatestAutobackupFile(latestBackup);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    // An empty listing clears the card and the stored backup.
                                    latestBackup = null;
                                    showBackupInfo(null);
                                    getSession().setLatestAutobackupFile(null);
                                }
                                // The processing message stays while an import or export is still
                                // running.
                                if (!importing && !exporting) {
                                    ((MainActivity) getActivity()).dismissMessages();
                                }
                            }
                        } else {
                            // A failed listing with the "Cancel" message dismisses messages
                            // without showing an error.
                            if (backup.message == "Cancel") {
                                ((MainActivity) getActivity()).dismissMessages();
                            } else {
                                ((MainActivity) getActivity()).showErrorMessage(backup.message);
                            }
                        }
                        // The screen is redrawn after every listing event, whether it completed or
                        // failed.
                        refreshAll();
                        break;
                    case 3:
                        // The flag is cleared before the result is checked, so a failed upload
                        // also lets later listing events dismiss messages. backup.detail, when
                        // present, is the newly uploaded file.
                        exporting = false;
                        if (backup.completed) {
                            if (backup.detail != null) {
                                latestBackup = backup.detail;
                                getSession().setLatestAutobackupFile(latestBackup);
                                showBackupInfo(latestBackup);
                            }
                            ((MainActivity) getActivity()).showFinishedMessage();
                        } else {
                            ((MainActivity) getActivity()).showErrorMessage(
                                    String.format(getString(R.string.data_error_upload_file),
                                            getString(R.string.drive_list)));
                        }
                        break;
                    case 4:
                        // Cleared whether or not the download succeeded.
                        importing = false;
                        if (backup.completed) {
                            ((MainActivity) getActivity()).showFinishedMessage();
                        } else {
                            ((MainActivity) getActivity()).showErrorMessage(getString(R.string.data_error_download_file));
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * A non-static inner task, so it calls the fragment's getActivity and getString both in the
     * background and after completion. Its single parameter is the export name without extension,
     * which is built in selectBackupOption.
     */
    public final class EmailBackupTask extends AsyncTask<String, Void, Boolean> {
        public String fileName;

        @Override
        public Boolean doInBackground(String... params) {
            String name = params[0];
            // Kept for onPostExecute, which looks for this name in the app's files directory.
            fileName = name + ".zip";
            try {
                BackupManager manager = new BackupManager();
                StringBuilder sb = new StringBuilder();
                sb.append("name: ");
                sb.append(name);
                // The result of exportFile decides whether an email is offered. Any exception is
                // logged and treated as failure.
                return manager.exportFile(getActivity(), name, "zip");
            } catch (Exception e) {
                AnalyticsTracker.logEvent("ImportExport", "Send Email", "Create File Failed");
                return false;
            }
        }

        @Override
        public void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if (success) {
                // A FileProvider content URI lets the mail app read the file without a raw file
                // path.
                Uri backupUri = FileProvider.getUriForFile(
                        getActivity(),
                        "com.eldator.monny.android.fileprovider",
                        new File(getActivity().getFilesDir(), fileName)
                );

                String emailBody = buildEmailBody();
                String subject = getString(R.string.Monny_Data_Email_Backup);
                Intent emailIntent = EmailIntents.createEmailIntent(emailBody, subject, backupUri, null);
                // Each activity able to handle the intent is granted read and write access to the
                // URI. When none is found an error is shown.
                List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(emailIntent, 0);
                if (list.size() == 0) {
                    AnalyticsTracker.logEvent("ImportExport", "Send Email", "No Mail App");
                    ((MainActivity) getActivity()).showErrorMessage(getActivity().getString(R.string.error));
                } else {
                    for (ResolveInfo resolveInfo : list) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getActivity().grantUriPermission(packageName, backupUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    ((MainActivity) getActivity()).dismissMessages();
                }
                AnalyticsTracker.logEvent("ImportExport", "Send Email", "Show Mail App");
                // Uses request code 300. onActivityResult here only passes the result to the
                // superclass.
                startActivityForResult(emailIntent, 300);
                AppSettings settings = getSession();
                if (settings != null) {
                    // The backup time is recorded when the mail screen is launched, not when a
                    // message is sent.
                    long current = System.currentTimeMillis();
                    settings.setLatestBackupTimestamp(current);
                }
            } else {
                ((MainActivity) getActivity()).showErrorMessage(getActivity().getString(R.string.error));
            }
        }
    }
}
