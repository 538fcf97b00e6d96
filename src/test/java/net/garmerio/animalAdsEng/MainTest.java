/*
 * Robolectric tests of Main: the enter intent, the settings, count and rate dialogs, the twenty
 * lock and the hidden character that lifts it, storing across starts, links, sound, the pulsing of
 * the enter and rate icons, and the stopping of loops on destroy. Main.counter, Main.maxAnmNum and
 * Main.open20 are static and shared across tests. The timed checks step the main looper through
 * AppStart.idle.
 */
package net.garmerio.animalAdsEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.garmerio.animalAdsEng.list.AnimalSelectedList;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	ActivityController<Main> controller;
	Main main;

	@Before
	public void start() throws Exception {
		// Static, so it would otherwise carry over from an earlier test.
		Main.counter = 0;
		controller = AppStart.startMain();
		main = controller.get();
	}

	static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Returns the intent that the click started, or null if it started none.
	 */
	Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void adViewTakesItsRequest() {
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void enterOpensTheViewerWithTheCount() {
		Intent intent = click(R.id.enter);
		assertEquals(AnimalList.class.getName(), intent.getComponent().getClassName());
		// With nothing chosen, the count sent is the default 18.
		assertEquals(18, intent.getIntExtra("maxAnmNum", 0));
	}

	@Test
	public void settingsDialogOpensCountDialogAndAnimalChoice() {
		click(R.id.ivSetting);
		assertTrue(main.dialogSetting.isShowing());
		assertEquals(main.getString(R.string.chooseOption), shadowOf(main.dialogSetting).getTitle());

		main.ivAnmNum.performClick();
		assertTrue(main.dialog.isShowing());
		assertEquals(main.getString(R.string.chooseFruitNum), shadowOf(main.dialog).getTitle());

		main.ivAnmType.performClick();
		assertEquals(AnimalSelectedList.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.bCloseOption.performClick();
		assertFalse(main.dialogSetting.isShowing());
	}

	@Test
	public void countButtonSetsCountHighlightsItAndClosesDialog() {
		main.dialog.show();
		main.bThree.performClick();

		assertEquals(3, Main.maxAnmNum);
		// The chosen button switches to its highlighted drawable, three2, while Eighteen falls
		// back to its plain one.
		assertEquals(R.drawable.three2, background(main.bThree));
		assertEquals(R.drawable.eighteen, background(main.bEighteen));
		assertEquals(main.getString(R.string.chosenFrt) + " = 3", ShadowToast.getTextOfLatestToast());
		assertTrue(main.dialog.isShowing());
		// The count dialog stays open for 1000 ms after a choice and then closes by itself.
		AppStart.idle(1000);
		assertFalse(main.dialog.isShowing());

		main.dialog.show();
		main.bClose.performClick();
		assertFalse(main.dialog.isShowing());
	}

	@Test
	public void twentyIsRefusedWhileLockedAndSetOnceUnlocked() {
		// While locked, Twenty shows the open20 toast and changes neither the count nor its
		// background.
		main.bTwenty.performClick();
		assertEquals(main.getString(R.string.open20), ShadowToast.getTextOfLatestToast());
		assertEquals(18, Main.maxAnmNum);
		assertEquals(R.drawable.twenty, background(main.bTwenty));

		Main.open20 = true;
		main.bTwenty.performClick();
		assertEquals(20, Main.maxAnmNum);
		assertEquals(R.drawable.twenty2, background(main.bTwenty));
	}

	@Test
	public void hiddenCharacterAppearsAndItsThirtiethTapUnlocksTwenty() {
		// Timings: the character shows at 30000 ms, hides 3000 ms later at 33000, and shows again
		// at 63000.
		assertEquals(View.GONE, main.ivChar1.getVisibility());
		AppStart.idle(29900);
		assertEquals(View.GONE, main.ivChar1.getVisibility());
		AppStart.idle(100);
		assertEquals(View.VISIBLE, main.ivChar1.getVisibility());
		AppStart.idle(3000);
		assertEquals(View.GONE, main.ivChar1.getVisibility());
		AppStart.idle(30000);
		assertEquals(View.VISIBLE, main.ivChar1.getVisibility());

		// The 10th tap shows hello and the 20th shows happy; the 30th unlocks twenty.
		for (int tap = 1; tap <= 30; tap++) {
			main.ivChar1.performClick();
			if (tap == 10)
				assertEquals(main.getString(R.string.hello), ShadowToast.getTextOfLatestToast());
			if (tap == 20)
				assertEquals(main.getString(R.string.happy), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(Main.open20);
		assertTrue(shadowOf(main.sp).wasResourcePlayed(R.raw.click03));
		assertEquals(main.getString(R.string.congratsTitle),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The congratulation dialog closes itself after 5000 ms, and the character is left
		// invisible.
		AppStart.idle(5000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.INVISIBLE, main.ivChar1.getVisibility());
	}

	@Test
	public void countHighlightAndUnlockAreKeptAcrossStarts() throws Exception {
		// The default count of 18 starts with Eighteen highlighted.
		assertEquals(R.drawable.eighteen2, background(main.bEighteen));
		main.bFive.performClick();
		Main.open20 = true;
		controller.pause().stop();
		// Main's statics are reset before the restart, so the 5 and the unlock seen after it must
		// come from what was stored on stop.
		Main.maxAnmNum = 18;
		Main.open20 = false;

		Main again = AppStart.startMain().get();
		assertEquals(5, Main.maxAnmNum);
		assertTrue(Main.open20);
		assertEquals(R.drawable.five2, background(again.bFive));
		// Once twenty is unlocked, the hidden character no longer takes taps.
		assertFalse(again.ivChar1.isEnabled());
	}

	@Test
	public void rateDialogOpensTheRateLinkOrCloses() {
		click(R.id.ivRate);
		assertTrue(main.dialogRate.isShowing());
		assertEquals(main.getString(R.string.rateTitle), shadowOf(main.dialogRate).getTitle());
		main.bNoRate.performClick();
		assertFalse(main.dialogRate.isShowing());

		main.dialogRate.show();
		main.bYesRate.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(main.getString(R.string.rate), intent.getDataString());
		assertFalse(main.dialogRate.isShowing());
	}

	@Test
	public void linksOpenYoutubeAndGooglePlay() {
		Intent youtube = click(R.id.ivYouTube);
		assertEquals(Intent.ACTION_VIEW, youtube.getAction());
		assertEquals(main.getString(R.string.youtube), youtube.getDataString());
		assertEquals(main.getString(R.string.google_play), click(R.id.ivGooglePlay).getDataString());
	}

	@Test
	public void soundRestoresTheStartVolumeAndSaysMuteAtZero() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		// The music volume is 0 when Main starts and is raised to 5 afterwards. The sound icon
		// sets it back to that start volume, 0, and a volume of 0 shows the Mute toast.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		main = AppStart.startMain().get();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		click(R.id.ivSound);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals("Mute", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enterAndRatePulse() {
		// Pulse timings: at 400 ms enter is at 0.9 and rate at 1.2, rate is back to 1 at 1400,
		// enter is back to 1 at 2200, and enter is at 0.9 again at 4200.
		AppStart.idle(400);
		assertEquals(0.9f, main.enter.getScaleX(), 0);
		assertEquals(1.2f, main.ivRate.getScaleX(), 0);
		AppStart.idle(1000);
		assertEquals(1f, main.ivRate.getScaleX(), 0);
		AppStart.idle(800);
		assertEquals(1f, main.enter.getScaleX(), 0);
		AppStart.idle(2000);
		assertEquals(0.9f, main.enter.getScaleY(), 0);
	}

	@Test
	public void closingEndsTheLoops() {
		// After destroy, scales set by hand stay untouched and the character stays gone through 31
		// s, so no loop is still running.
		controller.pause().stop().destroy();
		main.enter.setScaleX(0.5f);
		main.ivRate.setScaleX(0.5f);
		AppStart.idle(31000);
		assertEquals(0.5f, main.enter.getScaleX(), 0);
		assertEquals(0.5f, main.ivRate.getScaleX(), 0);
		assertEquals(View.GONE, main.ivChar1.getVisibility());
	}

	@Test
	public void optionsMenuShowsAndHandlesSettings() {
		// Idles first so the toolbar's menu is present when it is read.
		AppStart.idle(100);
		Menu menu = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
		assertEquals(main.getString(R.string.action_settings),
				menu.findItem(R.id.action_settings).getTitle().toString());
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
	}
}
