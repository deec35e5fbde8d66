/*
 * Tests NoticeAlarm's scheduled notices. AlarmPushData sets an RTC_WAKEUP alarm per id, and
 * AlarmCanclePushData removes one. A fired alarm posts a notification that opens MainActivity. The
 * receiver is expected to post only when the game is not visible and the intent carries both Data
 * and a nonzero Id, so tests pause the launched game first.
 */
package com.pelvanex.TonTonDungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drukhigh.ttmhigh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeAlarmTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void scheduledNoticeIsDeliveredAndOpensTheGame() throws Exception {
        // Pausing clears activityVisible, without which the receiver posts nothing.
        Game.launch().pause();
        long now = System.currentTimeMillis();
        // The delay is in milliseconds: 3600000 is one hour and 60000 one minute after now.
        NoticeAlarm.AlarmPushData("Energy full", 5, 3600000.0);
        NoticeAlarm.AlarmPushData("Daily gift", 6, 60000.0);
        NoticeAlarm.AlarmPushData("Daily gift", 6, 60000.0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Three calls leave two alarms, so the second call for id 6 replaced the first rather than
        // adding another.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // Cancelling id 5 must leave id 6 alone.
        NoticeAlarm.AlarmCanclePushData(5);
        List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, left.size());
        assertEquals(AlarmManager.RTC_WAKEUP, left.get(0).getType());
        // The 1000 ms tolerance covers time passing between reading now and scheduling.
        assertEquals(now + 60000, left.get(0).getTriggerAtMs(), 1000);

        // Sending the pending intent, then idling the main looper, delivers the broadcast to
        // NoticeAlarm.
        left.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification id equals the alarm id, 6.
        Notification notice = shadowOf(notifications).getNotification(6);
        assertEquals(app.getString(R.string.app_name), shadowOf(notice).getContentTitle());
        assertEquals("Daily gift", shadowOf(notice).getContentText());
        assertEquals(R.drawable.noti, notice.getSmallIcon().getResId());
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void nothingIsPostedWhileVisibleWithoutDataOrWithIdZero() {
        ActivityController<MainActivity> game = Game.launch();
        NoticeAlarm receiver = new NoticeAlarm();
        // Nothing is posted while the game is visible.
        receiver.onReceive(app, new Intent().putExtra("Data", "Daily gift").putExtra("Id", 6));
        game.pause();
        receiver.onReceive(app, new Intent().putExtra("Id", 6));
        receiver.onReceive(app, new Intent().putExtra("Data", "Daily gift").putExtra("Id", 0));
        // No Id extra, like Id 0, also posts nothing.
        receiver.onReceive(app, new Intent().putExtra("Data", "Daily gift"));
        assertEquals(0, shadowOf(notifications).size());

        // The same intent that was refused while visible posts once the game is paused.
        receiver.onReceive(app, new Intent().putExtra("Data", "Daily gift").putExtra("Id", 6));
        assertEquals(1, shadowOf(notifications).size());
    }
}
