/*
 * Robolectric tests of the screen where animals are chosen. It is reached as a user reaches it:
 * through Main's settings dialog and then the animal type icon. Rows are AnimalItems with a
 * CheckedTextView and an image. The tvChoose label shows the choose string plus " = " and the
 * number selected. The tests check toggling, Choose None and Choose All, the rule that one animal
 * must stay selected, and that the choice is stored in the database when the screen is left.
 */
package net.garmerio.animalAdsEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import net.garmerio.animalAdsEng.db.DataBaseAnimal;
import net.garmerio.animalAdsEng.db.StartLoading;
import net.garmerio.animalAdsEng.list.AnimalSelectedList;
import net.garmerio.animalAdsEng.views.AnimalItem;

@RunWith(RobolectricTestRunner.class)
public class AnimalSelectedListTest {

	ActivityController<AnimalSelectedList> controller;
	AnimalSelectedList screen;
	ListView list;

	@Before
	public void start() throws Exception {
		Main main = AppStart.startMain().get();
		main.ivSetting.performClick();
		main.ivAnmType.performClick();
		controller = Robolectric.buildActivity(AnimalSelectedList.class,
				shadowOf(main).getNextStartedActivity()).setup();
		screen = controller.get();
		list = screen.getListView();
	}

	String label() {
		return ((TextView) screen.findViewById(R.id.tvChoose)).getText().toString();
	}

	AnimalItem row(int position) {
		// ListView has no child views until populateItems lays them out; after that,
		// getChildAt(position) matches the row at that position for these twenty rows.
		shadowOf(list).populateItems();
		return (AnimalItem) list.getChildAt(position);
	}

	static boolean checked(AnimalItem row) {
		return ((CheckedTextView) row.findViewById(android.R.id.text1)).isChecked();
	}

	void tap(int position) {
		// The id passed is the position, which matches the adapter's ids.
		list.performItemClick(row(position), position, position);
	}

	@Test
	public void rowsShowEachAnimalWithItsImageNameAndCheck() {
		assertEquals(20, list.getAdapter().getCount());
		AnimalItem lion = row(0);
		assertEquals("Lion", ((TextView) lion.findViewById(android.R.id.text1)).getText().toString());
		assertTrue(checked(lion));
		assertEquals(R.drawable.lion_list, shadowOf(((ImageView) lion.findViewById(R.id.ivAnimalImg))
				.getDrawable()).getCreatedFromResId());
		assertEquals(screen.getString(R.string.choose) + " = 20", label());
	}

	@Test
	public void tapTogglesTheAnimal() {
		tap(1);
		assertFalse(StartLoading.animalArrayList.get(1).isSelected());
		assertFalse(checked(row(1)));
		assertEquals(screen.getString(R.string.choose) + " = 19", label());
		tap(1);
		assertTrue(checked(row(1)));
		assertEquals(screen.getString(R.string.choose) + " = 20", label());
	}

	@Test
	public void chooseNoneKeepsTheFirstAndChooseAllTakesEvery() {
		// Choose None still leaves index 0 checked, so the count shows 1 and not 0.
		screen.findViewById(R.id.bChooseNone).performClick();
		assertTrue(checked(row(0)));
		assertFalse(checked(row(1)));
		assertEquals(screen.getString(R.string.choose) + " = 1", label());

		screen.findViewById(R.id.bChooseAll).performClick();
		assertTrue(checked(row(19)));
		assertEquals(screen.getString(R.string.choose) + " = 20", label());
	}

	@Test
	public void theLastSelectedAnimalCannotBeLeftOut() {
		screen.findViewById(R.id.bChooseNone).performClick();
		// Tapping the only selected animal leaves it selected, shows the zeroChoose toast, and
		// keeps the count at 1.
		tap(0);
		assertTrue(StartLoading.animalArrayList.get(0).isSelected());
		assertEquals(screen.getString(R.string.zeroChoose), ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getString(R.string.choose) + " = 1", label());
	}

	@Test
	public void leavingStoresTheChoiceThatTheNextStartAndTheViewerUse() throws Exception {
		tap(1);
		// The screen does not finish at once when stopped, so this polls for up to 5 s, 100 tries
		// 50 ms apart.
		controller.pause().stop();
		for (int i = 0; i < 100 && !screen.isFinishing(); i++)
			Thread.sleep(50);
		assertTrue(screen.isFinishing());
		SQLiteDatabase database = new DataBaseAnimal(screen).getReadableDatabase();
		// The selection column is named true, so it is double-quoted to be read as a column name;
		// row id 1 is list index 1, and its flag is stored as the text false.
		Cursor stored = database.rawQuery("SELECT \"true\" FROM animals WHERE id = ?", new String[] { "1" });
		stored.moveToFirst();
		assertEquals("false", stored.getString(0));
		stored.close();
		database.close();

		// A fresh start has to read the stored flag. With index 1 deselected, Next from 0 lands on
		// 2.
		AnimalList.nextAnm = 0;
		Main main = AppStart.startMain().get();
		assertFalse(StartLoading.animalArrayList.get(1).isSelected());
		main.enter.performClick();
		AnimalList viewer = Robolectric.buildActivity(AnimalList.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		viewer.ivNext.performClick();
		assertEquals(2, AnimalList.nextAnm);
	}
}
