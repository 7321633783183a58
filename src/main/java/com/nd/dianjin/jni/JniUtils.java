/*
 * Loads the native DianJin-jni library in a static initializer on first use of the class and
 * declares the native methods it provides.
 */
package com.nd.dianjin.jni;

public class JniUtils {

	static {
		
		try {
			System.loadLibrary("DianJin-jni");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static native byte[] a();

	public static native int b();

	public static native byte[] c();

	public static native byte[] d();

	public static native byte[] e();

	public static native byte[] f();

	public static native byte[] g();

	public static native int h();

	public static native int i();

}
