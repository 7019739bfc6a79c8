/*
 * Unpacks the bundled dictionary archive into Constants.PATH_DB when the user taps the extract
 * button, then moves on to MainActivity. A tap first checks write permission; if it is missing,
 * the permission is requested and extraction starts from onRequestPermissionsResult once it is
 * granted. ExtraDbAsyncTask shows a blocking progress dialog, checks free space and streams each
 * zip entry to disk on a background thread. It reports either a space shortage or an error through
 * onProgressUpdate and leaves the activity open for another try. The shared isExtra flag decides
 * between these outcomes.
 */
package zalvalia.net.english.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import zalvalia.net.english.MainActivity;
import zalvalia.net.english.R;
import zalvalia.net.english.constants.Constants;
import zalvalia.net.english.constants.ServerLog;
import zalvalia.net.english.databases.HistorySearchDatabase;
import zalvalia.net.english.databases.WordSearchDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtractDatabaseActivity extends AppCompatActivity {

	Button btExtract;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extract_database);
		ServerLog.write(getApplicationContext(), "Open ExtractDatabaseActivity");
		btExtract = findViewById(R.id.bt_extract);
		btExtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When permission is missing, this returns false after asking for it, so nothing
				// is copied on this tap.
				if(isStoragePermissionGranted()){
					ServerLog.write(getApplicationContext(), "Copy Database");
					copyDB();
				}
			}
		});
	}

	private void copyDB() {
		new ExtraDbAsyncTask().execute();
	}

	/**
	 * Creates a directory entry's folder under PATH_DB, including any missing parents, and does
	 * nothing if the folder already exists.
	 */
	private void _dirChecker(String dir) {
		File f = new File(Constants.PATH_DB + dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	public class ExtraDbAsyncTask extends AsyncTask<Integer, Integer, Integer> {

		ProgressDialog extraFileZipDialog;
		/**
		 * Stays true only while extraction succeeds; onProgressUpdate and onPostExecute both read
		 * it to pick the outcome.
		 */
		boolean isExtra = true;

		public ExtraDbAsyncTask() {
			isExtra = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			extraFileZipDialog = new ProgressDialog(ExtractDatabaseActivity.this);
			extraFileZipDialog.setMessage(getResources().getString(R.string.extraing));
			extraFileZipDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Indeterminate, with the number and percent formats cleared, because no entry count
			// or byte total is tracked.
			extraFileZipDialog.setIndeterminate(true);
			extraFileZipDialog.setProgressNumberFormat(null);
			extraFileZipDialog.setProgressPercentFormat(null);
			extraFileZipDialog.setCancelable(false);
			extraFileZipDialog.show();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Free space is measured in megabytes, so this needs at least 40 MB: 40 * 5 = 200
			// passes, while 39 * 5 = 195 goes to the shortage branch.
			if (getFreeSizeExternal() * 5 >= 200) {

				File partFile = null;
				try {
					String zipFile = "home.png";
					// The asset is read as a zip stream, and each entry's name is used as its path
					// relative to PATH_DB.
					FileInputStream inputStream = getAssets().openFd(zipFile).createInputStream();
					ZipInputStream zipinputstream = new ZipInputStream(inputStream);
					ZipEntry zipentry;
					byte[] buffer = new byte[8192];
					while ((zipentry = zipinputstream.getNextEntry()) != null) {
						Log.v("Decompress", "Unzipping " + zipentry.getName());
						ServerLog.write(getApplicationContext(), "Decompress  Unzipping " + zipentry.getName());
						File file = new File(Constants.PATH_DB + zipentry.getName());
						// Entries already on disk are skipped, so a rerun after a failed
						// extraction writes only what is missing.
						if (file.exists()) {
							ServerLog.write(getApplicationContext(), "Decompress: Exist " + file.getAbsolutePath());
							continue;
						}

						if (zipentry.isDirectory()) {
							_dirChecker(zipentry.getName());
						} else {
							ServerLog.write(getApplicationContext(), "Decompress: Create " + file.getAbsolutePath());
							FileOutputStream fout = new FileOutputStream(Constants.PATH_DB + zipentry.getName());
							int size;
							// Recorded before the copy loop so that the catch block knows which
							// file was left half written.
							partFile = file;

							while ((size = zipinputstream.read(buffer)) != -1) {
								fout.write(buffer, 0, size);
							}

							fout.close();
							partFile = null;
						}
						zipinputstream.closeEntry();
					}
					zipinputstream.close();
					// After a full extraction, the language defaults to Vietnamese and both
					// databases are constructed before the activity moves on.
					if (isExtra) {
						SharedPreferences sheredPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						sheredPreferences.edit().putString(Constants.SHARED_NAME_LANGUAGE_SHORT, "vi").commit();
						sheredPreferences.edit().putString(Constants.SHARED_NAME_LANGUAGE_FULL, "Tiếng Việt").commit();
						sheredPreferences.edit().commit();
						WordSearchDatabase wordSearchDatabase = new WordSearchDatabase(getApplicationContext());
						HistorySearchDatabase historySearchDatabase = new HistorySearchDatabase(getApplicationContext());
					}
				} catch (Exception e) {
					ServerLog.write(getApplicationContext(), "Loi: " + e.getMessage());
					Log.e("Decompress", "unzip", e);
					// A file cut off mid-write is removed, so that a retry writes it again instead of
					// skipping it as existing.
					if (partFile != null)
						partFile.delete();
					isExtra = false;
					// Progress 0 signals a general failure, which onProgressUpdate tells apart
					// from the space case.
					publishProgress(0);
				}
			} else {
				isExtra = false;
				// The measured free megabytes are sent so that onProgressUpdate can match them
				// against a fresh measurement and show the not-enough-memory dialog.
				publishProgress((int) getFreeSizeExternal());
			}
			return null;
		}


		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Both branches run only after a failure: a value equal to the current free space
			// means the space check failed, and any other value means the extraction failed.
			if (!isExtra && values[0] == getFreeSizeExternal()) {
				extraFileZipDialog.cancel();
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(ExtractDatabaseActivity.this);
				builder.setCancelable(true);
				builder.setTitle(R.string.not_enough_memory);
				builder.setMessage(getResources().getString(R.string.not_enough));
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton(getResources().getString(R.string.ok), new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

			} else if (!isExtra) {
				extraFileZipDialog.cancel();
				AlertDialog.Builder builder;
				builder = new AlertDialog.Builder(ExtractDatabaseActivity.this);
				builder.setCancelable(true);
				builder.setTitle(R.string.error);
				builder.setMessage(getResources().getString(R.string.error_tryagain));
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton(getResources().getString(R.string.ok), new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			// On failure, the progress dialog was already cancelled in onProgressUpdate, and the
			// activity stays open for a retry.
			if (isExtra) {
				Intent intent = new Intent(ExtractDatabaseActivity.this, MainActivity.class);
				// CLEAR_TOP removes activities above an existing MainActivity in the task instead
				// of adding another one on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				try {
					extraFileZipDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns available external storage in whole megabytes; for example, 25600 free blocks of
	 * 4096 bytes give 104857600 / 1048576 = 100. Each call logs the figure.
	 */
	private long getFreeSizeExternal() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long availableSpace = -1L;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / (1024 * 1024);
		} else {
			// Older APIs return int values, so both are widened to long before multiplying, which
			// keeps large volumes from overflowing.
			availableSpace = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks() / (1024 * 1024);
		}

		Log.e("bo nho trong", "Available MB : " + availableSpace);
		ServerLog.write(getApplicationContext(), "Available MB : " + availableSpace);

		return availableSpace;
	}


	public boolean isStoragePermissionGranted() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Log.v("1", "Permission is granted");
				ServerLog.write(getApplicationContext(), "Permission is granted");
				return true;
			} else {

				Log.v("2", "Permission is revoked");
				// Request code 1 is the value onRequestPermissionsResult checks before starting
				// the copy.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				ServerLog.write(getApplicationContext(), "Permission is revoked");
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			return true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only a grant of the first requested permission starts the copy; a denial leaves the
		// button for another tap.
		if(requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
			copyDB();
		}
	}
}
