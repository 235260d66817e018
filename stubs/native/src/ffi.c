/*
 * Stand-in for the native core (liter_llm_ffi), which is not in this repository and can't be had:
 * the client symbols that NativeLib binds, with the shapes of its FunctionDescriptors and the
 * ownership that LiterLlmRs and DefaultClient rely on. Handles are cJSON trees; core.c does the
 * work; the facade symbols are in facade.c. The *_free functions keep the last error, since the
 * callers free the request before they read it.
 */
#include "core.h"
#include <cjson/cJSON.h>
#include <stdint.h>
#include <stdlib.h>

int32_t literllm_last_error_code(void) { return core_error_code(); }
const char *literllm_last_error_context(void) { return core_error_message(); }
void literllm_free_string(char *s) { free(s); }
void literllm_free_bytes(uint8_t *p, int64_t len, int64_t cap) { free(p); }

/* JSON text -> handle; malformed or not an object -> NULL, code 2 */
static cJSON *parse(const char *s) { return core_parse_object(s, "malformed JSON"); }

/* the provider's answer (freed here) as a handle; NULL passes through with the error core set */
static cJSON *answer(char *json) {
    cJSON *h = json ? parse(json) : NULL;
    free(json);
    return h;
}

static char *text(const cJSON *h) { return h ? cJSON_PrintUnformatted(h) : NULL; }

#define IN(n)                                                                                          \
    cJSON *literllm_##n##_from_json(const char *s) { core_clear_error(); return parse(s); } \
    void literllm_##n##_free(cJSON *h) { cJSON_Delete(h); }
#define OUT(n)                                                                                         \
    char *literllm_##n##_to_json(const cJSON *h) { core_clear_error(); return text(h); } \
    void literllm_##n##_free(cJSON *h) { cJSON_Delete(h); }

IN(chat_completion_request)
IN(embedding_request)
IN(create_image_request)
IN(create_speech_request)
IN(create_transcription_request)
IN(moderation_request)
IN(rerank_request)
IN(search_request)
IN(ocr_request)
IN(create_file_request)
IN(file_list_query)
IN(create_batch_request)
IN(batch_list_query)
IN(wait_for_batch_config)
IN(create_response_request)
OUT(chat_completion_response)
OUT(chat_completion_chunk)
OUT(embedding_response)
OUT(models_list_response)
OUT(images_response)
OUT(transcription_response)
OUT(moderation_response)
OUT(rerank_response)
OUT(search_response)
OUT(ocr_response)
OUT(file_object)
OUT(delete_response)
OUT(file_list_response)
OUT(batch_object)
OUT(batch_list_response)
OUT(response_object)

void literllm_singleflight_result_free(cJSON *h) { cJSON_Delete(h); }

core_client *literllm_create_client(const char *api_key, const char *base_url, int64_t timeout_secs,
                                    int32_t max_retries, const char *model_hint) {
    core_clear_error();
    return core_client_new(api_key, base_url, (long)timeout_secs, max_retries, model_hint);
}

core_client *literllm_create_client_from_json(const char *json) {
    core_clear_error();
    return core_client_from_json(json);
}

void literllm_default_client_free(core_client *c) { core_client_free(c); }

/* request handle (or query handle, NULL = none) in, answer handle out */
#define REQ(n)                                                           \
    cJSON *literllm_default_client_##n(core_client *c, const cJSON *req) { \
        core_clear_error();                                              \
        char *j = text(req);                                             \
        cJSON *h = answer(core_##n(c, j));                               \
        free(j);                                                         \
        return h;                                                        \
    }
#define ID(n)                                                           \
    cJSON *literllm_default_client_##n(core_client *c, const char *id) { \
        core_clear_error();                                             \
        return answer(core_##n(c, id));                                 \
    }

REQ(chat)
REQ(embed)
REQ(image_generate)
REQ(transcribe)
REQ(moderate)
REQ(rerank)
REQ(search)
REQ(ocr)
REQ(create_file)
REQ(list_files)
REQ(create_batch)
REQ(list_batches)
REQ(create_response)
ID(retrieve_file)
ID(delete_file)
ID(retrieve_batch)
ID(cancel_batch)
ID(fetch_batch_for_polling)
ID(retrieve_response)
ID(cancel_response)

cJSON *literllm_default_client_list_models(core_client *c) {
    core_clear_error();
    return answer(core_list_models(c));
}

cJSON *literllm_default_client_wait_for_batch(core_client *c, const char *batch_id, const cJSON *config) {
    core_clear_error();
    char *j = text(config);
    cJSON *h = answer(core_wait_for_batch(c, batch_id, j));
    free(j);
    return h;
}

/* Binary answers through the out-parameters: pointer, length and capacity (= length). */
static int32_t bytes_out(int rc, unsigned char *b, size_t n, uint8_t **out, int64_t *len, int64_t *cap) {
    *out = b;
    *len = *cap = (int64_t)n;
    return rc;
}

int32_t literllm_default_client_speech(core_client *c, const cJSON *req, uint8_t **out, int64_t *len, int64_t *cap) {
    core_clear_error();
    unsigned char *b;
    size_t n;
    char *j = text(req);
    int rc = core_speech(c, j, &b, &n);
    free(j);
    return bytes_out(rc, b, n, out, len, cap);
}

int32_t literllm_default_client_file_content(core_client *c, const char *file_id, uint8_t **out, int64_t *len,
                                             int64_t *cap) {
    core_clear_error();
    unsigned char *b;
    size_t n;
    int rc = core_file_content(c, file_id, &b, &n);
    return bytes_out(rc, b, n, out, len, cap);
}

core_stream *literllm_default_client_chat_stream_start(core_client *c, const cJSON *req) {
    core_clear_error();
    char *j = text(req);
    core_stream *s = core_chat_stream_start(c, j);
    free(j);
    return s;
}

/* the next chunk; NULL at the end (code 0) or on an error */
cJSON *literllm_default_client_chat_stream_next(core_stream *s) {
    core_clear_error();
    return answer(core_chat_stream_next(s));
}

void literllm_default_client_chat_stream_free(core_stream *s) { core_chat_stream_free(s); }
