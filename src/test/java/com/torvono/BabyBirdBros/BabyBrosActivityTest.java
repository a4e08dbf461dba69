/*
 * Drives BabyBrosActivity under Robolectric and checks what it hands to native code, and how it
 * handles alarms, ads, toasts, locale and network checks. Native calls are seen as log lines under
 * the tag bbbros_ndk. Anything queued on the render thread is waited for with awaitRender before
 * the log is read. Alarms are inspected through the shadow AlarmManager, whose saved intents carry
 * the Title, Message and param1 extras that TimeAlarm reads when the alarm fires. launch,
 * awaitRender and log are public static so that the plug-in tests reuse them.
 */
package com.torvono.BabyBirdBros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Toast;

import com.torvono.TorvoNoEngineActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BabyBrosActivityTest {

	/**
	 * setup() runs create, start, post-create, resume and visible, so each caller gets an activity
	 * that is already resumed.
	 */
	public static ActivityController<BabyBrosActivity> launch() {
		return Robolectric.buildActivity(BabyBrosActivity.class).setup();
	}

	// Waits until the render thread has run what is queued on it so far
	public static void awaitRender(TorvoNoEngineActivity activity) throws InterruptedException {
		// The countdown is posted behind everything already on the render handler, so once the
		// latch opens, every earlier queued native call has run. The 10 second limit fails the
		// test rather than letting it hang.
		CountDownLatch done = new CountDownLatch(1);
		activity.queueEventRender(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	// The messages logged under tag that start with prefix, in order
	public static List<String> log(String tag, String prefix) {
		// An empty prefix matches every message for the tag, since every string starts with the
		// empty string.
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(prefix))
				lines.add(item.msg);
		return lines;
	}

	private static void setAlarm(String param1, byte[] title, byte[] message, int alarmID, int cp) {
		// The delay is fixed at 60 seconds. cp picks how the byte arrays are decoded: 1251 for
		// Cp1251, anything else for UTF-8, as the tests below expect.
		BabyBrosActivity.staticLocalNoti_setAlarm(param1, title, message, alarmID, 60, cp);
	}

	private static byte[] bytes(String text, String cp) {
		return text.getBytes(Charset.forName(cp));
	}

	private static ShadowAlarmManager alarms() {
		// Goes through my_static_activity_ref, so an activity must have been launched first.
		return shadowOf((AlarmManager) BabyBrosActivity.my_static_activity_ref.getSystemService(Context.ALARM_SERVICE));
	}

	// The titles of the scheduled alarms, sorted
	private static List<String> alarmTitles() {
		// Sorting lets tests compare against a fixed list whatever order the shadow returns the
		// alarms in.
		List<String> titles = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			titles.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("Title"));
		Collections.sort(titles);
		return titles;
	}

	@Test
	public void startsLandscapeWithoutMenuAndEachLifecycleStepReachesNativeCode() throws Exception {
		ActivityController<BabyBrosActivity> game = launch();
		BabyBrosActivity activity = game.get();
		// SENSOR_LANDSCAPE means the subclass set m_bAutoRotateInLandscapeGame before
		// TorvoNoEngineActivity.onCreate read it. onCreateOptionsMenu returning false means no
		// menu is shown.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertFalse(activity.onCreateOptionsMenu(null));

		game.saveInstanceState(new android.os.Bundle()).pause().stop();
		// Draining the render thread here makes sure the call queued at stop has logged before
		// destroy quits that thread and the log is read.
		awaitRender(activity);
		game.destroy();
		List<String> lines = log("bbbros_ndk", "");
		// asked on the render thread at stop, so its place among the others is not fixed
		assertTrue(lines.removeAll(Collections.singleton("nativeOnTimeToSetNotifications")));
		// The first line carries the activity's full class name, which ndkGameSetActivityName
		// receives.
		assertEquals(Arrays.asList("ndkGameSetActivityName com.torvono.BabyBirdBros.BabyBrosActivity",
				"nativeOnActivityCreated", "nativeOnActivityStarted", "nativeOnActivityResumed",
				"nativeOnActivitySaveInstanceState", "nativeOnActivityPaused", "nativeOnActivityStopped",
				"nativeOnActivityDestroyed"), lines);
	}

	@Test
	public void backClosesAShowingAdElseFinishes() {
		BabyBrosActivity activity = launch().get();
		BabyBrosActivity.ChartBoost_ShowAd();
		// The showing ad takes the first back press, so the activity stays. With no ad left
		// showing, the second press falls through to finishing.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void internetIsReachableOnlyWithAnActiveNetworkAndAnActivity() {
		ActivityController<BabyBrosActivity> game = launch();
		assertTrue(BabyBrosActivity.isInternetReachable());
		// Clearing the active network through the shadow ConnectivityManager turns the check
		// false. After destroy there is no live activity, and it stays false.
		shadowOf((ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(BabyBrosActivity.isInternetReachable());
		game.pause().stop().destroy();
		assertFalse(BabyBrosActivity.isInternetReachable());
	}

	@Test
	public void deviceLanguageIsTheDefaultLocale() {
		// Gives the default locale's toString. Locale.US gives en_US, while FRENCH, which has no
		// country, gives just fr.
		Locale.setDefault(Locale.US);
		assertEquals("en_US", BabyBrosActivity.getCurrentDeviceLanguage());
		Locale.setDefault(Locale.FRENCH);
		assertEquals("fr", BabyBrosActivity.getCurrentDeviceLanguage());
	}

	@Test
	public void anAdCachedAtStartIsShownOnceAndCachedAgainWhenDismissed() {
		launch();
		// Showing the ad cached by the first launch uses it up. The second launch caches another,
		// and back, which dismisses the shown ad, caches again.
		BabyBrosActivity.ChartBoost_ShowAd();
		assertFalse(BabyBrosActivity.ChartBoost_IsAdReady());
		ActivityController<BabyBrosActivity> game = launch();
		assertTrue(BabyBrosActivity.ChartBoost_IsAdReady());
		BabyBrosActivity.ChartBoost_ShowAd();
		game.get().onBackPressed();
		assertTrue(BabyBrosActivity.ChartBoost_IsAdReady());
		game.pause().stop().destroy();
		assertFalse(BabyBrosActivity.ChartBoost_IsAdReady());
	}

	@Test
	public void staticActivityIsTheLiveOneUntilDestroyed() {
		ActivityController<BabyBrosActivity> game = launch();
		assertSame(game.get(), BabyBrosActivity.GetStaticActivity());
		game.pause().stop().destroy();
		assertNull(BabyBrosActivity.GetStaticActivity());
	}

	@Test
	public void showToastShowsALongToast() {
		launch();
		BabyBrosActivity.ShowToast("Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void setAlarmSchedulesAWakeupForTimeAlarmSecondsAhead() {
		launch();
		// The trigger time is checked against a window, 60 seconds past the clock read before the
		// call up to 60 seconds past the clock read after it. For example, before = 1000 needs a
		// trigger of at least 61000.
		long before = System.currentTimeMillis();
		setAlarm("gift", bytes("Title", "UTF-8"), bytes("Message", "UTF-8"), 1, 0);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(TimeAlarm.class.getName(), intent.getComponent().getClassName());
		assertEquals("Title", intent.getStringExtra("Title"));
		assertEquals("Message", intent.getStringExtra("Message"));
		assertEquals("gift", intent.getStringExtra("param1"));
	}

	@Test
	public void titleAndMessageAreCp1251UnderCodePage1251ElseUtf8() {
		launch();
		// The titles are encoded in the code page the alarm is told. They therefore come back
		// intact only if 1251 decodes as Cp1251 and 0 decodes as UTF-8. Sorted, П comes before У.
		setAlarm(null, bytes("Привет", "Cp1251"), bytes("Мир", "Cp1251"), 1, 1251);
		setAlarm(null, bytes("Ура", "UTF-8"), bytes("Мир", "UTF-8"), 2, 0);
		assertEquals(Arrays.asList("Привет", "Ура"), alarmTitles());
	}

	@Test
	public void anEmptyTitleOrMessageSetsNoAlarm() {
		launch();
		// Either part being empty is enough to skip scheduling.
		setAlarm(null, new byte[0], bytes("Message", "UTF-8"), 1, 0);
		setAlarm(null, bytes("Title", "UTF-8"), new byte[0], 2, 0);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void anIdReplacesItsAlarmAndIdZeroOrAStartClearIdsZeroToNine() {
		launch();
		// Id 3 set twice keeps only B. Id 0 clears 0 to 9, removing B before Z is set. C, at id
		// 10, survives that clear and the relaunch, which removes Z.
		setAlarm(null, bytes("A", "UTF-8"), bytes("m", "UTF-8"), 3, 0);
		setAlarm(null, bytes("B", "UTF-8"), bytes("m", "UTF-8"), 3, 0);
		setAlarm(null, bytes("C", "UTF-8"), bytes("m", "UTF-8"), 10, 0);
		assertEquals(Arrays.asList("B", "C"), alarmTitles());
		setAlarm(null, bytes("Z", "UTF-8"), bytes("m", "UTF-8"), 0, 0);
		assertEquals(Arrays.asList("C", "Z"), alarmTitles());

		// Posting notification 5 directly lets the relaunch be checked for clearing shown
		// notifications as well.
		NotificationManager notifications = (NotificationManager) BabyBrosActivity.my_static_activity_ref.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(5, new Notification());
		launch();
		assertEquals(Arrays.asList("C"), alarmTitles());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void aFiredAlarmShowsANotificationWhoseTapBringsParam1ToNativeCode() throws Exception {
		ActivityController<BabyBrosActivity> game = launch();
		setAlarm("gift", bytes("Title", "UTF-8"), bytes("Message", "UTF-8"), 4, 0);
		// fireAlarm sends the saved broadcast. Idling the main looper lets TimeAlarm.onReceive run
		// and post notification 4, the alarm's id.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager notifications = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(4);
		assertEquals("Title", shadowOf(notification).getContentTitle());
		assertEquals("Message", shadowOf(notification).getContentText());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BabyBrosActivity.class.getName(), tap.getComponent().getClassName());

		// newIntent delivers the tapped intent. param1 reaches native code only after
		// OnAfterGameInit, on the render thread, hence the wait.
		game.newIntent(tap);
		game.get().OnAfterGameInit();
		awaitRender(game.get());
		assertEquals(Arrays.asList("nativeOnNotificationTapped gift"), log("bbbros_ndk", "nativeOnNotificationTapped"));
	}

	@Test
	public void aParameterIsHandedToNativeCodeOnceAndNotAgainAtTheNextStart() throws Exception {
		// param1 is in the launch intent itself. Only the first OnAfterGameInit hands it over; a
		// repeat call and a stop and start followed by another call add no line.
		Intent tap = new Intent(Intent.ACTION_MAIN).putExtra("param1", "gift");
		ActivityController<BabyBrosActivity> game = Robolectric.buildActivity(BabyBrosActivity.class, tap).setup();
		game.get().OnAfterGameInit();
		game.get().OnAfterGameInit();
		game.pause().stop().start();
		game.get().OnAfterGameInit();
		awaitRender(game.get());
		assertEquals(Arrays.asList("nativeOnNotificationTapped gift"), log("bbbros_ndk", "nativeOnNotificationTapped"));
	}
}
