package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

@JsonSerialize(using = ContentPartSerializer::class)
@JsonDeserialize(using = ContentPartDeserializer::class)
sealed class ContentPart {
    /**
     * The "type" tag. As a property it is written also when a part is serialized by its own
     * class, as in a plain list of parts, which the None overrides below send past
     * ContentPartSerializer. The `when` has no else branch, so adding a `ContentPart` variant
     * without a branch here stops compiling.
     */
    val type: String
        get() =
            when (this) {
                is Text -> "text"
                is ImageUrl -> "image_url"
                is Document -> "document"
                is InputAudio -> "input_audio"
            }

    /**
     * The None overrides stop each subclass inheriting the sealed class's custom (de)serializer,
     * so delegating to a subclass does not loop back here.
     */
    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    data class ImageUrl(val imageUrl: dev.belnetor.literllm.android.ImageUrl) : ContentPart()

    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    data class Text(val text: String) : ContentPart()

    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    data class InputAudio(val inputAudio: AudioContent) : ContentPart()

    @JsonDeserialize(using = JsonDeserializer.None::class)
    @JsonSerialize(using = JsonSerializer.None::class)
    data class Document(val document: DocumentContent) : ContentPart()
}
