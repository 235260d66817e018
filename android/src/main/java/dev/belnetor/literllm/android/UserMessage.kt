/*
 * A user message whose content Jackson serializes as UserContent, not its runtime subclass.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonSerialize

data class UserMessage(
    @field:JsonSerialize(`as` = UserContent::class)
    val content: UserContent,
    val name: String? = null,
)
