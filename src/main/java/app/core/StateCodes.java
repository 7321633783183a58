package app.core;

/**
 * Four state codes, 0 to 3; they are public static but not final.
 */
public final class StateCodes {
    public static int STATE_IDLE = 0;
    public static int STATE_LOADING = 1;
    public static int STATE_READY = 2;
    public static int STATE_FAILED = 3;
}
