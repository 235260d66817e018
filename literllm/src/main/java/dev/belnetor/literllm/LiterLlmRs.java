package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.ValueLayout;
import java.util.List;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * Entry-point functions that mirror the Rust top-level module.
 *
 * <p>
 * All methods throw {@link LiterLlmRsException} on failure.
 */
public final class LiterLlmRs {

	private LiterLlmRs() {
	}

	/**
	 * Create a new LLM client with simple scalar configuration.
	 *
	 * @param apiKey
	 *            the apiKey parameter
	 * @param baseUrl
	 *            the baseUrl parameter
	 * @param timeoutSecs
	 *            the timeoutSecs parameter
	 * @param maxRetries
	 *            the maxRetries parameter
	 * @param modelHint
	 *            the modelHint parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static DefaultClient createClient(final String apiKey, final @Nullable String baseUrl,
			final @Nullable Long timeoutSecs, final @Nullable Integer maxRetries, final @Nullable String modelHint)
			throws LiterLlmRsException {
		// The arena lives only for this call. Every native string allocated here is released when
		// the try block exits, so the native side must not keep these pointers after it returns.
		try (var arena = Arena.ofShared()) {
			var capiKey = arena.allocateFrom(apiKey);
			var cbaseUrl = baseUrl != null ? arena.allocateFrom(baseUrl) : MemorySegment.NULL;
			// A null timeout and a null retry count are sent as -1. An explicit -1 from the caller
			// looks the same to the native side as "not set".
			long ctimeoutSecs = timeoutSecs == null ? -1L : timeoutSecs.longValue();
			int cmaxRetries = maxRetries == null ? -1 : maxRetries.intValue();
			var cmodelHint = modelHint != null ? arena.allocateFrom(modelHint) : MemorySegment.NULL;
			var resultPtr = (MemorySegment) NativeLib.LITERLLM_CREATE_CLIENT.invoke(capiKey, cbaseUrl, ctimeoutSecs,
					cmaxRetries, cmodelHint);
			// A NULL handle means the call failed. checkLastError throws if an error code is set.
			// Otherwise null is returned.
			if (resultPtr.equals(MemorySegment.NULL)) {
				checkLastError();
				return null;
			}
			return new DefaultClient(resultPtr);
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Create a new LLM client from a JSON configuration object.
	 *
	 * @param json
	 *            the json parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static DefaultClient createClientFromJson(final String json) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var cjson = arena.allocateFrom(json);
			var resultPtr = (MemorySegment) NativeLib.LITERLLM_CREATE_CLIENT_FROM_JSON.invoke(cjson);
			if (resultPtr.equals(MemorySegment.NULL)) {
				checkLastError();
				return null;
			}
			return new DefaultClient(resultPtr);
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Encode raw bytes into a `data:<mime>;base64,<…>` URL.
	 *
	 * <p>
	 * When `mime` is null, the native side chooses the MIME label.
	 *
	 * @param bytes
	 *            the bytes parameter
	 * @param mime
	 *            the mime parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static String encodeDataUrl(final byte[] bytes, final @Nullable String mime) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var cbytes = arena.allocateFrom(ValueLayout.JAVA_BYTE, bytes);
			long cbytesLen = bytes.length;
			var cmime = mime != null ? arena.allocateFrom(mime) : MemorySegment.NULL;
			var resultPtr = (MemorySegment) NativeLib.LITERLLM_ENCODE_DATA_URL.invoke(cbytes, cbytesLen, cmime);
			if (resultPtr.equals(MemorySegment.NULL)) {
				checkLastError();
				return null;
			}
			// The length comes from a second native call with the same inputs. It counts the bytes
			// without the terminator.
			long resultLen = (long) NativeLib.LITERLLM_ENCODE_DATA_URL_LEN.invoke(cbytes, cbytesLen, cmime);
			String str = readCString(resultPtr, resultLen);
			// The native string is freed only after readCString has copied it onto the Java heap.
			NativeLib.LITERLLM_FREE_STRING.invoke(resultPtr);
			return str;
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Decode a `data:<mime>;base64,<…>` URL into a {@link DecodedDataUrl}.
	 *
	 * <p>
	 * Returns an empty {@link Optional} when the native call yields no result.
	 *
	 * @param url
	 *            the url parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static Optional<DecodedDataUrl> decodeDataUrl(final String url) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var curl = arena.allocateFrom(url);
			var resultPtr = (MemorySegment) NativeLib.LITERLLM_DECODE_DATA_URL.invoke(curl);
			if (resultPtr.equals(MemorySegment.NULL)) {
				checkLastError();
				return Optional.empty();
			}
			var jsonPtr = (MemorySegment) NativeLib.LITERLLM_DECODED_DATA_URL_TO_JSON.invoke(resultPtr);
			// The decoded handle is freed right after conversion and before jsonPtr is checked, so
			// it is released on both paths.
			NativeLib.LITERLLM_DECODED_DATA_URL_FREE.invoke(resultPtr);
			if (jsonPtr.equals(MemorySegment.NULL)) {
				checkLastError();
				return Optional.empty();
			}
			// The length is unknown, so the view is widened and getString scans to the NUL
			// terminator. This must happen before FREE_STRING.
			String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
			NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
			return Optional.of(MAPPER.readValue(json, DecodedDataUrl.class));
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Register a custom provider in the global registry.
	 *
	 * @param config
	 *            the config parameter
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static void registerCustomProvider(final CustomProviderConfig config) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			// A null config sends NULL to the registry. A non-null config crosses as snake_case
			// JSON and is rebuilt as a native handle.
			String cconfigJson = config != null ? MAPPER.writeValueAsString(config) : null;
			var cconfigJsonSeg = cconfigJson != null ? arena.allocateFrom(cconfigJson) : MemorySegment.NULL;
			var cconfig = cconfigJson != null
					? (MemorySegment) NativeLib.LITERLLM_CUSTOM_PROVIDER_CONFIG_FROM_JSON.invoke(cconfigJsonSeg)
					: MemorySegment.NULL;
			if (cconfigJson != null && cconfig.equals(MemorySegment.NULL)) {
				checkLastError();
				// This is reached only when conversion failed without setting an error code. It is
				// wrapped by the catch below like everything else.
				throw new IllegalStateException("failed to create config from JSON");
			}
			NativeLib.LITERLLM_REGISTER_CUSTOM_PROVIDER.invoke(cconfig);
			// The native handle is owned here and freed whether or not registration succeeded.
			// NULL is never passed to the free function.
			if (!cconfig.equals(MemorySegment.NULL)) {
				NativeLib.LITERLLM_CUSTOM_PROVIDER_CONFIG_FREE.invoke(cconfig);
			}
			// The error check runs after the free, so an error from registration does not leak the
			// handle.
			checkLastError();
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Remove a previously registered custom provider by name.
	 *
	 * <p>
	 * Returns `true` if a provider with the given name was found and removed,
	 * `false` if no such provider existed.
	 *
	 * @param name
	 *            the name parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static boolean unregisterCustomProvider(final String name) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var cname = arena.allocateFrom(name);
			// The int result cannot signal failure, so the last-error code is checked before it is
			// read. Any non-zero value means a provider was removed.
			int primitiveResult = (int) NativeLib.LITERLLM_UNREGISTER_CUSTOM_PROVIDER.invoke(cname);
			checkLastError();
			return primitiveResult != 0;
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Look up the declared capabilities for a provider by name.
	 *
	 * @param providerName
	 *            the providerName parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static ProviderCapabilities capabilities(final String providerName) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var cproviderName = arena.allocateFrom(providerName);
			var resultPtr = (MemorySegment) NativeLib.LITERLLM_CAPABILITIES.invoke(cproviderName);
			if (resultPtr.equals(MemorySegment.NULL)) {
				checkLastError();
				// A NULL result with no error code set yields null rather than an exception.
				return null;
			}
			var jsonPtr = (MemorySegment) NativeLib.LITERLLM_PROVIDER_CAPABILITIES_TO_JSON.invoke(resultPtr);
			NativeLib.LITERLLM_PROVIDER_CAPABILITIES_FREE.invoke(resultPtr);
			if (jsonPtr.equals(MemorySegment.NULL)) {
				checkLastError();
				// This exception is caught by the block below and wrapped again as its cause.
				throw new LiterLlmRsException("capabilities: failed to serialize response", null);
			}
			String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
			NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
			return MAPPER.readValue(json, ProviderCapabilities.class);
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Return every built-in provider configuration.
	 *
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static List<ProviderConfig> allProviders() throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var resultPtr = (MemorySegment) NativeLib.LITERLLM_ALL_PROVIDERS.invoke();
			return readJsonList(resultPtr, new TypeReference<List<ProviderConfig>>() {
			});
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Built-in provider names that need a custom handler instead of the generic
	 * OpenAI-compatible path.
	 *
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static List<String> complexProviderNames() throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var resultPtr = (MemorySegment) NativeLib.LITERLLM_COMPLEX_PROVIDER_NAMES.invoke();
			return readJsonList(resultPtr, new TypeReference<List<String>>() {
			});
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Calculate the estimated cost of a completion using the embedded pricing data.
	 *
	 * @param model
	 *            the model parameter
	 * @param promptTokens
	 *            the promptTokens parameter
	 * @param completionTokens
	 *            the completionTokens parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static Optional<Double> completionCost(final String model, final long promptTokens,
			final long completionTokens) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var cmodel = arena.allocateFrom(model);
			double primitiveResult = (double) NativeLib.LITERLLM_COMPLETION_COST.invoke(cmodel, promptTokens,
					completionTokens);
			// The native side answers NaN for a model it has no price for.
			return Double.isNaN(primitiveResult) ? Optional.empty() : Optional.of(primitiveResult);
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Calculate cost with an explicit cached prompt token count (prefix caching).
	 *
	 * @param model
	 *            the model parameter
	 * @param promptTokens
	 *            the promptTokens parameter
	 * @param cachedTokens
	 *            the cachedTokens parameter
	 * @param completionTokens
	 *            the completionTokens parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static Optional<Double> completionCostWithCache(final String model, final long promptTokens,
			final long cachedTokens, final long completionTokens) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var cmodel = arena.allocateFrom(model);
			double primitiveResult = (double) NativeLib.LITERLLM_COMPLETION_COST_WITH_CACHE.invoke(cmodel,
					promptTokens, cachedTokens, completionTokens);
			return Double.isNaN(primitiveResult) ? Optional.empty() : Optional.of(primitiveResult);
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Wipe every cached tokenizer handle.
	 *
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static void clear() throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			NativeLib.LITERLLM_CLEAR.invoke();
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Count tokens in `text` using `model`'s encoder.
	 *
	 * @param model
	 *            the model parameter
	 * @param text
	 *            the text parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static long countTokens(final String model, final String text) throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var cmodel = arena.allocateFrom(model);
			var ctext = arena.allocateFrom(text);
			long primitiveResult = (long) NativeLib.LITERLLM_COUNT_TOKENS.invoke(cmodel, ctext);
			// A count alone cannot signal failure, so the error code decides. It is checked before
			// the count is returned.
			checkLastError();
			return primitiveResult;
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Count tokens in a full chat completion request body.
	 *
	 * @param model
	 *            the model parameter
	 * @param req
	 *            the req parameter
	 * @return the result
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static long countRequestTokens(final String model, final ChatCompletionRequest req)
			throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var cmodel = arena.allocateFrom(model);
			String creqJson = req != null ? MAPPER.writeValueAsString(req) : null;
			var creqJsonSeg = creqJson != null ? arena.allocateFrom(creqJson) : MemorySegment.NULL;
			var creq = creqJson != null
					? (MemorySegment) NativeLib.LITERLLM_CHAT_COMPLETION_REQUEST_FROM_JSON.invoke(creqJsonSeg)
					: MemorySegment.NULL;
			if (creqJson != null && creq.equals(MemorySegment.NULL)) {
				checkLastError();
				throw new IllegalStateException("failed to create req from JSON");
			}
			long primitiveResult = (long) NativeLib.LITERLLM_COUNT_REQUEST_TOKENS.invoke(cmodel, creq);
			if (!creq.equals(MemorySegment.NULL)) {
				NativeLib.LITERLLM_CHAT_COMPLETION_REQUEST_FREE.invoke(creq);
			}
			// As in registerCustomProvider, the request handle is freed before the error check so
			// that a failed count does not leak it.
			checkLastError();
			return primitiveResult;
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Validate that `currentLen + incoming` does not exceed `limit`.
	 *
	 * @param context
	 *            the context parameter
	 * @param currentLen
	 *            the currentLen parameter
	 * @param incoming
	 *            the incoming parameter
	 * @param limit
	 *            the limit parameter
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static void checkBound(final String context, final long currentLen, final long incoming, final long limit)
			throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			var ccontext = arena.allocateFrom(context);
			// The outcome is reported only through the last-error code. For example, currentLen
			// 90, incoming 20 and limit 100 give 110, which is over the limit.
			NativeLib.LITERLLM_CHECK_BOUND.invoke(ccontext, currentLen, incoming, limit);
			checkLastError();
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	/**
	 * Ensure that the default rustls `CryptoProvider` is installed for this
	 * process.
	 *
	 * @throws LiterLlmRsException
	 *             on error
	 */
	public static void ensureCryptoProvider() throws LiterLlmRsException {
		try (var arena = Arena.ofShared()) {
			NativeLib.LITERLLM_ENSURE_CRYPTO_PROVIDER.invoke();
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}

	// ---- Internal helpers ----

	private static void checkLastError() throws Throwable {
		// Code 0 means no error. Code 1 maps to InvalidInputException and code 2 to
		// ConversionErrorException. Any other code keeps its number in LiterLlmRsException.
		int errCode = (int) NativeLib.LITERLLM_LAST_ERROR_CODE.invoke();
		if (errCode != 0) {
			var ctxPtr = (MemorySegment) NativeLib.LITERLLM_LAST_ERROR_CONTEXT.invoke();
			String msg = ctxPtr.reinterpret(Long.MAX_VALUE).getString(0);
			switch (errCode) {
				case 1 :
					throw new InvalidInputException(msg);
				case 2 :
					throw new ConversionErrorException(msg);
				default :
					throw new LiterLlmRsException(errCode, msg);
			}
		}
	}

	/**
	 * This mapper writes snake_case names and keeps null fields (ALWAYS), which differs from
	 * MessageSerializer's NON_NULL. Enum names match regardless of case, and
	 * findAndRegisterModules adds any Jackson modules found on the classpath.
	 */
	private static ObjectMapper createObjectMapper() {
		return new ObjectMapper().registerModule(new Jdk8Module()).findAndRegisterModules()
				.setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
				.setSerializationInclusion(JsonInclude.Include.ALWAYS)
				.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS, true);
	}

	private static final ObjectMapper MAPPER = createObjectMapper();

	/**
	 * byteLen excludes the terminator, so the view is one byte longer. For example, a 22-byte URL
	 * gives a 23-byte view, and getString stops at the NUL.
	 */
	private static String readCString(MemorySegment ptr, long byteLen) {
		if (ptr == null || ptr.address() == 0L) {
			return null;
		}
		return ptr.reinterpret(byteLen + 1).getString(0);
	}

	/**
	 * Returns an empty list when the native call yields NULL without an error code. Its own
	 * wrapping nests inside the caller's, so the native error sits two causes deep.
	 */
	private static <T> List<T> readJsonList(MemorySegment resultPtr, TypeReference<List<T>> typeRef)
			throws LiterLlmRsException {
		try {
			if (resultPtr.equals(MemorySegment.NULL)) {
				checkLastError();
				return List.of();
			}
			String json = resultPtr.reinterpret(Long.MAX_VALUE).getString(0);
			NativeLib.LITERLLM_FREE_STRING.invoke(resultPtr);
			return MAPPER.readValue(json, typeRef);
		} catch (Throwable e) {
			throw new LiterLlmRsException("FFI call failed", e);
		}
	}
}
