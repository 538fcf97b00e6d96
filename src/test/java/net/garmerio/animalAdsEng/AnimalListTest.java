/*
 * Robolectric tests of the AnimalList viewer: where its count comes from, its start position, Next
 * and Back stepping, the timed sequence after a tap on the image, and the freeing of sound
 * samples. The tests share static state: AnimalList.nextAnm, AnimalList.maxAnimalNum and
 * StartLoading.animalArrayList. Each test first runs the app from StartLoading to Main, which
 * reloads the list, and then opens the viewer.
 */
package net.garmerio.animalAdsEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.HashSet;
import java.util.Set;

import net.garmerio.animalAdsEng.db.StartLoading;
import net.garmerio.animalAdsEng.obj.Animal;

@RunWith(RobolectricTestRunner.class)
public class AnimalListTest {

	ActivityController<Main> controller;
	Main main;

	@Before
	public void start() throws Exception {
		// These fields are static, so they outlive a test; resetting them starts every test at the
		// first animal with a count of 18.
		AnimalList.nextAnm = 0;
		AnimalList.maxAnimalNum = 18;
		controller = AppStart.startMain();
		main = controller.get();
	}

	/** Opens the viewer the way Main's enter button does, with the count chosen first. */
	AnimalList enter(int countButton) {
		// The count button has to be clicked before enter, because enter sends the chosen count in
		// the maxAnmNum extra of its intent.
		main.dialog.findViewById(countButton).performClick();
		main.enter.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(AnimalList.class, intent).setup().get();
	}

	static String shown(AnimalList viewer) {
		return viewer.tvAnimalName.getText().toString();
	}

	static int image(AnimalList viewer) {
		return shadowOf(viewer.ivAnimalImage.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void countComesFromTheExtraOrTheStoredChoice() {
		enter(R.id.bFive);
		assertEquals(5, AnimalList.maxAnimalNum);

		// An extra of 7 still leaves the count at 5, so an extra alone does not decide it.
		Intent other = new Intent(main, AnimalList.class).putExtra("maxAnmNum", 7);
		Robolectric.buildActivity(AnimalList.class, other).setup();
		assertEquals(5, AnimalList.maxAnimalNum);

		// Here Ten is chosen and Main is stopped, and then the viewer is started with no intent at
		// all; it gets 10.
		main.bTen.performClick();
		controller.pause().stop();
		Robolectric.buildActivity(AnimalList.class).setup();
		assertEquals(10, AnimalList.maxAnimalNum);
	}

	@Test
	public void startShowsTheAnimalAtTheCurrentPlace() {
		// Set before the viewer opens; the viewer keeps this position and shows index 2, the
		// tiger.
		AnimalList.nextAnm = 2;
		AnimalList viewer = enter(R.id.bEighteen);
		assertEquals(2, AnimalList.nextAnm);
		assertEquals(main.getString(R.string.tiger), shown(viewer));
		assertEquals(R.drawable.tiger, image(viewer));
		assertTrue(viewer.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void nextAndBackWrapWithinTheCountAndSkipUnselected() {
		// With a count of 3, Next steps through 0 lion, 1 monkey and 2 tiger, and a third click
		// wraps back to 0.
		AnimalList viewer = enter(R.id.bThree);
		viewer.ivNext.performClick();
		assertEquals(main.getString(R.string.monkey), shown(viewer));
		viewer.ivNext.performClick();
		viewer.ivNext.performClick();
		assertEquals(0, AnimalList.nextAnm);
		assertEquals(R.drawable.lion, image(viewer));

		// Back stays pressed through these clicks and is released only before the last Next. From
		// 0, Back wraps to 2, the last place within the count.
		viewer.ivBack.setPressed(true);
		viewer.ivBack.performClick();
		assertEquals(2, AnimalList.nextAnm);
		assertEquals(main.getString(R.string.tiger), shown(viewer));

		// With the monkey at 1 deselected, Back from 2 skips to 0, and Next from 0 skips to 2.
		StartLoading.animalArrayList.get(1).setSelected(false);
		viewer.ivBack.performClick();
		assertEquals(0, AnimalList.nextAnm);
		viewer.ivBack.setPressed(false);
		viewer.ivNext.performClick();
		assertEquals(2, AnimalList.nextAnm);
	}

	@Test
	public void tapOnTheImageRunsItsTimeline() {
		AnimalList viewer = enter(R.id.bEighteen);
		ShadowSoundPool sounds = shadowOf(viewer.sp);
		// Timeline traced by the steps below. At 0 ms the name shows, the scale is 0.8, lion3
		// plays, the arrows hide and the image stops taking taps. At 1000 the scale is 1, lion
		// plays at 2000, gone2 plays and the name hides at 2500, and the arrows and taps return at
		// 5000 and not yet at 4900.
		viewer.ivAnimalImage.performClick();
		assertEquals(View.VISIBLE, viewer.tvAnimalName.getVisibility());
		assertEquals(0.8f, viewer.ivAnimalImage.getScaleX(), 0);
		assertTrue(sounds.wasResourcePlayed(R.raw.lion3));
		assertFalse(sounds.wasResourcePlayed(R.raw.lion));
		assertEquals(View.INVISIBLE, viewer.ivNext.getVisibility());
		assertFalse(viewer.ivAnimalImage.isClickable());

		AppStart.idle(1000);
		assertEquals(1f, viewer.ivAnimalImage.getScaleY(), 0);
		AppStart.idle(1000);
		assertTrue(sounds.wasResourcePlayed(R.raw.lion));
		assertFalse(sounds.wasResourcePlayed(R.raw.gone2));
		AppStart.idle(500);
		assertEquals(View.INVISIBLE, viewer.tvAnimalName.getVisibility());
		assertTrue(sounds.wasResourcePlayed(R.raw.gone2));
		AppStart.idle(2400);
		assertEquals(View.INVISIBLE, viewer.ivBack.getVisibility());
		AppStart.idle(100);
		assertEquals(View.VISIBLE, viewer.ivBack.getVisibility());
		assertEquals(View.VISIBLE, viewer.ivNext.getVisibility());
		assertTrue(viewer.ivAnimalImage.isClickable());
	}

	@Test
	public void withNoneSelectedWithinTheCountTheFirstIsShown() {
		// Only index 7 stays selected, which is outside a count of 3. The viewer then shows the
		// lion and selects index 0 again.
		for (Animal animal : StartLoading.animalArrayList)
			animal.setSelected(false);
		StartLoading.animalArrayList.get(7).setSelected(true);
		AnimalList viewer = enter(R.id.bThree);
		assertEquals(main.getString(R.string.lion), shown(viewer));
		assertTrue(StartLoading.animalArrayList.get(0).isSelected());
	}

	/** Keeps the ids of the samples that a sound pool holds. */
	@Implements(SoundPool.class)
	public static class HeldSamples extends ShadowSoundPool {
		/**
		 * Sample ids that load returned and that neither unload nor release has taken back yet.
		 */
		final Set<Integer> held = new HashSet<Integer>();

		@Override
		@Implementation
		protected int load(Context context, int resId, int priority) {
			int id = super.load(context, resId, priority);
			held.add(id);
			return id;
		}

		@Implementation
		protected boolean unload(int soundId) {
			// Reports whether the id was still held, so a second unload of the same id gives
			// false.
			return held.remove(soundId);
		}

		@Implementation
		protected void release() {
			held.clear();
		}
	}

	/**
	 * The shadow applies only to this test, through its Config.
	 */
	@Test
	@Config(shadows = HeldSamples.class)
	public void samplesAreFreedOnEachStepAndWhenTheViewerCloses() {
		// Built with no intent, so it runs on the stored or default count.
		ActivityController<AnimalList> viewer = Robolectric.buildActivity(AnimalList.class).setup();
		HeldSamples samples = Shadow.extract(viewer.get().sp);
		int held = samples.held.size();
		for (int i = 0; i < 10; i++)
			viewer.get().ivNext.performClick();
		// Ten steps leave the held count unchanged, so each step frees as many samples as it
		// loads.
		assertEquals(held, samples.held.size());
		viewer.pause().stop().destroy();
		// Destroying the viewer has to release or unload every sample still held.
		assertTrue(samples.held.isEmpty());
	}
}
