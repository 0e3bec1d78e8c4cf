/*
 * Stand-in for the game's native library libcocos2dcpp.so (cocos2d-x C++, not in this repository).
 * Each native method that the Java files declare prints its call as one line, e.g.
 * "AlpacaCharger.onEarnTapjoyCoinDidFinish(1000)", and hands that line to
 * org.cocos2dx.lib.NativeCallLog so that a test or a run can read what native code received.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* types: 'i' jint, 'j' jlong, 's' jstring */
static void report(JNIEnv *env, const char *name, const char *types, ...)
{
    char line[4096];
    size_t n = (size_t)snprintf(line, sizeof line, "%s(", name);
    va_list ap;
    va_start(ap, types);
    for (const char *t = types; *t && n < sizeof line; t++) {
        const char *sep = t == types ? "" : ", ";
        if (*t == 'i') {
            n += (size_t)snprintf(line + n, sizeof line - n, "%s%d", sep, (int)va_arg(ap, jint));
        } else if (*t == 'j') {
            n += (size_t)snprintf(line + n, sizeof line - n, "%s%lld", sep, (long long)va_arg(ap, jlong));
        } else {
            jstring s = va_arg(ap, jstring);
            const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
            n += (size_t)snprintf(line + n, sizeof line - n, "%s%s", sep, chars ? chars : "null");
            if (chars) (*env)->ReleaseStringUTFChars(env, s, chars);
        }
    }
    va_end(ap);
    if (n < sizeof line) snprintf(line + n, sizeof line - n, ")");
    printf("%s\n", line);
    fflush(stdout);

    jclass log = (*env)->FindClass(env, "org/cocos2dx/lib/NativeCallLog");
    if (log == NULL) return;
    jmethodID record = (*env)->GetStaticMethodID(env, log, "record", "(Ljava/lang/String;)V");
    if (record != NULL) (*env)->CallStaticVoidMethod(env, log, record, (*env)->NewStringUTF(env, line));
}

#define FN(cls, name) Java_com_taldelio_AlpacaCharger_##cls##_##name

/* AlpacaCharger */
JNIEXPORT void JNICALL FN(AlpacaCharger, onBuyCoinDidFinish)(JNIEnv *env, jclass c, jstring productId, jint sessionCoin)
{ report(env, "AlpacaCharger.onBuyCoinDidFinish", "si", productId, sessionCoin); }
JNIEXPORT void JNICALL FN(AlpacaCharger, onCheckTapjoyCoinDidFinish)(JNIEnv *env, jclass c, jint sessionCoin)
{ report(env, "AlpacaCharger.onCheckTapjoyCoinDidFinish", "i", sessionCoin); }
JNIEXPORT void JNICALL FN(AlpacaCharger, onEarnTapjoyCoinDidFinish)(JNIEnv *env, jclass c, jint earnCoins)
{ report(env, "AlpacaCharger.onEarnTapjoyCoinDidFinish", "i", earnCoins); }
JNIEXPORT void JNICALL FN(AlpacaCharger, initSecureDateDidFinished)(JNIEnv *env, jclass c, jlong callback)
{ report(env, "AlpacaCharger.initSecureDateDidFinished", "j", callback); }

/* FacebookManager */
JNIEXPORT void JNICALL FN(FacebookManager, nativeFBLoginRequestComplete)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg)
{ report(env, "FacebookManager.nativeFBLoginRequestComplete", "jis", cb, code, msg); }
JNIEXPORT void JNICALL FN(FacebookManager, nativeFBGetInstalledFriendRequestComplete)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg, jstring raw)
{ report(env, "FacebookManager.nativeFBGetInstalledFriendRequestComplete", "jiss", cb, code, msg, raw); }
JNIEXPORT void JNICALL FN(FacebookManager, nativeFBInviteFriendRequestComplete)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg, jint count, jstring list)
{ report(env, "FacebookManager.nativeFBInviteFriendRequestComplete", "jisis", cb, code, msg, count, list); }
JNIEXPORT void JNICALL FN(FacebookManager, nativeFBIsFanPageLikedRequestComplete)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg)
{ report(env, "FacebookManager.nativeFBIsFanPageLikedRequestComplete", "jis", cb, code, msg); }
JNIEXPORT void JNICALL FN(FacebookManager, nativeFBSharePhotoRequestComplete)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg)
{ report(env, "FacebookManager.nativeFBSharePhotoRequestComplete", "jis", cb, code, msg); }
JNIEXPORT void JNICALL FN(FacebookManager, nativeFBShareLinkRequestComplete)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg)
{ report(env, "FacebookManager.nativeFBShareLinkRequestComplete", "jis", cb, code, msg); }

/* TwitterManager */
JNIEXPORT void JNICALL FN(TwitterManager, nativeTwitterLoginCallback)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg)
{ report(env, "TwitterManager.nativeTwitterLoginCallback", "jis", cb, code, msg); }
JNIEXPORT void JNICALL FN(TwitterManager, nativeTwitterShareCallback)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg)
{ report(env, "TwitterManager.nativeTwitterShareCallback", "jis", cb, code, msg); }
JNIEXPORT void JNICALL FN(TwitterManager, nativeTwitterFollowUsCallback)(JNIEnv *env, jclass c, jlong cb, jint code, jstring msg)
{ report(env, "TwitterManager.nativeTwitterFollowUsCallback", "jis", cb, code, msg); }

/* TapjoyManager */
JNIEXPORT void JNICALL FN(TapjoyManager, onBuyCoinDidFinish)(JNIEnv *env, jclass c, jlong cb, jstring item, jint coin, jstring code)
{ report(env, "TapjoyManager.onBuyCoinDidFinish", "jsis", cb, item, coin, code); }
JNIEXPORT void JNICALL FN(TapjoyManager, onEarnTapjoyCoinDidFinish)(JNIEnv *env, jclass c, jlong cb, jint coin, jstring code)
{ report(env, "TapjoyManager.onEarnTapjoyCoinDidFinish", "jis", cb, coin, code); }
JNIEXPORT void JNICALL FN(TapjoyManager, onCheckTapjoyCoinDidFinish)(JNIEnv *env, jclass c, jlong cb, jint coin, jstring code)
{ report(env, "TapjoyManager.onCheckTapjoyCoinDidFinish", "jis", cb, coin, code); }
