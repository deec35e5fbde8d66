/*
 * Application subclass that only writes one debug log line as the base context is attached and
 * another once creation completes, and adds no other startup behaviour.
 */
package com.pelvanex.TonTonDungeon;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class GlobalApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("TonTonDungeon", "Multidex");
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TonTonDungeon", "Igaw");
    }
}
