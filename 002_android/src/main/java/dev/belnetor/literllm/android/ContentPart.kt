package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

@JsonSerialize(using = ContentPartSerializer::class)
@JsonDeserialize(using = ContentPartDeserializer::class)
sealed class ContentPart {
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
