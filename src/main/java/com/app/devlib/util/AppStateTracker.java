/*
 * Reports foreground and background changes of the whole app to one listener, using activity
 * lifecycle callbacks registered on the Application. The counter lives in the anonymous callback,
 * so each call to track keeps its own count. An activity that started before track was called is
 * not counted.
 */
package com.app.devlib.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities: the first one started turns the app into the foreground, the last one
 * stopped turns it into the background.
 */
public class AppStateTracker {

    public interface AppStateChangeListener {
        void appTurnIntoForeground();

        void appTurnIntoBackGround();
    }

    public static void track(Application application, AppStateChangeListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value, so only the step from 0 to 1 fires. For
                // example, two starts take the count to 1 and then 2, and only the first calls
                // appTurnIntoForeground.
                if (started++ == 0) {
                    listener.appTurnIntoForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement tests the new value: the second of two stops takes 1 to 0 and
                // fires. Android starts the next activity before it stops the previous one, so a
                // switch inside the app keeps the count above zero.
                if (--started == 0) {
                    listener.appTurnIntoBackGround();
                }
            }

            // The remaining callbacks are required by the interface and leave the count untouched.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
