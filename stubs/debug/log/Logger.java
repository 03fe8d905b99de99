// Stand-in for the outside debug logging helper debug.log.Logger (not served by any registry):
// writes the message to Android's log. Written from its caller, JsBridge.
package debug.log;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.d("Logger", message);
    }
}
