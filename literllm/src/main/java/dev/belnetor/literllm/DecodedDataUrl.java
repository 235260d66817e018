package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonProperty;

/** A decoded {@code data:} URL: its MIME type and its bytes (base64 in the JSON). */
public record DecodedDataUrl(@JsonProperty("mime") String mime, @JsonProperty("data") byte[] data) {
}
