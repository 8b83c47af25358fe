/*
 * Stand-in for the native "security" library behind com.belravex.security.Security, built by
 * build/android.sh for this machine. It holds only the natives the app calls: Init and SetUserID
 * keep what they are given, and GetUrl hands the url back unchanged, because the stand-in media
 * server checks no signature.
 */
#include <jni.h>
#include <string.h>

static int initMode = -1;
static char userId[256];

JNIEXPORT jint JNICALL Java_com_belravex_security_Security_Init(JNIEnv *env, jobject self, jobject context, jint mode)
{
    initMode = mode;
    return 0;
}

JNIEXPORT void JNICALL Java_com_belravex_security_Security_SetUserID(JNIEnv *env, jobject self, jstring id)
{
    const char *chars;
    userId[0] = '\0';
    if (id == NULL) {
        return;
    }
    chars = (*env)->GetStringUTFChars(env, id, NULL);
    if (chars != NULL) {
        strncpy(userId, chars, sizeof(userId) - 1);
        userId[sizeof(userId) - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, id, chars);
    }
}

JNIEXPORT jstring JNICALL Java_com_belravex_security_Security_GetUrl(JNIEnv *env, jobject self, jstring url, jint auth)
{
    return url;
}
