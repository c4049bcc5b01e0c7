package com.ixvatra.notify;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvatra.notify.util.FetchSettingThread;
import com.ixvatra.notify.util.MIApplication;

import core.common.CoreApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Starts CommonActivity under Robolectric and plays the controller through the RFCOMM socket's
 * shadow.
 */
class Harness {

    /**
     * CoreApplication keeps its preferences in a static field, which outlives a test's application.
     */
    static MIApplication app() {
        try {
            Field field = CoreApplication.class.getDeclaredField("preferences");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return (MIApplication) RuntimeEnvironment.getApplication();
    }

    static void savePreference(String key, String value) {
        app().getPreferences().edit().putString(key, value).commit();
    }

    static CommonActivity start() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof FetchSettingThread) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
