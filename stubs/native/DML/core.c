/* Stand-in for the game engine libDML: the activity, input and device calls. Void calls do nothing but are recorded;
 * the others give the neutral answer the Java side needs to go on. */
#include <jni.h>
#include <time.h>
#include "record.h"

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NativeInit(JNIEnv *env, jclass cls) {
    dml_record("JNIBridge.NativeInit");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_SetActivity(JNIEnv *env, jclass cls, jobject a) {
    dml_record("JNIBridge.SetActivity %s", a ? "obj" : "null");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NativeSurfaceChanged(JNIEnv *env, jclass cls, jobject s, jint w, jint h) {
    dml_record("JNIBridge.NativeSurfaceChanged %s %d %d", s ? "obj" : "null", w, h);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NativeManualResume(JNIEnv *env, jclass cls) {
    dml_record("JNIBridge.NativeManualResume");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NativePause(JNIEnv *env, jclass cls) {
    dml_record("JNIBridge.NativePause");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NativeResume(JNIEnv *env, jclass cls) {
    dml_record("JNIBridge.NativeResume");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_OnDeviceResolutionChanged(JNIEnv *env, jclass cls, jint w, jint h) {
    dml_record("JNIBridge.OnDeviceResolutionChanged %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NotifyTrimMemory(JNIEnv *env, jclass cls, jint level) {
    dml_record("JNIBridge.NotifyTrimMemory %d", level);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NativeOnThermalStatusChanged(JNIEnv *env, jclass cls, jint status) {
    dml_record("JNIBridge.NativeOnThermalStatusChanged %d", status);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NativeAutoLogin(JNIEnv *env, jclass cls) {
    dml_record("JNIBridge.NativeAutoLogin");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_SetConnectionType(JNIEnv *env, jclass cls, jint t) {
    dml_record("JNIBridge.SetConnectionType %d", t);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_SetWifiScannerResult(JNIEnv *env, jclass cls, jint status, jstring result) {
    char result_buf[1024];
    dml_record("JNIBridge.SetWifiScannerResult %d %s", status, dml_str(env, result, result_buf, sizeof(result_buf)));
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_JNIBridge_NativeOnHingeAngleValueChanged(JNIEnv *env, jclass cls, jfloat angle) {
    dml_record("JNIBridge.NativeOnHingeAngleValueChanged %g", (double) angle);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_input_TouchInputHandler_nativeOnTouch(JNIEnv *env, jclass cls, jint action, jint id, jfloat x, jfloat y) {
    dml_record("TouchInputHandler.nativeOnTouch %d %d %g %g", action, id, (double) x, (double) y);
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_input_TouchInputHandler_nativeOnGenericMotion(JNIEnv *env, jclass cls, jint action, jint source, jfloat x, jfloat y) {
    dml_record("TouchInputHandler.nativeOnGenericMotion %d %d %g %g", action, source, (double) x, (double) y);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_input_TouchInputHandler_nativeOnKey(JNIEnv *env, jclass cls, jint keyCode, jboolean down) {
    dml_record("TouchInputHandler.nativeOnKey %d %d", keyCode, (int) down);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_UtilsBatteryStateReceiver_nativeOnBatteryStateChanged(JNIEnv *env, jclass cls, jint percent, jboolean charging) {
    dml_record("UtilsBatteryStateReceiver.nativeOnBatteryStateChanged %d %d", percent, (int) charging);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_GLUtils_SUtils_onVideoFinished(JNIEnv *env, jclass cls) {
    dml_record("SUtils.onVideoFinished");
}
