/*
 * Returns Debug.isDebuggerConnected() as an int: 1 while a debugger is attached at the moment of
 * the call.
 */
package app.core;

import android.os.Debug;

/**
 * Whether the app runs under interference (a debugger attached): 1, else 0.
 */
final class InterferenceUtil {
	static int getInterference() {
		return Debug.isDebuggerConnected() ? 1 : 0;
	}
}
