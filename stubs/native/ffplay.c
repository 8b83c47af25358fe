/*
 * Stand-in for the native ffplay player (libffplay.so) behind org.welnorel.ffplay.LibFfplay, built
 * by build/android.sh for this machine. It holds only LibFfplay's natives, and decodes and draws
 * nothing: it keeps the data source and a play clock, and reports through the EventDispatcher that
 * LibFfplay registers the events the player waits for: prepared once prepareAsync is asked (the
 * clock then starts on its own, as FfplayPlayer expects), seek complete, and completion when the
 * clock reaches the end. Every source plays as a clip of CLIP_MS milliseconds.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define CLIP_MS 10000
#define MSG_PREPARED_FLAG 1
#define MSG_COMPLETED_FLAG 2
#define MSG_SEEK_FLAG 4

static JavaVM *javaVm;
static jobject eventDispatcher;
static jobject subtitleHandler;
static char dataSource[4096];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t clockThread;
static int clockRunning;
static int playing;
static long long position;  /* ms played when the clock last stopped or jumped */
static long long startedAt; /* monotonic ms when the clock last started */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    javaVm = vm;
    return JNI_VERSION_1_6;
}

static long long nowMs(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

/* The clock's position; called with lock held. */
static long long currentMs(void)
{
    long long now = playing ? position + nowMs() - startedAt : position;
    return now < CLIP_MS ? now : CLIP_MS;
}

static void broadcast(JNIEnv *env, int what, int arg1, int arg2)
{
    jobject dispatcher;
    pthread_mutex_lock(&lock);
    dispatcher = eventDispatcher != NULL ? (*env)->NewLocalRef(env, eventDispatcher) : NULL;
    pthread_mutex_unlock(&lock);
    if (dispatcher == NULL) {
        return;
    }
    jclass type = (*env)->GetObjectClass(env, dispatcher);
    jmethodID method = (*env)->GetMethodID(env, type, "broadcast", "(III)V");
    if (method != NULL) {
        (*env)->CallVoidMethod(env, dispatcher, method, what, arg1, arg2);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, type);
    (*env)->DeleteLocalRef(env, dispatcher);
}

/* Watches the clock and reports completion when it reaches the end of the clip. */
static void *runClock(void *unused)
{
    JNIEnv *env;
    if ((*javaVm)->AttachCurrentThread(javaVm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    for (;;) {
        int completed = 0, running;
        pthread_mutex_lock(&lock);
        running = clockRunning;
        if (playing && currentMs() >= CLIP_MS) {
            position = CLIP_MS;
            playing = 0;
            completed = 1;
        }
        pthread_mutex_unlock(&lock);
        if (!running) {
            break;
        }
        if (completed) {
            broadcast(env, MSG_COMPLETED_FLAG, 0, 0);
        }
        usleep(50000);
    }
    (*javaVm)->DetachCurrentThread(javaVm);
    return NULL;
}

static void setRef(JNIEnv *env, jobject *ref, jobject value)
{
    pthread_mutex_lock(&lock);
    if (*ref != NULL) {
        (*env)->DeleteGlobalRef(env, *ref);
    }
    *ref = value != NULL ? (*env)->NewGlobalRef(env, value) : NULL;
    pthread_mutex_unlock(&lock);
}

static void play(int on)
{
    pthread_mutex_lock(&lock);
    if (on != playing) {
        position = currentMs();
        startedAt = nowMs();
        playing = on;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeInit(JNIEnv *env, jclass type)
{
    pthread_mutex_lock(&lock);
    if (!clockRunning) {
        clockRunning = 1;
        pthread_create(&clockThread, NULL, runClock, NULL);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeDeinit(JNIEnv *env, jclass type)
{
    int running;
    pthread_mutex_lock(&lock);
    running = clockRunning;
    clockRunning = 0;
    playing = 0;
    pthread_mutex_unlock(&lock);
    if (running) {
        pthread_join(clockThread, NULL);
    }
    setRef(env, &eventDispatcher, NULL);
    setRef(env, &subtitleHandler, NULL);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeSetEventHandler(JNIEnv *env, jobject self, jobject dispatcher)
{
    setRef(env, &eventDispatcher, dispatcher);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeDetachEventHandler(JNIEnv *env, jobject self)
{
    setRef(env, &eventDispatcher, NULL);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeSetSubtitleHandler(JNIEnv *env, jobject self, jobject handler)
{
    setRef(env, &subtitleHandler, handler);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeDetachSubtitleHandler(JNIEnv *env, jobject self)
{
    setRef(env, &subtitleHandler, NULL);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeAttachSurface(JNIEnv *env, jobject self, jobject surface)
{
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeDetachSurface(JNIEnv *env, jobject self)
{
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeSetDataSource(JNIEnv *env, jobject self, jstring source)
{
    const char *chars = source != NULL ? (*env)->GetStringUTFChars(env, source, NULL) : NULL;
    pthread_mutex_lock(&lock);
    dataSource[0] = '\0';
    if (chars != NULL) {
        strncpy(dataSource, chars, sizeof(dataSource) - 1);
        dataSource[sizeof(dataSource) - 1] = '\0';
    }
    playing = 0;
    position = 0;
    pthread_mutex_unlock(&lock);
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, source, chars);
    }
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativPrepareAsync(JNIEnv *env, jobject self)
{
    play(1);
    broadcast(env, MSG_PREPARED_FLAG, 0, 0);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeStart(JNIEnv *env, jobject self)
{
    play(1);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeStartPlay(JNIEnv *env, jobject self, jlong offsetInMicroSeconds)
{
    pthread_mutex_lock(&lock);
    position = offsetInMicroSeconds / 1000;
    startedAt = nowMs();
    playing = 1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativePause(JNIEnv *env, jobject self)
{
    play(0);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeStop(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    playing = 0;
    position = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeSeekTo(JNIEnv *env, jobject self, jlong msec)
{
    pthread_mutex_lock(&lock);
    position = msec < 0 ? 0 : msec < CLIP_MS ? msec : CLIP_MS;
    startedAt = nowMs();
    pthread_mutex_unlock(&lock);
    broadcast(env, MSG_SEEK_FLAG, 0, 0);
}

JNIEXPORT jlong JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeGetCurrentPosition(JNIEnv *env, jobject self)
{
    long long now;
    pthread_mutex_lock(&lock);
    now = currentMs();
    pthread_mutex_unlock(&lock);
    return now;
}

JNIEXPORT jlong JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeGetDuration(JNIEnv *env, jobject self)
{
    return CLIP_MS;
}

JNIEXPORT jboolean JNICALL Java_org_welnorel_ffplay_LibFfplay_nativeIsPlaying(JNIEnv *env, jobject self)
{
    int on;
    pthread_mutex_lock(&lock);
    on = playing;
    pthread_mutex_unlock(&lock);
    return on ? JNI_TRUE : JNI_FALSE;
}
