/* Stand-in for the game engine libDML: the billing bridge's calls. Void calls do nothing but are recorded;
 * the others give the neutral answer the Java side needs to go on. */
#include <jni.h>
#include <time.h>
#include "record.h"

JNIEXPORT jlong JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_iab_InAppBilling_gn(JNIEnv *env, jclass cls) {
    dml_record("InAppBilling.gn");
    return 1;
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_iab_InAppBilling_in(JNIEnv *env, jclass cls, jlong handle) {
    dml_record("InAppBilling.in %lld", (long long) handle);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_iab_InAppBilling_rn(JNIEnv *env, jclass cls, jlong handle) {
    dml_record("InAppBilling.rn %lld", (long long) handle);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_iab_InAppBilling_nativeInit(JNIEnv *env, jclass cls, jobject c) {
    dml_record("InAppBilling.nativeInit %s", c ? "obj" : "null");
}
