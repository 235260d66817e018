/*
 * Pairs a function definition with its tool type, serialized under "type".
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonProperty

data class ChatCompletionTool(
    @JsonProperty("type") val toolType: ToolType,
    val function: FunctionDefinition,
)
