/*
 * A complete tool call; the Kotlin field callType maps to the JSON key "type".
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonProperty

data class ToolCall(
    val id: String,
    @JsonProperty("type")
    val callType: ToolType,
    val function: FunctionCall,
)
