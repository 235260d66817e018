package dev.belnetor.literllm.android

/**
 * JNI bridge to the native library `liter_llm_ffi`, loaded on first use. Requests go in as JSON
 * text and answers come back as JSON text (or raw bytes); a failed call throws the [LiterLlmError]
 * that [error] builds from the native error code and message.
 */
object LiterLlmBridge {
    init {
        System.loadLibrary("liter_llm_ffi")
    }

    /**
     * Maps a native error code (an HTTP status, or the core's own codes: 1 invalid input,
     * 2 conversion, 3 timeout) to the [LiterLlmError] the native side throws.
     */
    @JvmStatic
    fun error(code: Int, message: String): LiterLlmError =
        when (code) {
            1 -> LiterLlmError.BadRequest(message, 0)
            400, 422 -> LiterLlmError.BadRequest(message, code.toShort())
            2 -> LiterLlmError.Serialization(message)
            3 -> LiterLlmError.Timeout
            401, 403 -> LiterLlmError.Authentication(message, code.toShort())
            404 -> LiterLlmError.NotFound(message)
            429 -> LiterLlmError.RateLimited(message, null)
            503, 504 -> LiterLlmError.ServiceUnavailable(message, code.toShort())
            in 500..599 -> LiterLlmError.ServerError(message, code.toShort())
            else -> LiterLlmError.InternalError(message)
        }

    /** A client handle for [DefaultClient]; a negative timeout or retry count leaves it unset. */
    external fun nativeCreateClient(
        apiKey: String,
        baseUrl: String?,
        timeoutSecs: Long,
        maxRetries: Int,
        modelHint: String?,
    ): Long

    external fun nativeFreeDefaultClient(handle: Long)

    external fun nativeFreeSingleflightResult(handle: Long)

    external fun nativeDefaultClientChat(handle: Long, json: String): String

    external fun nativeDefaultClientChatStreamStart(handle: Long, json: String): Long

    /** The next chunk's JSON, or null at the end of the stream. */
    external fun nativeDefaultClientChatStreamNext(stream: Long): String?

    external fun nativeDefaultClientChatStreamFree(stream: Long)

    external fun nativeDefaultClientEmbed(handle: Long, json: String): String

    external fun nativeDefaultClientListModels(handle: Long): String

    external fun nativeDefaultClientImageGenerate(handle: Long, json: String): String

    external fun nativeDefaultClientSpeech(handle: Long, json: String): ByteArray

    external fun nativeDefaultClientTranscribe(handle: Long, json: String): String

    external fun nativeDefaultClientModerate(handle: Long, json: String): String

    external fun nativeDefaultClientRerank(handle: Long, json: String): String

    external fun nativeDefaultClientSearch(handle: Long, json: String): String

    external fun nativeDefaultClientOcr(handle: Long, json: String): String

    external fun nativeDefaultClientCreateFile(handle: Long, json: String): String

    // The id arguments below are JSON string literals; a query of "" means no filter.
    external fun nativeDefaultClientRetrieveFile(handle: Long, idJson: String): String

    external fun nativeDefaultClientDeleteFile(handle: Long, idJson: String): String

    external fun nativeDefaultClientListFiles(handle: Long, queryJson: String): String

    external fun nativeDefaultClientFileContent(handle: Long, idJson: String): ByteArray

    external fun nativeDefaultClientCreateBatch(handle: Long, json: String): String

    external fun nativeDefaultClientRetrieveBatch(handle: Long, idJson: String): String

    external fun nativeDefaultClientListBatches(handle: Long, queryJson: String): String

    external fun nativeDefaultClientCancelBatch(handle: Long, idJson: String): String

    external fun nativeDefaultClientFetchBatchForPolling(handle: Long, idJson: String): String

    /** [argsJson] is `{"batchId": ..., "config": {...}}`. */
    external fun nativeDefaultClientWaitForBatch(handle: Long, argsJson: String): String

    external fun nativeDefaultClientCreateResponse(handle: Long, json: String): String

    external fun nativeDefaultClientRetrieveResponse(handle: Long, idJson: String): String

    external fun nativeDefaultClientCancelResponse(handle: Long, idJson: String): String
}
