/*
 * Stand-in for the native core (liter_llm_ffi), which is not in this repository and can't be had:
 * the client calls of core.h. Each call turns the request JSON into an HTTP request (libcurl) to
 * the provider that the client's base URL or the model selects, and hands the answer back.
 */
#define _GNU_SOURCE
#include "core.h"
#include <cjson/cJSON.h>
#include <ctype.h>
#include <curl/curl.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

static __thread int err_code;
static __thread char err_msg[2048];

void core_clear_error(void) { err_code = 0; err_msg[0] = 0; }

void core_set_error(int code, const char *f, ...) {
    va_list ap;
    va_start(ap, f);
    vsnprintf(err_msg, sizeof err_msg, f, ap);
    va_end(ap);
    err_code = code;
}

int core_error_code(void) { return err_code; }
const char *core_error_message(void) { return err_msg; }

cJSON *core_parse_object(const char *json, const char *message) {
    cJSON *o = json ? cJSON_Parse(json) : NULL;
    if (!cJSON_IsObject(o)) {
        cJSON_Delete(o);
        core_set_error(CORE_ERR_CONVERSION, "%s", message);
        return NULL;
    }
    return o;
}

static char *fmt(const char *f, ...) {
    va_list ap;
    char *s;
    va_start(ap, f);
    if (vasprintf(&s, f, ap) < 0) s = NULL;
    va_end(ap);
    return s;
}

static double now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static void pause_secs(double s) {
    struct timespec t = {(time_t)s, (long)((s - (time_t)s) * 1e9)};
    nanosleep(&t, NULL);
}

static const char *str(const cJSON *o, const char *k) { return cJSON_GetStringValue(cJSON_GetObjectItem(o, k)); }

/* A JSON field as form or query text: strings as they are, anything else as JSON. */
static char *field_text(const cJSON *v) { return cJSON_IsString(v) ? strdup(v->valuestring) : cJSON_PrintUnformatted(v); }

/* ---- clients ---- */

struct core_client { char *key, *base, *hint; long timeout; int retries; };

static void init_curl(void) { curl_global_init(CURL_GLOBAL_DEFAULT); }

static char *opt(const char *s) { return s && *s ? strdup(s) : NULL; }

core_client *core_client_new(const char *api_key, const char *base_url, long timeout_secs, int max_retries,
                             const char *model_hint) {
    static pthread_once_t once = PTHREAD_ONCE_INIT;
    pthread_once(&once, init_curl);
    core_client *c = calloc(1, sizeof *c);
    c->key = opt(api_key);
    c->base = opt(base_url);
    c->hint = opt(model_hint);
    c->timeout = timeout_secs;
    c->retries = max_retries < 0 ? 2 : max_retries;
    return c;
}

core_client *core_client_from_json(const char *json) {
    cJSON *o = core_parse_object(json, "malformed client config JSON");
    if (!o) return NULL;
    cJSON *t = cJSON_GetObjectItem(o, "timeout_secs"), *r = cJSON_GetObjectItem(o, "max_retries");
    core_client *c = core_client_new(str(o, "api_key"), str(o, "base_url"), cJSON_IsNumber(t) ? (long)t->valuedouble : -1,
                                     cJSON_IsNumber(r) ? r->valueint : -1, str(o, "model_hint"));
    cJSON_Delete(o);
    return c;
}

void core_client_free(core_client *c) {
    if (!c) return;
    free(c->key);
    free(c->base);
    free(c->hint);
    free(c);
}

/* ---- HTTP ---- */

typedef struct { char *p; size_t n; } buf;

static size_t to_buf(char *d, size_t sz, size_t n, void *u) {
    buf *b = u;
    char *p = realloc(b->p, b->n + sz * n + 1);
    if (!p) return 0;
    memcpy(p + b->n, d, sz * n);
    b->p = p;
    b->n += sz * n;
    p[b->n] = 0;
    return sz * n;
}

typedef struct {
    core_client *c;
    CURL *h;
    const char *method;
    char *url, *json; /* json: the body, unless mime carries a multipart one */
    curl_mime *mime;
    core_auth auth;
    buf out;          /* the answer, or the error body */
    curl_write_callback wr;
    void *arg;
} req;

/* Routes a request: the client's base URL (bearer auth), else facade_route() by the body's model or
 * the client's model hint. A matched provider prefix is stripped from the body's "model" either way. */
static int req_open(req *r, core_client *c, const char *method, const char *path, cJSON *body) {
    memset(r, 0, sizeof *r);
    const char *model = str(body, "model");
    char *base = NULL, *m = NULL;
    core_auth auth = CORE_AUTH_BEARER;
    int found = facade_route(model, c->hint, &base, &auth, &m) == 0;
    if (m) {
        cJSON_ReplaceItemInObject(body, "model", cJSON_CreateString(m));
        free(m);
    }
    if (c->base) {
        free(base);
        base = strdup(c->base);
        auth = CORE_AUTH_BEARER;
    } else if (!found) {
        core_set_error(CORE_ERR_INVALID_INPUT, "no provider for model %s", model ? model : c->hint ? c->hint : "(none)");
        return -1;
    }
    size_t n = strlen(base);
    if (n && base[n - 1] == '/') n--;
    r->url = fmt("%.*s%s", (int)n, base, path);
    free(base);
    r->c = c;
    r->h = curl_easy_init();
    r->method = method;
    r->auth = auth;
    r->wr = to_buf;
    r->arg = &r->out;
    return 0;
}

static void req_close(req *r) {
    curl_easy_cleanup(r->h);
    curl_mime_free(r->mime);
    free(r->url);
    free(r->json);
}

/* One exchange, retried on 429, 5xx and failed connections. 0 on a status below 400, else -1 with the
 * last error set: the status and the provider's error.message (else the raw body). */
static int perform(req *r) {
    CURL *h = r->h;
    const char *key = r->c->key ? r->c->key : "";
    char *auth = r->auth == CORE_AUTH_BEARER   ? fmt("Authorization: Bearer %s", key)
                 : r->auth == CORE_AUTH_APIKEY ? fmt("x-api-key: %s", key)
                                               : NULL;
    struct curl_slist *hd = auth ? curl_slist_append(NULL, auth) : NULL;
    if (r->json) hd = curl_slist_append(hd, "Content-Type: application/json");
    curl_easy_setopt(h, CURLOPT_URL, r->url);
    curl_easy_setopt(h, CURLOPT_HTTPHEADER, hd);
    curl_easy_setopt(h, CURLOPT_CUSTOMREQUEST, r->method);
    if (r->mime) curl_easy_setopt(h, CURLOPT_MIMEPOST, r->mime);
    else if (!strcmp(r->method, "POST")) curl_easy_setopt(h, CURLOPT_POSTFIELDS, r->json ? r->json : "");
    curl_easy_setopt(h, CURLOPT_WRITEFUNCTION, r->wr);
    curl_easy_setopt(h, CURLOPT_WRITEDATA, r->arg);
    curl_easy_setopt(h, CURLOPT_NOSIGNAL, 1L);
    if (r->c->timeout > 0) curl_easy_setopt(h, CURLOPT_TIMEOUT, r->c->timeout);
    CURLcode rc;
    long st;
    for (int i = 0;; i++) {
        r->out.n = 0;
        if (r->out.p) r->out.p[0] = 0;
        rc = curl_easy_perform(h);
        st = 0;
        curl_easy_getinfo(h, CURLINFO_RESPONSE_CODE, &st);
        int again = rc == CURLE_COULDNT_CONNECT || rc == CURLE_COULDNT_RESOLVE_HOST ||
                    (rc == CURLE_OK && (st == 429 || st >= 500));
        if (!again || i >= r->c->retries) break;
        pause_secs(0.1 * (1 << (i < 5 ? i : 5)));
    }
    curl_slist_free_all(hd);
    free(auth);
    if (rc == CURLE_OPERATION_TIMEDOUT) {
        core_set_error(CORE_ERR_TIMEOUT, "request to %s timed out", r->url);
        return -1;
    }
    if (rc != CURLE_OK) {
        core_set_error(CORE_ERR_NETWORK, "request to %s failed: %s", r->url, curl_easy_strerror(rc));
        return -1;
    }
    if (st < 400) return 0;
    cJSON *e = cJSON_Parse(r->out.p ? r->out.p : "");
    const char *m = str(cJSON_GetObjectItem(e, "error"), "message");
    if (m) core_set_error((int)st, "%s", m);
    else if (r->out.n) core_set_error((int)st, "%s", r->out.p);
    else core_set_error((int)st, "HTTP %ld", st);
    cJSON_Delete(e);
    return -1;
}

/* ---- the file field: base64 or a base64 data URL ---- */

static unsigned char *b64_decode(const char *s, size_t *len) {
    static const char A[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    unsigned char *o = malloc(strlen(s) / 4 * 3 + 3), *w = o;
    unsigned v = 0;
    int bits = 0;
    for (; *s && *s != '='; s++) {
        if (isspace((unsigned char)*s)) continue;
        const char *p = strchr(A, *s);
        if (!p) {
            free(o);
            return NULL;
        }
        v = v << 6 | (unsigned)(p - A);
        if ((bits += 6) >= 8) *w++ = (unsigned char)(v >> (bits -= 8));
    }
    *len = (size_t)(w - o);
    return o;
}

/* Multipart body: "file" as the file part (named by "filename", else audio.<ext> or upload.bin), every
 * other set field as a text part. */
static int build_form(req *r, cJSON *body, int audio) {
    const char *f = str(body, "file"), *b64 = f, *fn = str(body, "filename");
    char *type = NULL;
    if (f && !strncmp(f, "data:", 5)) {
        const char *comma = strchr(f, ',');
        type = strndup(f + 5, strcspn(f + 5, ";,"));
        b64 = comma ? comma + 1 : "";
    }
    size_t n;
    unsigned char *bytes = f ? b64_decode(b64, &n) : NULL;
    if (!bytes) {
        free(type);
        core_set_error(CORE_ERR_INVALID_INPUT, "\"file\" must carry base64 data or a base64 data URL");
        return -1;
    }
    const char *sub = type ? strchr(type, '/') : NULL;
    char *name = fn ? strdup(fn) : audio ? fmt("audio.%s", sub && sub[1] ? sub + 1 : "wav") : strdup("upload.bin");
    r->mime = curl_mime_init(r->h);
    curl_mimepart *p = curl_mime_addpart(r->mime);
    curl_mime_name(p, "file");
    curl_mime_data(p, (const char *)bytes, n);
    curl_mime_filename(p, name);
    if (type && *type) curl_mime_type(p, type);
    free(bytes);
    free(name);
    free(type);
    cJSON *it;
    cJSON_ArrayForEach(it, body) {
        if (cJSON_IsNull(it) || !strcmp(it->string, "file") || !strcmp(it->string, "filename")) continue;
        char *v = field_text(it);
        p = curl_mime_addpart(r->mime);
        curl_mime_name(p, it->string);
        curl_mime_data(p, v, CURL_ZERO_TERMINATED);
        free(v);
    }
    return 0;
}

/* ---- calls ---- */

/* Sends body_json (NULL: no body) to path, as JSON or, with form 1 (files) or 2 (audio), as multipart.
 * 0 with *out holding the answer (NUL-terminated), else -1 with the last error set. */
static int call(core_client *c, const char *method, const char *path, const char *body_json, int form, buf *out) {
    cJSON *body = NULL;
    if (body_json && !(body = cJSON_Parse(body_json))) {
        core_set_error(CORE_ERR_CONVERSION, "malformed request JSON");
        return -1;
    }
    req r;
    int rc = req_open(&r, c, method, path, body);
    if (!rc && form) rc = build_form(&r, body, form == 2);
    else if (!rc && body) r.json = cJSON_PrintUnformatted(body);
    if (!rc) rc = perform(&r);
    if (!rc) {
        *out = r.out;
        if (!out->p) out->p = calloc(1, 1);
    } else free(r.out.p);
    req_close(&r);
    cJSON_Delete(body);
    return rc;
}

static char *text_call(core_client *c, const char *method, const char *path, const char *body, int form) {
    buf b;
    return call(c, method, path, body, form, &b) ? NULL : b.p;
}

static int bin_call(core_client *c, const char *method, const char *path, const char *body, unsigned char **out,
                    size_t *out_len) {
    buf b;
    *out = NULL;
    *out_len = 0;
    if (call(c, method, path, body, 0, &b)) return -1;
    *out = (unsigned char *)b.p;
    *out_len = b.n;
    return 0;
}

/* pattern with the id, escaped as a path segment, in place of %s */
static char *id_path(const char *pattern, const char *id) {
    char *e = curl_easy_escape(NULL, id ? id : "", 0), *p = fmt(pattern, e);
    curl_free(e);
    return p;
}

/* path followed by the set fields of a query JSON object as URL query parameters */
static char *list_call(core_client *c, const char *path, const char *query_json) {
    cJSON *q = NULL, *it;
    if (query_json && *query_json && !(q = cJSON_Parse(query_json))) {
        core_set_error(CORE_ERR_CONVERSION, "malformed query JSON");
        return NULL;
    }
    char *s = strdup(path);
    cJSON_ArrayForEach(it, q) {
        if (cJSON_IsNull(it)) continue;
        char *v = field_text(it), *e = curl_easy_escape(NULL, v, 0), *t = fmt("%s%c%s=%s", s, strchr(s, '?') ? '&' : '?', it->string, e);
        free(s);
        free(v);
        curl_free(e);
        s = t;
    }
    cJSON_Delete(q);
    char *r = text_call(c, "GET", s, NULL, 0);
    free(s);
    return r;
}

#define POST(name, path, form) \
    char *core_##name(core_client *c, const char *req_json) { return text_call(c, "POST", path, req_json, form); }
#define BY_ID(name, method, pattern)                                  \
    char *core_##name(core_client *c, const char *id) {               \
        char *p = id_path(pattern, id), *r = text_call(c, method, p, NULL, 0); \
        free(p);                                                      \
        return r;                                                     \
    }

POST(chat, "/chat/completions", 0)
POST(embed, "/embeddings", 0)
POST(image_generate, "/images/generations", 0)
POST(transcribe, "/audio/transcriptions", 2)
POST(moderate, "/moderations", 0)
POST(rerank, "/rerank", 0)
POST(search, "/search", 0)
POST(ocr, "/ocr", 0)
POST(create_file, "/files", 1)
POST(create_batch, "/batches", 0)
POST(create_response, "/responses", 0)
BY_ID(retrieve_file, "GET", "/files/%s")
BY_ID(delete_file, "DELETE", "/files/%s")
BY_ID(retrieve_batch, "GET", "/batches/%s")
BY_ID(cancel_batch, "POST", "/batches/%s/cancel")
BY_ID(fetch_batch_for_polling, "GET", "/batches/%s")
BY_ID(retrieve_response, "GET", "/responses/%s")
BY_ID(cancel_response, "POST", "/responses/%s/cancel")

char *core_list_models(core_client *c) { return text_call(c, "GET", "/models", NULL, 0); }
char *core_list_files(core_client *c, const char *query_json) { return list_call(c, "/files", query_json); }
char *core_list_batches(core_client *c, const char *query_json) { return list_call(c, "/batches", query_json); }

int core_speech(core_client *c, const char *req_json, unsigned char **out, size_t *out_len) {
    return bin_call(c, "POST", "/audio/speech", req_json, out, out_len);
}

int core_file_content(core_client *c, const char *file_id, unsigned char **out, size_t *out_len) {
    char *p = id_path("/files/%s/content", file_id);
    int rc = bin_call(c, "GET", p, NULL, out, out_len);
    free(p);
    return rc;
}

static double num(const cJSON *o, const char *k, double d) {
    cJSON *v = cJSON_GetObjectItem(o, k);
    return cJSON_IsNumber(v) ? v->valuedouble : d;
}

/* Polls the batch, the interval growing by the backoff up to its maximum, until a terminal status. */
char *core_wait_for_batch(core_client *c, const char *batch_id, const char *config_json) {
    cJSON *cfg = core_parse_object(config_json, "malformed wait-for-batch config JSON");
    if (!cfg) return NULL;
    double iv = num(cfg, "initial_interval_secs", 1), max = num(cfg, "max_interval_secs", 0),
           mul = num(cfg, "backoff_multiplier", 1), timeout = num(cfg, "timeout_secs", 0), t0 = now();
    cJSON_Delete(cfg);
    for (;;) {
        char *b = core_fetch_batch_for_polling(c, batch_id);
        if (!b) return NULL;
        cJSON *o = cJSON_Parse(b);
        const char *st = str(o, "status");
        int done = st && (!strcmp(st, "completed") || !strcmp(st, "failed") || !strcmp(st, "expired") ||
                          !strcmp(st, "cancelled"));
        cJSON_Delete(o);
        if (done) return b;
        free(b);
        if (!o) {
            core_set_error(CORE_ERR_CONVERSION, "malformed batch JSON from the provider");
            return NULL;
        }
        double left = timeout > 0 ? timeout - (now() - t0) : iv;
        if (timeout > 0 && left <= 0) {
            core_set_error(CORE_ERR_TIMEOUT, "batch %s did not finish within %g s", batch_id, timeout);
            return NULL;
        }
        pause_secs(iv < left ? iv : left);
        iv *= mul > 0 ? mul : 1;
        if (max > 0 && iv > max) iv = max;
    }
}

/* ---- streaming chat: the request runs on its own thread, which queues each `data:` payload ---- */

struct core_stream {
    req r;
    pthread_t t;
    pthread_mutex_t mu;
    pthread_cond_t cv;
    char **q;            /* chunks; q[head..n) not yet taken */
    size_t head, n, cap;
    int done, stop, code; /* done: [DONE] seen or the request ended; code: its error */
    char *msg;
    buf line;            /* an incomplete line */
};

static void push(core_stream *s, char *v) {
    if (s->n == s->cap) s->q = realloc(s->q, (s->cap = s->cap * 2 + 8) * sizeof *s->q);
    s->q[s->n++] = v;
}

static size_t sse_write(char *d, size_t sz, size_t n, void *u) {
    core_stream *s = u;
    long st = 0;
    curl_easy_getinfo(s->r.h, CURLINFO_RESPONSE_CODE, &st);
    if (st >= 400) return to_buf(d, sz, n, &s->r.out);
    to_buf(d, sz, n, &s->line);
    char *p = s->line.p, *e;
    while ((e = memchr(p, '\n', s->line.n - (size_t)(p - s->line.p)))) {
        *e = 0;
        if (e > p && e[-1] == '\r') e[-1] = 0;
        if (!strncmp(p, "data:", 5)) {
            char *v = p + 5 + (p[5] == ' ');
            pthread_mutex_lock(&s->mu);
            if (!strcmp(v, "[DONE]")) s->done = 1;
            else push(s, strdup(v));
            pthread_cond_broadcast(&s->cv);
            pthread_mutex_unlock(&s->mu);
        }
        p = e + 1;
    }
    s->line.n -= (size_t)(p - s->line.p);
    memmove(s->line.p, p, s->line.n);
    return s->done ? 0 : sz * n; /* after [DONE], end the transfer */
}

static int stream_progress(void *u, curl_off_t a, curl_off_t b, curl_off_t c, curl_off_t d) {
    core_stream *s = u;
    pthread_mutex_lock(&s->mu);
    int stop = s->stop;
    pthread_mutex_unlock(&s->mu);
    return stop;
}

static void *stream_run(void *u) {
    core_stream *s = u;
    int rc = perform(&s->r);
    pthread_mutex_lock(&s->mu);
    if (rc && !s->done) {
        s->code = core_error_code();
        s->msg = strdup(core_error_message());
    }
    s->done = 1;
    pthread_cond_broadcast(&s->cv);
    pthread_mutex_unlock(&s->mu);
    return NULL;
}

/* Waits for a chunk or the end; the caller holds the lock. */
static void stream_wait(core_stream *s) {
    while (s->head == s->n && !s->done) pthread_cond_wait(&s->cv, &s->mu);
}

/* Posts the request with "stream": true and waits for the first chunk, so that a failed request fails here. */
core_stream *core_chat_stream_start(core_client *c, const char *req_json) {
    cJSON *body = cJSON_Parse(req_json ? req_json : "");
    if (!body) {
        core_set_error(CORE_ERR_CONVERSION, "malformed request JSON");
        return NULL;
    }
    core_stream *s = calloc(1, sizeof *s);
    if (req_open(&s->r, c, "POST", "/chat/completions", body)) {
        cJSON_Delete(body);
        free(s);
        return NULL;
    }
    cJSON_DeleteItemFromObject(body, "stream");
    cJSON_AddTrueToObject(body, "stream");
    s->r.json = cJSON_PrintUnformatted(body);
    cJSON_Delete(body);
    s->r.wr = sse_write;
    s->r.arg = s;
    curl_easy_setopt(s->r.h, CURLOPT_NOPROGRESS, 0L);
    curl_easy_setopt(s->r.h, CURLOPT_XFERINFOFUNCTION, stream_progress);
    curl_easy_setopt(s->r.h, CURLOPT_XFERINFODATA, s);
    pthread_mutex_init(&s->mu, NULL);
    pthread_cond_init(&s->cv, NULL);
    pthread_create(&s->t, NULL, stream_run, s);
    pthread_mutex_lock(&s->mu);
    stream_wait(s);
    int failed = s->head == s->n && s->code;
    pthread_mutex_unlock(&s->mu);
    if (failed) {
        core_set_error(s->code, "%s", s->msg);
        core_chat_stream_free(s);
        return NULL;
    }
    return s;
}

char *core_chat_stream_next(core_stream *s) {
    char *v = NULL;
    core_clear_error(); /* a NULL with code 0 is the end, whatever this thread did before */
    pthread_mutex_lock(&s->mu);
    stream_wait(s);
    if (s->head < s->n) v = s->q[s->head++];
    else if (s->code) core_set_error(s->code, "%s", s->msg);
    pthread_mutex_unlock(&s->mu);
    return v;
}

void core_chat_stream_free(core_stream *s) {
    if (!s) return;
    pthread_mutex_lock(&s->mu);
    s->stop = 1;
    pthread_mutex_unlock(&s->mu);
    pthread_join(s->t, NULL);
    while (s->head < s->n) free(s->q[s->head++]);
    free(s->q);
    free(s->msg);
    free(s->line.p);
    free(s->r.out.p);
    req_close(&s->r);
    pthread_mutex_destroy(&s->mu);
    pthread_cond_destroy(&s->cv);
    free(s);
}
