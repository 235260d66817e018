/*
 * Part of the stand-in for the native core (liter_llm_ffi; see core.h): the JNI functions that the
 * Android part's LiterLlmBridge declares. Each hands the JSON text it gets to the core and returns
 * the core's answer as a String (or byte[]); ids arrive as JSON string literals. A failed call
 * throws the LiterLlmError that LiterLlmBridge.error builds from the core's last error.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <cjson/cJSON.h>
#include "core.h"

#define FN(ret, name) JNIEXPORT ret JNICALL Java_dev_belnetor_literllm_android_LiterLlmBridge_##name
#define CLIENT ((core_client *)(intptr_t)h)

void literllm_singleflight_result_free(void *result); /* ffi.c */

typedef char *(*call_fn)(core_client *, const char *);

/* JNI's own string functions use modified UTF-8, which differs from UTF-8 outside the BMP (emoji):
 * convert through Java's UTF-8 instead. */
static char *utf8(JNIEnv *env, jstring s) {
    if (!s) return NULL;
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s), "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray a = (*env)->CallObjectMethod(env, s, get, (*env)->NewStringUTF(env, "UTF-8"));
    jsize n = (*env)->GetArrayLength(env, a);
    char *r = malloc((size_t)n + 1);
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)r);
    r[n] = 0;
    return r;
}

static jstring jstr(JNIEnv *env, const char *s) {
    jsize n = (jsize)strlen(s);
    jbyteArray a = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)s);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    return (*env)->NewObject(env, cls, init, a, (*env)->NewStringUTF(env, "UTF-8"));
}

static void throw_error(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "dev/belnetor/literllm/android/LiterLlmBridge");
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "error",
        "(ILjava/lang/String;)Ldev/belnetor/literllm/android/LiterLlmError;");
    jstring msg = jstr(env, core_error_message());
    jobject ex = (*env)->CallStaticObjectMethod(env, cls, mid, (jint)core_error_code(), msg);
    if (ex) (*env)->Throw(env, (jthrowable)ex);
}

static jstring out(JNIEnv *env, char *r) {
    if (!r) {
        throw_error(env);
        return NULL;
    }
    jstring s = jstr(env, r);
    free(r);
    return s;
}

static jbyteArray out_bytes(JNIEnv *env, int rc, unsigned char *buf, size_t len) {
    if (rc != 0) {
        throw_error(env);
        return NULL;
    }
    jbyteArray a = (*env)->NewByteArray(env, (jsize)len);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)buf);
    free(buf);
    return a;
}

/* Calls fn with the JSON text as given. */
static char *call(JNIEnv *env, jlong h, jstring json, call_fn fn) {
    char *s = utf8(env, json);
    char *r = fn(CLIENT, s);
    free(s);
    return r;
}

/* Parses JSON text into a cJSON tree; malformed -> NULL with code 2. */
static cJSON *parse(JNIEnv *env, jstring json) {
    char *s = utf8(env, json);
    cJSON *v = cJSON_Parse(s);
    free(s);
    if (!v) core_set_error(CORE_ERR_CONVERSION, "malformed JSON");
    return v;
}

/* The JSON string literal id_json as a cJSON string; else NULL with the error set. */
static cJSON *id_of(JNIEnv *env, jstring id_json) {
    core_clear_error();
    cJSON *id = parse(env, id_json);
    if (id && !cJSON_IsString(id)) {
        core_set_error(CORE_ERR_INVALID_INPUT, "id must be a JSON string");
        cJSON_Delete(id);
        return NULL;
    }
    return id;
}

/* Calls fn with the plain id that the JSON string literal idJson holds. */
static char *id_call(JNIEnv *env, jlong h, jstring id_json, call_fn fn) {
    cJSON *id = id_of(env, id_json);
    char *r = id ? fn(CLIENT, id->valuestring) : NULL;
    cJSON_Delete(id);
    return r;
}

#define JSON_CALL(name, fn) \
    FN(jstring, name)(JNIEnv *env, jobject self, jlong h, jstring json) { return out(env, call(env, h, json, fn)); }
#define ID_CALL(name, fn) \
    FN(jstring, name)(JNIEnv *env, jobject self, jlong h, jstring id) { return out(env, id_call(env, h, id, fn)); }

JSON_CALL(nativeDefaultClientChat, core_chat)
JSON_CALL(nativeDefaultClientEmbed, core_embed)
JSON_CALL(nativeDefaultClientImageGenerate, core_image_generate)
JSON_CALL(nativeDefaultClientTranscribe, core_transcribe)
JSON_CALL(nativeDefaultClientModerate, core_moderate)
JSON_CALL(nativeDefaultClientRerank, core_rerank)
JSON_CALL(nativeDefaultClientSearch, core_search)
JSON_CALL(nativeDefaultClientOcr, core_ocr)
JSON_CALL(nativeDefaultClientCreateFile, core_create_file)
JSON_CALL(nativeDefaultClientListFiles, core_list_files)
JSON_CALL(nativeDefaultClientCreateBatch, core_create_batch)
JSON_CALL(nativeDefaultClientListBatches, core_list_batches)
JSON_CALL(nativeDefaultClientCreateResponse, core_create_response)
ID_CALL(nativeDefaultClientRetrieveFile, core_retrieve_file)
ID_CALL(nativeDefaultClientDeleteFile, core_delete_file)
ID_CALL(nativeDefaultClientRetrieveBatch, core_retrieve_batch)
ID_CALL(nativeDefaultClientCancelBatch, core_cancel_batch)
ID_CALL(nativeDefaultClientFetchBatchForPolling, core_fetch_batch_for_polling)
ID_CALL(nativeDefaultClientRetrieveResponse, core_retrieve_response)
ID_CALL(nativeDefaultClientCancelResponse, core_cancel_response)

FN(jlong, nativeCreateClient)(JNIEnv *env, jobject self, jstring key, jstring base, jlong timeout,
                             jint retries, jstring hint) {
    char *k = utf8(env, key), *b = utf8(env, base), *m = utf8(env, hint);
    core_client *c = core_client_new(k, b, timeout, retries, m);
    free(k);
    free(b);
    free(m);
    if (!c) throw_error(env);
    return (jlong)(intptr_t)c;
}

FN(void, nativeFreeDefaultClient)(JNIEnv *env, jobject self, jlong h) { core_client_free(CLIENT); }

FN(void, nativeFreeSingleflightResult)(JNIEnv *env, jobject self, jlong h) {
    literllm_singleflight_result_free((void *)(intptr_t)h);
}

FN(jstring, nativeDefaultClientListModels)(JNIEnv *env, jobject self, jlong h) {
    return out(env, core_list_models(CLIENT));
}

FN(jlong, nativeDefaultClientChatStreamStart)(JNIEnv *env, jobject self, jlong h, jstring json) {
    char *s = utf8(env, json);
    core_stream *st = core_chat_stream_start(CLIENT, s);
    free(s);
    if (!st) throw_error(env);
    return (jlong)(intptr_t)st;
}

FN(jstring, nativeDefaultClientChatStreamNext)(JNIEnv *env, jobject self, jlong h) {
    char *r = core_chat_stream_next((core_stream *)(intptr_t)h);
    return r || core_error_code() ? out(env, r) : NULL; /* NULL with code 0: the end */
}

FN(void, nativeDefaultClientChatStreamFree)(JNIEnv *env, jobject self, jlong h) {
    core_chat_stream_free((core_stream *)(intptr_t)h);
}

FN(jbyteArray, nativeDefaultClientSpeech)(JNIEnv *env, jobject self, jlong h, jstring json) {
    unsigned char *buf = NULL;
    size_t len = 0;
    char *s = utf8(env, json);
    int rc = core_speech(CLIENT, s, &buf, &len);
    free(s);
    return out_bytes(env, rc, buf, len);
}

FN(jbyteArray, nativeDefaultClientFileContent)(JNIEnv *env, jobject self, jlong h, jstring id_json) {
    unsigned char *buf = NULL;
    size_t len = 0;
    cJSON *id = id_of(env, id_json);
    int rc = id ? core_file_content(CLIENT, id->valuestring, &buf, &len) : -1;
    cJSON_Delete(id);
    return out_bytes(env, rc, buf, len);
}

/* args: {"batchId": "...", "config": {...}} */
FN(jstring, nativeDefaultClientWaitForBatch)(JNIEnv *env, jobject self, jlong h, jstring args) {
    core_clear_error();
    cJSON *a = parse(env, args);
    cJSON *id = cJSON_GetObjectItemCaseSensitive(a, "batchId");
    char *config = cJSON_PrintUnformatted(cJSON_GetObjectItemCaseSensitive(a, "config"));
    char *r = NULL;
    if (cJSON_IsString(id)) r = core_wait_for_batch(CLIENT, id->valuestring, config);
    else if (a) core_set_error(CORE_ERR_INVALID_INPUT, "batchId must be a JSON string");
    free(config);
    cJSON_Delete(a);
    return out(env, r);
}
