/* Stand-in for the multidex support library's MultiDex: nothing to install here (the app runs on
 * the JVM under Robolectric / on API 21+ where the runtime loads every dex), so install is a no-op. */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Unlike the library, this never loads secondary dex files, even below API 21.
     */
    public static void install(Context context) {
    }
}
