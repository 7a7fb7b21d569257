/*
 * Lazily creates one shared holder on the first getInstance call, synchronized so that concurrent
 * first calls still get a single instance, and keeps the Context last passed to setContext.
 */
package com.cs.biodyapp.util;

import android.content.Context;

/**
 *
 * singleton holding a context
 */
public final class AppContextHolder {

    private static AppContextHolder instance;
    private Context context;

    private AppContextHolder() {
    }

    public static synchronized AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
