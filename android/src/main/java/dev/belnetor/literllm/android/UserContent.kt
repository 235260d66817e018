package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

/** Content of a user message: either plain text or a list of content parts. */
@JsonSerialize(using = UserContentSerializer::class)
@JsonDeserialize(using = UserContentDeserializer::class)
sealed class UserContent {
    /**
     * When read, a JSON string becomes Text and a JSON array becomes Parts.
     */
    data class Text(val value: String) : UserContent()
    data class Parts(val value: List<ContentPart>) : UserContent()
}
