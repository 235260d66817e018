package dev.belnetor.literllm.android

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Result of a deduplicated request, backed by a native handle.
 *
 * Lifecycle: caller frees with [close].
 */
class SingleflightResult internal constructor(
    internal val handle: Long,
) : AutoCloseable {
    /** Set by the first close, so that a second close does not free the handle again. */
    private val closed = AtomicBoolean()

    /**
     * Frees the native handle; calls after the first do nothing.
     */
    override fun close() {
        if (closed.compareAndSet(false, true)) LiterLlmBridge.nativeFreeSingleflightResult(handle)
    }
}
