/*
 * Stand-in for the native library "resampler-jni" (com.teltelin.audio.SpeexResampler), whose
 * code can't be had. It resamples mono PCM16 little-endian through Debian's libspeexdsp
 * resampler: one 20 ms frame at the input rate in, one 20 ms frame at the output rate out.
 * One resampler per process, as the Java class holds no handle.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <speex/speex_resampler.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static SpeexResamplerState *resampler;
static int output_rate;

JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexResampler_initJNI(JNIEnv *env, jobject obj,
        jint fromSampleRate, jint toSampleRate, jint quality)
{
    int err = 0;

    pthread_mutex_lock(&lock);
    if (resampler != NULL)
        speex_resampler_destroy(resampler);
    resampler = speex_resampler_init(1, fromSampleRate, toSampleRate, quality, &err);
    output_rate = toSampleRate;
    pthread_mutex_unlock(&lock);
    return resampler != NULL ? 0 : -1;
}

/* Output samples for one 20 ms frame, e.g. 960 at 48000 Hz. */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexResampler_getOutputFrameSizeJNI(JNIEnv *env, jobject obj)
{
    return resampler != NULL ? output_rate / 50 : 0;
}

/*
 * Resamples all of inputData into outputBuffer at the given quality (0..10) and returns the
 * bytes produced; any part of outputBuffer the resampler has not filled yet is zeroed, as the
 * whole buffer is played. Returns -1 without a resampler.
 */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexResampler_resampleJNI(JNIEnv *env, jobject obj,
        jbyteArray inputData, jint quality, jbyteArray outputBuffer)
{
    jsize in_bytes = (*env)->GetArrayLength(env, inputData);
    jsize out_bytes = (*env)->GetArrayLength(env, outputBuffer);
    spx_uint32_t in_len = in_bytes / 2, out_len = out_bytes / 2, i;
    spx_int16_t *in = malloc(in_len * sizeof(spx_int16_t) + 1);
    spx_int16_t *out = malloc(out_len * sizeof(spx_int16_t) + 1);
    jbyte *bytes;
    int ret = -1;

    pthread_mutex_lock(&lock);
    if (resampler != NULL && in != NULL && out != NULL) {
        int current;
        speex_resampler_get_quality(resampler, &current);
        if (quality != current)
            speex_resampler_set_quality(resampler, quality);
        bytes = (*env)->GetByteArrayElements(env, inputData, NULL);
        for (i = 0; i < in_len; i++)
            in[i] = (spx_int16_t)((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
        (*env)->ReleaseByteArrayElements(env, inputData, bytes, JNI_ABORT);
        if (speex_resampler_process_int(resampler, 0, in, &in_len, out, &out_len) == RESAMPLER_ERR_SUCCESS) {
            bytes = (*env)->GetByteArrayElements(env, outputBuffer, NULL);
            for (i = 0; i < (spx_uint32_t)(out_bytes / 2); i++) {
                spx_int16_t s = i < out_len ? out[i] : 0;
                bytes[2 * i] = (jbyte)(s & 0xFF);
                bytes[2 * i + 1] = (jbyte)((s >> 8) & 0xFF);
            }
            (*env)->ReleaseByteArrayElements(env, outputBuffer, bytes, 0);
            ret = out_len * 2;
        }
    }
    pthread_mutex_unlock(&lock);
    free(in);
    free(out);
    return ret;
}
