/*
 * Holds an API log tag and an on-off flag; init and release have empty bodies.
 */
package app.core;

final class ApiLogHelper {
	
	private static String apiTag = "api";
	private static boolean enabled = false;
	
	protected static void init() {};
	
	protected static void release() {}
	
}
