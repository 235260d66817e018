package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

/**
 * One part of an [AssistantContent.Parts] response array.
 *
 * Discriminated on a `type` field.
 */
@JsonDeserialize(using = AssistantPartDeserializer::class)
@JsonSerialize(using = AssistantPartSerializer::class)
sealed class AssistantPart {
    /**
     * The "type" tag. As a property it is written also when a part is serialized by its own
     * class, which the None overrides below send past AssistantPartSerializer.
     */
    val type: String
        get() =
            when (this) {
                is Text -> "text"
                is Refusal -> "refusal"
                is OutputImage -> "output_image"
                is OutputAudio -> "output_audio"
            }

    /**
     * The subclasses opt out of the base class's custom (de)serializers. Otherwise, binding the
     * tag-stripped payload to a subclass would re-enter AssistantPartDeserializer and fail on the
     * missing type.
     */
    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    data class Text(
        val text: String,
    ) : AssistantPart()
    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    data class Refusal(
        val refusal: String,
    ) : AssistantPart()
    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    data class OutputImage(
        val imageUrl: ImageUrl,
    ) : AssistantPart()
    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    data class OutputAudio(
        val audio: AudioContent,
    ) : AssistantPart()
}
