/*
 * Splits an Android app's use into sessions, times how long each activity stays resumed and sends
 * a heartbeat about every heartbeatIntervalSec seconds, passing each result to a SessionListener.
 * start runs once per process: it fixes the clock base, registers a broadcast receiver and the
 * activity lifecycle callbacks, and opens the first session. A resume records a page start time
 * and may restart or renew the session, a pause reports that page's duration and sends a
 * heartbeat, and the last stop reports the session end and clears running. The callbacks, the
 * handler-posted heartbeat runnable and the receiver all read and write running,
 * newSessionPending, lastHeartbeatTime and sessionId.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import analytics.AppContext;
import analytics.AnalyticsTracker;
import analytics.Preferences;
import strings.StringDecoder;

/**
 * Tracks session, page views and heartbeat.
 */
public class SessionTracker {
    private final String TAG = StringDecoder.decode(new byte[]{}, "");
    private boolean DEBUG = false;
    /**
     * While false, page views are dropped and the heartbeat runnable neither reports nor reposts
     * itself; beginSession sets it true again.
     */
    private boolean running = true;
    private boolean newSessionPending = true; // should add new session
    private SessionListener listener;
    private boolean pausedFlag = false;
    private boolean unusedFlag = false;
    private long sessionStartMs = 0; // estimated wall-clock time at which the current session began
    private long elapsedRealtimeBase = SystemClock.elapsedRealtime(); // elapsed realtime paired with wallClockBase
    private long wallClockBase = System.currentTimeMillis();
    private Activity currentActivity;
    private ScreenReceiver screenReceiver;
    /**
     * Static, so once any instance has started, every later start call on any instance only logs
     * and returns.
     */
    private static boolean isInit = false;
    /**
     * Filled by nothing shown here; getTopActivity and removeActivity treat it as a stack whose
     * last element is the top.
     */
    private List<Activity> activityStack = null;
    /**
     * Counts started minus stopped activities; reaching zero on a stop is taken as the app going
     * to the background.
     */
    private int startedActivityCount = 0;
    /**
     * Set only when beginSession runs with newSessionPending true; otherwise a renewed session
     * keeps the previous id.
     */
    private String sessionId = StringDecoder.decode(new byte[]{}, "");
    /**
     * Start time reported to the listener, kept apart from sessionStartMs so a renewal without a
     * new id keeps the original start while durations are measured from the renewal.
     */
    private long sessionStartTime = 0;
    private final Random random = new Random();
    /**
     * Heartbeat durations are measured from here, and checkSessionExpired treats a value older
     * than the interval plus 10 s as a dead session.
     */
    private long lastHeartbeatTime = 0;
    private long heartbeatIntervalSec = 30;
    /**
     * Keyed by class name, so two live instances of one activity class share one entry and the
     * later resume overwrites the earlier start time.
     */
    private final Map<String, Long> activityStartTimes = new LinkedHashMap<>();

    /**
     * Start Tracking the session.
     *
     * @param context The Application Context
     * @param listener The Session Listener
     */
    public void start(Context context, SessionListener listener){
        // Guards against registering the receiver and lifecycle callbacks twice.
        if (isInit){
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // Taken first so every time computed by the session start below uses this call's clock
        // pair.
        resetTimeBase();
        this.screenReceiver = new ScreenReceiver();
        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
        intFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
        intFilter.addAction(StringDecoder.decode(new byte[]{}, ""));
        // Registered on the application context so the receiver lives as long as the process
        // rather than one activity.
        context.getApplicationContext().registerReceiver(screenReceiver, intFilter);
        Application app = (Application) context.getApplicationContext();
        this.DEBUG = this.isDebug(context);

        if (activityStack != null) {
            activityStack.clear();
        }
        this.activityStack = new LinkedList<Activity>();
        this.listener = listener;
        // Opens the first session and schedules the heartbeat before any lifecycle callback can
        // arrive; newSessionPending starts true, so this creates the first sessionId.
        this.restartSession();

        registerLifecycleCallbacks(app);
		
		// start heart beat
        AppContext.getHandler().postDelayed(heartbeatRunnable, heartbeatIntervalSec * 1000);
		
		
		isInit = true;
    }
	
	/**
	 * Posted on the shared handler; when running is false it returns without rescheduling, so
	 * heartbeats stop until beginSession schedules the next one.
	 */
	private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if(!running ) {
				return;
			}
            
			sendHeartbeat();
			
        }
    };

    private void registerLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                log(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Listener and preference failures are swallowed so the page duration and idle
                // notice below still run.
                try {

                    if (listener != null) {
                        listener.onActivityPaused(activity);
                    }

                    Log.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                    // Stores the current wall-clock time as a long preference for the resume
                    // handler to compare against.
                    Preferences.putLong(AppContext.getContext(),
                            StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

                } catch(Exception e) { }

                String className = activity.getComponentName().getClassName();

                log(StringDecoder.decode(new byte[]{}, "") + className);

                // Reports the duration of this page, then always sends a heartbeat, which also
                // pushes the next scheduled one a full interval later.
                reportPageDuration(className);

                if (listener != null) {
                    listener.onSessionIdle();
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {
                log(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());

                // Paired with the decrement in onActivityStopped; the balance decides when the app
                // is backgrounded.
                startedActivityCount++;
            }
            
            @Override
            public void onActivityResumed(Activity activity) {

                try {

                    if (listener != null) {
                        listener.onActivityResumed(activity);
                    }

                    Log.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, ""));
                    // Defaults to 0 when nothing is stored, which makes offlineTime equal to the
                    // current time and so always over the 30 s limit.
                    long prevSessionEnd = Preferences.getLong(AppContext.getContext(),
                            StringDecoder.decode(new byte[]{}, ""), 0);

                    long now = System.currentTimeMillis();

                    // Example: a stored value of 100000 and now at 145000 give 45000 ms, which is
                    // above 30000 and marks a new session.
                    long offlineTime = now - prevSessionEnd;
                    Log.v(StringDecoder.decode(new byte[]{}, ""),
                            StringDecoder.decode(new byte[]{}, "") + offlineTime);

                    // Cleared before the check so only an offline gap above 30 s asks beginSession
                    // for a fresh sessionId; this must run before restartSession or
                    // checkSessionExpired below.
                    newSessionPending = false;
                    if (offlineTime > 30 * 1000) {

                        AnalyticsTracker.logMapEventChecked(StringDecoder.decode(new byte[]{}, ""), null, true, false);
                        Preferences.putLong(AppContext.getContext(),
                                StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

                        try{
                            MobclickAgent.onEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
                            Log.v(StringDecoder.decode(new byte[]{}, ""),
                                    StringDecoder.decode(new byte[]{}, ""));
                        }catch (Exception e){

                            e.printStackTrace();
                        }
                        // Read by beginSession, which restartSession or checkSessionExpired may
                        // call later in this resume.
                        newSessionPending = true;

                    }

                } catch(Exception e) { e.printStackTrace();}

                String className = activity.getComponentName().getClassName();

                log(StringDecoder.decode(new byte[]{}, "") + className);

                // record start
                activityStartTimes.put(className, currentTimeMillisEstimate());

                // running is false after the app was backgrounded or the screen receiver stopped
                // it, so the first resume afterwards opens a session and restarts heartbeats.
                if (!running) {
                    // restart if not running
                    restartSession();
                }

                // start a new session if the last heartbeat is too old
                checkSessionExpired();

                // Keeps the counter from staying negative, so a later start/stop pair still brings
                // it back to zero.
                if (startedActivityCount < 0) {
                    startedActivityCount = 0;
                }

            }

            @Override
            public void onActivityStopped(Activity activity) {
                log(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());

                startedActivityCount--;

                // Only the last visible activity stopping ends the session; switching between
                // activities keeps it open.
                if(startedActivityCount==0){
                    onAppBackgrounded(StringDecoder.decode(new byte[]{}, ""));
                }

            }
            
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                log(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
            }
        });
    }

    private void onAppAttached(Application app) {
    }
    
    private void onCleanup() {

    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Utils
    //////////////////////////////////////////////////////////////////////////////////////////////
    private boolean isDebug(Context context) {
        // True when the app is built debuggable; this decides whether log writes anything.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private void log(String msg){
        if(!DEBUG)
            return;
        Log.v(TAG, msg);
    }

    /**
     * Returns the last element as the top, or null when the stack is missing or empty.
     */
    private Activity getTopActivity() {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    private boolean removeActivity(Activity activity) {
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.remove(activity);
        }

        return false;
    }
    
    /**
     * Pairs monotonic and wall-clock readings so currentTimeMillisEstimate can move forward
     * without following later wall-clock changes.
     */
    private void resetTimeBase() {
        this.elapsedRealtimeBase = SystemClock.elapsedRealtime();
        this.wallClockBase = System.currentTimeMillis();
    }
    
    /**
     * Example: wallClockBase 1000000, elapsedRealtimeBase 5000 and elapsedRealtime now 12000 give
     * 1007000.
     */
    private long currentTimeMillisEstimate() {
        return wallClockBase + (SystemClock.elapsedRealtime() - elapsedRealtimeBase);
    }
    
    /////////////////////////////////////////////////////////////////////////////////////////
    // Session control
    ////////////////////////////////////////////////////////////////////////////////////////
    private void restartSession() {
        this.log(StringDecoder.decode(new byte[]{}, "") + sessionStartMs);
        // The listener hears onSessionStart on every restart, even when beginSession keeps the old
        // sessionId.
        if (this.listener != null) { this.listener.onSessionStart();}
        
        // Reset sessionStartMs to fresh time (time from now, clock call)
        beginSession();
    }
    
    private void beginSession() {
        this.sessionStartMs = currentTimeMillisEstimate(); // set base time from now
        random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
        
        if (this.newSessionPending) {
            // String concatenation, not addition: sessionStartMs 5000 and a draw of 42 give
            // "500042".
            this.sessionId = "" + sessionStartMs + random.nextInt(1000);
            this.sessionStartTime = this.sessionStartMs;
        }
        
        // Starting the heartbeat clock here means the first heartbeat of a session measures from
        // the session start.
        lastHeartbeatTime = this.sessionStartMs;
        this.running = true;
        
        scheduleHeartbeat();
    }
    
    private void checkSessionExpired() {
    	// With the default 30 s interval the limit is 40000 ms; a resume more than 40 s after the
    	// last heartbeat gets a new sessionId and start time.
    	if (currentTimeMillisEstimate() - lastHeartbeatTime > (heartbeatIntervalSec + 10) * 1000) {
				this.newSessionPending = true;
    		beginSession();
    	}

    }

    private void onAppBackgrounded(String reason) {
        // Prevents a second session-end report when the app is backgrounded again before a new
        // session starts.
        if (!running) {
            return;
        }

        long now = currentTimeMillisEstimate();
        
        if (this.listener != null) {
            // Measured from sessionStartMs, so after a renewal that kept the id this covers only
            // the time since that renewal.
            long sessionDuration = (now - this.sessionStartMs);
            this.log(StringDecoder.decode(new byte[]{}, "") + reason + StringDecoder.decode(new byte[]{}, "") + sessionDuration);
            this.listener.reportSessionEnd(this.sessionId, this.sessionStartTime, sessionDuration);
        }
        
        // Also makes reportPage drop page views and the heartbeat runnable stop until a resume
        // restarts the session.
        running = false;
    }
    
    private void reportPageDuration(String className) {

        try {
            if (!TextUtils.isEmpty(className)) {
                // If no start time was stored for this class, unboxing the missing value throws
                // and the catch skips the report, but the heartbeat below is still sent.
                long pageStartTime = activityStartTimes.remove(className); // remove start time

                long now = currentTimeMillisEstimate();
                long duration = now - pageStartTime;
                if (this.listener != null) {
                    reportPage(this.sessionId, this.sessionStartTime, className, pageStartTime, duration);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        
		// send heartbeat immediately
		sendHeartbeat();

    }
    
    
    private void reportPage(String sessionId, long sessionStartTime, String pageName, long pageStartTime, long duration) {
        // Page views arriving after the session ended, such as a pause after the screen receiver
        // stopped tracking, are not reported.
        if (!this.running) {
            return;
        }
        this.listener.reportPageView(sessionId, sessionStartTime, pageName, pageStartTime, duration);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Heart beat action
    /////////////////////////////////////////////////////////////////////////////////////////
    private void sendHeartbeat() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
        // sendHeartbeat does not check running, so pauses and the screen receiver can send one
        // outside an active session.
        try {
            long now = currentTimeMillisEstimate();
            if (this.listener != null) {
                long tillLastHeartbeat = now - lastHeartbeatTime;
                this.listener.reportHeartbeat(this.sessionId, this.sessionStartTime, lastHeartbeatTime, tillLastHeartbeat);
                // Updated only when a listener exists, so without one the next expiry check still
                // sees the older time.
                lastHeartbeatTime = now;
                Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + tillLastHeartbeat);
            }
        } catch (Exception e) { 
			Log.e(TAG, StringDecoder.decode(new byte[]{}, "")); 
			e.printStackTrace();
		}
        
        // Rescheduled even when the report failed, keeping the periodic chain alive.
        scheduleHeartbeat();
    }
    
    private void scheduleHeartbeat() {
		try{
        // Removing first keeps a single pending heartbeat from this method, so repeated sends push
        // the next one back rather than adding another.
        AppContext.getHandler().removeCallbacks(heartbeatRunnable);
		}catch(Exception e){
		
		}
		try{
        AppContext.getHandler().postDelayed(heartbeatRunnable, heartbeatIntervalSec * 1000);
		}catch(Exception e){
		
		}
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // ScreenReceiver
    ////////////////////////////////////////////////////////////////////////////////////////
    private class ScreenReceiver extends BroadcastReceiver {
        private String action = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));

            } else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {
                Log.v(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""));
                
                // Sends one last heartbeat only if the session was still active; afterwards
                // running is false, so the next resume calls restartSession.
                if(running) {
					sendHeartbeat();
				}
                running = false;

            } else {
                StringDecoder.decode(new byte[]{}, "").equals(action);
            }

        }
    }

}
