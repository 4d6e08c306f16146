/*
 * Stand-in for KJFrame's ViewInject (outside library, not served by any registry): short toasts
 * shown with the running application's context.
 */
package org.kymjs.kjframe.ui;

import android.content.Context;
import android.widget.Toast;

public class ViewInject {

    public static void toast(String msg) {
        toast(application(), msg);
    }

    public static void toast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The running Application, as the framework knows it. */
    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
