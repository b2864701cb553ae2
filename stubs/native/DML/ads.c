/* Stand-in for the game engine libDML: the ad helpers', ad web view's and popups' calls. Void calls do nothing but are recorded;
 * the others give the neutral answer the Java side needs to go on. */
#include <jni.h>
#include <time.h>
#include "record.h"

JNIEXPORT jlong JNICALL Java_com_solsatra_glads_Utils_nativeGetTime(JNIEnv *env, jclass cls) {
    dml_record("Utils.nativeGetTime");
    struct timespec ts; clock_gettime(CLOCK_REALTIME, &ts); return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_glads_Utils_nativeIsUnityMode(JNIEnv *env, jclass cls) {
    dml_record("Utils.nativeIsUnityMode");
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_Utils_nativeRestoreOrientation(JNIEnv *env, jclass cls) {
    dml_record("Utils.nativeRestoreOrientation");
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_Utils_nativeSetOrientation(JNIEnv *env, jclass cls, jint o) {
    dml_record("Utils.nativeSetOrientation %d", o);
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_OmSDK_NativeOnSDKActivated(JNIEnv *env, jclass cls, jboolean activated) {
    dml_record("OmSDK.NativeOnSDKActivated %d", (int) activated);
}

JNIEXPORT jstring JNICALL Java_com_solsatra_glads_OmSDK_NativeGetPartnerVersion(JNIEnv *env, jclass cls) {
    dml_record("OmSDK.NativeGetPartnerVersion");
    return (*env)->NewStringUTF(env, "1.0");
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidWebView_NativeOnJavaScriptEvaluated(JNIEnv *env, jclass cls, jlong parent, jstring msg, jint id) {
    char msg_buf[1024];
    dml_record("AndroidWebView.NativeOnJavaScriptEvaluated %lld %s %d", (long long) parent, dml_str(env, msg, msg_buf, sizeof(msg_buf)), id);
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidWebView_NativeOnFinishLoad(JNIEnv *env, jclass cls, jlong parent) {
    dml_record("AndroidWebView.NativeOnFinishLoad %lld", (long long) parent);
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidWebView_NativeOnFailedLoad(JNIEnv *env, jclass cls, jlong parent, jstring error) {
    char error_buf[1024];
    dml_record("AndroidWebView.NativeOnFailedLoad %lld %s", (long long) parent, dml_str(env, error, error_buf, sizeof(error_buf)));
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidWebView_NativeOnTouch(JNIEnv *env, jclass cls, jlong parent) {
    dml_record("AndroidWebView.NativeOnTouch %lld", (long long) parent);
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_glads_AndroidWebView_NativeShouldOpenURL(JNIEnv *env, jclass cls, jlong parent, jstring url) {
    char url_buf[1024];
    dml_record("AndroidWebView.NativeShouldOpenURL %lld %s", (long long) parent, dml_str(env, url, url_buf, sizeof(url_buf)));
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidWebView_NativeOnWebViewCrashed(JNIEnv *env, jclass cls, jlong parent) {
    dml_record("AndroidWebView.NativeOnWebViewCrashed %lld", (long long) parent);
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidWebView_NativeButtonClicked(JNIEnv *env, jclass cls, jlong parent, jint id) {
    dml_record("AndroidWebView.NativeButtonClicked %lld %d", (long long) parent, id);
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidWebView_NativeOnCreateWindow(JNIEnv *env, jclass cls, jlong parent, jlong windowId, jstring url) {
    char url_buf[1024];
    dml_record("AndroidWebView.NativeOnCreateWindow %lld %lld %s", (long long) parent, (long long) windowId, dml_str(env, url, url_buf, sizeof(url_buf)));
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeStartExtendedHB(JNIEnv *env, jclass cls) {
    dml_record("PopUpsBridgeClass.nativeStartExtendedHB");
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeStopExtendedHB(JNIEnv *env, jclass cls) {
    dml_record("PopUpsBridgeClass.nativeStopExtendedHB");
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeOnScreenSizeChanged(JNIEnv *env, jclass cls) {
    dml_record("PopUpsBridgeClass.nativeOnScreenSizeChanged");
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeOnViewState(JNIEnv *env, jclass cls, jint viewState) {
    dml_record("PopUpsBridgeClass.nativeOnViewState %d", viewState);
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeOnErrorMessage(JNIEnv *env, jclass cls, jint error) {
    dml_record("PopUpsBridgeClass.nativeOnErrorMessage %d", error);
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeOnAssetTracking(JNIEnv *env, jclass cls, jstring url) {
    char url_buf[1024];
    dml_record("PopUpsBridgeClass.nativeOnAssetTracking %s", dml_str(env, url, url_buf, sizeof(url_buf)));
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeOnDownloadState(JNIEnv *env, jclass cls, jint error) {
    dml_record("PopUpsBridgeClass.nativeOnDownloadState %d", error);
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeLog(JNIEnv *env, jclass cls, jint level, jstring text, jstring file, jint line) {
    char text_buf[1024];
    char file_buf[1024];
    dml_record("PopUpsBridgeClass.nativeLog %d %s %s %d", level, dml_str(env, text, text_buf, sizeof(text_buf)), dml_str(env, file, file_buf, sizeof(file_buf)), line);
}

JNIEXPORT void JNICALL Java_com_solsatra_popupslib_PopUpsBridgeClass_nativeOnJavaScriptEvaluation(JNIEnv *env, jclass cls, jstring text, jlong reqId) {
    char text_buf[1024];
    dml_record("PopUpsBridgeClass.nativeOnJavaScriptEvaluation %s %lld", dml_str(env, text, text_buf, sizeof(text_buf)), (long long) reqId);
}

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_JavaUtils_AdsManagerLogNative(JNIEnv *env, jclass cls, jstring s, jstring m, jstring msg) {
    char s_buf[1024];
    char m_buf[1024];
    char msg_buf[1024];
    dml_record("JavaUtils.AdsManagerLogNative %s %s %s", dml_str(env, s, s_buf, sizeof(s_buf)), dml_str(env, m, m_buf, sizeof(m_buf)), dml_str(env, msg, msg_buf, sizeof(msg_buf)));
}

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_JavaUtils_AdsManagerLogInfoNative(JNIEnv *env, jclass cls, jstring s, jstring m, jstring msg) {
    char s_buf[1024];
    char m_buf[1024];
    char msg_buf[1024];
    dml_record("JavaUtils.AdsManagerLogInfoNative %s %s %s", dml_str(env, s, s_buf, sizeof(s_buf)), dml_str(env, m, m_buf, sizeof(m_buf)), dml_str(env, msg, msg_buf, sizeof(msg_buf)));
}

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_JavaUtils_AdsManagerLogWarningNative(JNIEnv *env, jclass cls, jstring s, jstring m, jstring msg) {
    char s_buf[1024];
    char m_buf[1024];
    char msg_buf[1024];
    dml_record("JavaUtils.AdsManagerLogWarningNative %s %s %s", dml_str(env, s, s_buf, sizeof(s_buf)), dml_str(env, m, m_buf, sizeof(m_buf)), dml_str(env, msg, msg_buf, sizeof(msg_buf)));
}

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_JavaUtils_AdsManagerLogErrorNative(JNIEnv *env, jclass cls, jstring s, jstring m, jstring msg) {
    char s_buf[1024];
    char m_buf[1024];
    char msg_buf[1024];
    dml_record("JavaUtils.AdsManagerLogErrorNative %s %s %s", dml_str(env, s, s_buf, sizeof(s_buf)), dml_str(env, m, m_buf, sizeof(m_buf)), dml_str(env, msg, msg_buf, sizeof(msg_buf)));
}
