/*
 * Stand-in for the native library "speex-jni-gateway", whose code can't be had. It serves
 * com.teltelin.audio.SpeexCodec (narrowband Speex through Debian's libspeex) and
 * com.teltelin.audio.SpeexPreprocessor (denoise, AGC and acoustic echo cancellation through
 * Debian's libspeexdsp). Audio is 8 kHz mono PCM16 little-endian in frames of 160 samples
 * (320 bytes); an encoded frame is written byte-aligned, 20 bytes at quality 4 and 38 at 7.
 * The state is kept here, one codec and one preprocessor per process, as the Java classes hold
 * no handle. "speex-float-jni-gateway" hands its preprocessor calls on to this library.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <speex/speex.h>
#include <speex/speex_preprocess.h>
#include <speex/speex_echo.h>

#define FRAME_SAMPLES 160
#define FRAME_BYTES (FRAME_SAMPLES * 2)
#define SAMPLE_RATE 8000

static void pcm_from_bytes(const jbyte *in, spx_int16_t *out)
{
    int i;
    for (i = 0; i < FRAME_SAMPLES; i++)
        out[i] = (spx_int16_t)((in[2 * i] & 0xFF) | (in[2 * i + 1] << 8));
}

static void pcm_to_bytes(const spx_int16_t *in, jbyte *out)
{
    int i;
    for (i = 0; i < FRAME_SAMPLES; i++) {
        out[2 * i] = (jbyte)(in[i] & 0xFF);
        out[2 * i + 1] = (jbyte)((in[i] >> 8) & 0xFF);
    }
}

/* ---- SpeexCodec ---- */

static pthread_mutex_t codec_lock = PTHREAD_MUTEX_INITIALIZER;
static void *encoder;
static void *decoder;
static SpeexBits encode_bits;
static SpeexBits decode_bits;
static char *encode_buffer;
static char *decode_buffer;
static int codec_wideband;

static void codec_release(void)
{
    if (encoder != NULL) {
        speex_bits_destroy(&encode_bits);
        speex_bits_destroy(&decode_bits);
        speex_encoder_destroy(encoder);
        speex_decoder_destroy(decoder);
        free(encode_buffer);
        free(decode_buffer);
        encoder = decoder = NULL;
    }
}

/* inputSize is the size of each bit buffer; quality is the Speex quality 0..10. */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexCodec_codecInitJNI(JNIEnv *env, jobject obj,
        jint inputSize, jint quality, jint wideband)
{
    const SpeexMode *mode = wideband ? &speex_wb_mode : &speex_nb_mode;
    int q = quality;

    pthread_mutex_lock(&codec_lock);
    codec_release();
    encoder = speex_encoder_init(mode);
    decoder = speex_decoder_init(mode);
    encode_buffer = malloc(inputSize);
    decode_buffer = malloc(inputSize);
    speex_bits_init_buffer(&encode_bits, encode_buffer, inputSize);
    speex_bits_init_buffer(&decode_bits, decode_buffer, inputSize);
    speex_encoder_ctl(encoder, SPEEX_SET_QUALITY, &q);
    codec_wideband = wideband;
    pthread_mutex_unlock(&codec_lock);
    return 0;
}

JNIEXPORT void JNICALL Java_com_teltelin_audio_SpeexCodec_setQualityJNI(JNIEnv *env, jobject obj,
        jint quality, jint wideband)
{
    int q = quality;

    pthread_mutex_lock(&codec_lock);
    if (encoder != NULL && wideband == codec_wideband)
        speex_encoder_ctl(encoder, SPEEX_SET_QUALITY, &q);
    pthread_mutex_unlock(&codec_lock);
}

/* Bytes of one encoded frame at the current quality: the bit rate over one frame, rounded up. */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexCodec_getEncodedSizeJNI(JNIEnv *env, jobject obj,
        jint wideband)
{
    int bitrate = 0, frame_size = 0, rate = 0, ret = 0;

    pthread_mutex_lock(&codec_lock);
    if (encoder != NULL && wideband == codec_wideband) {
        speex_encoder_ctl(encoder, SPEEX_GET_BITRATE, &bitrate);
        speex_encoder_ctl(encoder, SPEEX_GET_FRAME_SIZE, &frame_size);
        speex_encoder_ctl(encoder, SPEEX_GET_SAMPLING_RATE, &rate);
        ret = (int)(((long)bitrate * frame_size / rate + 7) / 8);
    }
    pthread_mutex_unlock(&codec_lock);
    return ret;
}

/*
 * Encodes every whole 320-byte frame of the first nPktOffset bytes of pPktBuffer into
 * pEncodedBuffer, one byte-aligned Speex frame after another. Returns the bytes written, or -1.
 */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexCodec_codecEncodeJNI(JNIEnv *env, jobject obj,
        jbyteArray pPktBuffer, jint nPktOffset, jbyteArray pEncodedBuffer, jint wideband)
{
    int frames = nPktOffset / FRAME_BYTES;
    int out_len = (*env)->GetArrayLength(env, pEncodedBuffer);
    int written = 0, i;
    jbyte *in, *out;
    spx_int16_t pcm[FRAME_SAMPLES];

    if (frames <= 0 || nPktOffset > (*env)->GetArrayLength(env, pPktBuffer))
        return -1;
    pthread_mutex_lock(&codec_lock);
    if (encoder == NULL || wideband != codec_wideband) {
        pthread_mutex_unlock(&codec_lock);
        return -1;
    }
    in = (*env)->GetByteArrayElements(env, pPktBuffer, NULL);
    out = (*env)->GetByteArrayElements(env, pEncodedBuffer, NULL);
    for (i = 0; i < frames; i++) {
        pcm_from_bytes(in + i * FRAME_BYTES, pcm);
        speex_bits_reset(&encode_bits);
        speex_encode_int(encoder, pcm, &encode_bits);
        speex_bits_insert_terminator(&encode_bits);
        if (speex_bits_nbytes(&encode_bits) > out_len - written) {
            written = -1;
            break;
        }
        written += speex_bits_write(&encode_bits, (char *)out + written, out_len - written);
    }
    (*env)->ReleaseByteArrayElements(env, pPktBuffer, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, pEncodedBuffer, out, written < 0 ? JNI_ABORT : 0);
    pthread_mutex_unlock(&codec_lock);
    return written;
}

/*
 * Decodes nDecreaseBufferSize frames that share the first size bytes of packet equally into
 * buffer, 320 bytes each. A frame that fails to decode is concealed and the call returns -2;
 * otherwise it returns the bytes written.
 */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexCodec_codecDecodeJNI(JNIEnv *env, jobject obj,
        jint nDecreaseBufferSize, jbyteArray packet, jint size, jbyteArray buffer, jint wideband)
{
    int frames = nDecreaseBufferSize;
    int frame_len, ret = 0, i;
    jbyte *in, *out;
    spx_int16_t pcm[FRAME_SAMPLES];

    if (frames <= 0)
        return 0;
    if (size > (*env)->GetArrayLength(env, packet) || frames * FRAME_BYTES > (*env)->GetArrayLength(env, buffer))
        return -1;
    frame_len = size / frames;
    pthread_mutex_lock(&codec_lock);
    if (decoder == NULL || wideband != codec_wideband) {
        pthread_mutex_unlock(&codec_lock);
        return -1;
    }
    in = (*env)->GetByteArrayElements(env, packet, NULL);
    out = (*env)->GetByteArrayElements(env, buffer, NULL);
    for (i = 0; i < frames; i++) {
        speex_bits_read_from(&decode_bits, (char *)in + i * frame_len, frame_len);
        if (frame_len == 0 || speex_decode_int(decoder, &decode_bits, pcm) != 0) {
            speex_decode_int(decoder, NULL, pcm);
            ret = -2;
        }
        pcm_to_bytes(pcm, out + i * FRAME_BYTES);
    }
    (*env)->ReleaseByteArrayElements(env, packet, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, buffer, out, 0);
    pthread_mutex_unlock(&codec_lock);
    return ret < 0 ? ret : frames * FRAME_BYTES;
}

/* ---- SpeexPreprocessor ---- */

static pthread_mutex_t pre_lock = PTHREAD_MUTEX_INITIALIZER;
static SpeexPreprocessState *preprocess;
static SpeexEchoState *echo;

static void pre_release(void)
{
    if (preprocess != NULL) {
        speex_preprocess_state_destroy(preprocess);
        speex_echo_state_destroy(echo);
        preprocess = NULL;
        echo = NULL;
    }
}

/* nBlockSize is the echo canceller's filter length (tail) in samples. */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexPreprocessor_preprocessorInitJNI(JNIEnv *env, jobject obj,
        jint nBlockSize)
{
    int rate = SAMPLE_RATE;

    pthread_mutex_lock(&pre_lock);
    pre_release();
    preprocess = speex_preprocess_state_init(FRAME_SAMPLES, SAMPLE_RATE);
    echo = speex_echo_state_init(FRAME_SAMPLES, nBlockSize);
    speex_echo_ctl(echo, SPEEX_ECHO_SET_SAMPLING_RATE, &rate);
    pthread_mutex_unlock(&pre_lock);
    return (preprocess != NULL && echo != NULL) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexPreprocessor_doneJNI(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&pre_lock);
    pre_release();
    pthread_mutex_unlock(&pre_lock);
    return 0;
}

/* Denoises (and with AGC levels) the frame at offsetrBuffer in place; returns the voice activity (1 or 0). */
JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexPreprocessor_preprocessJNI(JNIEnv *env, jobject obj,
        jbyteArray data, jint offsetrBuffer)
{
    spx_int16_t pcm[FRAME_SAMPLES];
    jbyte *bytes;
    int ret;

    if (offsetrBuffer < 0 || offsetrBuffer + FRAME_BYTES > (*env)->GetArrayLength(env, data))
        return -1;
    pthread_mutex_lock(&pre_lock);
    if (preprocess == NULL) {
        pthread_mutex_unlock(&pre_lock);
        return -1;
    }
    bytes = (*env)->GetByteArrayElements(env, data, NULL);
    pcm_from_bytes(bytes + offsetrBuffer, pcm);
    ret = speex_preprocess_run(preprocess, pcm);
    pcm_to_bytes(pcm, bytes + offsetrBuffer);
    (*env)->ReleaseByteArrayElements(env, data, bytes, 0);
    pthread_mutex_unlock(&pre_lock);
    return ret;
}

/* Cancels the echo of the playback frame from the capture frame (both at offset) into echoOutput. */
JNIEXPORT void JNICALL Java_com_teltelin_audio_SpeexPreprocessor_speexEchoCancellationJNI(JNIEnv *env, jobject obj,
        jbyteArray capture, jbyteArray playback, jint offset, jbyteArray echoOutput, jint echoOutputOffset)
{
    spx_int16_t rec[FRAME_SAMPLES], play[FRAME_SAMPLES], out[FRAME_SAMPLES];
    jbyte *bytes;

    if (offset < 0 || echoOutputOffset < 0
            || offset + FRAME_BYTES > (*env)->GetArrayLength(env, capture)
            || offset + FRAME_BYTES > (*env)->GetArrayLength(env, playback)
            || echoOutputOffset + FRAME_BYTES > (*env)->GetArrayLength(env, echoOutput))
        return;
    pthread_mutex_lock(&pre_lock);
    if (echo != NULL) {
        bytes = (*env)->GetByteArrayElements(env, capture, NULL);
        pcm_from_bytes(bytes + offset, rec);
        (*env)->ReleaseByteArrayElements(env, capture, bytes, JNI_ABORT);
        bytes = (*env)->GetByteArrayElements(env, playback, NULL);
        pcm_from_bytes(bytes + offset, play);
        (*env)->ReleaseByteArrayElements(env, playback, bytes, JNI_ABORT);
        speex_echo_cancellation(echo, rec, play, out);
        bytes = (*env)->GetByteArrayElements(env, echoOutput, NULL);
        pcm_to_bytes(out, bytes + echoOutputOffset);
        (*env)->ReleaseByteArrayElements(env, echoOutput, bytes, 0);
    }
    pthread_mutex_unlock(&pre_lock);
}

static void pre_ctl(int request, void *value)
{
    pthread_mutex_lock(&pre_lock);
    if (preprocess != NULL)
        speex_preprocess_ctl(preprocess, request, value);
    pthread_mutex_unlock(&pre_lock);
}

/* The echo state lets the preprocessor also suppress the residual echo. */
JNIEXPORT void JNICALL Java_com_teltelin_audio_SpeexPreprocessor_setEchoStateToPreprocessorJNI(JNIEnv *env, jobject obj)
{
    pre_ctl(SPEEX_PREPROCESS_SET_ECHO_STATE, echo);
}

JNIEXPORT void JNICALL Java_com_teltelin_audio_SpeexPreprocessor_removeEchoStateFromPreprocessorJNI(JNIEnv *env, jobject obj)
{
    pre_ctl(SPEEX_PREPROCESS_SET_ECHO_STATE, NULL);
}

/* The setters: each hands one value of its Java type to pre_ctl as the C type the request takes. */
#define PRE_SET(name, jtype, ctype, request) \
JNIEXPORT void JNICALL Java_com_teltelin_audio_SpeexPreprocessor_##name(JNIEnv *env, jobject obj, jtype value) \
{ \
    ctype v = value; \
    pre_ctl(request, &v); \
}

PRE_SET(setDenoiseJNI, jint, int, SPEEX_PREPROCESS_SET_DENOISE)
PRE_SET(setAutomaticGainControlJNI, jint, int, SPEEX_PREPROCESS_SET_AGC)
PRE_SET(setNoiseSuppressJNI, jint, int, SPEEX_PREPROCESS_SET_NOISE_SUPPRESS)
PRE_SET(setEchoSuppressJNI, jint, int, SPEEX_PREPROCESS_SET_ECHO_SUPPRESS)
PRE_SET(setEchoSuppressActiveJNI, jint, int, SPEEX_PREPROCESS_SET_ECHO_SUPPRESS_ACTIVE)
PRE_SET(setAgcLevelJNI, jfloat, float, SPEEX_PREPROCESS_SET_AGC_LEVEL)
PRE_SET(setAgcIncrementJNI, jint, int, SPEEX_PREPROCESS_SET_AGC_INCREMENT)
PRE_SET(setAgcMaxGainJNI, jint, int, SPEEX_PREPROCESS_SET_AGC_MAX_GAIN)

/* Both getters return ret unchanged when there is no state or the value can't be read. */
static jint pre_get(int request, jint ret)
{
    int v = ret;

    pthread_mutex_lock(&pre_lock);
    if (preprocess == NULL || speex_preprocess_ctl(preprocess, request, &v) != 0)
        v = ret;
    pthread_mutex_unlock(&pre_lock);
    return v;
}

JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexPreprocessor_getAgcLoudnessJNI(JNIEnv *env, jobject obj, jint ret)
{
    return pre_get(SPEEX_PREPROCESS_GET_AGC_LOUDNESS, ret);
}

JNIEXPORT jint JNICALL Java_com_teltelin_audio_SpeexPreprocessor_getAgcGainJNI(JNIEnv *env, jobject obj, jint ret)
{
    return pre_get(SPEEX_PREPROCESS_GET_AGC_GAIN, ret);
}
