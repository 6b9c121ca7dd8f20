/*
 * Lists the backup files in the app's private files directory, and exports or imports them with
 * BackupManager on AsyncTasks. loadFileList scans for names that start with migration_ or local_.
 * It runs when the billing status turns true and again after a successful export. Import and
 * delete both go through a confirmation dialog first. When a task finishes, it reports through
 * MainActivity's message methods and a one-button ConfirmDialogFragment, after first checking that
 * the fragment still has an activity.
 */
package app.backup;

import android.net.Uri;
import android.os.AsyncTask;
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
import ads.BackupManager;

import app.dialog.ConfirmDialogFragment;

import logging.Logger;

import com.eldator.monny.android.R;
import com.eldator.monny.android.controller.MainActivity;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Lists local backup files
 * <p>
 */
public class LocalBackupFragment extends BackupFileFragment {

	/**
	 * Keeps the File itself so that import and delete can act on it directly.
	 */
	public class LocalItem extends BackupFile {
		public File file;
	}

	public static LocalBackupFragment newInstance() {
		LocalBackupFragment fragment = new LocalBackupFragment();
		fragment.immediateDelete = true;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Each emitted status goes to onLocalReady while the view lifecycle lasts.
		getBillingViewModel().getStatusData().observe(getViewLifecycleOwner(), result -> onLocalReady((Boolean) result));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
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
				// The entry count is passed to the export task, which appends it to the file name.
				int count = EntryTable.countAllEntries();
				if (count > 0) {
					AnalyticsTracker.logEvent("Local List", "Export", "Exporting");
					new ExportLocalTask().execute(count);
				} else {
					((MainActivity) getActivity()).showErrorMessage(getActivity().getString(R.string.data_export_zero));
				}
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsTracker.logScreenView("Local Backup List", getClass().getSimpleName());
	}

	@Override
	public void onItemImport(int position) {
		// import
		LocalItem item = (LocalItem) adapter.getItem(position);
		confirmImport(item.file);
	}

	@Override
	public void onItemDelete(BackupFile backupFile) {
		LocalItem item = (LocalItem) backupFile;
		confirmDelete(item.file);
	}

	public final void loadFileList() {
		showProgress();
		File backupDir = getActivity().getApplicationContext().getFilesDir();
		File[] backupFiles = backupDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File file, String filename) {
				return filename.startsWith("migration_") || filename.startsWith("local_");
			}
		});
		// Sorted by lastModified in ascending order, so the oldest backup comes first. Example:
		// times 100 and 200 give -1, which puts the 100 file above the 200 file.
		Arrays.sort(backupFiles, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.compare(lhs.lastModified(), rhs.lastModified());
			}
		});
		adapter.clearItems();
		for (File file : backupFiles) {
			LocalItem item = new LocalItem();
			// The row title comes from the modification time, not from the name.
			item.fileName = DateFormatUtils.formatDateTimeDefault(file.lastModified());
			// The record count is parsed from the end of the name, where exportFile puts the entry
			// count.
			item.recordCount = DataCenterFragment.parseTrailingNumber(file.getName());
			item.sizeBytes = file.length();
			item.file = file;
			adapter.addItem(item);
		}
		hideProgress();
	}

	public final void confirmDelete(final File file) {
		ConfirmDialogFragment dialog = ConfirmDialogFragment.newTwoButtonDialog(null, getString(R.string.delete_confirm),
				getString(R.string.ok), getString(R.string.no), new ConfirmDialogFragment.ButtonListener() {
					@Override
					public void onPositiveClicked() {
						AnalyticsTracker.logEvent("Local List", "Delete");
						// Only the positive button removes the file. The neutral and negative
						// buttons do nothing.
						file.delete();
					}

					@Override
					public void onNeutralClicked() {
					}

					@Override
					public void onNegativeClicked() {
					}
				});
		dialog.show(getFragmentManager(), "DeleteAlert");
	}

	public final void confirmImport(final File file) {
		ConfirmDialogFragment dialog = ConfirmDialogFragment.newTwoButtonDialog(null, getString(R.string.import_confirm),
				getString(R.string.ok), getString(R.string.no), new ConfirmDialogFragment.ButtonListener() {
					@Override
					public void onPositiveClicked() {
						AnalyticsTracker.logEvent("Local List", "Import");
						// The File is converted to a file Uri because the import task and
						// BackupManager.importData take a Uri.
						Uri fileUri = Uri.parse(file.toURI().toString());
						new ImportLocalTask().execute(fileUri);
					}

					@Override
					public void onNeutralClicked() {
					}

					@Override
					public void onNegativeClicked() {
					}
				});
		dialog.show(getFragmentManager(), "ImportAlert");
	}

	//
	// AsyncTasks for Local file export and import
	//

	public class ImportLocalTask extends AsyncTask<Uri, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (getActivity() != null) {
				((MainActivity) getActivity()).showProcessingMessage(null);
			}
		}

		@Override
		protected Boolean doInBackground(Uri... params) {
			// Runs on a worker thread. Only the first Uri is used.
			return importFile(params);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			handleImportResult(success);
		}

		/**
		 * Any exception from importData is caught and counts as a failure, so the task returns
		 * false instead of failing.
		 */
		public Boolean importFile(Uri... params) {
			Uri uri = params[0];
			boolean success = false;
			try {
				BackupManager bm = new BackupManager();
				success = bm.importData(getActivity(), uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return success;
		}

		/**
		 * Runs on the main thread after the import. It picks the success or failure text and shows
		 * it in a one-button dialog.
		 */
		public void handleImportResult(Boolean success) {
			super.onPostExecute(success);
			Logger.info("import success? "+success);
			// A fragment that the closed screen took along has nothing left to report to.
			if (getActivity() == null) return;
			String message;
			if (success) {
				AnalyticsTracker.logEvent("ImportExport", "Import From Local", "success");
				message = getString(R.string.import_success);
			} else {
				AnalyticsTracker.logEvent("ImportExport", "Import From Local", "fail");
				message = getString(R.string.import_fail);
			}

			// Allowing state loss, a result that comes after Home shows when the app is back.
			getFragmentManager().beginTransaction().add(ConfirmDialogFragment.newOneButtonDialog(null, message,
					getString(R.string.ok), null), null).commitAllowingStateLoss();

			((MainActivity) getActivity()).dismissMessages();
		}
	}

	public class ExportLocalTask extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * success is false only on the catch path in exportFile, so this field is set whenever
		 * failure is reported.
		 */
		public Exception error;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (getActivity() != null) {
				((MainActivity) getActivity()).showProcessingMessage(getActivity().getString(R.string.exporting));
			}
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			return exportFile(params);
		}

		@Override
		protected void onPostExecute(Boolean success) {
			handleExportResult(success);
		}

		public Boolean exportFile(Integer... params) {
			boolean success = false;
			try {
				int entryCount = params[0].intValue();
				// The pattern uses underscores and parentheses as separators. The entry count
				// follows the last underscore of the name.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd(HH_mm)");
				String name = "local_" + sdf.format(new Date()) + "_" + entryCount;
				BackupManager bm = new BackupManager();
				// A false result is turned into an exception, so both failure paths set error and
				// write to the log.
				if (!bm.exportFile(getActivity(), name, "zip")) {
					throw new Exception("Failed to create backup file");
				}
				success = true;
			} catch (Exception e) {
				// catch exception and report error message
				error = e;
				Logger.error(e, "Export Local file failed");
			}
			return success;
		}

		public void handleExportResult(Boolean success) {
			super.onPostExecute(success);
			if (getActivity() == null) return;
			// On success the processing message is dismissed, a dialog is shown and the list is
			// reloaded so the new file appears. On failure the message comes from error.
			if (success) {
				((MainActivity) getActivity()).dismissMessages();
				String message = getString(R.string.import_success);
				AnalyticsTracker.logEvent("ImportExport", "Import From Local", "success");
				getFragmentManager().beginTransaction().add(ConfirmDialogFragment.newOneButtonDialog(null, message,
						getString(R.string.ok), null), null).commitAllowingStateLoss();
				// refresh list
				loadFileList();
			} else {
				AnalyticsTracker.logEvent("ImportExport", "Import From Local", "fail");
				((MainActivity) getActivity()).showErrorMessage(error.getLocalizedMessage());
			}
		}
	}

	/**
	 * Loads the list only for a true status while the fragment is attached to an activity.
	 */
	private void onLocalReady(Boolean result) {
		if (result && getActivity() != null) {
			getAnalytics().bindTitle(getString(R.string.local_files));
			loadFileList();
		}
	}

}
