package net.garmerio.animalAdsEng;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.Robolectric;

import net.garmerio.animalAdsEng.db.StartLoading;

/** Starts the app at its launcher and returns the intent it opens once loading is done. */
class AppStart {

	static Intent startApp() throws InterruptedException {
		StartLoading splash = Robolectric.buildActivity(StartLoading.class).setup().get();
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		throw new AssertionError("StartLoading opened nothing");
	}
}
