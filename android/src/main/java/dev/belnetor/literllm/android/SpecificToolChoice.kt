/*
 * Pairs a tool type, serialized under JSON key "type", with one function.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonProperty

data class SpecificToolChoice(
    @JsonProperty("type")
    val choiceType: ToolType = ToolType.FUNCTION,
    val function: SpecificFunction = SpecificFunction(),
)
