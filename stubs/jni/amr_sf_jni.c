/*
 * Stand-in for the native library "amr-sf-jni" (com.teltelin.audio.AmrNbCodec), whose code
 * can't be had. It encodes and decodes AMR-NB through Debian's libopencore-amrnb: 8 kHz mono
 * PCM16 little-endian in frames of 160 samples (320 bytes), each encoded frame in the storage
 * format with its one-byte header, 13 bytes in mode 0 (4.75 kbit/s) and 32 in mode 7
 * (12.2 kbit/s). Discontinuous transmission is off, so every frame has its mode's size.
 * One encoder and decoder per process, as the Java class holds no handle.
 */
#include <jni.h>
#include <pthread.h>
#include <opencore-amrnb/interf_enc.h>
#include <opencore-amrnb/interf_dec.h>

#define FRAME_SAMPLES 160
#define FRAME_BYTES (FRAME_SAMPLES * 2)
#define MAX_ENCODED 32

/* Payload bytes per frame type (modes 0..7, then SID), after the header byte. */
static const int payload_size[16] = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static void *encoder;
static void *decoder;
static enum Mode mode;

static void release(void)
{
    if (encoder != NULL) {
        Encoder_Interface_exit(encoder);
        Decoder_Interface_exit(decoder);
        encoder = decoder = NULL;
    }
}

/* iMode is the AMR mode 0..7; the buffers are always of fixed size here. */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_AmrNbCodec_codecInitJNI(JNIEnv *env, jobject obj,
        jint iMode, jboolean bUseAdaptiveBuffers)
{
    if (iMode < MR475 || iMode > MR122)
        return -1;
    pthread_mutex_lock(&lock);
    release();
    encoder = Encoder_Interface_init(0);
    decoder = Decoder_Interface_init();
    mode = (enum Mode)iMode;
    pthread_mutex_unlock(&lock);
    return (encoder != NULL && decoder != NULL) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_teltelin_audio_AmrNbCodec_codecDoneJNI(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    release();
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_teltelin_audio_AmrNbCodec_setModeJNI(JNIEnv *env, jobject obj, jint iMode)
{
    if (iMode < MR475 || iMode > MR122)
        return -1;
    pthread_mutex_lock(&lock);
    mode = (enum Mode)iMode;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Encodes every whole 320-byte frame of the first iInSize bytes; returns the bytes written, or -1. */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_AmrNbCodec_codecEncodeJNI(JNIEnv *env, jobject obj,
        jbyteArray aBuffer, jint iInSize, jbyteArray aOutBuf)
{
    int frames = iInSize / FRAME_BYTES;
    int out_len = (*env)->GetArrayLength(env, aOutBuf);
    int written = 0, i, j;
    jbyte *in, *out;
    short pcm[FRAME_SAMPLES];
    unsigned char frame[MAX_ENCODED];

    if (frames <= 0 || iInSize > (*env)->GetArrayLength(env, aBuffer))
        return -1;
    pthread_mutex_lock(&lock);
    if (encoder == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    in = (*env)->GetByteArrayElements(env, aBuffer, NULL);
    out = (*env)->GetByteArrayElements(env, aOutBuf, NULL);
    for (i = 0; i < frames; i++) {
        int n;
        for (j = 0; j < FRAME_SAMPLES; j++)
            pcm[j] = (short)((in[i * FRAME_BYTES + 2 * j] & 0xFF) | (in[i * FRAME_BYTES + 2 * j + 1] << 8));
        n = Encoder_Interface_Encode(encoder, mode, pcm, frame, 0);
        if (n <= 0 || n > out_len - written) {
            written = -1;
            break;
        }
        for (j = 0; j < n; j++)
            out[written + j] = (jbyte)frame[j];
        written += n;
    }
    (*env)->ReleaseByteArrayElements(env, aBuffer, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, aOutBuf, out, written < 0 ? JNI_ABORT : 0);
    pthread_mutex_unlock(&lock);
    return written;
}

/*
 * Decodes nDecreaseBufferSize frames that share the first iInSize bytes of aBuffer equally into
 * aOutBuffer, 320 bytes each. A frame whose header asks for more bytes than it has is concealed
 * as lost and the call returns -2; otherwise it returns the bytes written.
 */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_AmrNbCodec_codecDecodeJNI(JNIEnv *env, jobject obj,
        jint nDecreaseBufferSize, jbyteArray aBuffer, jint iInSize, jbyteArray aOutBuffer)
{
    static const unsigned char no_data = 15 << 3;
    int frames = nDecreaseBufferSize;
    int frame_len, ret = 0, i, j;
    jbyte *in, *out;
    short pcm[FRAME_SAMPLES];

    if (frames <= 0)
        return 0;
    if (iInSize > (*env)->GetArrayLength(env, aBuffer) || frames * FRAME_BYTES > (*env)->GetArrayLength(env, aOutBuffer))
        return -1;
    frame_len = iInSize / frames;
    pthread_mutex_lock(&lock);
    if (decoder == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    in = (*env)->GetByteArrayElements(env, aBuffer, NULL);
    out = (*env)->GetByteArrayElements(env, aOutBuffer, NULL);
    for (i = 0; i < frames; i++) {
        const unsigned char *frame = (const unsigned char *)in + i * frame_len;
        if (frame_len > 0 && 1 + payload_size[(frame[0] >> 3) & 0x0F] <= frame_len) {
            Decoder_Interface_Decode(decoder, frame, pcm, 0);
        } else {
            Decoder_Interface_Decode(decoder, &no_data, pcm, 0);
            ret = -2;
        }
        for (j = 0; j < FRAME_SAMPLES; j++) {
            out[i * FRAME_BYTES + 2 * j] = (jbyte)(pcm[j] & 0xFF);
            out[i * FRAME_BYTES + 2 * j + 1] = (jbyte)((pcm[j] >> 8) & 0xFF);
        }
    }
    (*env)->ReleaseByteArrayElements(env, aBuffer, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, aOutBuffer, out, 0);
    pthread_mutex_unlock(&lock);
    return ret < 0 ? ret : frames * FRAME_BYTES;
}
