/*
 * Gives access to the SQLite database named animal at version 1. The hooks are empty, so the
 * helper never builds or changes the schema itself.
 */
package net.garmerio.animalAdsEng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database "animal". Its table comes from the bundled asset that StartLoading copies, so
 * there is nothing to create or upgrade here.
 */
public class DataBaseAnimal extends SQLiteOpenHelper {

	public DataBaseAnimal(Context context) {
		// The factory is null, so the default cursors are used; while the version stays 1,
		// onUpgrade is never called.
		super(context, "animal", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
