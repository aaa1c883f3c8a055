/*
 * Forwards a tagged message to Android's debug log.
 */
package logging;

import android.util.Log;

public final class AppLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
