/*
 * Process-wide singleton that holds the current Activity and connects Android lifecycle callbacks
 * to the ad and session code. initialize installs the delegate in SessionManager, sets the
 * initialized flag that SessionManager.startSession checks, and then starts AdManager. Lifecycle
 * calls are mostly forwarded to IpLocator. The first resume also attaches ServiceHolder to the
 * activity's content view.
 */
package jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads2.AdManager;
import lifecycle.IpLocator;
import strings.StringDecoder;
import app.util.ServiceHolder;

public class AppContext {

    /**
     * Created eagerly when the class loads, and the private constructor prevents any other
     * instance, so every caller shares the same activity and flags.
     */
    private static AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }


    public Activity activity = null;
    public boolean initialized = false;

    private boolean viewAttached = false;

    public boolean active = false;

    public Activity getActivity() {
        return this.activity;
    }

    private AppContext() {
    }

    /**
     * The delegate is set before AdManager.init runs, so SessionManager calls made from then on go
     * to this delegate instead of the default LoggingListener. startSession only replays stored
     * calls after this method has set initialized.
     */
    public void initialize(Activity activity, AdEventListener delegate, ViewGroup root) {
        SessionManager.getInstance().setDelegate(delegate);
        this.activity = activity;
        this.initialized = true;
        AdManager.getInstance().init(activity, root);
    }

    public interface MessageCallback {
        void onMessage(String tag, String message);
    }

    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        IpLocator.getInstance().onActivityCreated(activity, bundle);
    }

    public void onActivityResumed(@NonNull Activity activity) {
        // True between a resume and the next pause, so it reflects whether an activity of this
        // context is in the foreground.
        active = true;
        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + activity.getClass().getSimpleName());

        // Attachment happens once for the life of the process. viewAttached becomes true even when
        // attach throws, so a failed attach is not tried again on later resumes.
        if (!viewAttached) {

            try {
                // android.R.id.content is the root view that holds the activity's own layout.
                ServiceHolder
                        .getInstance()
                        .attach(activity, (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
            } catch (Exception e) {
                e.printStackTrace();
            }

            viewAttached = true;
        }

        IpLocator.getInstance().onActivityResumed(activity);
    }

    public void onActivityPaused(@NonNull Activity activity) {
        active = false;
        IpLocator.getInstance().onActivityPaused(activity);
    }

    public void onActivityStarted(@NonNull Activity activity) {
    }

    public void onActivityStopped(@NonNull Activity activity) {

    }


    public void onActivityDestroyed(@NonNull Activity activity) {
        IpLocator.getInstance().onActivityDestroyed(activity);
    }

    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
