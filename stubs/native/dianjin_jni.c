/*
 * Stand-in for the native library DianJin-jni that com.nd.dianjin.jni.JniUtils loads.
 * The real library hides cipher settings; this one hides nothing and knows none of them:
 * every byte[] native answers an empty array and every int native answers 0.
 */
#include <jni.h>

static jbyteArray empty(JNIEnv *env) { return (*env)->NewByteArray(env, 0); }

JNIEXPORT jbyteArray JNICALL Java_com_nd_dianjin_jni_JniUtils_a(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jint JNICALL Java_com_nd_dianjin_jni_JniUtils_b(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jbyteArray JNICALL Java_com_nd_dianjin_jni_JniUtils_c(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jbyteArray JNICALL Java_com_nd_dianjin_jni_JniUtils_d(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jbyteArray JNICALL Java_com_nd_dianjin_jni_JniUtils_e(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jbyteArray JNICALL Java_com_nd_dianjin_jni_JniUtils_f(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jbyteArray JNICALL Java_com_nd_dianjin_jni_JniUtils_g(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jint JNICALL Java_com_nd_dianjin_jni_JniUtils_h(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint JNICALL Java_com_nd_dianjin_jni_JniUtils_i(JNIEnv *env, jclass c) { return 0; }
