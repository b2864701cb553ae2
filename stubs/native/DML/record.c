/* Stand-in for the game engine libDML: keeps a record of the calls that reach it, for a run to read. */
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "record.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *calls = NULL;
static size_t length = 0, capacity = 0;

void dml_record(const char *fmt, ...) {
    char line[2048];
    va_list args;
    va_start(args, fmt);
    int n = vsnprintf(line, sizeof(line) - 1, fmt, args);
    va_end(args);
    if (n < 0) return;
    if (n > (int) sizeof(line) - 2) n = sizeof(line) - 2;
    line[n++] = '\n';
    pthread_mutex_lock(&lock);
    if (length + n + 1 > capacity) {
        capacity = (length + n + 1) * 2;
        calls = realloc(calls, capacity);
    }
    memcpy(calls + length, line, n);
    length += n;
    calls[length] = 0;
    pthread_mutex_unlock(&lock);
}

const char *dml_str(JNIEnv *env, jstring s, char *buf, size_t size) {
    if (s == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

JNIEXPORT jstring JNICALL Java_dml_EngineCalls_drain(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jstring result = (*env)->NewStringUTF(env, calls ? calls : "");
    length = 0;
    if (calls) calls[0] = 0;
    pthread_mutex_unlock(&lock);
    return result;
}
