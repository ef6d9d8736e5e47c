/*
 * Forwards activity lifecycle callbacks to a set of registered listeners through one lazily
 * created shared instance. Callers register with addListener, and whatever receives lifecycle
 * events calls the matching on* method, which hands the activity to each registered listener in
 * turn. Every method synchronizes on the instance, so registration and dispatch never run at the
 * same time.
 */
package com.meltelio.analytics;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class ActivityStateDispatcher {

    private static ActivityStateDispatcher sInstance = null;
    /**
     * A HashSet, so registering the same listener twice keeps one entry, and listeners are called
     * in no fixed order.
     */
    private final Set<ActivityStateListener> mListeners = new HashSet<>();

    /**
     * Synchronized on the class so two first callers cannot each create their own instance.
     */
    public static synchronized ActivityStateDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityStateDispatcher();
        }
        return sInstance;
    }

    public interface ActivityStateListener {
        public void onActivityResume(Activity activity);

        public void onActivityPause(Activity activity);

        public void onActivityCreate(Activity activity);

        void onActivityDestroy(Activity activity);
    }

    public synchronized void addListener(ActivityStateListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(ActivityStateListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public synchronized void onActivityResume(Activity activity) {
        for (ActivityStateListener listener : mListeners) {
            listener.onActivityResume(activity);
        }
    }

    public synchronized void onActivityPause(Activity activity) {
        for (ActivityStateListener listener : mListeners) {
            listener.onActivityPause(activity);
        }
    }

    public synchronized void onActivityCreate(Activity activity) {
        for (ActivityStateListener listener : mListeners) {
            listener.onActivityCreate(activity);
        }
    }

    public synchronized void onActivityDestroy(Activity activity) {
        for (ActivityStateListener listener : mListeners) {
            listener.onActivityDestroy(activity);
        }
    }
}
