/* native-lib: the shop's base URLs and order paths. The root comes from the setting BRINOVIK_SERVER_URL
 * (default https://localhost:8443/, the stub server); the order paths are those the stub server serves. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static const char *root(void) {
    const char *url = getenv("BRINOVIK_SERVER_URL");
    return url && *url ? url : "https://localhost:8443/";
}

JNIEXPORT jstring JNICALL Java_com_brinovik_Util_Constant_baseUrl(JNIEnv *env, jclass cls) {
    char url[1024];
    snprintf(url, sizeof url, "%sapi/", root());
    return (*env)->NewStringUTF(env, url);
}

JNIEXPORT jstring JNICALL Java_com_brinovik_Util_Constant_baseUrln(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, root());
}

JNIEXPORT jstring JNICALL Java_com_brinovik_fragment_ConfirmationFgr_paymenturl(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "webss-order-payu?pid=");
}

JNIEXPORT jstring JNICALL Java_com_brinovik_fragment_ConfirmationFgr_Codurl(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "webss-order-cod?pid=");
}

JNIEXPORT jstring JNICALL Java_com_brinovik_activity_PaymentSuccessActivity_Paymentebsurl(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "webss-order-ebs?pid=");
}
