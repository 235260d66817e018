package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** Tool configuration for the Responses API. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ResponseTool(
    @param:JsonProperty("type") val toolType: String = "",
    val config: Any? = null,
)
