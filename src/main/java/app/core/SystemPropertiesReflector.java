/*
 * Looks up the hidden SystemProperties class and its get(String) method through reflection.
 */
package app.core;

import java.lang.reflect.Method;

final class SystemPropertiesReflector {
    private static Class systemPropertiesClass = null;
    public static Method getMethod = null;

    /**
     * Returns false when the class or method cannot be found, and getMethod then stays null.
     */
    public static boolean loadGetMethod() {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class});
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        }
    }
}
