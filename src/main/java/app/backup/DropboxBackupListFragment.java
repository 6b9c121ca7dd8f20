/*
 * Shows the backups kept in a linked Dropbox account as a swipeable list, and runs listing, upload
 * and download through Dropbox task classes that report back through listeners. Whether the
 * account is linked depends only on the credential stored in the session settings. The
 * awaitingLink flag marks that a credential may have just arrived, for example from the OAuth
 * flow. ensureLinked runs on resume and when the billing status turns true; it turns that
 * credential into the shared client in DropboxClientHolder and then loads the list. The toolbar
 * link button belongs to this fragment: it is added to the activity's toolbar whenever the view is
 * built and removed in onDestroy.
 */
package app.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.AppSettings;

import app.dropbox.DropboxAccountInfoTask;
import app.dropbox.DropboxClientHolder;
import app.dropbox.DropboxDownloadTask;
import app.dropbox.DropboxMetadataTask;
import app.dropbox.DropboxUploadTask;

import app.ui.DataCenterFragment;

import app.util.DateFormatUtils;
import app.util.ToolbarViews;

import ads.AnalyticsTracker;

import com.dropbox.core.android.AuthActivity;
import com.eldator.monny.android.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.dropbox.core.android.Auth;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

public class DropboxBackupListFragment extends BackupFileFragment {

    public static String TAG = "DropboxBackupFragment";

    public Toolbar toolbar;
    public TextView linkButton;
    /**
     * While this is false, ensureLinked returns at once. It becomes true on unlink and on each
     * true billing status, and it is cleared when a client gets created.
     */
    public boolean awaitingLink = false;

    /**
     * One row per Dropbox backup file. path holds the lower-case path and rev the revision, and
     * import passes both to the download task.
     */
    public class DropboxItem extends BackupFile {
        public String path;
        public String rev;
    }

    public static DropboxBackupListFragment newInstance() {

        DropboxBackupListFragment fragment = new DropboxBackupListFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The status LiveData is observed with the view lifecycle owner, so updates stop once the
        // view is destroyed. Each emitted value goes to onAccountReady.
        getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), result -> onAccountReady((Boolean) result));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fileName = getString(R.string.dropbox);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_backup_file_list, container, false);

        // get recyclerView
        recyclerView = (RecyclerView) view.findViewById(R.id.backup_file_listview);

        // create adapter
        adapter = new BackupAdapter(false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        attachSwipeToDelete();

        addRedBackgroundDecoration();

        final View button = view.findViewById(R.id.backup_file_new_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.logEvent("Dropbox List", "Export", "Begin");
                // Export starts only when a stored credential exists. Without one, the click logs
                // the analytics event and does nothing else.
                if (isLinked()) {
                    exportToDropbox();
                }
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);

        // A new view built while the fragment still exists would otherwise leave the previous link
        // button on the toolbar. So the old button is removed before a new one is created.
        if (toolbar != null) toolbar.removeView(linkButton);
        // The toolbar is the activity's, not part of this fragment's layout, so the button stays
        // on it until onDestroy removes it.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        // create link button and attach to toolbar
        linkButton = ToolbarViews.createTextButton(getActivity(), R.string.link, 0);
        toolbar.addView(linkButton);
        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlinking clears the stored credential and AuthActivity.result, empties the list and
                // sets awaitingLink. A credential obtained later is then picked up on the next
                // resume.
                if (isLinked()) {
                    // unlink
                    AnalyticsTracker.logEvent("Dropbox List", "Link Dropbox", "unlink");
                    getSession().setDropboxCredential(null);
                    linkButton.setText(getString(R.string.link));
                    AuthActivity.result = null;
                    adapter.clearItems();

                    awaitingLink = true;
                } else {
                    AnalyticsTracker.logEvent("Dropbox List", "Link Dropbox", "link");

                    FragmentActivity activity = getActivity();

                    // Starting OAuth needs an activity, so a click that arrives while the fragment
                    // is detached is dropped.
                    if (activity == null) return;

                    // Opens the PKCE OAuth flow with these four scopes. The resulting credential
                    // is read later by ensureLinked through Auth.getDbxCredential.
                    Auth.startOAuth2PKCE(activity,
                            "YOUR_DROPBOX_APP_KEY",
                            DropboxClientHolder.getClientConfig(), Arrays.asList(
                                    "files.content.write", "files.metadata.write",
                                    "sharing.write", "file_requests.write"));
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // toolbar was set in onCreateView, so by the time this runs it refers to the activity
        // toolbar that holds the button.
        toolbar.removeView(linkButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.logScreenView("Dropbox Backup List", getClass().getSimpleName());
        // Coming back from the OAuth activity resumes this fragment. This is where a newly issued
        // credential is noticed, as long as awaitingLink is set.
        ensureLinked();
    }

    @Override
    public void onItemImport(int position) {
        // download or import
        DropboxItem driveItem = (DropboxItem) adapter.getItem(position);
        importFromDropbox(driveItem.path, driveItem.rev);
    }

    @Override
    public void onItemDelete(BackupFile backupFile) {
        AnalyticsTracker.logEvent("Dropbox List", "Delete");
        DropboxItem item = (DropboxItem) backupFile;
        // Runs a metadata task on the item's lower-case path with a null listener, so no callback
        // reaches this fragment.
        DropboxMetadataTask task = new DropboxMetadataTask(getActivity(), DropboxClientHolder.getClient(), null);
        task.execute(item.path);
    }

    /**
     * showImporting runs before the task starts. On success showDone is called, and on failure
     * showDownloadError.
     */
    public final void importFromDropbox(String mPath, String mRev) {
        AnalyticsTracker.logEvent("Dropbox List", "Import");
        // trigger import
        showImporting();
        new DropboxDownloadTask(getActivity(), DropboxClientHolder.getClient(), new DropboxDownloadTask.DownloadListener() {
            @Override
            public void onDownloaded(File result) {
                AnalyticsTracker.logEvent("ImportExport", "Import Dropbox", "success");
                showDone();
            }

            @Override
            public void onError(Exception e) {
                AnalyticsTracker.logEvent("ImportExport", "Import Dropbox", "fail");
                showDownloadError();
            }
        }).execute(mPath, mRev);
    }

    /**
     * The task gets no arguments, so the content to upload is chosen inside DropboxUploadTask.
     */
    public final void exportToDropbox() {
        showCreating();
        AnalyticsTracker.logEvent("Dropbox List", "Export", "Exporting");
        // trigger export
        new DropboxUploadTask(getActivity(),
                DropboxClientHolder.getClient(), new DropboxUploadTask.UploadListener() {
            @Override
            public void onUploaded(FileMetadata result) {
                // flag latest backup
                AnalyticsTracker.logEvent("ImportExport", "Export Dropbox", "success");
                showDone();
                AppSettings as = getSession();
                // The timestamp is saved only when settings are available at the moment the
                // callback arrives.
                if (as != null) {
                    as.setLatestBackupTimestamp(System.currentTimeMillis());
                }
                // Reloads the listing so the new upload appears in its sorted position.
                loadFileList();
            }

            @Override
            public void onError(Exception e) {
                AnalyticsTracker.logEvent("ImportExport", "Export Dropbox", "fail");
                showUploadError();
            }
        }).execute();
    }

    /**
     * Looks only at the stored credential. The client in DropboxClientHolder is not consulted.
     */
    public final boolean isLinked() {
        return getSession().loadDropboxCredential(getContext()) != null;
    }

    /**
     * Order of checks: the stored credential first, then the OAuth result. A client is created and
     * the list loaded only while awaitingLink is set, so resumes after linking do not reload the
     * list.
     */
    public final void ensureLinked() {
        if (!awaitingLink) return;

        // check if credential is ready
        DbxCredential credential = getSession().loadDropboxCredential(getContext());
        // Falls back to Auth.getDbxCredential() and stores any credential it returns, so later isLinked calls
        // see it.
        if (credential == null) {
            credential = Auth.getDbxCredential();
            if (credential != null) {
                getSession().setDropboxCredential(credential);
            }
        }
        if (credential != null && awaitingLink) {
            // got value
            awaitingLink = false;
            DropboxClientHolder.createClient(credential);
            // load file list
            loadFileList();
        }

    }

    /**
     * Shows progress and fetches a folder listing through the shared client, then rebuilds the
     * adapter from the result. Progress is hidden in both the success and the error callback.
     */
    public final void loadFileList() {
        showProgress();
        // load contents and output to list
        new DropboxAccountInfoTask(DropboxClientHolder.getClient(), new DropboxAccountInfoTask.AccountInfoListener() {
            @Override
            public void onAccountInfo(ListFolderResult account) {
                AnalyticsTracker.logEvent("ImportExport", "Load Dropbox List", "success");
                // Rows are cleared only on success, so a failed load leaves the previous rows on
                // screen.
                adapter.clearItems();

                List<Metadata> entries = account.getEntries();

                // sorts list
                Collections.sort(entries, new Comparator<Metadata>() {
                    // Sorts in descending order of the server-modified time, so the largest value comes
                    // first.
                    @Override
                    public int compare(Metadata left, Metadata right) {
                        // Every entry is cast to FileMetadata; an entry of another subtype throws
                        // ClassCastException.
                        FileMetadata file1 = (FileMetadata) left;
                        FileMetadata file2 = (FileMetadata) right;
                        int comp = 0;
                        // Example: left modified at 1000 and right at 2000 gives
                        // Long.compare(2000, 1000) = 1, so left sorts after right and the newer
                        // file comes first.
                        comp = Long.compare(file2.getServerModified().getTime(), file1.getServerModified().getTime());
                        return comp;
                    }
                });

                for (Metadata entry : entries) {
                    FileMetadata file = (FileMetadata) entry;
                    // Only names that start with SystemRestore_ and are at least 37 characters
                    // long become rows. Other entries still take part in the sort above.
                    if (file.getName().startsWith("SystemRestore_")
                            && file.getName().length() >= 37) {
                        DropboxItem item = new DropboxItem();
                        // A null client-modified time falls back to the date parsed from the name.
                        if (file.getClientModified() != null) {
                            item.fileName = DateFormatUtils.formatDateTimeDefault(file.getClientModified().getTime());
                        } else {
                            item.fileName = DataCenterFragment.parseBackupDate(file.getName());
                        }
                        item.sizeBytes = file.getSize();
                        // The record count comes from parseBackupRecordCount on the name, not from the
                        // file metadata.
                        item.recordCount = DataCenterFragment.parseBackupRecordCount(file.getName());
                        // The lower-case path is the value later passed to the download and
                        // metadata tasks.
                        item.path = file.getPathLower();
                        item.rev = file.getRev();
                        adapter.addItem(item);
                    }
                }
                hideProgress();
            }

            @Override
            public void onError(Exception e) {
                AnalyticsTracker.logEvent("ImportExport", "Load Dropbox List", "fail");
                hideProgress();
            }
        }).execute();
    }


    /**
     * Runs on every billing status emission, and a false value changes nothing. A true value sets
     * awaitingLink, so a stored credential becomes a client and the list loads. Then the button
     * label is set to match the current link state.
     */
    private void onAccountReady(Boolean result) {
        if (result && getActivity() != null) {
            awaitingLink = true;
            ensureLinked();
            getAnalytics().bindTitle(getString(R.string.dropbox));
            if (isLinked()) {
                linkButton.setText(getString(R.string.unlink));
            } else {
                linkButton.setText(getString(R.string.link));
            }
        }
    }
}
