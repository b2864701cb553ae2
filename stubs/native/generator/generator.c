/* Stand-in for the device-id generator libgenerator: an 8-4-4-4-12 hex id from random bytes. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jstring JNICALL Java_com_solsatra_android_hdidfv_HDIDFV_getHDIDFV(JNIEnv *env, jclass cls) {
    unsigned char bytes[16];
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL || fread(bytes, 1, sizeof(bytes), f) != sizeof(bytes)) {
        if (f) fclose(f);
        return (*env)->NewStringUTF(env, "");
    }
    fclose(f);
    char id[37];
    snprintf(id, sizeof(id), "%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
             bytes[0], bytes[1], bytes[2], bytes[3], bytes[4], bytes[5], bytes[6], bytes[7],
             bytes[8], bytes[9], bytes[10], bytes[11], bytes[12], bytes[13], bytes[14], bytes[15]);
    return (*env)->NewStringUTF(env, id);
}

JNIEXPORT jstring JNICALL Java_com_solsatra_android_hdidfv_HDIDFV_getHDIDFVVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "1.0");
}
