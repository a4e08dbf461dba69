package com.torvono.BabyBirdBros;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms set by BabyBrosActivity.LocalNoti_setAlarm and shows each as a
 * notification. Tapping it opens the game with the alarm's param1, if any.
 */
public class TimeAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", 0);

		Intent tap = new Intent(context, BabyBrosActivity.class);
		if (intent.hasExtra("param1"))
			tap.putExtra("param1", intent.getStringExtra("param1"));
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification.Builder(context)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(intent.getStringExtra("Title"))
			.setContentText(intent.getStringExtra("Message"))
			.setContentIntent(contentIntent)
			.setAutoCancel(true)
			.build();
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(id, notification);
	}
}
