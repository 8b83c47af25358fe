/*
 * Stand-in for the native ffmpeg library (libffmpeg.so) that org.welnorel.ffplay.LibFfplay loads
 * before libffplay.so, built by build/android.sh for this machine. The stand-in player in ffplay.c
 * decodes nothing, so this library holds no codecs: it only loads.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
