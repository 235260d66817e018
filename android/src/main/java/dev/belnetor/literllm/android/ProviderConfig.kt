package dev.belnetor.literllm.android

/**
 * Configuration for a custom LLM provider.
 *
 * @param name Unique name for this provider (e.g., "my-provider").
 * @param displayName Human-readable name for the provider (e.g., `"My Custom Provider"`).
 * @param baseUrl Base URL for the provider's API.
 * @param auth Authentication settings for the provider.
 * @param endpoints Endpoints offered by the provider.
 * @param modelPrefixes Model name prefixes that route to this provider (e.g., `["my-"]`).
 * @param paramMappings Parameter name mappings for the provider.
 */
public data class ProviderConfig(
    val name: String,
    val displayName: String? = null,
    val baseUrl: String? = null,
    val auth: AuthConfig? = null,
    val endpoints: List<String>? = null,
    val modelPrefixes: List<String>? = null,
    val paramMappings: Map<String, String>? = null,
)
