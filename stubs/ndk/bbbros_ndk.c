/*
 * Stand-in for the game's native library _bbbros_ndk (its C++ engine, renderer and rules, which
 * are not part of these sources). Each native method only reports its name and its string and int
 * arguments through android.util.Log.i("bbbros_ndk", ...), called over JNI; null strings show as
 * "null". No game logic, no calls back into the game's Java code.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *name, int count, ...)
{
    char line[8192];
    size_t len = snprintf(line, sizeof line, "%s", name);
    va_list args;
    va_start(args, count);
    for (int k = 0; k < count && len < sizeof line; k++) {
        jstring s = va_arg(args, jstring);
        const char *text = s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
        len += snprintf(line + len, sizeof line - len, " %s", text);
        if (s)
            (*env)->ReleaseStringUTFChars(env, s, text);
    }
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "bbbros_ndk"), (*env)->NewStringUTF(env, line));
}

#define ACTIVITY(name) \
    JNIEXPORT void JNICALL Java_com_torvono_BabyBirdBros_BabyBrosActivity_##name(JNIEnv *env, jclass c, jobject activity) \
    { report(env, #name, 0); }
#define ACTIVITY_BUNDLE(name) \
    JNIEXPORT void JNICALL Java_com_torvono_BabyBirdBros_BabyBrosActivity_##name(JNIEnv *env, jclass c, jobject activity, jobject bundle) \
    { report(env, #name, 0); }

ACTIVITY_BUNDLE(nativeOnActivityCreated)
ACTIVITY(nativeOnActivityStarted)
ACTIVITY(nativeOnActivityStopped)
ACTIVITY(nativeOnActivityPaused)
ACTIVITY(nativeOnActivityResumed)
ACTIVITY(nativeOnActivityDestroyed)
ACTIVITY_BUNDLE(nativeOnActivitySaveInstanceState)

JNIEXPORT void JNICALL Java_com_torvono_BabyBirdBros_BabyBrosActivity_nativeOnTimeToSetNotifications(JNIEnv *env, jclass c)
{ report(env, "nativeOnTimeToSetNotifications", 0); }

JNIEXPORT void JNICALL Java_com_torvono_BabyBirdBros_BabyBrosActivity_nativeOnNotificationTapped(JNIEnv *env, jclass c, jstring params)
{ report(env, "nativeOnNotificationTapped", 1, params); }

JNIEXPORT void JNICALL Java_com_torvono_TorvoNoEngineActivity_ndkGameSetActivityName(JNIEnv *env, jclass c, jstring name)
{ report(env, "ndkGameSetActivityName", 1, name); }

JNIEXPORT void JNICALL Java_com_torvono_Facebook_PluginFacebook_ndkFacebookStateChanged(JNIEnv *env, jclass c, jint state)
{
    char name[64];
    snprintf(name, sizeof name, "ndkFacebookStateChanged %d", (int) state);
    report(env, name, 0);
}

JNIEXPORT void JNICALL Java_com_torvono_Facebook_PluginFacebook_ndkFacebookResponse(JNIEnv *env, jclass c, jstring json, jstring path)
{ report(env, "ndkFacebookResponse", 2, json, path); }

JNIEXPORT void JNICALL Java_com_torvono_Facebook_PluginFacebook_ndkFacebookSetAccessToken(JNIEnv *env, jclass c, jstring token)
{ report(env, "ndkFacebookSetAccessToken", 1, token); }
