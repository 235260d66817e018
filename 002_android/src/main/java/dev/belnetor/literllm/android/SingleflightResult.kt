package dev.belnetor.literllm.android

/**
 * Result of a deduplicated request, backed by a native handle.
 *
 * Lifecycle: caller frees with [close].
 */
class SingleflightResult internal constructor(
    internal val handle: Long,
) : AutoCloseable {
    /**
     * Frees the native handle; calling close twice passes the same handle again.
     */
    override fun close() {
        LiterLlmBridge.nativeFreeSingleflightResult(handle)
    }
}
