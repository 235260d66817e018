/*
 * A tool choice is either a mode or one specific tool; JSON conversion in both directions goes
 * through ToolChoiceSerializer and ToolChoiceDeserializer.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

@JsonSerialize(using = ToolChoiceSerializer::class)
@JsonDeserialize(using = ToolChoiceDeserializer::class)
sealed class ToolChoice {
    /** Variant: Mode */
    data class Mode(val value: ToolChoiceMode) : ToolChoice()
    /** Variant: Specific */
    data class Specific(val toolChoice: SpecificToolChoice) : ToolChoice()
}
