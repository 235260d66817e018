/*
 * The request body pairs the moderation input, written as a string or an array, with an optional
 * model name.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonSerialize

data class ModerationRequest(
    @field:JsonSerialize(`as` = ModerationInput::class) val input: ModerationInput,
    val model: String? = null,
)
