/*
 * Stand-in for the native library "ffmpeg-wrapper" (com.teltelin.media.Mpeg4Codec), whose code
 * can't be had. It encodes and decodes MPEG-4 Part 2 (simple profile, no B-frames) through
 * Debian's libavcodec.
 *   initJNI(width, height, srcWidth, srcHeight, bitRate, frameRate), in the order every caller
 *     passes them (Mpeg4Encoder.init logs them as W, H, SrcW, SrcH, and MediaEngine sizes its
 *     frame from the source pair): camera frames of the source size are encoded at width x
 *     height, with a key frame every second.
 *   encodeJNI takes one NV21 camera frame (the camera's default preview format) of the source
 *     size, turns it by flags quarter turns clockwise (-1 is counter-clockwise), scales it to the
 *     encoded size and writes one MPEG-4 frame; each key frame starts with its VOL header. It
 *     sets the Java field isEncodedKeyFrame and returns the bytes written, or -1.
 *   decodeJNI writes the decoded picture as RGB565 little-endian (an Android RGB_565 bitmap's
 *     layout) of the stream's size and returns its bytes, or -1. Data without a picture (a VOL
 *     header sent alone) is kept as the stream header for the pictures that follow and gives 0.
 * One encoder and one decoder per process, as the Java class holds no handle.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavutil/error.h>
#include <libavutil/log.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static AVCodecContext *encoder;
static AVCodecContext *decoder;
static AVFrame *picture;
static AVFrame *decoded;
static AVPacket *packet;
static int64_t pts;
static int src_width, src_height, enc_width, enc_height, bit_rate, frame_rate;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    av_log_set_level(AV_LOG_ERROR);
    return JNI_VERSION_1_6;
}

static void close_encoder(void)
{
    avcodec_free_context(&encoder);
    av_frame_free(&picture);
}

static int open_encoder(void)
{
    const AVCodec *codec = avcodec_find_encoder(AV_CODEC_ID_MPEG4);

    if (codec == NULL)
        return -1;
    encoder = avcodec_alloc_context3(codec);
    encoder->width = enc_width;
    encoder->height = enc_height;
    encoder->bit_rate = bit_rate;
    encoder->time_base = (AVRational){ 1, frame_rate };
    encoder->framerate = (AVRational){ frame_rate, 1 };
    encoder->gop_size = frame_rate;
    encoder->max_b_frames = 0;
    encoder->pix_fmt = AV_PIX_FMT_YUV420P;
    encoder->thread_count = 1;
    picture = av_frame_alloc();
    picture->format = AV_PIX_FMT_YUV420P;
    picture->width = enc_width;
    picture->height = enc_height;
    if (avcodec_open2(encoder, codec, NULL) < 0 || av_frame_get_buffer(picture, 0) < 0) {
        close_encoder();
        return -1;
    }
    pts = 0;
    return 0;
}

static void close_all(void)
{
    close_encoder();
    avcodec_free_context(&decoder);
    av_frame_free(&decoded);
    av_packet_free(&packet);
}

JNIEXPORT jboolean JNICALL Java_com_teltelin_media_Mpeg4Codec_initJNI(JNIEnv *env, jobject obj,
        jint width, jint height, jint srcWidth, jint srcHeight, jint bitRate, jint frameRate)
{
    int ok;

    pthread_mutex_lock(&lock);
    close_encoder();
    src_width = srcWidth;
    src_height = srcHeight;
    enc_width = width;
    enc_height = height;
    bit_rate = bitRate;
    frame_rate = frameRate > 0 ? frameRate : 15;
    if (packet == NULL)
        packet = av_packet_alloc();
    ok = open_encoder() == 0;
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_teltelin_media_Mpeg4Codec_doneJNI(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    close_all();
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/* The encoder restarts at the new rate; its next frame is a key frame. */
JNIEXPORT jboolean JNICALL Java_com_teltelin_media_Mpeg4Codec_setBitrateJNI(JNIEnv *env, jobject obj, jint bitRate)
{
    int ok = 0;

    pthread_mutex_lock(&lock);
    if (encoder != NULL) {
        bit_rate = bitRate;
        close_encoder();
        ok = open_encoder() == 0;
    }
    pthread_mutex_unlock(&lock);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_teltelin_media_Mpeg4Codec_updateSourceFrameSizeJNI(JNIEnv *env, jobject obj,
        jint wdth, jint height)
{
    pthread_mutex_lock(&lock);
    src_width = wdth;
    src_height = height;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

/*
 * Fills one plane of w x h (the encoded size, or half of it for chroma) from a source plane of
 * sw x sh samples, step bytes apart in rows of stride bytes, turned by turns quarter turns.
 */
static void fill_plane(uint8_t *dst, int dst_stride, int w, int h,
        const uint8_t *src, int sw, int sh, int stride, int step, int turns)
{
    int rw = (turns & 1) ? sh : sw, rh = (turns & 1) ? sw : sh;
    int x, y;

    for (y = 0; y < h; y++) {
        int ry = (int)((long)y * rh / h);
        for (x = 0; x < w; x++) {
            int rx = (int)((long)x * rw / w), sx, sy;
            switch (turns) {
            case 1: sx = ry; sy = sh - 1 - rx; break;
            case 2: sx = sw - 1 - rx; sy = sh - 1 - ry; break;
            case 3: sx = sw - 1 - ry; sy = rx; break;
            default: sx = rx; sy = ry; break;
            }
            dst[y * dst_stride + x] = src[sy * stride + sx * step];
        }
    }
}

JNIEXPORT jint JNICALL Java_com_teltelin_media_Mpeg4Codec_encodeJNI(JNIEnv *env, jobject obj,
        jbyteArray inBuffer, jint inOffset, jint inLength, jbyteArray outBuffer, jint outOffset, jint flags)
{
    int turns = ((flags % 4) + 4) % 4;
    int ret = -1, key = 0;
    jbyte *in;

    pthread_mutex_lock(&lock);
    if (encoder == NULL || inOffset < 0 || inLength < src_width * src_height * 3 / 2) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    in = (*env)->GetByteArrayElements(env, inBuffer, NULL);
    {
        const uint8_t *y = (const uint8_t *)in + inOffset;
        const uint8_t *vu = y + src_width * src_height;
        av_frame_make_writable(picture);
        fill_plane(picture->data[0], picture->linesize[0], enc_width, enc_height,
                y, src_width, src_height, src_width, 1, turns);
        fill_plane(picture->data[1], picture->linesize[1], enc_width / 2, enc_height / 2,
                vu + 1, src_width / 2, src_height / 2, src_width, 2, turns);
        fill_plane(picture->data[2], picture->linesize[2], enc_width / 2, enc_height / 2,
                vu, src_width / 2, src_height / 2, src_width, 2, turns);
    }
    (*env)->ReleaseByteArrayElements(env, inBuffer, in, JNI_ABORT);
    picture->pts = pts++;
    if (avcodec_send_frame(encoder, picture) == 0) {
        int r = avcodec_receive_packet(encoder, packet);
        if (r == AVERROR(EAGAIN)) {
            ret = 0;
        } else if (r == 0) {
            if (outOffset >= 0 && packet->size <= (*env)->GetArrayLength(env, outBuffer) - outOffset) {
                (*env)->SetByteArrayRegion(env, outBuffer, outOffset, packet->size, (const jbyte *)packet->data);
                ret = packet->size;
                key = (packet->flags & AV_PKT_FLAG_KEY) != 0;
            }
            av_packet_unref(packet);
        }
    }
    pthread_mutex_unlock(&lock);
    if (ret >= 0) {
        jclass cls = (*env)->GetObjectClass(env, obj);
        jfieldID field = (*env)->GetFieldID(env, cls, "isEncodedKeyFrame", "Z");
        if (field != NULL)
            (*env)->SetBooleanField(env, obj, field, key ? JNI_TRUE : JNI_FALSE);
    }
    return ret;
}

static uint8_t clamp(int v)
{
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* Opens the decoder, with the stream header (VOL) that came alone before, if any. */
static int open_decoder(const uint8_t *header, int header_size)
{
    const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_MPEG4);

    avcodec_free_context(&decoder);
    decoder = avcodec_alloc_context3(codec);
    decoder->thread_count = 1;
    if (header_size > 0) {
        decoder->extradata = av_mallocz(header_size + AV_INPUT_BUFFER_PADDING_SIZE);
        memcpy(decoder->extradata, header, header_size);
        decoder->extradata_size = header_size;
    }
    if (avcodec_open2(decoder, codec, NULL) < 0) {
        avcodec_free_context(&decoder);
        return -1;
    }
    if (decoded == NULL)
        decoded = av_frame_alloc();
    if (packet == NULL)
        packet = av_packet_alloc();
    return 0;
}

/* Whether the data holds a VOL start code (00 00 01 20..2F) and no VOP start code (00 00 01 B6). */
static int is_header(const uint8_t *data, int size)
{
    int i, vol = 0;
    for (i = 0; i + 3 < size; i++) {
        if (data[i] == 0 && data[i + 1] == 0 && data[i + 2] == 1) {
            if (data[i + 3] == 0xB6)
                return 0;
            if ((data[i + 3] & 0xF0) == 0x20)
                vol = 1;
        }
    }
    return vol;
}

JNIEXPORT jint JNICALL Java_com_teltelin_media_Mpeg4Codec_decodeJNI(JNIEnv *env, jobject obj,
        jbyteArray inBuffer, jint inOffset, jint inLength, jbyteArray outBuffer, jint outOffset)
{
    int ret = -1, r;

    pthread_mutex_lock(&lock);
    if (inOffset < 0 || inLength <= 0 || (decoder == NULL && open_decoder(NULL, 0) < 0)
            || av_new_packet(packet, inLength) < 0) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    (*env)->GetByteArrayRegion(env, inBuffer, inOffset, inLength, (jbyte *)packet->data);
    if (is_header(packet->data, inLength)) {
        r = open_decoder(packet->data, inLength);
        av_packet_unref(packet);
        pthread_mutex_unlock(&lock);
        return r;
    }
    r = avcodec_send_packet(decoder, packet);
    av_packet_unref(packet);
    if (r == 0) {
        r = avcodec_receive_frame(decoder, decoded);
        if (r == AVERROR(EAGAIN)) {
            ret = 0;
        } else if (r == 0) {
            int w = decoded->width, h = decoded->height, size = w * h * 2;
            if (decoded->format == AV_PIX_FMT_YUV420P && outOffset >= 0
                    && size <= (*env)->GetArrayLength(env, outBuffer) - outOffset) {
                jbyte *out = (*env)->GetByteArrayElements(env, outBuffer, NULL);
                uint8_t *dst = (uint8_t *)out + outOffset;
                int x, y;
                for (y = 0; y < h; y++) {
                    const uint8_t *py = decoded->data[0] + y * decoded->linesize[0];
                    const uint8_t *pu = decoded->data[1] + (y / 2) * decoded->linesize[1];
                    const uint8_t *pv = decoded->data[2] + (y / 2) * decoded->linesize[2];
                    for (x = 0; x < w; x++) {
                        int c = 298 * (py[x] - 16), d = pu[x / 2] - 128, e = pv[x / 2] - 128;
                        int R = clamp((c + 409 * e + 128) >> 8);
                        int G = clamp((c - 100 * d - 208 * e + 128) >> 8);
                        int B = clamp((c + 516 * d + 128) >> 8);
                        int pixel = ((R >> 3) << 11) | ((G >> 2) << 5) | (B >> 3);
                        dst[2 * (y * w + x)] = (uint8_t)(pixel & 0xFF);
                        dst[2 * (y * w + x) + 1] = (uint8_t)(pixel >> 8);
                    }
                }
                (*env)->ReleaseByteArrayElements(env, outBuffer, out, 0);
                ret = size;
            }
            av_frame_unref(decoded);
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}
