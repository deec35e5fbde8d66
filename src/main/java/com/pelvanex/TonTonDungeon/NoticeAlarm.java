/*
 * Schedules, cancels and posts local notifications keyed by an integer id. AlarmPushData registers
 * a wake-up alarm whose broadcast comes back to this receiver carrying the text and id. onReceive
 * then posts the notification unless the game activity is visible. Both scheduling methods read
 * PaintBallActivity.currentActivity, so that activity must be set before they are called.
 */
package com.pelvanex.TonTonDungeon;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.drukhigh.ttmhigh.R;
import com.pelrilin.PaintBallActivity;

//!< 광고를 보여주는 것이 아님.
public class NoticeAlarm extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is shown while the activity is visible, so alarms that fire during play are
            // dropped.
            if (PaintBallActivity.currentActivity != null && PaintBallActivity.activityVisible)
                return;

            // An intent without text, or with id 0, is ignored; 0 is also the value read when the
            // id is missing.
            if(intent.getStringExtra("Data") == null)
                return;
            if(intent.getIntExtra("Id", 0) == 0)
                return;

            String notice = intent.getStringExtra("Data");
            int id = intent.getIntExtra("Id", 0);
            Log.d("NoticeAlarm", "notice : " + notice);
            Log.d("NoticeAlarm", "Id : " + id);
            NotificationPushData(id, notice, context);
        }



    //!< Notice Time을 설정하여 해당 시간에 불려지게 한다.
    public static void AlarmPushData(String notice, int id, double time)
    {
        Context context = PaintBallActivity.currentActivity.getApplicationContext();
        Intent biz_alarm_intent = new Intent(context, NoticeAlarm.class);
        // time is an offset in milliseconds, truncated to a whole number; 3600000.0 fires one hour
        // from now.
        long reqMillis = System.currentTimeMillis() + ((long)time);

        AlarmManager alarmManager = (AlarmManager) PaintBallActivity.currentActivity.getSystemService(Context.ALARM_SERVICE);
        biz_alarm_intent.putExtra("Data", notice);
        biz_alarm_intent.putExtra("Id", id);

        // The id is the request code, so each id owns one pending alarm. Scheduling the same id
        // again replaces its extras and its time.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, biz_alarm_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(alarmManager != null)
            alarmManager.set(AlarmManager.RTC_WAKEUP, reqMillis, sender);
    }

    //!< 해당 id에 대한 알람을 중지시킨다.
    public static void AlarmCanclePushData(int id)
    {
        Context context = PaintBallActivity.currentActivity.getApplicationContext();
        Intent biz_alarm_intent = new Intent(context, NoticeAlarm.class);

        AlarmManager alarmManager = (AlarmManager) PaintBallActivity.currentActivity.getSystemService(Context.ALARM_SERVICE);
        // Rebuilds an intent that matches the scheduled one in component and request code. Extras
        // are not part of intent matching, so this cancels the alarm for that id.
        PendingIntent sender = PendingIntent.getBroadcast(context, id, biz_alarm_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(alarmManager != null)
            alarmManager.cancel(sender);
    }

    //!< 해당 notify를 하게 된다. 키값은 id값이 뜬다.
    public static void NotificationPushData(int id, String notices, Context context){
        Intent intent = new Intent(context, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Every notification uses request code 0, so all of them share one pending intent that
        // opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(notices)
                .setTicker(notices)
                .setSmallIcon(R.drawable.noti)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setColor(0x36115);

        //!< Android Lollipop 이상에서의 설정
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setCategory(Notification.CATEGORY_MESSAGE)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        // Posting with the alarm id means a later notice with the same id replaces the one already
        // shown.
        if(notificationManager != null)
            notificationManager.notify(id, mBuilder.build());
    }
}
