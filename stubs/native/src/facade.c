/*
 * Stand-in for the native core (liter_llm_ffi), which is not in this repository: the facade
 * functions that LiterLlmRs binds (data URLs, the provider registry and custom providers, cost,
 * token counts, bounds, TLS init) and the routing that core.c asks for. The provider and pricing
 * tables are small data of the stand-in's own.
 */
#include "core.h"

#include <cjson/cJSON.h>
#include <curl/curl.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define EXPORT __attribute__((visibility("default")))

/* ---- built-in providers ---- */
typedef struct {
    const char *name, *display_name, *base_url, *auth, *prefixes, *endpoints;
    int complex; /* needs its own handler rather than the OpenAI-compatible path */
    int caps;    /* bits in the order of ProviderCapabilities' fields */
} provider;

enum { VISION = 1, REASONING = 2, STRUCTURED = 4, TOOLS = 8, AUDIO_IN = 16, AUDIO_OUT = 32, VIDEO_IN = 64 };
static const char *CAP_NAMES[] = {"vision", "reasoning", "structured_output", "function_calling",
                                  "audio_in", "audio_out", "video_in"};

/* prefixes and endpoints are space-separated lists */
static const provider PROVIDERS[] = {
    {"openai", "OpenAI", "https://api.openai.com/v1", "bearer", "gpt- o1 o3 text-embedding- dall-e- tts- whisper-",
     "chat embeddings models images audio moderations files batches responses", 0,
     VISION | REASONING | STRUCTURED | TOOLS | AUDIO_IN | AUDIO_OUT},
    {"anthropic", "Anthropic", "https://api.anthropic.com/v1", "apikey", "claude-", "chat models", 1,
     VISION | REASONING | STRUCTURED | TOOLS},
    {"groq", "Groq", "https://api.groq.com/openai/v1", "bearer", "llama mixtral", "chat models audio", 0, TOOLS},
    {"mistral", "Mistral AI", "https://api.mistral.ai/v1", "bearer", "mistral- codestral- pixtral-",
     "chat embeddings models ocr", 0, VISION | STRUCTURED | TOOLS},
    {"cohere", "Cohere", "https://api.cohere.com/v2", "bearer", "command- rerank-", "chat embeddings rerank", 1,
     TOOLS},
    {"ollama", "Ollama", "http://localhost:11434/v1", "none", "", "chat embeddings models", 0, TOOLS},
};
#define NPROVIDERS (sizeof PROVIDERS / sizeof PROVIDERS[0])

static core_auth auth_of(const char *s) {
    return !strcmp(s, "apikey") ? CORE_AUTH_APIKEY : !strcmp(s, "none") ? CORE_AUTH_NONE : CORE_AUTH_BEARER;
}

static const provider *builtin_by_name(const char *name) {
    for (size_t i = 0; i < NPROVIDERS; i++)
        if (!strcmp(PROVIDERS[i].name, name)) return &PROVIDERS[i];
    return NULL;
}

/* Whether `model` starts with one of the space-separated prefixes in `list`. */
static int has_listed_prefix(const char *list, const char *model) {
    for (const char *p = list; *p;) {
        size_t n = strcspn(p, " ");
        if (n && !strncmp(model, p, n)) return 1;
        p += n + (p[n] == ' ');
    }
    return 0;
}

/* ---- custom providers: a process-wide registry ---- */
typedef struct custom {
    char *name, *base_url;
    core_auth auth;
    cJSON *prefixes; /* array of strings */
    struct custom *next;
} custom;

static custom *customs;
static pthread_mutex_t registry_lock = PTHREAD_MUTEX_INITIALIZER;

static void custom_free(custom *c) {
    free(c->name);
    free(c->base_url);
    cJSON_Delete(c->prefixes);
    free(c);
}

/* Called with registry_lock held. A prefix matches when the model starts with it, or when it is
 * the head before the model's '/'. */
static custom *custom_for(const char *model, const char *head) {
    for (custom *c = customs; c; c = c->next) {
        if (head && !strcmp(c->name, head)) return c;
        const cJSON *p;
        cJSON_ArrayForEach(p, c->prefixes) {
            const char *s = cJSON_GetStringValue(p);
            if (!s || !*s) continue;
            size_t n = strlen(s);
            if (head && (!strcmp(s, head) || (s[n - 1] == '/' && strlen(head) == n - 1 && !strncmp(s, head, n - 1))))
                return c;
            if (!strncmp(model, s, n)) return c;
        }
    }
    return NULL;
}

/* Routes one name (a model or a hint); strip says whether the head before '/' is removed. */
static int route_one(const char *model, char **base_url, core_auth *auth, char **model_out, int strip) {
    const char *slash = strchr(model, '/');
    char *head = slash ? strndup(model, (size_t)(slash - model)) : NULL;
    int found = 0;
    pthread_mutex_lock(&registry_lock);
    custom *c = custom_for(model, head);
    if (c) {
        *base_url = strdup(c->base_url);
        *auth = c->auth;
        found = 1;
    }
    pthread_mutex_unlock(&registry_lock);
    const provider *p = NULL;
    if (!found) {
        p = head ? builtin_by_name(head) : NULL;
        for (size_t i = 0; !p && i < NPROVIDERS; i++)
            if (has_listed_prefix(PROVIDERS[i].prefixes, model)) p = &PROVIDERS[i];
        if (p) {
            *base_url = strdup(p->base_url);
            *auth = auth_of(p->auth);
            found = 1;
        }
    }
    if (found && strip && head) *model_out = strdup(slash + 1);
    free(head);
    return found ? 0 : -1;
}

int facade_route(const char *model, const char *model_hint, char **base_url, core_auth *auth, char **model_out) {
    *model_out = NULL;
    if (model && *model && !route_one(model, base_url, auth, model_out, 1)) return 0;
    if (model_hint && *model_hint) {
        char *ignored = NULL;
        int rc = route_one(model_hint, base_url, auth, &ignored, 0);
        free(ignored);
        return rc;
    }
    return -1;
}

EXPORT cJSON *literllm_custom_provider_config_from_json(const char *json) {
    core_clear_error();
    return core_parse_object(json, "invalid custom provider config JSON");
}

EXPORT void literllm_custom_provider_config_free(cJSON *config) { cJSON_Delete(config); }

EXPORT void literllm_register_custom_provider(const cJSON *config) {
    core_clear_error();
    const char *name = cJSON_GetStringValue(cJSON_GetObjectItem(config, "name"));
    const char *url = cJSON_GetStringValue(cJSON_GetObjectItem(config, "base_url"));
    const char *auth = cJSON_GetStringValue(cJSON_GetObjectItem(config, "auth_header"));
    cJSON *prefixes = cJSON_GetObjectItem(config, "model_prefixes");
    if (!name || !*name || !url || !*url) {
        core_set_error(CORE_ERR_INVALID_INPUT, "custom provider needs a name and a base_url");
        return;
    }
    custom *c = calloc(1, sizeof *c);
    c->name = strdup(name);
    c->base_url = strdup(url);
    c->auth = auth_of(auth ? auth : "bearer");
    c->prefixes = cJSON_IsArray(prefixes) ? cJSON_Duplicate(prefixes, 1) : cJSON_CreateArray();
    pthread_mutex_lock(&registry_lock);
    /* a provider registered again under its name replaces the earlier one */
    for (custom **pp = &customs; *pp; pp = &(*pp)->next)
        if (!strcmp((*pp)->name, name)) {
            custom *old = *pp;
            *pp = old->next;
            custom_free(old);
            break;
        }
    c->next = customs;
    customs = c;
    pthread_mutex_unlock(&registry_lock);
}

EXPORT int32_t literllm_unregister_custom_provider(const char *name) {
    core_clear_error();
    int removed = 0;
    pthread_mutex_lock(&registry_lock);
    for (custom **pp = &customs; *pp; pp = &(*pp)->next)
        if (!strcmp((*pp)->name, name)) {
            custom *old = *pp;
            *pp = old->next;
            custom_free(old);
            removed = 1;
            break;
        }
    pthread_mutex_unlock(&registry_lock);
    return removed;
}

static cJSON *split_list(const char *list) {
    cJSON *a = cJSON_CreateArray();
    for (const char *p = list; *p;) {
        size_t n = strcspn(p, " ");
        char *s = strndup(p, n);
        if (n) cJSON_AddItemToArray(a, cJSON_CreateString(s));
        free(s);
        p += n + (p[n] == ' ');
    }
    return a;
}

EXPORT cJSON *literllm_capabilities(const char *provider_name) {
    core_clear_error();
    const provider *p = provider_name ? builtin_by_name(provider_name) : NULL;
    if (!p) {
        core_set_error(CORE_ERR_INVALID_INPUT, "unknown provider: %s", provider_name ? provider_name : "(null)");
        return NULL;
    }
    cJSON *j = cJSON_CreateObject();
    for (int i = 0; i < 7; i++) cJSON_AddBoolToObject(j, CAP_NAMES[i], (p->caps >> i) & 1);
    return j;
}

EXPORT char *literllm_provider_capabilities_to_json(const cJSON *caps) { return cJSON_PrintUnformatted(caps); }
EXPORT void literllm_provider_capabilities_free(cJSON *caps) { cJSON_Delete(caps); }

EXPORT char *literllm_all_providers(void) {
    core_clear_error();
    cJSON *a = cJSON_CreateArray();
    for (size_t i = 0; i < NPROVIDERS; i++) {
        const provider *p = &PROVIDERS[i];
        cJSON *o = cJSON_CreateObject(), *auth = cJSON_CreateObject();
        cJSON_AddStringToObject(o, "name", p->name);
        cJSON_AddStringToObject(o, "display_name", p->display_name);
        cJSON_AddStringToObject(o, "base_url", p->base_url);
        cJSON_AddStringToObject(auth, "type", p->auth);
        cJSON_AddItemToObject(o, "auth", auth);
        cJSON_AddItemToObject(o, "endpoints", split_list(p->endpoints));
        cJSON_AddItemToObject(o, "model_prefixes", split_list(p->prefixes));
        cJSON_AddItemToArray(a, o);
    }
    char *s = cJSON_PrintUnformatted(a);
    cJSON_Delete(a);
    return s;
}

EXPORT char *literllm_complex_provider_names(void) {
    core_clear_error();
    cJSON *a = cJSON_CreateArray();
    for (size_t i = 0; i < NPROVIDERS; i++)
        if (PROVIDERS[i].complex) cJSON_AddItemToArray(a, cJSON_CreateString(PROVIDERS[i].name));
    char *s = cJSON_PrintUnformatted(a);
    cJSON_Delete(a);
    return s;
}

/* ---- cost: US dollars per million tokens ---- */
static const struct {
    const char *model;
    double input, cached_input, output;
} PRICES[] = {
    {"gpt-4o", 2.50, 1.25, 10.00},          {"gpt-4o-mini", 0.15, 0.075, 0.60},
    {"o3-mini", 1.10, 0.55, 4.40},          {"claude-3-5-sonnet", 3.00, 0.30, 15.00},
    {"claude-3-5-haiku", 0.80, 0.08, 4.00}, {"mistral-large", 2.00, 2.00, 6.00},
    {"llama3-70b", 0.59, 0.59, 0.79},
};

/* NaN for a model the table lacks; LiterLlmRs turns that into an empty result. */
static double cost(const char *model, int64_t prompt, int64_t cached, int64_t completion) {
    core_clear_error();
    const char *slash = model ? strchr(model, '/') : NULL;
    const char *name = slash ? slash + 1 : model;
    for (size_t i = 0; name && i < sizeof PRICES / sizeof PRICES[0]; i++)
        if (!strcmp(PRICES[i].model, name))
            return ((double)(prompt - cached) * PRICES[i].input + (double)cached * PRICES[i].cached_input +
                    (double)completion * PRICES[i].output) / 1e6;
    return NAN;
}

EXPORT double literllm_completion_cost(const char *model, int64_t prompt_tokens, int64_t completion_tokens) {
    return cost(model, prompt_tokens, 0, completion_tokens);
}

EXPORT double literllm_completion_cost_with_cache(const char *model, int64_t prompt_tokens, int64_t cached_tokens,
                                                  int64_t completion_tokens) {
    return cost(model, prompt_tokens, cached_tokens, completion_tokens);
}

/* ---- tokens ----
 * An approximate tokenizer: each run of letters or digits counts one token per `chars_per_token`
 * characters (rounded up), each other non-space character one token. A model family's tokenizer
 * is made on first use and kept until literllm_clear. */
typedef struct family {
    char *name;
    int chars_per_token;
    struct family *next;
} family;

static family *families;
static pthread_mutex_t family_lock = PTHREAD_MUTEX_INITIALIZER;

static int tokenizer_for(const char *model) {
    const char *slash = strchr(model, '/');
    const char *name = slash ? slash + 1 : model;
    size_t n = strcspn(name, "-.:0123456789"); /* "gpt-4o" and "gpt-3.5" share "gpt" */
    pthread_mutex_lock(&family_lock);
    family *f = families;
    while (f && (strlen(f->name) != n || strncmp(f->name, name, n))) f = f->next;
    if (!f) {
        f = calloc(1, sizeof *f);
        f->name = strndup(name, n);
        f->chars_per_token = !strcmp(f->name, "gpt") || !strcmp(f->name, "o") ? 4 : 3;
        f->next = families;
        families = f;
    }
    int cpt = f->chars_per_token;
    pthread_mutex_unlock(&family_lock);
    return cpt;
}

static int64_t count_text(const char *text, int cpt) {
    int64_t tokens = 0, run = 0;
    for (const unsigned char *p = (const unsigned char *)text;; p++) {
        int word = *p && (*p >= 0x80 || (*p >= '0' && *p <= '9') || ((*p | 32) >= 'a' && (*p | 32) <= 'z'));
        if (word) {
            run++;
            continue;
        }
        tokens += (run + cpt - 1) / cpt;
        run = 0;
        if (!*p) break;
        if (*p > ' ') tokens++;
    }
    return tokens;
}

EXPORT void literllm_clear(void) {
    core_clear_error();
    pthread_mutex_lock(&family_lock);
    while (families) {
        family *f = families;
        families = f->next;
        free(f->name);
        free(f);
    }
    pthread_mutex_unlock(&family_lock);
}

EXPORT int64_t literllm_count_tokens(const char *model, const char *text) {
    core_clear_error();
    if (!model || !*model || !text) {
        core_set_error(CORE_ERR_INVALID_INPUT, "count_tokens needs a model and a text");
        return 0;
    }
    return count_text(text, tokenizer_for(model));
}

/* The messages' text (string content or the text parts) plus 4 tokens a message for its role and
 * framing, and 3 for priming the reply. */
EXPORT int64_t literllm_count_request_tokens(const char *model, const cJSON *req) {
    core_clear_error();
    const cJSON *messages = cJSON_GetObjectItem(req, "messages");
    if (!model || !*model || !cJSON_IsArray(messages)) {
        core_set_error(CORE_ERR_INVALID_INPUT, "count_request_tokens needs a model and messages");
        return 0;
    }
    int cpt = tokenizer_for(model);
    int64_t total = 3;
    const cJSON *m, *part;
    cJSON_ArrayForEach(m, messages) {
        const cJSON *content = cJSON_GetObjectItem(m, "content");
        total += 4;
        if (cJSON_IsString(content)) total += count_text(content->valuestring, cpt);
        const cJSON *parts = cJSON_IsArray(content) ? content : NULL;
        cJSON_ArrayForEach(part, parts) {
            const char *t = cJSON_GetStringValue(cJSON_GetObjectItem(part, "text"));
            if (t) total += count_text(t, cpt);
        }
    }
    return total;
}

EXPORT void literllm_check_bound(const char *context, int64_t current_len, int64_t incoming, int64_t limit) {
    core_clear_error();
    if (incoming > INT64_MAX - current_len || current_len + incoming > limit)
        core_set_error(CORE_ERR_INVALID_INPUT, "%s: %lld + %lld exceeds the limit of %lld", context,
                       (long long)current_len, (long long)incoming, (long long)limit);
}

static void init_http(void) { curl_global_init(CURL_GLOBAL_ALL); }

EXPORT void literllm_ensure_crypto_provider(void) {
    static pthread_once_t once = PTHREAD_ONCE_INIT;
    core_clear_error();
    pthread_once(&once, init_http);
}

/* ---- data URLs ---- */
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
#define DEFAULT_MIME "application/octet-stream"

static size_t data_url_len(int64_t len, const char *mime) {
    return strlen("data:;base64,") + strlen(mime ? mime : DEFAULT_MIME) + ((size_t)len + 2) / 3 * 4;
}

EXPORT char *literllm_encode_data_url(const unsigned char *bytes, int64_t len, const char *mime) {
    core_clear_error();
    char *out = malloc(data_url_len(len, mime) + 1), *o = out;
    o += sprintf(o, "data:%s;base64,", mime ? mime : DEFAULT_MIME);
    for (int64_t i = 0; i < len; i += 3) {
        uint32_t v = (uint32_t)bytes[i] << 16 | (i + 1 < len ? bytes[i + 1] << 8 : 0) | (i + 2 < len ? bytes[i + 2] : 0);
        *o++ = B64[v >> 18];
        *o++ = B64[v >> 12 & 63];
        *o++ = i + 1 < len ? B64[v >> 6 & 63] : '=';
        *o++ = i + 2 < len ? B64[v & 63] : '=';
    }
    *o = 0;
    return out;
}

EXPORT int64_t literllm_encode_data_url_len(const unsigned char *bytes, int64_t len, const char *mime) {
    (void)bytes;
    return (int64_t)data_url_len(len, mime);
}

/* Checks a data URL and keeps its parts: {"mime", "data"} with data still base64, which is how
 * DecodedDataUrl's byte[] reads it. */
EXPORT cJSON *literllm_decode_data_url(const char *url) {
    core_clear_error();
    const char *comma = url ? strchr(url, ',') : NULL;
    static const char MARK[] = ";base64";
    if (!comma || strncmp(url, "data:", 5) || comma - url < 12 || strncmp(comma - 7, MARK, 7)) {
        core_set_error(CORE_ERR_INVALID_INPUT, "not a base64 data URL");
        return NULL;
    }
    const char *data = comma + 1;
    size_t n = strlen(data), pad = 0;
    for (size_t i = 0; i < n; i++) {
        if (data[i] == '=' && i + 2 >= n) {
            pad++;
            continue;
        }
        if (pad || !strchr(B64, data[i]) || !data[i]) {
            core_set_error(CORE_ERR_INVALID_INPUT, "invalid base64 in data URL at offset %zu", i);
            return NULL;
        }
    }
    if (n % 4) {
        core_set_error(CORE_ERR_INVALID_INPUT, "invalid base64 length %zu in data URL", n);
        return NULL;
    }
    char *mime = strndup(url + 5, (size_t)(comma - 7 - url - 5));
    cJSON *j = cJSON_CreateObject();
    cJSON_AddStringToObject(j, "mime", *mime ? mime : DEFAULT_MIME);
    cJSON_AddStringToObject(j, "data", data);
    free(mime);
    return j;
}

EXPORT char *literllm_decoded_data_url_to_json(const cJSON *decoded) { return cJSON_PrintUnformatted(decoded); }
EXPORT void literllm_decoded_data_url_free(cJSON *decoded) { cJSON_Delete(decoded); }
