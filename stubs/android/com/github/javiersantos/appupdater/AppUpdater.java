// Stand-in for the AppUpdater library, which checks the app store for a newer version. No store
// is reachable here: start() finds no update and shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;

public class AppUpdater {

    public AppUpdater(Context context) {
    }

    public void start() {
    }
}
