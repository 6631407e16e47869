/*
 * Stand-in for the native library "device-detector-jni" (com.teltelin.DeviceDetector), whose
 * code can't be had. It tells the CPU features from what the machine itself reports in
 * /proc/cpuinfo:
 *   isARMv7JNI        - an ARM CPU of architecture 7 or later ("CPU architecture: 7" or "8").
 *   hasFloatSupportJNI - hardware floating point: ARM "vfpv3" (32-bit) or "fp" (64-bit), or the
 *                        x86 "fpu" flag.
 *   hasNeonSupportJNI  - ARM SIMD: "neon" (32-bit) or "asimd" (64-bit).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Looks for word as a whole space-separated token in the value of any line whose key is key. */
static int cpuinfo_has(const char *key, const char *word)
{
    char line[4096];
    int found = 0;
    FILE *f = fopen("/proc/cpuinfo", "r");

    if (f == NULL)
        return 0;
    while (!found && fgets(line, sizeof(line), f) != NULL) {
        char *colon = strchr(line, ':');
        char *tok;

        if (colon == NULL || strncmp(line, key, strlen(key)) != 0)
            continue;
        for (tok = strtok(colon + 1, " \t\n"); tok != NULL; tok = strtok(NULL, " \t\n")) {
            if (strcmp(tok, word) == 0) {
                found = 1;
                break;
            }
        }
    }
    fclose(f);
    return found;
}

/* The number after "CPU architecture:", or 0 on a machine that is not ARM. */
static int arm_architecture(void)
{
    char line[4096];
    int arch = 0;
    FILE *f = fopen("/proc/cpuinfo", "r");

    if (f == NULL)
        return 0;
    while (fgets(line, sizeof(line), f) != NULL) {
        if (strncmp(line, "CPU architecture", 16) == 0) {
            char *colon = strchr(line, ':');
            if (colon != NULL)
                arch = atoi(colon + 1);
            break;
        }
    }
    fclose(f);
    return arch;
}

JNIEXPORT jboolean JNICALL Java_com_teltelin_DeviceDetector_isARMv7JNI(JNIEnv *env, jclass cls)
{
    return arm_architecture() >= 7 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_teltelin_DeviceDetector_hasFloatSupportJNI(JNIEnv *env, jclass cls)
{
    return (cpuinfo_has("Features", "vfpv3") || cpuinfo_has("Features", "fp")
            || cpuinfo_has("flags", "fpu")) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_teltelin_DeviceDetector_hasNeonSupportJNI(JNIEnv *env, jclass cls)
{
    return (cpuinfo_has("Features", "neon") || cpuinfo_has("Features", "asimd")) ? JNI_TRUE : JNI_FALSE;
}
