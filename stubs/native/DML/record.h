/* Stand-in for the game engine libDML: shared recorder of the calls the Java side makes into it. */
#ifndef DML_RECORD_H
#define DML_RECORD_H
#include <jni.h>

/* Appends one line "Name args" to the record that dml.EngineCalls.drain() hands back. */
void dml_record(const char *fmt, ...);
/* Copies a Java string into buf ("null" for null); returns buf. */
const char *dml_str(JNIEnv *env, jstring s, char *buf, size_t size);
#endif
