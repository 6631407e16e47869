/*
 * Stand-in for the native library "speex-float-jni-gateway", the floating-point build of the
 * Speex gateway that com.teltelin.audio.SpeexPreprocessor loads on CPUs with hardware floating
 * point. Debian ships one build of libspeexdsp, which computes in floating point, so this library
 * holds no code of its own: it is linked against "speex-jni-gateway", and the JVM finds the
 * SpeexPreprocessor functions through that dependency. Both names then share one preprocessor
 * state, whichever of the two the JVM binds a method to.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
