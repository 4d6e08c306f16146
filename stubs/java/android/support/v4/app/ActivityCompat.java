/* Stand-in for support-v4's ActivityCompat: the r7 jar on the classpath predates runtime
 * permissions, so this class (which shadows the jar's) adds checkSelfPermission/requestPermissions
 * delegating to the framework, and keeps r7's own members (invalidateOptionsMenu, startActivities,
 * called by r7's TaskStackBuilder) with the same signatures and behaviour. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

public class ActivityCompat {

    public ActivityCompat() {
    }

    /** Activity.invalidateOptionsMenu on API 11+; returns false (nothing done) below. */
    public static boolean invalidateOptionsMenu(Activity activity) {
        if (Build.VERSION.SDK_INT >= 11) {
            activity.invalidateOptionsMenu();
            return true;
        }
        return false;
    }

    /** Activity.startActivities on API 11+; returns false (nothing started) below. */
    public static boolean startActivities(Activity activity, Intent[] intents) {
        if (Build.VERSION.SDK_INT >= 11) {
            activity.startActivities(intents);
            return true;
        }
        return false;
    }

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return context.checkSelfPermission(permission);
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    /** Activity.requestPermissions on API 23+; below that permissions are granted at install,
     *  so nothing is asked. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
