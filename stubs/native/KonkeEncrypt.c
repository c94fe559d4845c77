/*
 * Stand-in for the native half of com.norvoro.util.KonkeEncrypt (libKonkeEncrypt.so), built from
 * this file by the build:
 *   gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libKonkeEncrypt.so KonkeEncrypt.c
 * and found through java.library.path. The LAN packet is the text XOR-ed with the key made of the
 * first three args joined ("" + "" + "1000" in the app), the same transform as the smartplug.JniC
 * stand-in. Only the members the app calls are here.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <sys/time.h>

static char *join_key(JNIEnv *env, jstring a, jstring b, jstring c) {
    const char *pa = (*env)->GetStringUTFChars(env, a, NULL);
    const char *pb = (*env)->GetStringUTFChars(env, b, NULL);
    const char *pc = (*env)->GetStringUTFChars(env, c, NULL);
    char *key = malloc(strlen(pa) + strlen(pb) + strlen(pc) + 1);
    strcpy(key, pa);
    strcat(key, pb);
    strcat(key, pc);
    (*env)->ReleaseStringUTFChars(env, a, pa);
    (*env)->ReleaseStringUTFChars(env, b, pb);
    (*env)->ReleaseStringUTFChars(env, c, pc);
    return key;
}

static jbyteArray xor_bytes(JNIEnv *env, const char *data, jint len, const char *key) {
    size_t klen = strlen(key);
    jbyteArray out = (*env)->NewByteArray(env, len);
    jbyte *buf = malloc(len > 0 ? len : 1);
    for (jint i = 0; i < len; i++) {
        buf[i] = (jbyte) (klen ? data[i] ^ key[i % klen] : data[i]);
    }
    (*env)->SetByteArrayRegion(env, out, 0, len, buf);
    free(buf);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvoro_util_KonkeEncrypt_encryptData(JNIEnv *env, jclass cls,
        jstring s1, jstring s2, jstring s3, jstring s4, jint s5) {
    char *key = join_key(env, s1, s2, s3);
    const char *text = (*env)->GetStringUTFChars(env, s4, NULL);
    jint len = (jint) strlen(text);
    jbyteArray out = xor_bytes(env, text, s5 < len ? s5 : len, key);
    (*env)->ReleaseStringUTFChars(env, s4, text);
    free(key);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_norvoro_util_KonkeEncrypt_decryptData(JNIEnv *env, jclass cls,
        jstring s1, jstring s2, jstring s3, jbyteArray b1, jint s5) {
    char *key = join_key(env, s1, s2, s3);
    jint len = (*env)->GetArrayLength(env, b1);
    jbyte *data = (*env)->GetByteArrayElements(env, b1, NULL);
    jbyteArray out = xor_bytes(env, (const char *) data, s5 < len ? s5 : len, key);
    (*env)->ReleaseByteArrayElements(env, b1, data, JNI_ABORT);
    free(key);
    return out;
}

/* {seconds, microseconds} of the current time. */
JNIEXPORT jlongArray JNICALL Java_com_norvoro_util_KonkeEncrypt_getTimesFromJni(JNIEnv *env, jclass cls) {
    struct timeval tv;
    gettimeofday(&tv, NULL);
    jlong times[2] = {(jlong) tv.tv_sec, (jlong) tv.tv_usec};
    jlongArray out = (*env)->NewLongArray(env, 2);
    (*env)->SetLongArrayRegion(env, out, 0, 2, times);
    return out;
}
