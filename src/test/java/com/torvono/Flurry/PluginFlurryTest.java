/*
 * Checks the analytics calls PluginFlurry makes, read back from log lines under the FlurryAgent
 * tag. A session opens at start with the key YOUR_FLURRY_API_KEY and ends at stop. Between them, a
 * timed event logged with score 7 is closed by sEndTimedEvent with empty parameters.
 */
package com.torvono.Flurry;

import static com.torvono.BabyBirdBros.BabyBrosActivityTest.launch;
import static com.torvono.BabyBirdBros.BabyBrosActivityTest.log;
import static org.junit.Assert.assertEquals;

import com.torvono.BabyBirdBros.BabyBrosActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PluginFlurryTest {

	@Test
	public void aSessionRunsFromStartToStopAndATimedEventEndsWithEndTimedEvent() {
		ActivityController<BabyBrosActivity> game = launch();
		PluginFlurry.sLogEvent("level", new String[] {"score", "7"}, true);
		PluginFlurry.sEndTimedEvent("level", new String[0]);
		game.pause().stop();
		assertEquals(Arrays.asList("session start YOUR_FLURRY_API_KEY", "event level {score=7} timed", "end level {}",
				"session end"), log("FlurryAgent", ""));
	}
}
