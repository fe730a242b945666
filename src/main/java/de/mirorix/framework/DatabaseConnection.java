/*
 * Keeps one lazily opened SQLite database that several named callers share: attach registers a
 * name, and detach closes the database once no name remains. The first getDatabase or
 * getDatabaseReadonly call builds the path from the subclass's directory and file name, then opens
 * the file, creating it only for writable access. Where the subclass enables it and the Android
 * version supports it, the open also turns on write-ahead logging. The open then brings the schema
 * to the newest version through createTables. If the open throws an SQLiteException, the database
 * and journal files are deleted.
 */
package de.mirorix.framework;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;

import de.mirorix.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseConnection {

	/**
	 * Names of the distinct callers holding the connection; the database stays open while this
	 * list is non-empty.
	 */
	private List<String> mCallers = new ArrayList<String>();

	private SQLiteDatabase mDatabase;

	// The version the file had when mDatabase opened it, before setUpDatabase upgraded it; the
	// newest version for a file that this open created.
	private int mOpenedVersion;

	protected DatabaseConnection() {

	}

	protected abstract File getWorkingDirectory();

	protected abstract int getNewestDatabaseVersion();

	protected abstract String getDatabaseFileName();

	protected abstract String getDatabaseJournalFileName();

	protected abstract boolean enableWriteAheadLogging();

	protected abstract void createTables(SQLiteDatabase database);

	/**
	 * A name is stored once, so attaching it twice still needs only one detach to remove it.
	 */
	public synchronized void attach(String caller) {
		if (!mCallers.contains(caller)) {
			mCallers.add(caller);
			Log.i(getClass(), "added caller " + caller + ", current callers: "
					+ mCallers.size());
		}
	}

	public synchronized void detach(String caller) {
		if (mCallers.contains(caller)) {
			mCallers.remove(caller);
			Log.i(getClass(), "removed caller " + caller + ", current callers: "
					+ mCallers.size());
		}
		// This also runs when the caller was never attached, so a detach on an empty list closes
		// the database.
		if (mCallers.size() == 0) {
			Log.i(getClass(), "no caller remaining -> closing database");
			closeDatabase();
		}
	}

	public boolean hasObsoleteDatabaseVersion() {
		attach(getClass().getName());
		SQLiteDatabase database = getDatabaseReadonly();
		// A missing database file yields null here and counts as not obsolete. The open upgrades
		// the file, so the version it had before is compared.
		boolean result = database != null
				&& (mOpenedVersion < getNewestDatabaseVersion());
		detach(getClass().getName());
		return result;
	}

	public SQLiteDatabase getDatabase() {
		return getDatabase(false);
	}

	public SQLiteDatabase getDatabaseReadonly() {
		return getDatabase(true);
	}

	/**
	 * The database is opened at most once, and later calls reuse mDatabase whatever readOnly they
	 * pass. A database first opened read-only is therefore also returned by getDatabase. Null
	 * means the open failed or was skipped.
	 */
	private synchronized SQLiteDatabase getDatabase(boolean readOnly) {
		if (mDatabase == null) {
			openDatabase(readOnly);
		}
		return (mDatabase != null && mDatabase.isOpen()) ? mDatabase : null;
	}

	@SuppressLint("InlinedApi")
	private void openDatabase(boolean readOnly) {
		String databasePath = null;
		File workingDirectory = getWorkingDirectory();
		if (workingDirectory != null) {
			databasePath = workingDirectory.getAbsolutePath() + File.separator
					+ getDatabaseFileName();
		}
		if (databasePath != null) {
			Log.i(getClass(), "Using database on path: " + databasePath);
			File databaseFile = new File(databasePath);
			// Read-only requests never create a file, so a missing file leaves mDatabase null.
			if (readOnly && !databaseFile.exists()) {
				Log.i(getClass(), "Database does'nt exist");
				return;
			}
			try {
				int flags = 0;

				if (!readOnly) {
					flags = SQLiteDatabase.CREATE_IF_NECESSARY;

					/*
					 * creates the database with JOURNAL_MODE = WAL
					 */
					if (enableWriteAheadLogging()
							&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						flags = flags | SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING;
					}
				}

				// This is checked before the open because CREATE_IF_NECESSARY makes the file exist
				// afterwards. A file created by this open is recorded as already at the newest
				// version.
				boolean existed = databaseFile.exists();
				mDatabase = SQLiteDatabase.openDatabase(databasePath, null,
						flags);
				mOpenedVersion = existed ? mDatabase.getVersion() : getNewestDatabaseVersion();

				/*
				 * sets JOURNAL_MODE = WAL on existing databases
				 */
				if (!readOnly
						&& enableWriteAheadLogging()
						&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
						&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					mDatabase.enableWriteAheadLogging();
				}

				setUpDatabase();
			} catch (SQLiteException e) {
				e.printStackTrace();
				// An SQLite failure here drops the handle and deletes the database and journal
				// files, so the next writable open starts from a new file.
				closeDatabase();
				clearCorruptedFiles(databasePath);
				Log.e(getClass(), "Database couldn't be opened");
			}
		}
	}

	private void setUpDatabase() {
		if (mDatabase != null) {
			Log.d(getClass(), "Database has version " + mDatabase.getVersion());
			// Any mismatch, lower or higher, runs createTables on the existing file and then
			// stamps the newest version.
			if (mDatabase.getVersion() != getNewestDatabaseVersion()) {
				Log.d(getClass(), "Updating database to version "
						+ getNewestDatabaseVersion());
				try {
					createTables(mDatabase);
					mDatabase.setVersion(getNewestDatabaseVersion());
					Log.d(getClass(),
							"Database updated to " + mDatabase.getVersion());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void closeDatabase() {
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	private void clearCorruptedFiles(String databasePath) {
		File dbFile = new File(databasePath);
		if (dbFile.exists()) {
			dbFile.delete();
		}
		// The journal path is the database path with the database file name swapped for the
		// journal file name.
		dbFile = new File(databasePath.replace(getDatabaseFileName(),
				getDatabaseJournalFileName()));
		if (dbFile.exists()) {
			dbFile.delete();
		}
	}
}
