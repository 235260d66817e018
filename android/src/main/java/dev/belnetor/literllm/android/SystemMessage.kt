/*
 * System message; content is serialized as the declared UserContent type, not its runtime
 * subclass.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonSerialize

data class SystemMessage(
    /** Text content. */
    @JsonSerialize(`as` = UserContent::class)
    val content: UserContent,
    /** Optional participant name. */
    val name: String? = null,
)
