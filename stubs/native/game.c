/*
 * Stand-in for the native game library (libgame.so: the cocos2d-x engine and the C++ game are not rebuilt here).
 * It exports only the JNI method the Java side calls: a purchase credit, which it writes to standard error
 * (Java's System.err) as "nativeCaoNiMa <code>".
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_selsadex_guesssongs_GuessSongs_nativeCaoNiMa(JNIEnv *env, jclass cls, jint code)
{
    char line[64];
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID errField = (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;");
    jobject err = (*env)->GetStaticObjectField(env, system, errField);
    jclass printStream = (*env)->GetObjectClass(env, err);
    jmethodID println = (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V");
    snprintf(line, sizeof line, "nativeCaoNiMa %d", (int) code);
    (*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}
