package dev.belnetor.literllm.android

/** Configuration for batch polling behavior. */
data class WaitForBatchConfig(
    val initialIntervalSecs: Double = 5.0,
    val maxIntervalSecs: Double = 60.0,
    val backoffMultiplier: Float = 1.5f,
    val timeoutSecs: Double? = null,
)
