package dev.belnetor.literllm;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;

/**
 * Top-level facade for the LiterLLM Java surface.
 *
 * <p>This class owns the free-function analogs (token counting, cost lookup, crypto-provider
 * init) and the static factory methods for {@link DefaultClient}. All other public API types
 * (records, errors, value classes) live as top-level types in
 * {@code dev.belnetor.literllm.*}.</p>
 */
public final class LiterLlm {

    private LiterLlm() {
        // Facade — never instantiated.
    }

    /**
     * Create a new LLM client with explicit configuration.
     *
     * @param apiKey      API key (required, must not be {@code null})
     * @param baseUrl     provider base URL override, or {@code null} for provider-based default
     * @param timeoutSecs request timeout in seconds, or {@code null} for default
     * @param maxRetries  maximum retry count, or {@code null} for default
     * @param modelHint   model hint for provider auto-detection (e.g. {@code "groq/llama3-70b"}),
     *                    or {@code null}
     * @return the created client
     * @throws LiterLlmRsException on configuration error
     */
    public static DefaultClient createClient(
            final String apiKey,
            @Nullable final String baseUrl,
            @Nullable final Long timeoutSecs,
            @Nullable final Integer maxRetries,
            @Nullable final String modelHint) throws LiterLlmRsException {
        // Only apiKey is checked. The other four arguments may be null to select defaults.
        Objects.requireNonNull(apiKey, "apiKey must not be null");
        return LiterLlmRs.createClient(apiKey, baseUrl, timeoutSecs, maxRetries, modelHint);
    }

    /**
     * Create a new LLM client with just an API key; timeout and retry count are passed as zero.
     *
     * @param apiKey API key
     * @return the created client
     * @throws LiterLlmRsException on configuration error
     */
    public static DefaultClient createClient(final String apiKey) throws LiterLlmRsException {
        // Unlike the five-argument form, this passes 0 for timeout and retries instead of null.
        // apiKey is not null-checked here.
        return LiterLlmRs.createClient(apiKey, null, 0L, 0, null);
    }

    /**
     * Create a new LLM client from a JSON config string.
     *
     * @param json JSON-serialized config
     * @return the created client
     * @throws LiterLlmRsException on configuration error
     */
    public static DefaultClient createClientFromJson(final String json) throws LiterLlmRsException {
        Objects.requireNonNull(json, "json must not be null");
        return LiterLlmRs.createClientFromJson(json);
    }

    /**
     * Encode a binary payload as a {@code data:} URL suitable for use as
     * {@code ImageContent.url} or {@code DocumentContent.data} in multimodal
     * requests.
     *
     * <p>The caller is responsible for identifying the input (via filename,
     * response {@code Content-Type}, or an upstream content-type detector) and
     * passing an accurate {@code mime}.</p>
     *
     * @param bytes the raw payload bytes — must not be {@code null}
     * @param mime  the source MIME type (e.g. {@code application/pdf},
     *              {@code image/jpeg}), or {@code null}
     * @return a {@code data:<mime>;base64,<encoded>} URL
     * @throws NullPointerException if {@code bytes} is {@code null}
     * @throws LiterLlmRsException on encoding error
     */
    public static String encodeDataUrl(final byte[] bytes, @Nullable final String mime) throws LiterLlmRsException {
        // A null mime is allowed and is passed on unchanged.
        Objects.requireNonNull(bytes, "bytes must not be null");
        return LiterLlmRs.encodeDataUrl(bytes, mime);
    }

    /**
     * Convenience: encode without a MIME type.
     *
     * @param bytes raw payload bytes
     * @return a {@code data:} URL
     * @throws LiterLlmRsException on encoding error
     */
    public static String encodeDataUrl(final byte[] bytes) throws LiterLlmRsException {
        // bytes is not null-checked here, unlike the two-argument overload, so a null reaches
        // LiterLlmRs directly.
        return LiterLlmRs.encodeDataUrl(bytes, null);
    }

    /**
     * Decode a {@code data:<mime>;base64,<encoded>} URL back into its parts.
     *
     * @param url a {@code data:} URL
     * @return the decoded {@link DecodedDataUrl}, or {@code null} if nothing was decoded
     * @throws NullPointerException if {@code url} is {@code null}
     * @throws LiterLlmRsException on decoding error
     */
    @Nullable
    public static DecodedDataUrl decodeDataUrl(final String url) throws LiterLlmRsException {
        Objects.requireNonNull(url, "url must not be null");
        // An empty result becomes null rather than an exception, so callers must check the return
        // value.
        return LiterLlmRs.decodeDataUrl(url).orElse(null);
    }

    /**
     * Register a custom provider in the global routing registry.
     *
     * @param config the provider configuration
     * @throws LiterLlmRsException on registration error
     */
    public static void registerCustomProvider(final CustomProviderConfig config) throws LiterLlmRsException {
        Objects.requireNonNull(config, "config must not be null");
        // This changes process-wide routing state that every client shares.
        LiterLlmRs.registerCustomProvider(config);
    }

    /**
     * Remove a previously registered custom provider by name.
     *
     * @param name the provider name
     * @return {@code true} if a provider was removed
     * @throws LiterLlmRsException on lookup error
     */
    public static boolean unregisterCustomProvider(final String name) throws LiterLlmRsException {
        Objects.requireNonNull(name, "name must not be null");
        // Returns false when no provider with that name was registered. An unknown name is not an
        // error.
        return LiterLlmRs.unregisterCustomProvider(name);
    }

    /**
     * Look up a provider's capabilities by name.
     *
     * @param providerName provider name (e.g. {@code "openai"})
     * @return the provider capabilities record
     * @throws LiterLlmRsException if not found
     */
    public static ProviderCapabilities capabilities(final String providerName) throws LiterLlmRsException {
        Objects.requireNonNull(providerName, "providerName must not be null");
        // An unknown provider throws instead of returning null.
        return LiterLlmRs.capabilities(providerName);
    }

    /**
     * List every provider currently known to the global registry.
     *
     * @return list of provider configs
     * @throws LiterLlmRsException if the registry is unavailable
     */
    public static List<ProviderConfig> allProviders() throws LiterLlmRsException {
        return LiterLlmRs.allProviders();
    }

    /**
     * List the names of every "complex" provider.
     *
     * @return list of complex provider names
     * @throws LiterLlmRsException if the registry is unavailable
     */
    public static List<String> complexProviderNames() throws LiterLlmRsException {
        return LiterLlmRs.complexProviderNames();
    }

    /**
     * Look up the completion cost for a model.
     *
     * @param model            the canonical model id (e.g. {@code "openai/gpt-4o"})
     * @param promptTokens     prompt token count
     * @param completionTokens completion token count
     * @return the cost, or {@code null} if the model is unknown
     * @throws LiterLlmRsException on accounting error
     */
    @Nullable
    public static Double completionCost(
            final String model, final long promptTokens, final long completionTokens) throws LiterLlmRsException {
        Objects.requireNonNull(model, "model must not be null");
        // An unknown model returns null, not 0.0, so a zero cost and an unknown price stay
        // distinct.
        return LiterLlmRs.completionCost(model, promptTokens, completionTokens).orElse(null);
    }

    /**
     * Look up the completion cost for a model including cached tokens.
     *
     * @param model            the canonical model id
     * @param promptTokens     prompt tokens
     * @param cachedTokens     cached prompt tokens
     * @param completionTokens completion token count
     * @return the cost, or {@code null} if the model is unknown
     * @throws LiterLlmRsException on accounting error
     */
    @Nullable
    public static Double completionCostWithCache(
            final String model, final long promptTokens, final long cachedTokens, final long completionTokens) throws LiterLlmRsException {
        Objects.requireNonNull(model, "model must not be null");
        // Returns null for an unknown model rather than a cost that ignores the cached tokens.
        return LiterLlmRs.completionCostWithCache(model, promptTokens, cachedTokens, completionTokens).orElse(null);
    }

    /** Clear the global registry. */
    public static void clear() throws LiterLlmRsException {
        // Clears process-wide state, so it affects every client, not just one.
        LiterLlmRs.clear();
    }

    /**
     * Count the tokens a string would tokenize to for the given model.
     *
     * @param model model id whose provider chooses the tokenizer
     * @param text  text to count
     * @return token count
     * @throws LiterLlmRsException on tokenizer error
     */
    public static long countTokens(final String model, final String text) throws LiterLlmRsException {
        Objects.requireNonNull(model, "model must not be null");
        Objects.requireNonNull(text, "text must not be null");
        // The tokenizer is picked from the model's provider, so the same text can give different
        // counts for different models.
        return LiterLlmRs.countTokens(model, text);
    }

    /**
     * Count the approximate token total for a chat-completion request.
     *
     * @param model model id
     * @param req   the request to count
     * @return approximate total token count
     * @throws LiterLlmRsException serialization error
     */
    public static long countRequestTokens(final String model, final ChatCompletionRequest req) throws LiterLlmRsException {
        Objects.requireNonNull(model, "model must not be null");
        Objects.requireNonNull(req, "req must not be null");
        // The count is approximate and may differ from the prompt tokens a provider reports.
        return LiterLlmRs.countRequestTokens(model, req);
    }

    /**
     * Check that an incoming length does not exceed a limit.
     *
     * @param context    free-form label for the error message
     * @param currentLen the current buffer length
     * @param incoming   the number of units being added
     * @param limit      the maximum allowed value
     * @throws LiterLlmRsException if the result would exceed {@code limit}
     */
    public static void checkBound(
            final String context, final long currentLen, final long incoming, final long limit) throws LiterLlmRsException {
        Objects.requireNonNull(context, "context must not be null");
        // Returns normally when within the limit and throws otherwise. context appears only in the
        // error message.
        LiterLlmRs.checkBound(context, currentLen, incoming, limit);
    }

    /**
     * Ensure the process-wide crypto provider is installed.
     *
     * @throws LiterLlmRsException on initialization failure
     */
    public static void ensureCryptoProvider() throws LiterLlmRsException {
        LiterLlmRs.ensureCryptoProvider();
    }

    /**
     * Run a streaming chat-completion request and return a stream of
     * {@link ChatCompletionChunk streaming chunks}.
     *
     * <p>The caller should close the returned stream (via {@code try}-with-resources
     * or {@link Stream#close()}).</p>
     *
     * @param engine the engine to use
     * @param req    the streaming request
     * @return a stream of chunks
     * @throws LiterLlmRsException on I/O, serialization, or provider error
     */
    public static Stream<ChatCompletionChunk> chatStream(final DefaultClient engine, final ChatCompletionRequest req)
            throws LiterLlmRsException {
        // engine is not null-checked, so a null engine throws NullPointerException here. Closing
        // the returned stream is left to the caller.
        return engine.chatStream(req);
    }
}
