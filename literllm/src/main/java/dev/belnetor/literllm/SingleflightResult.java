package dev.belnetor.literllm;

import java.lang.foreign.MemorySegment;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opaque FFI wrapper for {@code LiterLlmSingleflightResult}.
 *
 * <p>Owns the native handle via a {@link MemorySegment} and frees it when {@link #close()}
 * is called. Each instance must be closed exactly once.
 */
public class SingleflightResult implements AutoCloseable {

    /** Native pointer to the {@code LiterLlmSingleflightResult} struct. */
    private final MemorySegment handle;

    /** Set by the first close(), so that a second close() does not free the handle again. */
    private final AtomicBoolean closed = new AtomicBoolean();

    /**
     * Wrap an existing native handle.
     *
     * @param handle Pointer to a {@code LiterLlmSingleflightResult} struct.
     */
    SingleflightResult(MemorySegment handle) {
        this.handle = handle;
    }

    /**
     * Returns the native handle.
     *
     * @return The wrapped MemorySegment pointer.
     */
    MemorySegment handle() {
        return handle;
    }

    /**
     * Free the native struct. Calls after the first do nothing; usage after
     * close is undefined behaviour.
     */
    @Override
    public void close() {
        if (handle != null && !handle.equals(MemorySegment.NULL) && closed.compareAndSet(false, true)) {
            try {
                NativeLib.LITERLLM_SINGLEFLIGHT_RESULT_FREE.invoke(handle);
            } catch (Throwable e) {
                throw new RuntimeException("Failed to free SingleflightResult: " + e.getMessage(), e);
            }
        }
    }
}
