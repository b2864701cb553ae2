/* Stand-in for the game engine libDML: the billing bridge's calls. Void calls do nothing but are recorded;
 * the others give the neutral answer the Java side needs to go on. */
#include <jni.h>
#include <stdio.h>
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

/* The engine's public key for the store's signatures: the X.509 key in base64, made through the
 * bridge's own InAppBilling.generatePublicKey (RSA). A bad key leaves the Java exception pending. */
JNIEXPORT jobject JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_iab_InAppBilling_gk(JNIEnv *env, jclass cls, jstring base64) {
    dml_record("InAppBilling.gk");
    jclass b64 = (*env)->FindClass(env, "java/util/Base64");
    jobject decoder = (*env)->CallStaticObjectMethod(env, b64, (*env)->GetStaticMethodID(env, b64, "getDecoder", "()Ljava/util/Base64$Decoder;"));
    jclass decoderClass = (*env)->GetObjectClass(env, decoder);
    jobject der = (*env)->CallObjectMethod(env, decoder, (*env)->GetMethodID(env, decoderClass, "decode", "(Ljava/lang/String;)[B"), base64);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass kf = (*env)->FindClass(env, "java/security/KeyFactory");
    jobject rsa = (*env)->CallStaticObjectMethod(env, kf, (*env)->GetStaticMethodID(env, kf, "getInstance", "(Ljava/lang/String;)Ljava/security/KeyFactory;"), (*env)->NewStringUTF(env, "RSA"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jclass specClass = (*env)->FindClass(env, "java/security/spec/X509EncodedKeySpec");
    jobject spec = (*env)->NewObject(env, specClass, (*env)->GetMethodID(env, specClass, "<init>", "([B)V"), der);
    jmethodID generate = (*env)->GetStaticMethodID(env, cls, "generatePublicKey", "(Ljava/security/KeyFactory;Ljava/security/spec/X509EncodedKeySpec;)Ljava/security/PublicKey;");
    return (*env)->CallStaticObjectMethod(env, cls, generate, rsa, spec);
}

/* The engine's string table and requests: {"O":op,"I":i} answers {"R":name}, a name of this
 * stand-in's making per operation and index ("dml_<op>_<i>"), except the result receiver: op 5
 * index 152 names the class dml.BillingReceiver and op 0 index 166 its static method "receive".
 * A request carrying more than O and I (the buildRequest calls) is recorded with its values, keys
 * sorted, byte arrays as text. */
JNIEXPORT jobject JNICALL Java_com_solsatra_android_ANMP_GloftDLCN_iab_InAppBilling_nativeSendData(JNIEnv *env, jclass cls, jobject json) {
    jclass bundleClass = (*env)->FindClass(env, "android/os/Bundle");
    jmethodID getInt = (*env)->GetMethodID(env, bundleClass, "getInt", "(Ljava/lang/String;)I");
    int op = (*env)->CallIntMethod(env, json, getInt, (*env)->NewStringUTF(env, "O"));
    int index = (*env)->CallIntMethod(env, json, getInt, (*env)->NewStringUTF(env, "I"));
    int size = (*env)->CallIntMethod(env, json, (*env)->GetMethodID(env, bundleClass, "size", "()I"));

    if (size > 2) {
        char line[2048];
        int n = snprintf(line, sizeof(line), "InAppBilling.nativeSendData");
        jclass treeSet = (*env)->FindClass(env, "java/util/TreeSet");
        jobject keys = (*env)->NewObject(env, treeSet, (*env)->GetMethodID(env, treeSet, "<init>", "(Ljava/util/Collection;)V"),
                                         (*env)->CallObjectMethod(env, json, (*env)->GetMethodID(env, bundleClass, "keySet", "()Ljava/util/Set;")));
        jobjectArray all = (*env)->CallObjectMethod(env, keys, (*env)->GetMethodID(env, treeSet, "toArray", "()[Ljava/lang/Object;"));
        jmethodID get = (*env)->GetMethodID(env, bundleClass, "get", "(Ljava/lang/String;)Ljava/lang/Object;");
        jclass stringClass = (*env)->FindClass(env, "java/lang/String");
        jclass bytesClass = (*env)->FindClass(env, "[B");
        jmethodID valueOf = (*env)->GetStaticMethodID(env, stringClass, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
        jmethodID fromBytes = (*env)->GetMethodID(env, stringClass, "<init>", "([B)V");
        for (int k = 0; k < (*env)->GetArrayLength(env, all) && n < (int) sizeof(line) - 1; k++) {
            char key_buf[256], value_buf[1024];
            jstring key = (*env)->GetObjectArrayElement(env, all, k);
            jobject value = (*env)->CallObjectMethod(env, json, get, key);
            jstring text = value != NULL && (*env)->IsInstanceOf(env, value, bytesClass)
                ? (*env)->NewObject(env, stringClass, fromBytes, value)
                : (*env)->CallStaticObjectMethod(env, stringClass, valueOf, value);
            n += snprintf(line + n, sizeof(line) - n, " %s=%s", dml_str(env, key, key_buf, sizeof(key_buf)), dml_str(env, text, value_buf, sizeof(value_buf)));
        }
        dml_record("%s", line);
    }

    char name[64];
    if (op == 5 && index == 152) snprintf(name, sizeof(name), "dml.BillingReceiver");
    else if (op == 0 && index == 166) snprintf(name, sizeof(name), "receive");
    else snprintf(name, sizeof(name), "dml_%d_%d", op, index);

    jobject result = (*env)->NewObject(env, bundleClass, (*env)->GetMethodID(env, bundleClass, "<init>", "()V"));
    (*env)->CallVoidMethod(env, result, (*env)->GetMethodID(env, bundleClass, "putString", "(Ljava/lang/String;Ljava/lang/String;)V"),
                           (*env)->NewStringUTF(env, "R"), (*env)->NewStringUTF(env, name));
    return result;
}
