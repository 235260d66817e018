package dev.belnetor.literllm.android

/**
 * Capability flags of a provider. All flags default to `false`.
 */
public data class ProviderCapabilities(
    val vision: Boolean = false,
    val reasoning: Boolean = false,
    val structuredOutput: Boolean = false,
    val functionCalling: Boolean = false,
    val audioIn: Boolean = false,
    val audioOut: Boolean = false,
    val videoIn: Boolean = false,
)
