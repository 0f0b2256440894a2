/*
 * Process-wide startup. It initialises Firebase Analytics, OneSignal (showing notifications even
 * while the app is in the foreground) and the Mobile Ads SDK. It then copies the saved theme
 * colour and style into AppConfig, which every activity reads in onCreate. Finally it runs the
 * database's table creation.
 */
package com.quararel.new_born_arabic;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.quararel.util.AppConfig;
import com.quararel.util.QuoteDatabase;
import com.quararel.util.SettingsPrefs;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        /*
         * Initialize Firebase Analytics
         */
        FirebaseAnalytics.getInstance(getApplicationContext());

        /*  Initialise onesignal
         */
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();

        /*
         * Initialize adMob
         */
        MobileAds.initialize(getApplicationContext());

        SettingsPrefs settingsPrefs = new SettingsPrefs(getApplicationContext());
        // These values must be set before any activity starts, since activities apply
        // AppConfig.themeStyle and themeColor in onCreate.
        AppConfig.themeColor = settingsPrefs.getColor();
        AppConfig.themeStyle = settingsPrefs.getTheme();

        /*
         * Create database
         * */
        QuoteDatabase dbHelper = new QuoteDatabase(getApplicationContext());
        // Table creation is invoked directly on the writable database on every process start, not
        // left to the helper's own first-open callback.
        dbHelper.onCreate(dbHelper.getWritableDatabase());

    }
}
