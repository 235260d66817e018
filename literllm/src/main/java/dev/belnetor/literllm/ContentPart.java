/*
 * Models the parts of a multipart message as a closed set of four records, each wrapping one
 * payload. Jackson picks the record from the "type" property when reading and writes that name
 * back when writing. The permits list and the @JsonSubTypes names must therefore change together
 * when a part is added.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A single part of a multipart message content.
 *
 * <p>A content part has a {@code type} field and additional
 * fields depending on the type.
 *
 * <ul>
 *   <li>{@link Text} — type="text", text="..."</li>
 *   <li>{@link ImageUrl} — type="image_url", image_url={...}</li>
 *   <li>{@link Document} — type="document", document={...}</li>
 *   <li>{@link InputAudio} — type="input_audio", input_audio={...}</li>
 * </ul>
 */
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    property = "type",
    visible = false
)
@JsonSubTypes({
    // A type value other than these four names has no record to bind to. Because visible is false,
    // the type key itself is not passed into the record.
    @JsonSubTypes.Type(value = ContentPart.Text.class, name = "text"),
    @JsonSubTypes.Type(value = ContentPart.ImageUrl.class, name = "image_url"),
    @JsonSubTypes.Type(value = ContentPart.Document.class, name = "document"),
    @JsonSubTypes.Type(value = ContentPart.InputAudio.class, name = "input_audio")
})
@JsonIgnoreProperties(ignoreUnknown = true)
public sealed interface ContentPart
        permits ContentPart.Text,
                ContentPart.ImageUrl,
                ContentPart.Document,
                ContentPart.InputAudio {

    // Each part binds through its canonical constructor, matching keys by the names in
    // @JsonProperty.
    record Text(
        @JsonProperty("text") String text
    ) implements ContentPart {
        @JsonProperty("text")
        public String text() {
            return text;
        }
    }

    // The payload type is written fully qualified because this nested ImageUrl hides the
    // package-level ImageUrl inside the interface.
    record ImageUrl(
        @JsonProperty("image_url") dev.belnetor.literllm.ImageUrl imageUrl
    ) implements ContentPart {
        @JsonProperty("image_url")
        public dev.belnetor.literllm.ImageUrl imageUrl() {
            return imageUrl;
        }
    }

    record Document(
        @JsonProperty("document") DocumentContent document
    ) implements ContentPart {
        @JsonProperty("document")
        public DocumentContent document() {
            return document;
        }
    }

    record InputAudio(
        @JsonProperty("input_audio") AudioContent inputAudio
    ) implements ContentPart {
        @JsonProperty("input_audio")
        public AudioContent inputAudio() {
            return inputAudio;
        }
    }
}
