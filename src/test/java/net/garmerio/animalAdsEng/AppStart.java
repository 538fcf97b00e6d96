/*
 * Test helper that runs the app from its launcher screen. startApp builds StartLoading and waits
 * until that screen starts another activity. startMain then builds that activity, which is Main,
 * from the intent it received. idle advances the main looper's clock so delayed tasks and
 * animations due within that time run.
 */
package net.garmerio.animalAdsEng;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import net.garmerio.animalAdsEng.db.StartLoading;

/** Starts the app at its launcher, as a user does. */
class AppStart {

	/** Returns the intent StartLoading opens once loading is done. */
	static Intent startApp() throws InterruptedException {
		StartLoading splash = Robolectric.buildActivity(StartLoading.class).setup().get();
		// StartLoading opens the next screen only once loading has finished, not during setup, so
		// this polls for up to 5 s, 100 tries 50 ms apart.
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(50);
		}
		throw new AssertionError("StartLoading opened nothing");
	}

	/** Starts the app and then the screen that it opens, Main. */
	static ActivityController<Main> startMain() throws InterruptedException {
		return Robolectric.buildActivity(Main.class, startApp()).setup();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
