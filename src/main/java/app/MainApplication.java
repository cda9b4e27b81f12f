/*
 * Initializes the analytics tracker with the application as soon as the process's Application is
 * created.
 */
package app;

import android.app.Application;

import analytics.AnalyticsTracker;

/**
 * 应用入口：启动统计与会话跟踪
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AnalyticsTracker.init(this);
    }
}
