/*
 * Keeps launchState, a static int that any class in the process can read or change.
 */
package com.eltevio.dgc;

import android.app.Application;

public class MainApplication extends Application {
    public static int launchState;
}
