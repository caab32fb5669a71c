/*
 * Application subclass whose onCreate runs at process start and sets up logging, the ActiveAndroid
 * database, the job scheduler, crash reporting, ads, Firebase and the font override. It also
 * stores itself in a static field so code without a Context can reach one. getContext returns null
 * until onCreate has assigned that field.
 */
package com.dorrorix.simpleradio.common;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import app.log.DebugLogger;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.dorrorix.simpleradio.R;
import com.dorrorix.simpleradio.job.SleepJobCreator;
import com.dorrorix.simpleradio.util.FontLoader;

import io.fabric.sdk.android.Fabric;

public class App extends MultiDexApplication {

    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Planting the tree first routes every later DebugLogger call to Logcat, including calls
        // made during the setup below. "SimpleRadio" is used as the tag when none is given.
        DebugLogger.plant(new DebugLogger.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                Log.println(priority, tag == null ? "SimpleRadio" : tag, message);
            }
        });

        ActiveAndroid.initialize(this);

        context = this;
        // Registers the creator so JobManager can build jobs tagged "sleep_job" when they run.
        JobManager.create(this).addJobCreator(new SleepJobCreator());
        Fabric.with(this, new Crashlytics());
        MobileAds.initialize(this, getString(R.string.admod_app_id));
        // Ad audio plays at 1% of the app's volume.
        MobileAds.setAppVolume(0.01f);
        FirebaseApp.initializeApp(this);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Asks FontLoader to put the bundled Montserrat font in place of the SERIF system
        // typeface.
        FontLoader.overrideSystemFont(this, "SERIF", "fonts/Montserrat-Regular.ttf");
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isEnabled() {
        return true;
    }
}
