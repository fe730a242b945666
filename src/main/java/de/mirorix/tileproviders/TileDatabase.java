/*
 * Caches downloaded map tiles in one SQLite table. instance() returns the single shared object,
 * and the DatabaseConnection base opens the file using the directory, file names and version given
 * here. loadTile and storeTile turn into a miss or a no-op when getDatabase() yields null.
 */
package de.mirorix.tileproviders;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.mirorix.application.MyApplication;
import de.mirorix.framework.DatabaseConnection;
import de.mirorix.maps.MapLayerType;

import java.io.File;

/**
 * The tile store: one table of tile images keyed by layer type, zoom, x and y. Tile providers
 * attach while they live.
 */
public class TileDatabase extends DatabaseConnection {
	/**
	 * Created on the first instance() call, which is synchronized so two threads cannot create
	 * two.
	 */
	private static TileDatabase unique = null;

	private static final String TABLE_TILES = "tiles";

	public static synchronized TileDatabase instance() {
		if (unique == null) unique = new TileDatabase();
		return unique;
	}

	private TileDatabase() {
	}

	@Override
	protected File getWorkingDirectory() {
		// Created on demand, so the first call also makes the folder under the app's internal
		// files.
		File directory = new File(MyApplication.getAppContext().getFilesDir(), "tiles");
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}

	@Override
	protected int getNewestDatabaseVersion() {
		// createTables uses IF NOT EXISTS, so running it against an existing file leaves stored
		// tiles in place.
		return 1;
	}

	@Override
	protected String getDatabaseFileName() {
		return "tiles.db";
	}

	@Override
	protected String getDatabaseJournalFileName() {
		return "tiles.db-journal";
	}

	@Override
	protected boolean enableWriteAheadLogging() {
		return false;
	}

	@Override
	protected void createTables(SQLiteDatabase database) {
		// The key over all four columns lets CONFLICT_REPLACE in storeTile overwrite a tile
		// instead of failing on a duplicate.
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_TILES + " (layer TEXT NOT NULL, zoom INTEGER NOT NULL, "
				+ "x INTEGER NOT NULL, y INTEGER NOT NULL, data BLOB NOT NULL, PRIMARY KEY (layer, zoom, x, y))");
	}

	/**
	 * null when the tile is not stored.
	 */
	public byte[] loadTile(MapLayerType layerType, int x, int y, int zoom) {
		SQLiteDatabase database = getDatabase();
		if (database == null) {
			return null;
		}
		// Layers are keyed by their enum name(), so renaming a MapLayerType constant leaves its
		// stored tiles unreachable.
		Cursor cursor = database.query(TABLE_TILES, new String[] { "data" }, "layer=? AND zoom=? AND x=? AND y=?",
				new String[] { layerType.name(), String.valueOf(zoom), String.valueOf(x), String.valueOf(y) },
				null, null, null);
		try {
			// Reads the single data column of the first row, and finally closes the cursor even
			// when reading throws.
			return cursor.moveToFirst() ? cursor.getBlob(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Replaces a tile stored before under the same key.
	 */
	public void storeTile(MapLayerType layerType, int x, int y, int zoom, byte[] data) {
		SQLiteDatabase database = getDatabase();
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("layer", layerType.name());
			values.put("zoom", zoom);
			values.put("x", x);
			values.put("y", y);
			values.put("data", data);
			database.insertWithOnConflict(TABLE_TILES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
}
