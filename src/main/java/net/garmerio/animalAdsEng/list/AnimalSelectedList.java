/*
 * Lets the user pick animals from a multi-choice list built over StartLoading's shared
 * animalArrayList. Tapping a row flips that Animal's selected flag, and traceSelected recounts and
 * forces the first entry on whenever none is selected, so at least one stays chosen. Buttons
 * select all or only the first entry. When the screen stops, a background thread writes each
 * entry's state back to the animals table, closes the database and finishes the activity.
 */
package net.garmerio.animalAdsEng.list;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.garmerio.animalAdsEng.R;
import net.garmerio.animalAdsEng.adapters.AnimalAdapter;
import net.garmerio.animalAdsEng.db.DataBaseAnimal;
import net.garmerio.animalAdsEng.db.StartLoading;
import net.garmerio.animalAdsEng.obj.Animal;

public class AnimalSelectedList extends ListActivity implements
		View.OnClickListener {

	public static int id = 0;

	// ListView
	public ListView myListView = null;
	// TextView
	TextView tvChoose, tvEmptyList;
	// Animal
	public Animal animal;
	public Animal lion, monkey, tiger;
	// SQLite
	private SQLiteDatabase database;
	// Adapter
	private AnimalAdapter animalAdapter;
	// Bundle for extra
	Bundle gets;
	// Integer
	int trueCount, falseCount;
	// Buttons
	private Button bChooseAll, bChooseNone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animal_selected_list);

		myListView = getListView();

		// Enable text filtering in ListView
		myListView.setTextFilterEnabled(true);

		// Set Choice mode in ListView
		myListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// Find TextView by id
		tvChoose = (TextView) findViewById(R.id.tvChoose);

		// ListActivity shows this view in place of the list while the adapter is empty.
		tvEmptyList = (TextView) findViewById(android.R.id.empty);

		// Runs after tvChoose is found, since it writes the label, and before the adapter is set,
		// so a forced first entry is shown checked on the first draw.
		traceSelected();

		// Animal Adapter
		animalAdapter = new AnimalAdapter(StartLoading.animalArrayList, this);
		// Set adapter in ListView
		setListAdapter(animalAdapter);
		// Notify DataSetChanged after set adapter
		animalAdapter.notifyDataSetChanged();
		// Open DataBase when created
		openDb();
		// Call initView method
		initView();
		// Call reg method
		reg();
		// Read intent extras
		extra();
		// Call init method
		init();
	}

	/**
	 * Example: three entries, none selected, gives a toast, entry 0 selected and a label of 1.
	 */
	public void traceSelected() {

		trueCount = 0;
		falseCount = 0;

		for (Animal animal : StartLoading.animalArrayList) {
			if (animal.isSelected()) {
				trueCount++;
			} 
			if (!animal.isSelected()) {
				falseCount++;
			}
		}
		
		if (trueCount == 0) {
			Toast.makeText(getBaseContext(), getString(R.string.zeroChoose),
					Toast.LENGTH_SHORT).show();
			// Needs a non-empty list; with no entries get(0) throws IndexOutOfBoundsException.
			StartLoading.animalArrayList.get(0).setSelected(true);
			trueCount++;
		}
		// The label is set after the zero check, so it counts a first entry forced on.
		tvChoose.setText(getResources().getString(R.string.choose) + " = " + trueCount);
	}
	
	public void openDb() {
		try {
			// Open our animal database
			DataBaseAnimal helper = new DataBaseAnimal(this);
			database = helper.getWritableDatabase();
		} catch (SQLException e) {
			// If we are unable to open the database, log the error
			Log.d("DB Error", "Can not open or access data base.");
		}
		// If opening failed, database is null here and getPath throws NullPointerException.
		Log.i("DB Path", database.getPath());
	}

	// Init Views
	private void initView() {
		tvChoose = (TextView) findViewById(R.id.tvChoose);
		bChooseAll = (Button) findViewById(R.id.bChooseAll);
		bChooseNone = (Button) findViewById(R.id.bChooseNone);
	}

	// Init Listners Views
	private void reg() {
		tvChoose.setOnClickListener(this);
		bChooseAll.setOnClickListener(this);
		bChooseNone.setOnClickListener(this);
	}

	// Read intent extras
	public void extra() {
		gets = getIntent().getExtras();
	}

	// This Method for action in ListView
	private void init() {
		// Toggles the tapped entry; if it was the only selected one, traceSelected re-selects
		// entry 0.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				StartLoading.animalArrayList
						.get(position)
						.setSelected(
								!StartLoading.animalArrayList.get(position)
										.isSelected());
				traceSelected();
				tvChoose.setText(getResources().getString(R.string.choose) + " = " + trueCount);
				animalAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Saving runs on its own thread; the filter uses the list index as id, which matches the
		// row because loading orders by id, when ids run 0, 1, 2 and so on without gaps.
		Thread saveDb = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < StartLoading.animalArrayList.size(); i++) {

						if (!StartLoading.animalArrayList.get(i).isSelected()) {
							String strFilter = "id=" + i;
							ContentValues args = new ContentValues();
							// The column named "true" holds the text "true" or "false", which
							// StartLoading reads back with parseBoolean.
							args.put("true", "false");
							database.update("animals", args, strFilter, null);
						} else {
							String strFilter = "id=" + i;
							ContentValues args = new ContentValues();
							args.put("true", "true");
							database.update("animals", args, strFilter, null);
						}
					}
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Closes the database and finishes the activity even if the pause is
					// interrupted.
					if (database != null)
						database.close();
					finish();
				}
			}
		};
		saveDb.start();
	}

	@Override
	protected void onListItemClick(final ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);

		if (position >= 0) {
			l.setItemChecked(position, l.isItemChecked(position));
			Toast.makeText(getBaseContext(), "onListItemClick",
					Toast.LENGTH_LONG).show();
			animalAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onClick(View v) {

		// Switch for views
		switch (v.getId()) {
		// Tapping the label only redraws the list.
		case R.id.tvChoose:
			animalAdapter.notifyDataSetChanged();
			break;

		case R.id.bChooseAll:

			for (Animal animal : StartLoading.animalArrayList) {
				animal.setSelected(true);
			}
			traceSelected();
			animalAdapter.notifyDataSetChanged();

			break;

		case R.id.bChooseNone:
			for (Animal animal : StartLoading.animalArrayList) {
				animal.setSelected(false);
			}
			// Keeping entry 0 on makes trueCount 1, so traceSelected shows no toast.
			StartLoading.animalArrayList.get(0).setSelected(true);
			traceSelected();
			animalAdapter.notifyDataSetChanged();

			break;
		}
	}

	// Animal list with selection state, as loaded from the database
	public static ArrayList<Animal> getAnimalSelectedList() {

		// Returns the shared list itself, so changes through it reach every screen.
		return StartLoading.animalArrayList;
	}

	public boolean onLongClick(View v) {
		return false;
	}
}
