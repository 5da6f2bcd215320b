/*
 * Android service that creates the floating ball window through SGFloatBallWindowManager when it
 * starts and removes it when it is destroyed. Both calls use the application context. actionStart
 * is the entry point, and each later start command calls createFloatWindow again. The service
 * cannot be bound. The remaining helpers ask ActivityManager and PackageManager for the running
 * processes, the top task and the installed home-screen packages, to tell whether the app or a
 * given activity is in front.
 */
package com.ixderia.sgsdk.sguser.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.ixderia.sgsdk.sguser.view.SGFloatBallWindowManager;

import java.util.ArrayList;
import java.util.List;

public class SGFloatWindowService extends Service {

    /**
     * Starts the service with an explicit intent. If the service is already running, a repeated
     * call goes to onStartCommand on that instance instead of creating a second service.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SGFloatWindowService.class);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SGFloatBallWindowManager.createFloatWindow(getApplicationContext());
        // Delegates to Service, whose default return value is START_STICKY, so the system may
        // recreate the service after killing it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the window here keeps the ball from staying on screen after the service stops.
        SGFloatBallWindowManager.removeFloatWindow(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is used only through
        // startService.
        return null;
    }

    /**
     * Checks whether the package of the top activity in the most recent task is one of the
     * launcher packages from getHomes.
     */
    private boolean isHome() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        return getHomes().contains(rti.get(0).topActivity.getPackageName());
    }

    /**
     * A process counts only if its pid is the current one and its name equals the package name. A
     * secondary process of the same app has a suffixed name and is not matched.
     */
    private static boolean isCurrentAppProcess(Context context) {
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo :
                runningAppProcessInfos) {
            if (runningAppProcessInfo.pid == pid && packageName.equals(runningAppProcessInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the package name of every activity that answers the MAIN action with the HOME
     * category. A package that exposes several such activities appears more than once.
     */
    private List<String> getHomes() {
        List<String> names = new ArrayList<String>();
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.
                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * 判断当前应用程序是否处于后台
     *
     * @param context 上下文环境
     * @return 处于后台返回 true
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process whose name equals the package name is checked, and the first match
            // decides the result.
            if (appProcess.processName.equals(context.getPackageName())) {
                /*BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200*/
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    // Only IMPORTANCE_BACKGROUND counts as background. Any other importance level
                    // gives false.
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        // Reached when no process in the list matches the package name, and that case is also
        // reported as not in the background.
        return false;
    }

    /**
     * 判断指定 Activity 是否处于栈顶
     *
     * @param context   上下文环境
     * @param className 完整类名（包括包名）
     * @return 处于栈顶返回 true
     */
    public static boolean isForeground(Context context, String className) {
        // Without a context or a package name there is nothing to look up, so the answer is false.
        if (context == null || TextUtils.isEmpty(context.getPackageName())) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            // className must be fully qualified, because it is compared with the class name of the
            // top activity's component.
            return className.equals(list.get(0).topActivity.getClassName());
        }
        return false;
    }

    /**
     * 获取栈顶Activity的类名
     */
    private static String getRunningActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the most recent task, so the result is the class of the activity currently on
        // top.
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

}
