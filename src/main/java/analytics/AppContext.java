/*
 * Keeps a static application Context, set through init, plus one Handler on the main thread's
 * looper.
 */
package analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppContext {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static Context context;

    /**
     * Returns null until init has run.
     */
    public static Context getContext() {
        return context;
    }

    public static Handler getHandler() {
        return HANDLER;
    }

    public static void init(Context context) {
        AppContext.context = context;
    }
}
