/*
 * Stops GPS_Service when the newest of up to ten running tasks has a top activity outside this
 * app; the static helper keeps no state.
 */
package com.obrinia.cauterets;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obrinia.cauterets.services.GPS_Service;

import java.util.List;

public class Utils {

    public static void stopServiceIfAppKilled(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        if(!taskInfo.isEmpty()){
            ActivityManager.RunningTaskInfo task = taskInfo.get(0);
            // A class name that contains the package name counts as this app's; in that case, or
            // with a null topActivity or no tasks at all, the service keeps running.
            if(task.topActivity != null && !task.topActivity.getClassName().contains(context.getPackageName())){
                Log.d("Utils", "killAppli");
                Intent intent = new Intent(context, GPS_Service.class);
                context.stopService(intent);
            }
        }
    }
}
