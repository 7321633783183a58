/*
 * Forwards activity lifecycle events and config refreshes to one shared SessionTracker and one
 * shared ConfigUpdater, starting a new background thread for each. onResume records the activity's
 * class name, and onPause only proceeds when the pausing activity has that same class name, so
 * each pause must follow a matching resume. Exceptions in these three entry points are logged, not
 * rethrown. getConfigValue reads a string from a private, per-package preferences file.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvatia.babaxiong.MainActivity;

public final class AnalyticsTracker {
    
    private static final SessionTracker sessionTracker = new SessionTracker();
    private static final ConfigUpdater configUpdater = new ConfigUpdater();
    
    /**
     * Runs at class initialization, before any static method, so the config updater and the
     * lifecycle calls share one tracker.
     */
    static
    {
    	configUpdater.sessionTracker = sessionTracker;
    }
    
    public static void onPause(MainActivity context) {
    	SessionTracker tracker = sessionTracker;
    	try {
    		if (context == null) {
    			AgentLog.log("MobclickAgent", "unexpected null context in onPause");
    			return;
    		}
    		// Compares class names, not instances, so a different object of the same activity
    		// class still passes.
    		if (!context.getClass().getName().equals(tracker.activityName)) {
    			AgentLog.log("MobclickAgent", "onPause() called without context from corresponding onResume()");
    			return;
    		}
    		// The second argument is 0 here and 1 in onResume.
    		tracker.new SessionThread(context, 0).start();
    	} catch (Exception e) {
    		AgentLog.logException("MobclickAgent", "Exception occurred in Mobclick.onRause(). ", e);
    	}
    }
    
    public static void onResume(MainActivity context) {
    	SessionTracker tracker = sessionTracker;
    	try {
    		if (context == null) {
    			AgentLog.log("MobclickAgent", "unexpected null context in onResume");
    		} else {
    			tracker.activityName = context.getClass().getName();
    		}
    		tracker.new SessionThread(context, 1).start();
    	} catch (Exception e) {
    		AgentLog.logException("MobclickAgent", "Exception occurred in Mobclick.onResume(). ", e);
    	}
    }
    
    public static String getConfigValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("mobclick_agent_online_setting_" + context.getPackageName(), Context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null.
        return prefs.getString(key, "");
    }
    
    public static void updateOnlineConfig(MainActivity context) {
    	ConfigUpdater updater = configUpdater;
    	try {
    		if (context == null) {
    			AgentLog.log("MobclickAgent", "unexpected null context in updateOnlineConfig");
    			return;
    		}
    		// Runs ConfigTask on a plain new thread, so the caller's thread is not blocked.
    		new Thread(updater.new ConfigTask(context)).start();
    	} catch (Exception e) {
    		AgentLog.log("MobclickAgent", "exception in updateOnlineConfig");
    	}
    } 
}
