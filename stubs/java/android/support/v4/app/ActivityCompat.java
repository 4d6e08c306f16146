/* Stand-in for support-v4's ActivityCompat: the r7 jar on the classpath predates runtime
 * permissions, so this class (which shadows the jar's) adds checkSelfPermission/requestPermissions
 * delegating to the framework. r7's other members are left out: no class the app loads calls them. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ActivityCompat {

    public ActivityCompat() {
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
        // Below API 23 nothing calls back, unlike support-v4, which reports install-time grants.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
