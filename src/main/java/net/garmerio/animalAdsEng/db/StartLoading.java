/*
 * Shows a loading screen while a background thread prepares the animal data, then opens Main. The
 * thread copies the bundled "animal" asset into the app's database path, reads the animals table
 * into the static animalArrayList that other screens share, and sets finishLoadingDB. loadAnimalDB
 * and onStop both lock the activity instance, so closing the cursor and database waits for a load
 * in progress.
 */
package net.garmerio.animalAdsEng.db;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import net.garmerio.animalAdsEng.Main;
import net.garmerio.animalAdsEng.R;
import net.garmerio.animalAdsEng.adapters.AnimalAdapter;
import net.garmerio.animalAdsEng.obj.Animal;

public class StartLoading extends Activity {

	/**
	 * Shared list of animals, emptied and refilled by each loadAnimalDB call and read and changed
	 * in place by AnimalSelectedList.
	 */
	public static ArrayList<Animal> animalArrayList = new ArrayList<Animal>();

	public static AnimalAdapter animalAdapter;

	SQLiteDatabase database;
	Cursor animalCursor;
	InputStream inputStream;
	OutputStream outputStream;
	Animal animalItem;

	/**
	 * Set once both loading steps return; it is never reset. Both steps catch their own errors, so
	 * true means loading ran, not that it succeeded.
	 */
	public static boolean finishLoadingDB = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_loading);
		// Copying and querying run off the UI thread so the loading layout can be drawn meanwhile.
		Thread loadDb = new Thread() {
			public void run() {
				try {
					copyDb();
					loadAnimalDB();
					finishLoadingDB = true;
					// Keeps the loading screen up for at least one more second after the data is
					// ready.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// In finally, so Main is opened even when the pause is interrupted.
					Intent openStartingPoint = new Intent(getBaseContext(),
							Main.class);
					startActivity(openStartingPoint);
				}
			}
		};

		loadDb.start();
	}

	/**
	 * If opening fails, database keeps its old value, null on first use, and loadAnimalDB's query
	 * then fails inside its own catch, leaving the list empty.
	 */
	void openAnimalDB() {
		try {
			// Open our animal database
			DataBaseAnimal helper = new DataBaseAnimal(this);
			database = helper.getWritableDatabase();
		} catch (SQLException e) {
			// If we are unable to open the database, log the error
			Log.d("DB Error", "Can not open or access animal data base.");
		}

	}

	void copyDb() {
		try {
			// Name of the copy database, where DataBaseAnimal opens it
			String fullFileName = getDatabasePath("animal").getPath();
			// Existence of our database
			File existenceDataBase = new File(fullFileName);
			// The copy happens only when no file exists yet, so an existing file is kept as is.
			// Nothing is opened before the copy, so loadAnimalDB opens the copied file.
			if (!existenceDataBase.exists()) {
				// Make the databases folder first
				existenceDataBase.getParentFile().mkdirs();

				// Input data from asset
				copyDbStream(getBaseContext().getAssets().open("animal"),
						new FileOutputStream(fullFileName));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("Error", "File Not Found !!");
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("Error 2", "Error Reading File !!");
		}
	}

	/**
	 * Copies in 1024-byte chunks until read reports the end, e.g. a 2500-byte asset is written as
	 * 1024, 1024 and 452 bytes.
	 */
	void copyDbStream(InputStream inputStream, OutputStream outputStream)
			throws IOException {
		// Read From Stream
		byte[] buffer = new byte[1024];
		int length;
		try {
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
		} finally {
			// Closing Streams, also when reading or writing fails
			inputStream.close();
			outputStream.close();
		}
	}

	/**
	 * Locks the activity instance, the same lock onStop takes, so the cursor and database cannot
	 * be closed mid-read.
	 */
	synchronized void loadAnimalDB() {
		int animalId = 0;
		boolean animalSelected = false;
		if (database == null)
			openAnimalDB();
		animalCursor = null;
		int countAnimal = 0;
		int animalRes = 0;
		// Empties the shared list first, so a repeated load does not append duplicates.
		animalArrayList.removeAll(animalArrayList);

		try {
			// Reads id, name and the column named "true", ordered by those three columns; the
			// format call yields the text "id,name,true".
			animalCursor = database.query("animals",
					new String[] { "id", "name", "true" }, null, null, null,
					null, String.format("%s,%s,%s", "id".trim(),
							"name".trim(), "true".trim()));
			animalCursor.moveToFirst();

			// On an empty table the cursor starts after the last row, so the loop is skipped and
			// the list stays empty.
			if (!animalCursor.isAfterLast()) {
				do {
					animalId = animalCursor.getInt(0);
					String name = animalCursor.getString(1);
					// parseBoolean gives true only for the text "true" in any case; null or any
					// other text gives false.
					animalSelected = Boolean.parseBoolean(animalCursor
							.getString(2));
					// The number given to Animal is the 1-based position in the result, not the
					// row id: the first row gets 1 even if its id is 0.
					countAnimal++;
					// Row ids 0 to 19 pick a drawable; any other id keeps the previous row's
					// image, or 0 for the first row.
					switch (animalId) {
					case 0:
						animalRes = R.drawable.lion_list;
						break;
					case 1:
						animalRes = R.drawable.monkey_list;
						break;
					case 2:
						animalRes = R.drawable.tiger_list;
						break;
					case 3:
						animalRes = R.drawable.eagle_list;
						break;
					case 4:
						animalRes = R.drawable.fox_list;
						break;
					case 5:
						animalRes = R.drawable.bear_list;
						break;
					case 6:
						animalRes = R.drawable.snake_list;
						break;
					case 7:
						animalRes = R.drawable.dog_list;
						break;
					case 8:
						animalRes = R.drawable.cat_list;
						break;
					case 9:
						animalRes = R.drawable.owl_list;
						break;
					case 10:
						animalRes = R.drawable.rooster_list;
						break;
					case 11:
						animalRes = R.drawable.chicken_list;
						break;
					case 12:
						animalRes = R.drawable.elephant_list;
						break;
					case 13:
						animalRes = R.drawable.horse_list;
						break;
					case 14:
						animalRes = R.drawable.cow_list;
						break;
					case 15:
						animalRes = R.drawable.donkey_list;
						break;
					case 16:
						animalRes = R.drawable.duck_list;
						break;
					case 17:
						animalRes = R.drawable.turtle_list;
						break;
					case 18:
						animalRes = R.drawable.hawk_list;
						break;
					case 19:
						animalRes = R.drawable.pigeon_list;
						break;
					}
					Animal animalItem = new Animal(countAnimal, name, animalSelected, animalRes);
					animalArrayList.add(animalItem);
				} while (animalCursor.moveToNext());
			}

			animalCursor.close();

		} catch (Exception e) {
			Log.d("Data Base Error",
					"Data Base Error can not load data base !!");
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Waits for a running loadAnimalDB, so the database is not closed under its query.
		synchronized (this) {
			if (animalCursor != null)
				animalCursor.close();
			if (database != null)
				database.close();
		}

		// Ends the loading screen once it is hidden, so going back from Main does not return to
		// it.
		finish();
	}
}
