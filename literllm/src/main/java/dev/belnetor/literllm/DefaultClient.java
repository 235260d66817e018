/*
 * Wraps a native client pointer and exposes each provider operation as a blocking Java method that
 * crosses the FFI boundary through the NativeLib method handles. A request is written as JSON by
 * the shared MAPPER, copied into an arena as a C string, parsed into a native request object,
 * passed to the matching native client call, and then freed. A native result is turned back into a
 * JSON string, copied into Java and decoded into the response type, after which the native string
 * and result are freed. A NULL from any native step goes to checkLastFfiError, which throws when
 * the native error code is non-zero; when the code is zero, most operations return null instead.
 * Byte-returning operations read a pointer, length and capacity from out-parameters through
 * readBytesResult, chatStream keeps a native stream handle alive behind a lazily pulled Java
 * Stream, and close() frees the client handle once.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import java.lang.foreign.Arena;
import java.lang.foreign.MemorySegment;
import java.lang.foreign.ValueLayout;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** Java wrapper around a heap-allocated Rust {@code DefaultClient}. */

public class DefaultClient implements AutoCloseable {
    /**
     * Native pointer to the client object, owned by this instance from construction and released
     * only by close(). Every operation passes it as the first argument of its native client call.
     */
    private final MemorySegment handle;

    /** Set by the first close(), so that a second close() does not free the handle again. */
    private final AtomicBoolean closed = new AtomicBoolean();

    /**
     * Takes ownership of a pointer created on the native side; no check is made here, and close()
     * skips freeing a null or NULL handle.
     */
    DefaultClient(MemorySegment handle) {
        this.handle = handle;
    }

    /**
     * Gives code in the same package the raw pointer for other native calls; ownership stays with
     * this instance, so freeing it elsewhere would lead close() to free it a second time.
     */
    MemorySegment handle() {
        return handle;
    }

    /** Send a chat completion request and return the response as a stream of chunks.

@throws LiterLlmRsException if the request fails before the stream starts */
    public Stream<ChatCompletionChunk> chatStream(ChatCompletionRequest req) throws LiterLlmRsException {
        // Null is rejected before any arena or native object exists, so this check needs no
        // cleanup.
        Objects.requireNonNull(req, "req must not be null");
        MemorySegment streamHandle;
        // The arena holds only the request's C string, and closing it at the end of this block
        // frees that memory; the native parse is the only step that reads it.
        try (Arena arena = Arena.ofShared()) {
            String requestJson = MAPPER.writeValueAsString(req);
            var cRequestJson = arena.allocateFrom(requestJson);
            // Parses the JSON C string into a native request object that this side must release
            // with the request free call; a NULL result means parsing failed.
            var requestPtr = (MemorySegment) NativeLib.LITERLLM_CHAT_COMPLETION_REQUEST_FROM_JSON.invoke(cRequestJson);
            if (requestPtr.equals(MemorySegment.NULL)) {
                // When the native side recorded an error code, checkLastFfiError throws with that
                // code and its context text; otherwise control reaches the generic marshal
                // exception below.
                checkLastFfiError();
                throw new LiterLlmRsException("chatStream: failed to marshal request", null);
            }
            try {
                // The finally block frees the native request whether the start call returns a
                // handle or throws, so no request object outlives this block.
                streamHandle = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_CHAT_STREAM_START.invoke(this.handle, requestPtr);
            } finally {
                NativeLib.LITERLLM_CHAT_COMPLETION_REQUEST_FREE.invoke(requestPtr);
            }
        } catch (Throwable e) {
            // A LiterLlmRsException, such as one from checkLastFfiError, passes through unchanged;
            // anything else, including a Jackson serialization error or a Throwable from invoke,
            // is wrapped under the start message.
            if (e instanceof LiterLlmRsException ex) throw ex;
            throw new LiterLlmRsException("chatStream: failed to start stream", e);
        }
        // A NULL handle with no recorded error code still fails here, so the iterator below is
        // only built around a live stream handle.
        if (streamHandle == null || streamHandle.equals(MemorySegment.NULL)) {
            checkLastFfiError();
            throw new LiterLlmRsException("chatStream: stream handle was null", null);
        }
        // Wrap the underlying iterator into a stream; the FFI handle is freed
        // once the native side reports the end of the stream or an error.
        var underlyingIterator = new Iterator<ChatCompletionChunk>() {
            // Chunk that the next call to next() hands out; null means the stream has ended, which
            // makes hasNext() a plain null test.
            private ChatCompletionChunk pending;
            // Set once the native stream handle has been freed; after that pull() returns null
            // without touching the handle.
            private boolean closed;

            {
                // The first chunk is fetched while the iterator is constructed, so chatStream
                // blocks until that chunk arrives or the native side reports the end. A failure at
                // this point leaves chatStream as a RuntimeException wrapping LiterLlmRsException,
                // not as the declared checked exception.
                pending = pull();
            }

            // Fetches and decodes one chunk. Iterator methods cannot throw checked exceptions, so
            // every failure is thrown as a RuntimeException whose cause is a LiterLlmRsException,
            // and every failure path frees the stream handle before throwing.
            private ChatCompletionChunk pull() {
                if (closed) return null;
                MemorySegment chunkPtr;
                try {
                    // Blocks until the native stream yields its next chunk or reports that there
                    // is none.
                    chunkPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_CHAT_STREAM_NEXT.invoke(streamHandle);
                } catch (Throwable e) {
                    closeStream();
                    throw new RuntimeException(new LiterLlmRsException("chatStream: stream advance failed", e));
                }
                // NULL marks either a normal end or an error, and the handle is freed first in
                // both cases. A zero error code then means a clean end and pull() returns null,
                // which ends iteration; a non-zero code becomes an exception carrying the native
                // context text.
                if (chunkPtr.equals(MemorySegment.NULL)) {
                    closeStream();
                    int code;
                    try { code = (int) NativeLib.LITERLLM_LAST_ERROR_CODE.invoke(); }
                    catch (Throwable e) { throw new RuntimeException(new LiterLlmRsException("chatStream: failed to read last_error_code", e)); }
                    if (code != 0) {
                        String msg;
                        try {
                            var ctxPtr = (MemorySegment) NativeLib.LITERLLM_LAST_ERROR_CONTEXT.invoke();
                            // The context pointer arrives with no known size; widening it to
                            // Long.MAX_VALUE lets getString scan up to the terminating NUL byte. A
                            // NULL context gives the message "unknown".
                            msg = ctxPtr.equals(MemorySegment.NULL) ? "unknown" : ctxPtr.reinterpret(Long.MAX_VALUE).getString(0);
                        } catch (Throwable e) {
                            // If the context text cannot be read, the native code is still
                            // reported, paired with a fixed message instead of the native text.
                            throw new RuntimeException(new LiterLlmRsException(code, "chatStream: failed to read error context"));
                        }
                        throw new RuntimeException(new LiterLlmRsException(code, msg));
                    }
                    return null;
                }
                String json;
                try {
                    // Converts the native chunk into a JSON C string that this side must release
                    // with the string free call.
                    var jsonPtr = (MemorySegment) NativeLib.LITERLLM_CHAT_COMPLETION_CHUNK_TO_JSON.invoke(chunkPtr);
                    // On NULL the chunk is freed here, because the frees further down are skipped;
                    // the RuntimeException thrown is then caught by the catch below, which closes
                    // the stream and wraps it again under the deserialize message.
                    if (jsonPtr.equals(MemorySegment.NULL)) {
                        NativeLib.LITERLLM_CHAT_COMPLETION_CHUNK_FREE.invoke(chunkPtr);
                        throw new RuntimeException(new LiterLlmRsException("chatStream: failed to serialize chunk", null));
                    }
                    // The text is copied into a Java String before the native string and chunk are
                    // freed; freeing first would leave getString reading released memory.
                    json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                    NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                    NativeLib.LITERLLM_CHAT_COMPLETION_CHUNK_FREE.invoke(chunkPtr);
                } catch (Throwable e) {
                    closeStream();
                    throw new RuntimeException(new LiterLlmRsException("chatStream: failed to deserialize chunk", e));
                }
                try {
                    // Decoding works on the Java copy, so a chunk that Jackson cannot read still
                    // closes the stream but needs no further native cleanup.
                    return MAPPER.readValue(json, ChatCompletionChunk.class);
                } catch (Throwable e) {
                    closeStream();
                    throw new RuntimeException(new LiterLlmRsException("chatStream: failed to deserialize chunk", e));
                }
            }

            // Frees the stream handle at most once. It is reached at the natural end, from every
            // failure path in pull(), and from the Stream's onClose hook, and the closed flag
            // keeps those paths from freeing the handle twice.
            private void closeStream() {
                if (closed) return;
                closed = true;
                try {
                    NativeLib.LITERLLM_DEFAULT_CLIENT_CHAT_STREAM_FREE.invoke(streamHandle);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during stream teardown.
                }
            }

            @Override public boolean hasNext() { return pending != null; }
            @Override public ChatCompletionChunk next() {
                // Keeps the Iterator contract: a call after the end throws instead of returning
                // null.
                if (pending == null) throw new NoSuchElementException();
                var current = pending;
                // Fetching the following chunk before returning the current one lets hasNext()
                // answer without a native call. It also means a native error after a chunk is
                // raised by the next() call that holds that chunk, so that chunk is not delivered.
                pending = pull();
                return current;
            }
        };
        // Closing the Stream frees the native stream handle, also when the consumer stops before
        // the end.
        return StreamSupport.stream(
            Spliterators.spliteratorUnknownSize(underlyingIterator, Spliterator.ORDERED | Spliterator.NONNULL), false
        ).onClose(underlyingIterator::closeStream);
    }

    /** Send a chat completion request to the configured provider. */
    public ChatCompletionResponse chat(ChatCompletionRequest req) throws LiterLlmRsException {
        // Same marshal, call, convert and free sequence as the other request methods, using the
        // chat completion request parser, the chat client call and the chat completion response
        // conversion and free functions.
        Objects.requireNonNull(req, "req must not be null");
        // The shared arena frees the request's C string when this try block exits, by return or by
        // exception.
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            // A NULL native request means the JSON was rejected, and nothing native has been
            // allocated yet that would need freeing.
            var cReq = (MemorySegment) NativeLib.LITERLLM_CHAT_COMPLETION_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("chat: failed to marshal req", null);
            }

            // The client call performs the provider request and blocks this thread until it
            // completes; a NULL result signals failure or no result.
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_CHAT.invoke(this.handle, cReq);
            // The request is released as soon as the call returns, before the result is examined;
            // a failed free is swallowed so it cannot replace the outcome of the call.
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_CHAT_COMPLETION_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            // With a NULL result and a zero error code the method returns null instead of
            // throwing, so callers must handle a null response.
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            // The finally block releases the native response on every exit from here, including a
            // NULL JSON pointer, a native throw and a Jackson decoding error.
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_CHAT_COMPLETION_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("chat: failed to serialize response", null);
                }
                // Copies the NUL-terminated JSON into a Java String before the string free call;
                // if that free throws, the finally still releases the response and the outer catch
                // wraps the error.
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, ChatCompletionResponse.class);
            } finally {
                NativeLib.LITERLLM_CHAT_COMPLETION_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("chat: failed", e);
        }
    }

    /** Send an embedding request to the configured provider. */
    public EmbeddingResponse embed(EmbeddingRequest req) throws LiterLlmRsException {
        // Follows the chat sequence with the embedding parser, client call, conversion and free
        // functions; NULL results and errors are handled the same way.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_EMBEDDING_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("embed: failed to marshal req", null);
            }

            // The embedding request is freed right after this call, and the result pointer is
            // owned here until the finally below.
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_EMBED.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_EMBEDDING_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_EMBEDDING_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("embed: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                // Decodes with the shared MAPPER, so snake_case JSON keys map onto camelCase
                // properties of the response type.
                return MAPPER.readValue(json, EmbeddingResponse.class);
            } finally {
                NativeLib.LITERLLM_EMBEDDING_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("embed: failed", e);
        }
    }

    /** List available models from the configured provider. */
    public ModelsListResponse listModels() throws LiterLlmRsException {
        // Takes no request, so no arena or native request is involved; the try exists only to send
        // failures through the shared catch clauses.
        try {

            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_LIST_MODELS.invoke(this.handle);
            // A NULL list with no recorded error code yields null, not an empty list.
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_MODELS_LIST_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("listModels: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, ModelsListResponse.class);
            } finally {
                // Releases the native list response on every exit after it was obtained.
                NativeLib.LITERLLM_MODELS_LIST_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("listModels: failed", e);
        }
    }

    /** Generate an image from a text prompt. */
    public ImagesResponse imageGenerate(CreateImageRequest req) throws LiterLlmRsException {
        // Same flow as chat with the image request parser and the images response conversion and
        // free functions; unlike speech, the result is decoded from JSON rather than returned as
        // raw bytes.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_CREATE_IMAGE_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("imageGenerate: failed to marshal req", null);
            }

            // Blocks until the native image call returns; the request object is released
            // immediately afterwards.
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_IMAGE_GENERATE.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_CREATE_IMAGE_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_IMAGES_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("imageGenerate: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, ImagesResponse.class);
            } finally {
                NativeLib.LITERLLM_IMAGES_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("imageGenerate: failed", e);
        }
    }

    /** Generate speech audio from text. Returns the raw audio bytes as a {@code byte[]}. */
    public byte[] speech(CreateSpeechRequest req) throws LiterLlmRsException {
        // Unlike the JSON-returning methods, the native call reports success through an int return
        // code and writes its output into three out-parameters.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_CREATE_SPEECH_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("speech: failed to marshal req", null);
            }

            // The out-parameter slots live in the arena and are read by readBytesResult before the
            // arena closes at the end of this block; reading them after the block would touch
            // released memory.
            var outPtrHolder = arena.allocate(ValueLayout.ADDRESS);
            var outLenHolder = arena.allocate(ValueLayout.JAVA_LONG);
            var outCapHolder = arena.allocate(ValueLayout.JAVA_LONG);
            // The request is freed before the return code is examined, so it is released whether
            // the call succeeded or not.
            int rc = (int) NativeLib.LITERLLM_DEFAULT_CLIENT_SPEECH.invoke(this.handle, cReq, outPtrHolder, outLenHolder, outCapHolder);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_CREATE_SPEECH_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            // Called inside the try so the holder segments are still alive, and so any
            // LiterLlmRsException it throws reaches the pass-through catch.
            return readBytesResult(rc, outPtrHolder, outLenHolder, outCapHolder);
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("speech: failed", e);
        }
    }

    /** Transcribe audio to text. */
    public TranscriptionResponse transcribe(CreateTranscriptionRequest req) throws LiterLlmRsException {
        // The transcription request is written whole as JSON and parsed on the native side; the
        // rest follows chat with the transcription call, conversion and free functions.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_CREATE_TRANSCRIPTION_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("transcribe: failed to marshal req", null);
            }

            // Blocks until the native transcription call returns; a NULL result is checked only
            // after the request has been freed.
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_TRANSCRIBE.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_CREATE_TRANSCRIPTION_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_TRANSCRIPTION_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("transcribe: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, TranscriptionResponse.class);
            } finally {
                NativeLib.LITERLLM_TRANSCRIPTION_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("transcribe: failed", e);
        }
    }

    /** Check content against moderation policies. */
    public ModerationResponse moderate(ModerationRequest req) throws LiterLlmRsException {
        // Same flow as chat using the moderation parser, client call, conversion and free
        // functions.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_MODERATION_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("moderate: failed to marshal req", null);
            }

            // The native request is released right after the call whatever the result, so no
            // moderation request object stays allocated once this returns.
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_MODERATE.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_MODERATION_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_MODERATION_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("moderate: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, ModerationResponse.class);
            } finally {
                NativeLib.LITERLLM_MODERATION_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("moderate: failed", e);
        }
    }

    /** Rerank documents by relevance to a query. */
    public RerankResponse rerank(RerankRequest req) throws LiterLlmRsException {
        // Same flow as chat using the rerank parser, client call, conversion and free functions.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_RERANK_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("rerank: failed to marshal req", null);
            }

            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_RERANK.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_RERANK_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                // Reached only when the native call returned NULL and no error code was set, so
                // the caller receives null.
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_RERANK_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("rerank: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, RerankResponse.class);
            } finally {
                NativeLib.LITERLLM_RERANK_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("rerank: failed", e);
        }
    }

    /** Perform a web/document search. */
    public SearchResponse search(SearchRequest req) throws LiterLlmRsException {
        // Same flow as chat using the search parser, client call, conversion and free functions.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_SEARCH_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("search: failed to marshal req", null);
            }

            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_SEARCH.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_SEARCH_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            // From here until the finally releases it, the native search response is owned by this
            // method.
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_SEARCH_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("search: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, SearchResponse.class);
            } finally {
                NativeLib.LITERLLM_SEARCH_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("search: failed", e);
        }
    }

    /** Extract text from a document via OCR. */
    public OcrResponse ocr(OcrRequest req) throws LiterLlmRsException {
        // Same flow as chat using the OCR parser, client call, conversion and free functions.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_OCR_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("ocr: failed to marshal req", null);
            }

            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_OCR.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_OCR_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                // Converts the native OCR result to a JSON C string that must be released with the
                // string free call after it is copied.
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_OCR_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("ocr: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, OcrResponse.class);
            } finally {
                NativeLib.LITERLLM_OCR_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("ocr: failed", e);
        }
    }

    /** Upload a file. */
    public FileObject createFile(CreateFileRequest req) throws LiterLlmRsException {
        // Same flow as chat; the upload request is written as JSON and parsed into a native
        // create-file request before the client call.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_CREATE_FILE_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("createFile: failed to marshal req", null);
            }

            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_CREATE_FILE.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_CREATE_FILE_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                // The file object conversion and free pair used here is also used by retrieveFile,
                // so both methods decode the same FileObject shape.
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_FILE_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("createFile: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, FileObject.class);
            } finally {
                NativeLib.LITERLLM_FILE_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("createFile: failed", e);
        }
    }

    /** Retrieve metadata for an uploaded file. */
    public FileObject retrieveFile(String fileId) throws LiterLlmRsException {
        // Takes only an id: it is copied into the arena as a NUL-terminated C string and passed
        // directly, so there is no native request to parse or free.
        Objects.requireNonNull(fileId, "fileId must not be null");
        try (var arena = Arena.ofShared()) {
            // The C string lives until the arena closes at the end of this block, which is after
            // the native call has returned.
            var cFileId = arena.allocateFrom(fileId);
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_RETRIEVE_FILE.invoke(this.handle, cFileId);
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_FILE_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("retrieveFile: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, FileObject.class);
            } finally {
                // The file object is freed on every exit once it exists, including decoding
                // failures.
                NativeLib.LITERLLM_FILE_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("retrieveFile: failed", e);
        }
    }

    /** Delete an uploaded file. */
    public DeleteResponse deleteFile(String fileId) throws LiterLlmRsException {
        // Same id-only shape as retrieveFile, decoded through the delete response conversion and
        // freed with its matching free call.
        Objects.requireNonNull(fileId, "fileId must not be null");
        try (var arena = Arena.ofShared()) {
            var cFileId = arena.allocateFrom(fileId);
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_DELETE_FILE.invoke(this.handle, cFileId);
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_DELETE_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("deleteFile: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                // The deletion result is decoded from the Java copy of the JSON; the native string
                // is already released by then.
                return MAPPER.readValue(json, DeleteResponse.class);
            } finally {
                NativeLib.LITERLLM_DELETE_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("deleteFile: failed", e);
        }
    }

    /** List uploaded files. Pass {@code null} for {@code query} to list
all files without filters. */
    public FileListResponse listFiles(FileListQuery query) throws LiterLlmRsException {
        // The query is optional, so there is no null check; a null query is sent as a NULL pointer
        // in place of a filter object.
        try (var arena = Arena.ofShared()) {
            MemorySegment cQuery;
            if (query == null) {
                cQuery = MemorySegment.NULL;
            } else {
                String cQueryJson = MAPPER.writeValueAsString(query);
                var cQueryJsonSeg = arena.allocateFrom(cQueryJson);
                // Only a non-null query is parsed into a native object, and only that object needs
                // freeing later.
                cQuery = (MemorySegment) NativeLib.LITERLLM_FILE_LIST_QUERY_FROM_JSON.invoke(cQueryJsonSeg);
                if (cQuery.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("listFiles: failed to marshal query", null);
                }
            }
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_LIST_FILES.invoke(this.handle, cQuery);
            // This guard matters here because cQuery is NULL when no query was given, so the query
            // free call is made only for a parsed query.
            if (!cQuery.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_FILE_LIST_QUERY_FREE.invoke(cQuery);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_FILE_LIST_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("listFiles: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, FileListResponse.class);
            } finally {
                NativeLib.LITERLLM_FILE_LIST_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("listFiles: failed", e);
        }
    }

    /** Retrieve the raw content of an uploaded file. Returns the file's
bytes as a {@code byte[]}. */
    public byte[] fileContent(String fileId) throws LiterLlmRsException {
        // Uses the same out-parameter protocol as speech but takes only the file id, so the arena
        // is the only thing to release after readBytesResult runs.
        Objects.requireNonNull(fileId, "fileId must not be null");
        try (var arena = Arena.ofShared()) {
            var cFileId = arena.allocateFrom(fileId);
            var outPtrHolder = arena.allocate(ValueLayout.ADDRESS);
            var outLenHolder = arena.allocate(ValueLayout.JAVA_LONG);
            var outCapHolder = arena.allocate(ValueLayout.JAVA_LONG);
            // A return code of 0 means the native side filled the pointer, length and capacity
            // slots.
            int rc = (int) NativeLib.LITERLLM_DEFAULT_CLIENT_FILE_CONTENT.invoke(this.handle, cFileId, outPtrHolder, outLenHolder, outCapHolder);
            return readBytesResult(rc, outPtrHolder, outLenHolder, outCapHolder);
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("fileContent: failed", e);
        }
    }

    /** Create a batch job. */
    public BatchObject createBatch(CreateBatchRequest req) throws LiterLlmRsException {
        // Same flow as chat using the batch request parser and the batch object conversion and
        // free functions.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_CREATE_BATCH_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("createBatch: failed to marshal req", null);
            }

            // Blocks until the native side returns the created batch; the request is freed right
            // after.
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_CREATE_BATCH.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_CREATE_BATCH_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_BATCH_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("createBatch: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, BatchObject.class);
            } finally {
                NativeLib.LITERLLM_BATCH_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("createBatch: failed", e);
        }
    }

    /** Retrieve a batch by ID. */
    public BatchObject retrieveBatch(String batchId) throws LiterLlmRsException {
        // Id-only like retrieveFile; the result is decoded through the batch object conversion and
        // released with the batch object free call.
        Objects.requireNonNull(batchId, "batchId must not be null");
        try (var arena = Arena.ofShared()) {
            var cBatchId = arena.allocateFrom(batchId);
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_RETRIEVE_BATCH.invoke(this.handle, cBatchId);
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_BATCH_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("retrieveBatch: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, BatchObject.class);
            } finally {
                // Releases the native batch object on every exit once it exists.
                NativeLib.LITERLLM_BATCH_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("retrieveBatch: failed", e);
        }
    }

    /** List batches. Pass {@code null} for {@code query} to list all
batches without filters. */
    public BatchListResponse listBatches(BatchListQuery query) throws LiterLlmRsException {
        // Mirrors listFiles: a null query is passed as a NULL pointer and nothing is parsed or
        // freed for it.
        try (var arena = Arena.ofShared()) {
            MemorySegment cQuery;
            if (query == null) {
                cQuery = MemorySegment.NULL;
            } else {
                String cQueryJson = MAPPER.writeValueAsString(query);
                var cQueryJsonSeg = arena.allocateFrom(cQueryJson);
                // Only a non-null query reaches the native parser; a NULL result then means its
                // JSON was rejected.
                cQuery = (MemorySegment) NativeLib.LITERLLM_BATCH_LIST_QUERY_FROM_JSON.invoke(cQueryJsonSeg);
                if (cQuery.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("listBatches: failed to marshal query", null);
                }
            }
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_LIST_BATCHES.invoke(this.handle, cQuery);
            // Skips the free for the NULL pointer sent when no query was given.
            if (!cQuery.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_BATCH_LIST_QUERY_FREE.invoke(cQuery);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_BATCH_LIST_RESPONSE_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("listBatches: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, BatchListResponse.class);
            } finally {
                NativeLib.LITERLLM_BATCH_LIST_RESPONSE_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("listBatches: failed", e);
        }
    }

    /** Cancel an in-progress batch. */
    public BatchObject cancelBatch(String batchId) throws LiterLlmRsException {
        // Differs from retrieveBatch only in the native client call; the returned batch is decoded
        // and freed the same way.
        Objects.requireNonNull(batchId, "batchId must not be null");
        try (var arena = Arena.ofShared()) {
            var cBatchId = arena.allocateFrom(batchId);
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_CANCEL_BATCH.invoke(this.handle, cBatchId);
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_BATCH_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("cancelBatch: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, BatchObject.class);
            } finally {
                NativeLib.LITERLLM_BATCH_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("cancelBatch: failed", e);
        }
    }

    /** Fetch a batch's current state for a polling loop. */
    public BatchObject fetchBatchForPolling(String batchId) throws LiterLlmRsException {
        // Another id-only batch lookup that returns the batch's state at the moment of the call;
        // polling is left to the caller, unlike waitForBatch.
        Objects.requireNonNull(batchId, "batchId must not be null");
        try (var arena = Arena.ofShared()) {
            var cBatchId = arena.allocateFrom(batchId);
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_FETCH_BATCH_FOR_POLLING.invoke(this.handle, cBatchId);
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_BATCH_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("fetchBatchForPolling: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, BatchObject.class);
            } finally {
                NativeLib.LITERLLM_BATCH_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("fetchBatchForPolling: failed", e);
        }
    }

    /** Block until a batch reaches a terminal status, polling at the
configured interval. The config is forwarded across the FFI boundary
as JSON and must not be {@code null}. */
    public BatchObject waitForBatch(String batchId, WaitForBatchConfig config) throws LiterLlmRsException {
        // Both arguments are required; a missing one fails here with NullPointerException before
        // any native memory is allocated.
        Objects.requireNonNull(batchId, "batchId must not be null");
        Objects.requireNonNull(config, "config must not be null");
        try (var arena = Arena.ofShared()) {
            var cBatchId = arena.allocateFrom(batchId);
            String cConfigJson = MAPPER.writeValueAsString(config);
            var cConfigJsonSeg = arena.allocateFrom(cConfigJson);
            // The config is parsed into its own native object, which must be freed with the config
            // free call.
            var cConfig = (MemorySegment) NativeLib.LITERLLM_WAIT_FOR_BATCH_CONFIG_FROM_JSON.invoke(cConfigJsonSeg);
            if (cConfig.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("waitForBatch: failed to marshal config", null);
            }
            // The native wait call blocks this thread for the whole polling period, and the config
            // object and the id's C string stay allocated until it returns.
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_WAIT_FOR_BATCH.invoke(this.handle, cBatchId, cConfig);
            // The config is freed only after the wait has returned, whatever its result.
            if (!cConfig.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_WAIT_FOR_BATCH_CONFIG_FREE.invoke(cConfig);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_BATCH_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("waitForBatch: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                // The decoded batch is the one returned by the native wait call.
                return MAPPER.readValue(json, BatchObject.class);
            } finally {
                NativeLib.LITERLLM_BATCH_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("waitForBatch: failed", e);
        }
    }

    /** Create a response via the Responses API. */
    public ResponseObject createResponse(CreateResponseRequest req) throws LiterLlmRsException {
        // Same flow as chat using the create-response parser and the response object conversion
        // and free functions.
        Objects.requireNonNull(req, "req must not be null");
        try (var arena = Arena.ofShared()) {
            String cReqJson = MAPPER.writeValueAsString(req);
            var cReqJsonSeg = arena.allocateFrom(cReqJson);
            var cReq = (MemorySegment) NativeLib.LITERLLM_CREATE_RESPONSE_REQUEST_FROM_JSON.invoke(cReqJsonSeg);
            if (cReq.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                throw new LiterLlmRsException("createResponse: failed to marshal req", null);
            }

            // Blocks until the native call returns; the request object is released right after.
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_CREATE_RESPONSE.invoke(this.handle, cReq);
            if (!cReq.equals(MemorySegment.NULL)) {
                try {
                    NativeLib.LITERLLM_CREATE_RESPONSE_REQUEST_FREE.invoke(cReq);
                } catch (Throwable ignored) {
                    // Suppressed: free failures during cleanup are unrecoverable.
                }
            }
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_RESPONSE_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("createResponse: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, ResponseObject.class);
            } finally {
                NativeLib.LITERLLM_RESPONSE_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("createResponse: failed", e);
        }
    }

    /** Retrieve a response by ID. */
    public ResponseObject retrieveResponse(String responseId) throws LiterLlmRsException {
        // Id-only lookup decoded through the response object conversion and released with the
        // response object free call.
        Objects.requireNonNull(responseId, "responseId must not be null");
        try (var arena = Arena.ofShared()) {
            var cResponseId = arena.allocateFrom(responseId);
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_RETRIEVE_RESPONSE.invoke(this.handle, cResponseId);
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_RESPONSE_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("retrieveResponse: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, ResponseObject.class);
            } finally {
                // Releases the native response object on every exit once it exists.
                NativeLib.LITERLLM_RESPONSE_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("retrieveResponse: failed", e);
        }
    }

    /** Cancel an in-progress response. */
    public ResponseObject cancelResponse(String responseId) throws LiterLlmRsException {
        // Differs from retrieveResponse only in the native client call; the returned object is
        // decoded and freed the same way.
        Objects.requireNonNull(responseId, "responseId must not be null");
        try (var arena = Arena.ofShared()) {
            var cResponseId = arena.allocateFrom(responseId);
            var resultPtr = (MemorySegment) NativeLib.LITERLLM_DEFAULT_CLIENT_CANCEL_RESPONSE.invoke(this.handle, cResponseId);
            if (resultPtr.equals(MemorySegment.NULL)) {
                checkLastFfiError();
                return null;
            }
            try {
                var jsonPtr = (MemorySegment) NativeLib.LITERLLM_RESPONSE_OBJECT_TO_JSON.invoke(resultPtr);
                if (jsonPtr.equals(MemorySegment.NULL)) {
                    checkLastFfiError();
                    throw new LiterLlmRsException("cancelResponse: failed to serialize response", null);
                }
                String json = jsonPtr.reinterpret(Long.MAX_VALUE).getString(0);
                NativeLib.LITERLLM_FREE_STRING.invoke(jsonPtr);
                return MAPPER.readValue(json, ResponseObject.class);
            } finally {
                NativeLib.LITERLLM_RESPONSE_OBJECT_FREE.invoke(resultPtr);
            }
        } catch (LiterLlmRsException ex) {
            throw ex;
        } catch (Throwable e) {
            throw new LiterLlmRsException("cancelResponse: failed", e);
        }
    }

    /** Release the underlying FFI handle. */
    @Override
    public void close() {
        // A NULL or null handle is skipped, and so is every close() after the first.
        if (handle == null || handle.equals(MemorySegment.NULL) || !closed.compareAndSet(false, true)) {
            // Returning here means the handle is freed at most once, even when several threads
            // call close() together: compareAndSet lets exactly one caller through.
            return;
        }
        try {
            // Operations do not consult the closed flag, so the handle is only valid for them
            // until this free call has run.
            NativeLib.LITERLLM_DEFAULT_CLIENT_FREE.invoke(handle);
        } catch (Throwable e) {
            // The flag is already set when a free fails, so a later close() does not retry; the
            // failure is unchecked because close() declares no exceptions.
            throw new RuntimeException("Failed to free DefaultClient: " + e.getMessage(), e);
        }
    }

    /**
     * Reads the error code recorded by the last failing native call and throws when it is
     * non-zero; a zero code returns normally, leaving each caller to choose its own exception or a
     * null return. Example: code 5 with context text "bad model" throws LiterLlmRsException(5,
     * "bad model"), while code 0 returns without reading the context.
     */
    private static void checkLastFfiError() throws LiterLlmRsException {
        try {
            int code = (int) NativeLib.LITERLLM_LAST_ERROR_CODE.invoke();
            if (code != 0) {
                var ctxPtr = (MemorySegment) NativeLib.LITERLLM_LAST_ERROR_CONTEXT.invoke();
                // The context pointer has no known size, so it is widened to let getString find
                // the terminating NUL; a NULL context gives "unknown".
                String msg = ctxPtr.equals(MemorySegment.NULL) ? "unknown" : ctxPtr.reinterpret(Long.MAX_VALUE).getString(0);
                throw new LiterLlmRsException(code, msg);
            }
        } catch (LiterLlmRsException e) {
            // Rethrows the exception thrown just above so the generic catch below does not wrap
            // it.
            throw e;
        } catch (Throwable e) {
            // A failure while reading the error state is itself reported as a LiterLlmRsException
            // with the cause attached.
            throw new LiterLlmRsException("failed to read last error", e);
        }
    }

    /**
     * Turns the out-parameters of a bytes-returning native call into a Java array. A non-zero
     * return code or a NULL buffer goes to checkLastFfiError and, when no error code is set,
     * yields null.
     */
    private byte[] readBytesResult(int rc, MemorySegment outPtrHolder, MemorySegment outLenHolder, MemorySegment outCapHolder) throws LiterLlmRsException {
        if (rc != 0) {
            checkLastFfiError();
            return null;
        }
        // The slots are read only after the return code is 0, so on failure their contents are
        // never read.
        var outPtr = outPtrHolder.get(ValueLayout.ADDRESS, 0);
        long outLen = outLenHolder.get(ValueLayout.JAVA_LONG, 0);
        long outCap = outCapHolder.get(ValueLayout.JAVA_LONG, 0);
        // A zero return code with a NULL buffer is treated the same way as a failed call.
        if (outPtr.equals(MemorySegment.NULL)) {
            checkLastFfiError();
            return null;
        }
        // Copy bytes to a heap array, then free the Rust-allocated buffer.
        byte[] result = outPtr.reinterpret(outLen).toArray(ValueLayout.JAVA_BYTE);
        try {
            // The native side gets the pointer, length and capacity back so it can release the
            // buffer with the size it was allocated with; the copy must already be done because
            // the pointer is invalid after this call.
            NativeLib.LITERLLM_FREE_BYTES.invoke(outPtr, outLen, outCap);
        } catch (Throwable e) {
            // A failed free discards the copied bytes and raises a checked error.
            throw new LiterLlmRsException("failed to free FFI-allocated bytes", e);
        }
        return result;
    }

    /**
     * Shared by all instances and threads; it is built once at class initialization, before any
     * method can use it.
     */
    private static final ObjectMapper MAPPER = createObjectMapper();

    private static ObjectMapper createObjectMapper() {
        // Configures Jackson for both writing requests and reading responses. Jdk8Module handles
        // Optional and other JDK 8 types, findAndRegisterModules adds any other Jackson modules
        // found on the classpath, SNAKE_CASE maps a property such as maxTokens to max_tokens in
        // both directions, NON_NULL leaves null properties out of written JSON, and enum values
        // are matched without regard to case when reading.
        return new ObjectMapper()
            .registerModule(new Jdk8Module())
            .findAndRegisterModules()
            .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS, true);
    }
}
