/*
 * Stand-in for the native core (liter_llm_ffi), which is not in this repository and can't be had.
 * This header is the stand-in's internal API, shared by the FFI exports that NativeLib binds
 * (ffi.c) and the JNI functions that the Android part's LiterLlmBridge declares (jni.c). Every
 * client call takes the request as the JSON text the client serialized and returns the
 * provider's answer as JSON text (malloc'd, freed with free), or NULL with the last error set.
 */
#ifndef LITERLLM_STUB_CORE_H
#define LITERLLM_STUB_CORE_H

#include <stddef.h>

/* ---- per-thread last error; every public entry point clears it first ---- */
#define CORE_ERR_INVALID_INPUT 1 /* LiterLlmRs maps it to InvalidInputException */
#define CORE_ERR_CONVERSION 2    /* malformed JSON; ConversionErrorException */
#define CORE_ERR_TIMEOUT 3       /* the HTTP request timed out */
#define CORE_ERR_NETWORK 4       /* connection failed after the retries */
/* A provider's HTTP error keeps its status (>= 400) as the code and its message as the context. */
void core_clear_error(void);
void core_set_error(int code, const char *fmt, ...);
int core_error_code(void);
const char *core_error_message(void); /* "" when no error */
/* Parses JSON text (NULL allowed) that must be an object; else NULL with code 2 and `message`. */
struct cJSON *core_parse_object(const char *json, const char *message);

/* ---- client ---- */
typedef struct core_client core_client;
/* timeout_secs < 0 and max_retries < 0 mean unset; base_url and model_hint may be NULL. */
core_client *core_client_new(const char *api_key, const char *base_url, long timeout_secs,
                             int max_retries, const char *model_hint);
/* {"api_key", "base_url", "timeout_secs", "max_retries", "model_hint"}; malformed -> NULL, code 2 */
core_client *core_client_from_json(const char *json);
void core_client_free(core_client *c);

/* ---- client calls: JSON text in, JSON text out ---- */
char *core_chat(core_client *c, const char *req_json);
char *core_embed(core_client *c, const char *req_json);
char *core_list_models(core_client *c);
char *core_image_generate(core_client *c, const char *req_json);
/* Binary answers: *out is malloc'd (free with free), *out_len its length; 0 on success, -1 on error. */
int core_speech(core_client *c, const char *req_json, unsigned char **out, size_t *out_len);
char *core_transcribe(core_client *c, const char *req_json);
char *core_moderate(core_client *c, const char *req_json);
char *core_rerank(core_client *c, const char *req_json);
char *core_search(core_client *c, const char *req_json);
char *core_ocr(core_client *c, const char *req_json);
char *core_create_file(core_client *c, const char *req_json);
char *core_retrieve_file(core_client *c, const char *file_id);      /* plain id, not JSON */
char *core_delete_file(core_client *c, const char *file_id);
char *core_list_files(core_client *c, const char *query_json);      /* NULL or "" = no filter */
int core_file_content(core_client *c, const char *file_id, unsigned char **out, size_t *out_len);
char *core_create_batch(core_client *c, const char *req_json);
char *core_retrieve_batch(core_client *c, const char *batch_id);
char *core_list_batches(core_client *c, const char *query_json);    /* NULL or "" = no filter */
char *core_cancel_batch(core_client *c, const char *batch_id);
char *core_fetch_batch_for_polling(core_client *c, const char *batch_id);
char *core_wait_for_batch(core_client *c, const char *batch_id, const char *config_json);
char *core_create_response(core_client *c, const char *req_json);
char *core_retrieve_response(core_client *c, const char *response_id);
char *core_cancel_response(core_client *c, const char *response_id);

/* ---- streaming chat: one chunk (JSON text) per server-sent event ---- */
typedef struct core_stream core_stream;
core_stream *core_chat_stream_start(core_client *c, const char *req_json);
/* Next chunk, malloc'd; NULL at the end ([DONE]) with code 0, or NULL with the error set. */
char *core_chat_stream_next(core_stream *s);
void core_chat_stream_free(core_stream *s);

/* ---- handles that cross the FFI ----
 * Every request/response/query/config handle (`literllm_*_from_json`, the values the client calls
 * return) is a cJSON* tree: *_from_json parses and checks it (malformed -> NULL, code 2),
 * *_to_json prints it unformatted (freed by literllm_free_string = free), *_free deletes it. */

/* ---- routing (facade.c): where a request goes when the client has no base URL ---- */
typedef enum { CORE_AUTH_BEARER, CORE_AUTH_APIKEY, CORE_AUTH_NONE } core_auth;
/* A registered custom provider whose prefix matches `model` ("prefix/name"), else a built-in
 * provider picked by the model's prefix, else by model_hint (either may be NULL). On a match
 * returns 0 with *base_url (malloc'd), *auth and *model_out (malloc'd model with the prefix
 * stripped, or NULL when the model is unchanged); else -1 without setting an error. */
int facade_route(const char *model, const char *model_hint, char **base_url, core_auth *auth,
                 char **model_out);

#endif
