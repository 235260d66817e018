package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The document an OCR request reads, tagged by {@code type}: a document or an image, each given
 * as a URL or a {@code data:} URL.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = false)
@JsonSubTypes({
    @JsonSubTypes.Type(value = OcrDocument.DocumentUrl.class, name = "document_url"),
    @JsonSubTypes.Type(value = OcrDocument.ImageUrl.class, name = "image_url")
})
@JsonIgnoreProperties(ignoreUnknown = true)
public sealed interface OcrDocument permits OcrDocument.DocumentUrl, OcrDocument.ImageUrl {

    record DocumentUrl(@JsonProperty("document_url") String documentUrl) implements OcrDocument {
        @JsonProperty("document_url")
        public String documentUrl() {
            return documentUrl;
        }
    }

    record ImageUrl(@JsonProperty("image_url") String imageUrl) implements OcrDocument {
        @JsonProperty("image_url")
        public String imageUrl() {
            return imageUrl;
        }
    }
}
