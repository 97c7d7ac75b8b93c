/*
 * Stand-in for the game's native library libcocos2dcpp.so (the Cocos2d-x game, not available):
 * the JNI functions behind the native methods that the Java code calls. Each prints one line
 * naming the call and its arguments to stdout; none of them returns a value.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *          -o target/native/libcocos2dcpp.so stubs/native/cocos2dcpp.c
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

/* Prints "cocos2dcpp: <name>(<args>)", and appends "<name>(<args>)" to the file that the
 * environment variable COCOS2DCPP_LOG names, if any, so that a test can read what the game was told. */
static void say(const char *line) {
    const char *path = getenv("COCOS2DCPP_LOG");
    FILE *f = path != NULL ? fopen(path, "a") : NULL;
    printf("cocos2dcpp: %s\n", line);
    fflush(stdout);
    if (f != NULL) {
        fprintf(f, "%s\n", line);
        fclose(f);
    }
}

/* args is a printf format over the converted values. */
#define SAY(...) do { char b_[65536]; snprintf(b_, sizeof b_, __VA_ARGS__); say(b_); } while (0)

/* A Java String as UTF-8 for printing ("null" for a null reference); release with str_free. */
static const char *str_get(JNIEnv *env, jstring s) {
    return s == NULL ? "null" : (*env)->GetStringUTFChars(env, s, NULL);
}

static void str_free(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* ---- com.norvomex.main.Norvomex (static natives) ---- */

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_replaceScenes(JNIEnv *env, jclass cls, jint tag, jstring id) {
    const char *c = str_get(env, id);
    SAY("replaceScenes(%d, \"%s\")", (int) tag, c);
    str_free(env, id, c);
}

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_acceptedVoice(JNIEnv *env, jclass cls, jint voiceId) {
    SAY("acceptedVoice(%d)", (int) voiceId);
}

/* transSignalToCocos is overloaded: both forms use the long JNI names with the signature. */
JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_transSignalToCocos__I(JNIEnv *env, jclass cls, jint signal) {
    SAY("transSignalToCocos(%d)", (int) signal);
}

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_transSignalToCocos__ILjava_lang_String_2(JNIEnv *env, jclass cls,
                                                                                            jint signal, jstring msg) {
    const char *c = str_get(env, msg);
    SAY("transSignalToCocos(%d, \"%s\")", (int) signal, c);
    str_free(env, msg, c);
}

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_closeErjiMenu(JNIEnv *env, jclass cls) {
    SAY("closeErjiMenu()");
}

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_setKeyValue(JNIEnv *env, jclass cls, jstring key, jstring value) {
    const char *k = str_get(env, key), *v = str_get(env, value);
    SAY("setKeyValue(\"%s\", \"%s\")", k, v);
    str_free(env, key, k);
    str_free(env, value, v);
}

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_closeUserRegistered(JNIEnv *env, jclass cls) {
    SAY("closeUserRegistered()");
}

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_setUrlCallBack(JNIEnv *env, jclass cls, jstring url, jstring data) {
    const char *u = str_get(env, url), *d = str_get(env, data);
    SAY("setUrlCallBack(\"%s\", \"%s\")", u, d);
    str_free(env, url, u);
    str_free(env, data, d);
}

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_coverThemePatchEnd(JNIEnv *env, jclass cls, jstring r) {
    const char *c = str_get(env, r);
    SAY("coverThemePatchEnd(\"%s\")", c);
    str_free(env, r, c);
}

JNIEXPORT void JNICALL Java_com_norvomex_main_Norvomex_resetXbltoMainView(JNIEnv *env, jclass cls, jint callType) {
    SAY("resetXbltoMainView(%d)", (int) callType);
}

/* ---- com.norvomex.main.util.SoundUtil (instance native) ---- */

JNIEXPORT void JNICALL Java_com_norvomex_main_util_SoundUtil_playSoundFinish(JNIEnv *env, jobject self, jstring tag) {
    const char *c = str_get(env, tag);
    SAY("playSoundFinish(\"%s\")", c);
    str_free(env, tag, c);
}
