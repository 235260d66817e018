package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyNamingStrategies
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * High-level LLM client backed by the native library.
 *
 * All LLM operations are suspending functions that delegate to the JNI
 * bridge via [kotlinx.coroutines.Dispatchers.IO].
 *
 * Use `.use { }` to ensure the native handle is released.
 */
class DefaultClient(
    internal val handle: Long,
) : AutoCloseable {
    companion object {
        /**
         * Shared by every call on every instance. The config is set once here and never changed
         * after, so concurrent calls can use it. SNAKE_CASE means Kotlin camelCase properties are
         * written and read as snake_case JSON keys.
         */
        private val MAPPER: ObjectMapper =
            ObjectMapper()
                .registerModule(Jdk8Module())
                .findAndRegisterModules()
                .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
    }

    /** Send a chat completion request and return the full response. */
    suspend fun chat(req: ChatCompletionRequest): ChatCompletionResponse =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            // Blocking JNI call; withContext(Dispatchers.IO) keeps it off the caller's thread.
            // Errors surface as exceptions from the bridge or from parsing the response.
            val responseJson = LiterLlmBridge.nativeDefaultClientChat(handle, json)
            MAPPER.readValue(responseJson, ChatCompletionResponse::class.java)
        }

    /**
     * Send a streaming chat completion request and emit chunks as a [Flow].
     *
     * Each [ChatCompletionChunk] is emitted as it arrives. The native stream
     * handle is freed when the flow closes.
     */
    fun chatStream(req: ChatCompletionRequest): Flow<ChatCompletionChunk> =
        callbackFlow {
            // Each stream builds its own mapper with the same modules and snake_case naming as
            // MAPPER, so chunk parsing never shares mapper state with the other calls.
            val localMapper =
                ObjectMapper()
                    .registerModule(Jdk8Module())
                    .findAndRegisterModules()
                    .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
            // Opening the stream can block, so it runs on IO. The returned handle is owned by this
            // flow and must be passed to nativeDefaultClientChatStreamFree exactly once.
            val streamHandle =
                withContext(
                    Dispatchers.IO,
                    ChatStreamOpener(this@DefaultClient, localMapper, req),
                )

            try {
                // Loops until the native side yields null, which marks the end of the stream; each
                // chunk is read on IO and then parsed and sent here, so send() suspends and
                // applies backpressure when the collector is slow.
                while (true) {
                    val chunkJson =
                        withContext(
                            Dispatchers.IO,
                            ChatStreamChunkReader(streamHandle),
                        ) ?: break
                    val chunk = localMapper.readValue(chunkJson, ChatCompletionChunk::class.java)
                    send(chunk)
                }
                close()
            } catch (e: Throwable) {
                // Any failure, whether native, parse or cancellation, closes the channel with that
                // cause so the collector sees the exception; awaitClose below still frees the
                // stream handle.
                close(e)
            }

            // Runs when the channel closes for any reason, including collector cancellation, so
            // the stream handle is freed exactly once after the loop finishes or fails. It must
            // stay last: callbackFlow requires awaitClose before the block returns.
            awaitClose {
                LiterLlmBridge.nativeDefaultClientChatStreamFree(streamHandle)
            }
        }

    /** Send an embedding request and return the full response. */
    suspend fun embed(req: EmbeddingRequest): EmbeddingResponse =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientEmbed(handle, json)
            MAPPER.readValue(responseJson, EmbeddingResponse::class.java)
        }

    /** List available models from the provider. */
    suspend fun listModels(): ModelsListResponse =
        withContext(Dispatchers.IO) {
            val responseJson = LiterLlmBridge.nativeDefaultClientListModels(handle)
            MAPPER.readValue(responseJson, ModelsListResponse::class.java)
        }

    /** Generate an image from a text prompt. */
    suspend fun imageGenerate(req: CreateImageRequest): ImagesResponse =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientImageGenerate(handle, json)
            MAPPER.readValue(responseJson, ImagesResponse::class.java)
        }

    /** Generate speech audio from text (TTS). Returns raw audio bytes. */
    suspend fun speech(req: CreateSpeechRequest): ByteArray =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            // The result is returned as raw bytes without JSON decoding.
            LiterLlmBridge.nativeDefaultClientSpeech(handle, json)
        }

    /** Transcribe audio to text (STT). */
    suspend fun transcribe(req: CreateTranscriptionRequest): TranscriptionResponse =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientTranscribe(handle, json)
            MAPPER.readValue(responseJson, TranscriptionResponse::class.java)
        }

    /** Classify content for policy violations. */
    suspend fun moderate(req: ModerationRequest): ModerationResponse =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientModerate(handle, json)
            MAPPER.readValue(responseJson, ModerationResponse::class.java)
        }

    /** Rerank documents by relevance to a query. */
    suspend fun rerank(req: RerankRequest): RerankResponse =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientRerank(handle, json)
            MAPPER.readValue(responseJson, RerankResponse::class.java)
        }

    /** Perform a web/document search. */
    suspend fun search(req: SearchRequest): SearchResponse =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientSearch(handle, json)
            MAPPER.readValue(responseJson, SearchResponse::class.java)
        }

    /** Extract text from a document via OCR. */
    suspend fun ocr(req: OcrRequest): OcrResponse =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientOcr(handle, json)
            MAPPER.readValue(responseJson, OcrResponse::class.java)
        }

    /** Upload a file. */
    suspend fun createFile(req: CreateFileRequest): FileObject =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientCreateFile(handle, json)
            MAPPER.readValue(responseJson, FileObject::class.java)
        }

    /** Retrieve metadata for a file by ID. */
    suspend fun retrieveFile(fileId: String): FileObject =
        withContext(Dispatchers.IO) {
            // The ID is encoded as a JSON string literal, quotes and escapes included, because the
            // native call expects JSON text. For example, abc becomes "abc".
            val idJson = MAPPER.writeValueAsString(fileId)
            val responseJson = LiterLlmBridge.nativeDefaultClientRetrieveFile(handle, idJson)
            MAPPER.readValue(responseJson, FileObject::class.java)
        }

    /** Delete a file by ID. */
    suspend fun deleteFile(fileId: String): DeleteResponse =
        withContext(Dispatchers.IO) {
            val idJson = MAPPER.writeValueAsString(fileId)
            val responseJson = LiterLlmBridge.nativeDefaultClientDeleteFile(handle, idJson)
            MAPPER.readValue(responseJson, DeleteResponse::class.java)
        }

    /** List files, optionally filtered by query parameters. */
    suspend fun listFiles(query: FileListQuery? = null): FileListResponse =
        withContext(Dispatchers.IO) {
            // A null query is sent as an empty string rather than as JSON null, so the native side
            // receives "" for "no filter".
            val queryJson = if (query != null) MAPPER.writeValueAsString(query) else ""
            val responseJson = LiterLlmBridge.nativeDefaultClientListFiles(handle, queryJson)
            MAPPER.readValue(responseJson, FileListResponse::class.java)
        }

    /** Retrieve the content of a file. Returns raw bytes. */
    suspend fun fileContent(fileId: String): ByteArray =
        withContext(Dispatchers.IO) {
            val idJson = MAPPER.writeValueAsString(fileId)
            // Raw bytes are returned as-is, with no JSON parsing of the response.
            LiterLlmBridge.nativeDefaultClientFileContent(handle, idJson)
        }

    /** Create a new batch job. */
    suspend fun createBatch(req: CreateBatchRequest): BatchObject =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientCreateBatch(handle, json)
            MAPPER.readValue(responseJson, BatchObject::class.java)
        }

    /** Retrieve a batch by ID. */
    suspend fun retrieveBatch(batchId: String): BatchObject =
        withContext(Dispatchers.IO) {
            val idJson = MAPPER.writeValueAsString(batchId)
            val responseJson = LiterLlmBridge.nativeDefaultClientRetrieveBatch(handle, idJson)
            MAPPER.readValue(responseJson, BatchObject::class.java)
        }

    /** List batches, optionally filtered by query parameters. */
    suspend fun listBatches(query: BatchListQuery? = null): BatchListResponse =
        withContext(Dispatchers.IO) {
            // Same convention as listFiles: a missing query becomes an empty string.
            val queryJson = if (query != null) MAPPER.writeValueAsString(query) else ""
            val responseJson = LiterLlmBridge.nativeDefaultClientListBatches(handle, queryJson)
            MAPPER.readValue(responseJson, BatchListResponse::class.java)
        }

    /** Cancel an in-progress batch. */
    suspend fun cancelBatch(batchId: String): BatchObject =
        withContext(Dispatchers.IO) {
            val idJson = MAPPER.writeValueAsString(batchId)
            val responseJson = LiterLlmBridge.nativeDefaultClientCancelBatch(handle, idJson)
            MAPPER.readValue(responseJson, BatchObject::class.java)
        }

    /** Fetch the current state of a batch for polling. */
    suspend fun fetchBatchForPolling(batchId: String): BatchObject =
        withContext(Dispatchers.IO) {
            val idJson = MAPPER.writeValueAsString(batchId)
            val responseJson = LiterLlmBridge.nativeDefaultClientFetchBatchForPolling(handle, idJson)
            MAPPER.readValue(responseJson, BatchObject::class.java)
        }

    /** Wait for a batch to reach a terminal state. */
    suspend fun waitForBatch(batchId: String, config: WaitForBatchConfig): BatchObject =
        withContext(Dispatchers.IO) {
            // Only the map values are renamed by the naming strategy; the literal map keys
            // "batchId" and "config" are written exactly as given, not converted to snake_case.
            val args = MAPPER.writeValueAsString(
                mapOf("batchId" to batchId, "config" to config)
            )
            val responseJson = LiterLlmBridge.nativeDefaultClientWaitForBatch(handle, args)
            MAPPER.readValue(responseJson, BatchObject::class.java)
        }

    /** Create a new response via the Responses API. */
    suspend fun createResponse(req: CreateResponseRequest): ResponseObject =
        withContext(Dispatchers.IO) {
            val json = MAPPER.writeValueAsString(req)
            val responseJson = LiterLlmBridge.nativeDefaultClientCreateResponse(handle, json)
            MAPPER.readValue(responseJson, ResponseObject::class.java)
        }

    /** Retrieve a response by ID. */
    suspend fun retrieveResponse(responseId: String): ResponseObject =
        withContext(Dispatchers.IO) {
            val idJson = MAPPER.writeValueAsString(responseId)
            val responseJson = LiterLlmBridge.nativeDefaultClientRetrieveResponse(handle, idJson)
            MAPPER.readValue(responseJson, ResponseObject::class.java)
        }

    /** Cancel a response by ID. */
    suspend fun cancelResponse(responseId: String): ResponseObject =
        withContext(Dispatchers.IO) {
            val idJson = MAPPER.writeValueAsString(responseId)
            val responseJson = LiterLlmBridge.nativeDefaultClientCancelResponse(handle, idJson)
            MAPPER.readValue(responseJson, ResponseObject::class.java)
        }

    /** Set by the first close, so that a second close does not free the handle again. */
    private val closed = AtomicBoolean()

    /** Free the native handle. Must be called to avoid leaks. */
    override fun close() {
        // Call this only after all calls and streams that use handle have finished, because every
        // method passes handle straight to native code. Calls after the first do nothing.
        if (closed.compareAndSet(false, true)) LiterLlmBridge.nativeFreeDefaultClient(handle)
    }
}
