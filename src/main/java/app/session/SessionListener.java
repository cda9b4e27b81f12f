package app.session;

import android.app.Activity;

/**
 * A Listener for events of a session and heart beat events.
 *
 */
public interface SessionListener {
    /**
     * Called when session is started.
     */
    public void onSessionStart();
	
    /**
     * Called after an Activity is paused.
     */
    public void onSessionIdle();

    /**
     * Called when an Activity is resumed.
     * @param activity The activity that resumed
     */
    public void onActivityResumed(Activity activity);

    /**
     * Called when the Activity is paused.
     * @param activity The activity that paused
     */
    public void onActivityPaused(Activity activity);

    /**
     * Called upon each heartbeat event.
     * @param sessionId The session id or token
     * @param sessionStart The session start time
     * @param heartbeatTime The time of the previous heartbeat
     * @param timeElapsed The time elapsed since the previous heartbeat
     */
    public void reportHeartbeat(String sessionId, long sessionStart, long heartbeatTime, long timeElapsed);

    /**
     * Called upon each page duration event (time-spent).
     * @param sessionId The session id or token
     * @param sessionStart The session start time
     * @param pageName The page name
     * @param pageStart The page start time
     * @param duration Page duration time
     */
    public void reportPageView(String sessionId, long sessionStart, String pageName, long pageStart, long duration);
    
    /**
     * Called when session ends (idles)
     * @param sessionId The current sessionId
     * @param sessionStart The session start time
     * @param duration The session duration time (in milliseconds)
     */
    public void reportSessionEnd(String sessionId, long sessionStart, long duration);
}
