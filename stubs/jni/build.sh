#!/bin/sh
# Builds the native stand-ins in this folder into OUT (default target/jni) as lib<name>.so, with
# the JDK's JNI headers (JAVA_HOME, or the java on PATH) and Debian's codec libraries.
set -e
cd "$(dirname "$0")"
OUT=${1:-../../target/jni}
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
CFLAGS="-O2 -fPIC -shared -Wall -I$JAVA_HOME/include -I$JAVA_HOME/include/linux"
mkdir -p "$OUT"
gcc $CFLAGS -o "$OUT/libdevice-detector-jni.so" device_detector_jni.c
gcc $CFLAGS -o "$OUT/libspeex-jni-gateway.so" speex_jni_gateway.c $(pkg-config --cflags --libs speex speexdsp) -lpthread
gcc $CFLAGS -o "$OUT/libspeex-float-jni-gateway.so" speex_float_jni_gateway.c \
    -L"$OUT" -Wl,--no-as-needed -l:libspeex-jni-gateway.so -Wl,-rpath,'$ORIGIN'
gcc $CFLAGS -o "$OUT/libresampler-jni.so" resampler_jni.c $(pkg-config --cflags --libs speexdsp) -lpthread
gcc $CFLAGS -o "$OUT/libamr-sf-jni.so" amr_sf_jni.c $(pkg-config --cflags --libs opencore-amrnb) -lpthread
gcc $CFLAGS -o "$OUT/libffmpeg-wrapper.so" ffmpeg_wrapper.c $(pkg-config --cflags --libs libavcodec libavutil) -lpthread
