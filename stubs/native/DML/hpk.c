/* Stand-in for the game engine libDML: the store helpers' and the portal plugin's calls. Void calls do nothing but are recorded;
 * the others give the neutral answer the Java side needs to go on. */
#include <jni.h>
#include <time.h>
#include "record.h"

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeGameClientSave(JNIEnv *env, jclass cls) {
    dml_record("HpkUtils.nativeGameClientSave");
}

JNIEXPORT jstring JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeGetDataCenter(JNIEnv *env, jclass cls) {
    dml_record("HpkUtils.nativeGetDataCenter");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jobject JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeGetGameData(JNIEnv *env, jclass cls, jstring name) {
    char name_buf[1024];
    dml_record("HpkUtils.nativeGetGameData %s", dml_str(env, name, name_buf, sizeof(name_buf)));
    jclass bundle = (*env)->FindClass(env, "android/os/Bundle");
    return (*env)->NewObject(env, bundle, (*env)->GetMethodID(env, bundle, "<init>", "()V"));
}

JNIEXPORT jint JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeGetHardCurrency(JNIEnv *env, jclass cls) {
    dml_record("HpkUtils.nativeGetHardCurrency");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeGetLevel(JNIEnv *env, jclass cls) {
    dml_record("HpkUtils.nativeGetLevel");
    return 1;
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeOnCheckRealNameResult(JNIEnv *env, jclass cls, jboolean ok) {
    dml_record("HpkUtils.nativeOnCheckRealNameResult %d", (int) ok);
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeOnRelogin(JNIEnv *env, jclass cls) {
    dml_record("HpkUtils.nativeOnRelogin");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeOnTrialTimeout(JNIEnv *env, jclass cls) {
    dml_record("HpkUtils.nativeOnTrialTimeout");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeOnUpdateUser(JNIEnv *env, jclass cls, jboolean ok, jstring nick) {
    char nick_buf[1024];
    dml_record("HpkUtils.nativeOnUpdateUser %d %s", (int) ok, dml_str(env, nick, nick_buf, sizeof(nick_buf)));
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_HpkUtils_nativeShowExitPopup(JNIEnv *env, jclass cls) {
    dml_record("HpkUtils.nativeShowExitPopup");
}

JNIEXPORT jstring JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_AndroidUtilsPlugin_nativeGetPortalUrl(JNIEnv *env, jclass cls) {
    dml_record("AndroidUtilsPlugin.nativeGetPortalUrl");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_AndroidUtilsPlugin_nativeGetPandoraUrl(JNIEnv *env, jclass cls) {
    dml_record("AndroidUtilsPlugin.nativeGetPandoraUrl");
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_AndroidUtilsPlugin_nativeAcceptPrivacyPolicy(JNIEnv *env, jclass cls) {
    dml_record("AndroidUtilsPlugin.nativeAcceptPrivacyPolicy");
}

JNIEXPORT void JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_PackageUtils_AndroidUtilsPlugin_NativeClosePortalPage(JNIEnv *env, jclass cls, jstring content) {
    char content_buf[1024];
    dml_record("AndroidUtilsPlugin.NativeClosePortalPage %s", dml_str(env, content, content_buf, sizeof(content_buf)));
}
