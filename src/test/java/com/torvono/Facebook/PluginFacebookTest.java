/*
 * Checks PluginFacebook's static calls against the Facebook stub classes, reading what reached
 * native code from bbbros_ndk lines that begin with ndkFacebook. The session lives in the stub's
 * static active session, so each test gets a fresh activity before it and destroys that activity
 * after it. facebookLog first idles the main looper, where graph answers are posted, then drains
 * the render thread so that lines queued there are logged.
 */
package com.torvono.Facebook;

import static com.torvono.BabyBirdBros.BabyBrosActivityTest.awaitRender;
import static com.torvono.BabyBirdBros.BabyBrosActivityTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Session;
import com.torvono.BabyBirdBros.BabyBrosActivity;
import com.torvono.BabyBirdBros.BabyBrosActivityTest;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PluginFacebookTest {

	private ActivityController<BabyBrosActivity> game;

	@Before
	public void launch() {
		game = BabyBrosActivityTest.launch();
	}

	// Pauses the plug-in, so that this test's session changes reach no later test
	@After
	public void close() {
		game.pause().stop().destroy();
	}

	private List<String> facebookLog() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		awaitRender(game.get());
		return log("bbbros_ndk", "ndkFacebook");
	}

	@Test
	public void loginGivesNativeCodeTheTokenAndState1AndLogoutState0() throws Exception {
		// Logging out first makes init start from a closed session, which native code sees as
		// state 0. The login's random token is read from the active session so that the expected
		// lines can name it.
		PluginFacebook.sLogout();
		PluginFacebook.sInitAndAutoLogin();
		assertEquals(Arrays.asList("ndkFacebookStateChanged 0"), facebookLog());

		PluginFacebook.sLogin();
		assertTrue(PluginFacebook.sIsLoggedIn());
		String token = Session.getActiveSession().getAccessToken();
		PluginFacebook.sLogout();
		assertFalse(PluginFacebook.sIsLoggedIn());
		assertEquals(Arrays.asList("ndkFacebookStateChanged 0", "ndkFacebookSetAccessToken " + token,
				"ndkFacebookStateChanged 1", "ndkFacebookStateChanged 0"), facebookLog());
	}

	@Test
	public void aSessionChangeBeforeInitIsReplayedByIt() throws Exception {
		// Before init no native line is written. Init then repeats the token and state 1 of the
		// session that is already open.
		PluginFacebook.sLogin();
		assertTrue(facebookLog().isEmpty());
		PluginFacebook.sInitAndAutoLogin();
		assertEquals(Arrays.asList("ndkFacebookSetAccessToken " + Session.getActiveSession().getAccessToken(),
				"ndkFacebookStateChanged 1"), facebookLog());
	}

	@Test
	public void aGraphRequestAnswersNativeCodeWithTheJsonAndItsPath() throws Exception {
		// The stub graph echoes path, method and params as JSON. The answer line is therefore that
		// JSON, a space and the path, ending for example in } me.
		PluginFacebook.sLogin();
		PluginFacebook.sRequest("me", "GET", new String[] {"fields", "id"});
		List<String> answers = facebookLog();
		assertEquals(1, answers.size());
		assertTrue(answers.get(0).startsWith("ndkFacebookResponse {"));
		assertTrue(answers.get(0).contains("\"path\":\"me\""));
		assertTrue(answers.get(0).contains("\"method\":\"GET\""));
		assertTrue(answers.get(0).contains("\"params\":{\"fields\":\"id\"}"));
		assertTrue(answers.get(0).endsWith("} me"));
	}

	@Test
	public void postAndDeleteAreSentAsSuchAndAFailedRequestGivesNullWithItsPath() throws Exception {
		// An empty path makes the stub answer with an error and no graph object. The plug-in
		// passes this on as null, a space and the empty path.
		PluginFacebook.sLogin();
		PluginFacebook.sRequest("me/feed", "POST", new String[0]);
		PluginFacebook.sRequest("1_2", "DELETE", new String[0]);
		PluginFacebook.sRequest("", "GET", new String[0]);
		List<String> answers = facebookLog();
		assertTrue(answers.get(0).contains("\"method\":\"POST\""));
		assertTrue(answers.get(1).contains("\"method\":\"DELETE\""));
		assertEquals("ndkFacebookResponse null ", answers.get(2));
	}

	@Test
	public void nothingIsSentWhileLoggedOut() throws Exception {
		// With the session closed, nothing is logged even after idling and draining.
		PluginFacebook.sLogout();
		PluginFacebook.sRequest("me", "GET", new String[0]);
		assertTrue(facebookLog().isEmpty());
	}

	@Test
	public void theRequestsDialogShowsItsParameters() {
		PluginFacebook.sLogin();
		// The stub dialog shows the Bundle's toString, so the text holds key=value pairs, and the
		// last argument 1 appears as frictionless=1.
		PluginFacebook.sRequestDialog("apprequests", new String[] {"message", "Play with me"}, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String text = ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
		assertTrue(text.contains("message=Play with me"));
		assertTrue(text.contains("frictionless=1"));
	}
}
