/*
 * Holds package-wide static settings: on/off switches for reporting, updates, logging, sessions,
 * error reports and location, two numeric limits and an interval, one shared object instance, and
 * two lists of endpoints with two entries each.
 */
package app.core;

public final class AnalyticsConfig {
    
    static long defaultInterval = 30000L;

    /**
     * This field is public and not final, so any class can change it at runtime, and readers
     * always get the current value rather than a constant fixed at compile time.
     */
    public static long CACHE_DURATION = 86400000L;

    public static int MAX_RECORDS = 10000;

    public static boolean REPORT_ENABLED = true;

    public static boolean UPDATE_ENABLED = true;
    
    static boolean logEnabled = true;
    
    static boolean sessionEnabled = true;
    
    static boolean errorReportEnabled = true;
    
    static final Object id = new Object();
    /**
     * 上报接口地址
     */
    static final String[] alogUrls = {  
        "http://alog.umeng.com/app_logs",
                "http://alog.umeng.co/app_logs" };
    /**
     * 获取更新配置地址
     */
    public static final String[] updateCheckUrls = { 
        "http://oc.umeng.com/check_config_update",
                "http://oc.umeng.co/check_config_update"
    };
    
    static boolean locationEnabled = true;
    
}
