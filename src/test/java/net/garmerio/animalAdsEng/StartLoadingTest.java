/*
 * Robolectric tests of StartLoading. A first start fills StartLoading.animalArrayList from the
 * bundled data and opens Main. A later start reads the database it left behind instead of that
 * data.
 */
package net.garmerio.animalAdsEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import net.garmerio.animalAdsEng.db.DataBaseAnimal;
import net.garmerio.animalAdsEng.db.StartLoading;
import net.garmerio.animalAdsEng.obj.Animal;

@RunWith(RobolectricTestRunner.class)
public class StartLoadingTest {

	@Test
	public void freshInstallLoadsTheBundledAnimalsAndOpensMain() throws Exception {
		Intent next = AppStart.startApp();

		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		ArrayList<Animal> animals = StartLoading.animalArrayList;
		// Twenty animals in order, from Lion at 0 to Pigeon at 19, all selected on a fresh
		// install.
		assertEquals(20, animals.size());
		assertEquals("Lion", animals.get(0).toString());
		assertEquals("Pigeon", animals.get(19).toString());
		assertEquals(R.drawable.lion_list, animals.get(0).getImage());
		assertEquals(R.drawable.hawk_list, animals.get(18).getImage());
		for (Animal animal : animals)
			assertTrue(animal.isSelected());
	}

	@Test
	public void laterStartReadsTheStoredDatabaseNotTheAsset() throws Exception {
		AppStart.startApp();
		SQLiteDatabase database = new DataBaseAnimal(RuntimeEnvironment.getApplication())
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("true", "false");
		// The flag is stored as text in the column named true; row id 3 is list index 3.
		database.update("animals", values, "id = ?", new String[] { "3" });
		database.close();

		// A second start has to pick up the changed row: index 3 comes back unselected, while its
		// neighbour at 4 stays selected.
		AppStart.startApp();

		assertEquals(20, StartLoading.animalArrayList.size());
		assertFalse(StartLoading.animalArrayList.get(3).isSelected());
		assertTrue(StartLoading.animalArrayList.get(4).isSelected());
	}
}
