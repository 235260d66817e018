package dev.belnetor.literllm.android

/**
 * Nullable so that null can be kept apart from an explicit false.
 */
data class StreamOptions(
    /**
     * Whether a usage chunk with token counts is requested; null leaves the
     * field unset.
     */
    val includeUsage: Boolean? = null,
)
