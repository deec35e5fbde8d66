/*
 * Stand-in for the game's native engine, libdualcore_lib (C++, not part of this project).
 * It implements every native method of NativeGLRenderer and PaintBallActivity by writing one
 * line, the method's name and arguments, to the Android log under the tag "dualcore_lib".
 * It draws nothing and calls nothing back into Java.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static jclass logClass;
static jmethodID logInfo;

/* Log is resolved here, in the class loader that loads the library. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    logClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "android/util/Log"));
    logInfo = (*env)->GetStaticMethodID(env, logClass, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    return JNI_VERSION_1_6;
}

static void logLine(JNIEnv *env, const char *format, ...)
{
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jstring tag = (*env)->NewStringUTF(env, "dualcore_lib");
    jstring msg = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticIntMethod(env, logClass, logInfo, tag, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, msg);
}

static void logString(JNIEnv *env, const char *format, jstring s)
{
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    logLine(env, format, chars ? chars : "(null)");
    if (chars)
        (*env)->ReleaseStringUTFChars(env, s, chars);
}

#define RENDERER(name) Java_com_pelvanex_TonTonDungeon_NativeGLRenderer_##name
#define ACTIVITY(name) Java_com_pelrilin_PaintBallActivity_##name

JNIEXPORT void JNICALL RENDERER(nativeOnPause)(JNIEnv *env, jclass c) { logLine(env, "nativeOnPause()"); }
JNIEXPORT void JNICALL RENDERER(nativeOnResume)(JNIEnv *env, jclass c) { logLine(env, "nativeOnResume()"); }
JNIEXPORT void JNICALL RENDERER(nativeOnDestroy)(JNIEnv *env, jclass c) { logLine(env, "nativeOnDestroy()"); }
JNIEXPORT void JNICALL RENDERER(nativeHideKeyboard)(JNIEnv *env, jclass c, jstring s) { logString(env, "nativeHideKeyboard(\"%s\")", s); }

JNIEXPORT void JNICALL RENDERER(nativeInit)(JNIEnv *env, jclass c, jint width, jint height, jobject assets)
{
    logLine(env, "nativeInit(%d, %d, %s)", width, height, assets ? "assets" : "null");
}

JNIEXPORT void JNICALL RENDERER(nativeOnChangeScreenSize)(JNIEnv *env, jclass c, jint width, jint height)
{
    logLine(env, "nativeOnChangeScreenSize(%d, %d)", width, height);
}

JNIEXPORT void JNICALL RENDERER(nativeRun)(JNIEnv *env, jclass c, jfloat deltaTime) { logLine(env, "nativeRun(%g)", deltaTime); }

JNIEXPORT void JNICALL RENDERER(nativeTouchEvent)(JNIEnv *env, jclass c, jint index, jint type, jfloat x, jfloat y)
{
    logLine(env, "nativeTouchEvent(%d, %d, %g, %g)", index, type, x, y);
}

JNIEXPORT void JNICALL RENDERER(nativeSetKeyboardInit)(JNIEnv *env, jobject self) { logLine(env, "nativeSetKeyboardInit()"); }

JNIEXPORT void JNICALL ACTIVITY(OnBuyComplete)(JNIEnv *env, jclass c, jstring m) { logString(env, "OnBuyComplete(%s)", m); }

JNIEXPORT void JNICALL ACTIVITY(OnBuyFail)(JNIEnv *env, jclass c, jint error, jstring msg)
{
    char format[64];
    snprintf(format, sizeof format, "OnBuyFail(%d, \"%%s\")", error);
    logString(env, format, msg);
}

JNIEXPORT void JNICALL ACTIVITY(InitNaverApp)(JNIEnv *env, jclass c) { logLine(env, "InitNaverApp()"); }
JNIEXPORT void JNICALL ACTIVITY(InitGooglePlayMarket)(JNIEnv *env, jclass c) { logLine(env, "InitGooglePlayMarket()"); }
