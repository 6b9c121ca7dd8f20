/*
 * Lists backups held by the store returned by getStore and follows its progress as a
 * java.util.Observer. When the billing status turns true, the fragment registers itself and asks
 * the store for a listing. update() then maps BackupEvent status codes onto the screen: 2 replaces
 * the list, 3 puts a finished upload at the top or shows an upload error, and 4 reports a download
 * result. The observer is removed in onStop. The isAutoBackup argument only chooses the title
 * bound to analytics.
 */
package app.backup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.dao.EntryTable;

import app.ui.DataCenterFragment;

import app.util.DateFormatUtils;

import ads.AnalyticsTracker;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.MainActivity;

import drive.BackupEvent;
import drive.DriveBackupFile;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Backup file fragment
 *
 */
public class GoogleDriveBackupFragment extends BackupFileFragment implements Observer {

	/**
	 * Read from the arguments in onCreate. It only selects the title in onDriveReady.
	 */
	public boolean autoBackup = false;

	/**
	 * The flag is carried in the arguments bundle, so it is restored along with the fragment when
	 * the fragment is recreated.
	 */
	public static GoogleDriveBackupFragment newInstance(boolean isAutoBackup) {
		Bundle bundle = new Bundle();
		GoogleDriveBackupFragment fragment = new GoogleDriveBackupFragment();
		bundle.putBoolean("isAutoBackup", isAutoBackup);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Each emitted status goes to onDriveReady, and only for as long as the view lifecycle
		// lasts.
		getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), result -> onDriveReady((Boolean) result));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fileName = getString(R.string.drive_list);
		if (getArguments() != null) {
			autoBackup = getArguments().getBoolean("isAutoBackup", false);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_backup_file_list, container, false);

		// get recyclerView
		recyclerView = (RecyclerView) view.findViewById(R.id.backup_file_listview);

		// create adapter
		adapter = new BackupAdapter(true);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		attachSwipeToDelete();

		addRedBackgroundDecoration();

		// New button
		final View button = view.findViewById(R.id.backup_file_new_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsTracker.logEvent("GoogleDrive List", "Export", "Begin");
				// The count is taken before the session check. With a null session the click ends
				// here and shows neither message.
				int count = EntryTable.countAllEntries();
				if (getSession() == null) {
					return;
				}
				if (count > 0) {
					// The processing message appears only when startBackup reports that it
					// started.
					if (getStore().startBackup(false, getActivity(), getSession())) {
						AnalyticsTracker.logEvent("GoogleDrive List", "Export", "Exporting");
						((MainActivity) getActivity()).showProcessingMessage(getActivity().getString(R.string.creating));
					}
				}
				// A count of zero or less means there is nothing to back up, so only the error
				// message is shown.
				if (count <= 0) {
					AnalyticsTracker.logEvent("GoogleDrive List", "Export", "No Data");
					((MainActivity) getActivity()).showErrorMessage(getActivity().getString(R.string.data_export_zero));
				}
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.logScreenView("GoogleDrive Backup List", getClass().getSimpleName());
	}

	@Override
	public void onStop() {
		// Stops events from reaching this fragment after it stops. The observer is registered
		// again only when onDriveReady runs with a true value.
		if (getStore() != null) {
			getStore().deleteObserver(this);
		}
		super.onStop();
	}

	@Override
	public void onItemDelete(BackupFileFragment.BackupFile backupFile) {
		AnalyticsTracker.logEvent("GoogleDrive List", "Delete");
		// start deleting
		if (getStore() != null) getStore().downloadFile(((GoogleDriveBackupFragment.DriveItem) backupFile).driveFileId, getActivity());
	}

	@Override
	public void onItemImport(int position) {
		AnalyticsTracker.logEvent("GoogleDrive List", "Import");
		// Import clicked
		DriveItem driveItem = (DriveItem) adapter.getItem(position);
		new StringBuilder().append("clicked ").append(driveItem.driveFileId);
		// show progress and disable UI
		((MainActivity) getActivity()).showProcessingMessage(getActivity().getString(R.string.importing));
		// start downloading
		getStore().importFile(driveItem.driveFileId, getActivity());
	}

	@Override
	public void update(Observable observable, Object obj) {
		// Events from any other observable, or of any other type, are ignored. The raw cast below
		// is unchecked, so event.files must hold DriveBackupFile objects.
		if (observable == getStore() && obj instanceof BackupEvent) {
			BackupEvent event = (BackupEvent) obj;
			switch (event.status) {
				case 2:
					// A listing event flagged replaceExisting is skipped entirely, including
					// hiding the progress bar.
					if (!event.replaceExisting) {
						// A completed listing replaces every row, and an incomplete one leaves the
						// list empty.
						if (event.completed) {
							adapter.clearItems();
							// populate file list
							for (DriveBackupFile file : (List<DriveBackupFile>) event.files) {
								DriveItem item = new DriveItem();
								// A createdTime of zero or less falls back to the date parsed from
								// the file name. For example, createdTime 0 shows
								// parseBackupDate(name).
								if (file.createdTime > 0) {
									item.fileName = DateFormatUtils.formatDateTimeDefault(file.createdTime);
								} else {
									item.fileName = DataCenterFragment.parseBackupDate(file.name);
								}
								item.sizeBytes = file.size;
								// The file's version field is what the row shows as its record
								// count.
								item.recordCount = file.version;
								item.source = file.type;
								item.driveFileId = file.id;
								adapter.addItem(item);
							}
						} else {
							// no file?
							adapter.clearItems();
						}
						hideProgress();
					}
					break;
				case 4:
					// download result
					if (event.completed) {
						((MainActivity) getActivity()).showFinishedMessage();
					} else {
						((MainActivity) getActivity()).showErrorMessage(getString(R.string.data_error_download_file));
					}
					break;
				case 3:
					if (event.completed) {
						((MainActivity) getActivity()).showFinishedMessage();
						// insert new entry to files list
						DriveBackupFile file = event.detail;
						DriveItem item = new DriveItem();
						if (file.createdTime > 0) {
							item.fileName = DateFormatUtils.formatDateTimeDefault(file.createdTime);
						} else {
							item.fileName = DataCenterFragment.parseBackupDate(file.name);
						}
						item.sizeBytes = file.size;
						item.recordCount = file.version;
						item.source = file.type;
						item.driveFileId = file.id;
						// The new upload goes in at index 0, at the top, instead of the whole
						// listing being reloaded.
						adapter.insertItem(0, item);
						hideProgress();
					} else {
						// The upload error text is formatted with the Drive list name.
						String errorMessage = String.format(getString(R.string.data_error_upload_file), getString(R.string.drive_list));
						((MainActivity) getActivity()).showErrorMessage(errorMessage);
					}
					break;
			}
		}
	}

	/**
	 * driveFileId is the key passed to the store on import and on delete.
	 */
	public class DriveItem extends BackupFileFragment.BackupFile {
		public String driveFileId;
	}

	/**
	 * Runs on every billing status emission. Each true value binds the title, adds this observer
	 * and requests a fresh listing.
	 */
	private void onDriveReady(Boolean result) {
		if (result && getActivity() != null) {
			if (autoBackup) {
				getAnalytics().bindTitle(getString(R.string.drive_auto_list));
			} else {
				getAnalytics().bindTitle(getString(R.string.drive_list));
			}
			getStore().addObserver(this);
			getStore().listFiles(false, "BackupFileListFragment", requireActivity());
		}
	}
}
