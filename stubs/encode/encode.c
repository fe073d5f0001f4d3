/*
 * Stand-in for the native library "encode" that utils.NativeAccess loads. It implements the two methods the
 * app calls, encode_string and decode_string, with an encoding of its own (each UTF-8 byte XOR 0x5a, written as
 * two hex digits) so that the app's own stored data round-trips. It is not the device library's format.
 * decode_string returns its input unchanged when it isn't such text (WhiteList takes that as "can't decode").
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char HEX[] = "0123456789abcdef";

JNIEXPORT jstring JNICALL Java_org_weltedex_gamehack_utils_NativeAccess_encode_1string(JNIEnv *env, jclass cls, jstring data)
{
	const char *in = (*env)->GetStringUTFChars(env, data, NULL);
	size_t n = strlen(in);
	char *out = malloc(2 * n + 1);
	for (size_t i = 0; i < n; i++) {
		unsigned char c = (unsigned char) in[i] ^ 0x5a;
		out[2 * i] = HEX[c >> 4];
		out[2 * i + 1] = HEX[c & 15];
	}
	out[2 * n] = 0;
	(*env)->ReleaseStringUTFChars(env, data, in);
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}

static int hexval(char c)
{
	return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : -1;
}

JNIEXPORT jstring JNICALL Java_org_weltedex_gamehack_utils_NativeAccess_decode_1string(JNIEnv *env, jclass cls, jstring data)
{
	const char *in = (*env)->GetStringUTFChars(env, data, NULL);
	size_t n = strlen(in) / 2;
	char *out = malloc(n + 1);
	for (size_t i = 0; i < n; i++) {
		int hi = hexval(in[2 * i]), lo = hexval(in[2 * i + 1]);
		out[i] = (char) (((hi << 4) | lo) ^ 0x5a);
		if (hi < 0 || lo < 0 || out[i] == 0) {
			n = 0;
		}
	}
	out[n] = 0;
	int undecodable = n == 0 || strlen(in) % 2;
	(*env)->ReleaseStringUTFChars(env, data, in);
	if (undecodable) {
		free(out);
		return data;
	}
	jstring result = (*env)->NewStringUTF(env, out);
	free(out);
	return result;
}
