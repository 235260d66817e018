package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/** Output item from a Responses API response. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ResponseOutputItem(
    @param:JsonProperty("type") val itemType: String = "",
    val content: Any? = null,
)
