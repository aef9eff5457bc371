/*
 * Stand-in for the native library libAsAppCoreTserver2 of class
 * com.autonavi.cvc.lib.tservice2.as.AsJni (the maker's binary is not to be had). It keeps the
 * context and the key, names the device by a hash of its host name and signs with a plain FNV-1a
 * digest of the input: the real signing secret is not known, and the stand-in server does not
 * check signatures. DecryptData returns null: compressed replies are never asked for.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>
#include <string.h>
#include <unistd.h>

static jobject g_context;
static jstring g_key;

static uint64_t fnv1a(const char *s) {
	uint64_t h = 14695981039346656037ULL;
	for (; *s; s++) {
		h ^= (unsigned char) *s;
		h *= 1099511628211ULL;
	}
	return h;
}

static jstring hex_digest(JNIEnv *env, const char *s) {
	char out[17];
	snprintf(out, sizeof out, "%016llx", (unsigned long long) fnv1a(s));
	return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jobject JNICALL Java_com_autonavi_cvc_lib_tservice2_as_AsJni_getContext(JNIEnv *env, jclass cls) {
	return g_context;
}

JNIEXPORT void JNICALL Java_com_autonavi_cvc_lib_tservice2_as_AsJni_SetAuthKey(JNIEnv *env, jclass cls, jstring key) {
	if (g_key)
		(*env)->DeleteGlobalRef(env, g_key);
	g_key = key ? (*env)->NewGlobalRef(env, key) : NULL;
}

JNIEXPORT jboolean JNICALL Java_com_autonavi_cvc_lib_tservice2_as_AsJni_Init(JNIEnv *env, jclass cls, jobject ctx) {
	if (g_context)
		(*env)->DeleteGlobalRef(env, g_context);
	g_context = ctx ? (*env)->NewGlobalRef(env, ctx) : NULL;
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_autonavi_cvc_lib_tservice2_as_AsJni_TServerGetSigniture(JNIEnv *env, jclass cls, jint version) {
	char text[16];
	snprintf(text, sizeof text, "%d", (int) version);
	return hex_digest(env, text);
}

JNIEXPORT jstring JNICALL Java_com_autonavi_cvc_lib_tservice2_as_AsJni_TServerGetSigniture2(JNIEnv *env, jclass cls, jstring text) {
	if (!text)
		return hex_digest(env, "");
	const char *s = (*env)->GetStringUTFChars(env, text, NULL);
	jstring ret = hex_digest(env, s);
	(*env)->ReleaseStringUTFChars(env, text, s);
	return ret;
}

JNIEXPORT jstring JNICALL Java_com_autonavi_cvc_lib_tservice2_as_AsJni_GetDeviceCode(JNIEnv *env, jclass cls) {
	char host[256] = "";
	gethostname(host, sizeof host - 1);
	return hex_digest(env, host);
}

JNIEXPORT jbyteArray JNICALL Java_com_autonavi_cvc_lib_tservice2_as_AsJni_DecryptData(JNIEnv *env, jclass cls, jbyteArray data) {
	return NULL;
}
