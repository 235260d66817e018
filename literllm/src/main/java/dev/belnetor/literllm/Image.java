package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * A single generated image.
 *
 * @param url the image URL, populated when {@code response_format} is {@code "url"}
 * @param b64Json the base64-encoded image, populated when {@code response_format} is {@code "b64_json"}
 * @param revisedPrompt the revised prompt, preserved verbatim from the API response
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = Image.Builder.class)
public record Image(
        /* the image URL, populated when {@code response_format} is {@code "url"} */
        @JsonProperty("url")
        @Nullable
        String url,

        /* the base64-encoded image, populated when {@code response_format} is {@code "b64_json"} */
        @JsonProperty("b64_json")
        @Nullable
        String b64Json,

        /* the revised prompt, preserved verbatim from the API response */
        @JsonProperty("revised_prompt")
        @Nullable
        String revisedPrompt) {
    /**
     * A single generated image.
     *
     * @param url the image URL, populated when {@code response_format} is {@code "url"}
     * @param b64Json the base64-encoded image, populated when {@code response_format} is {@code "b64_json"}
     * @param revisedPrompt the revised prompt, preserved verbatim from the API response
     */
    public Image {
    }

    /**
     * All three fields start null, and nothing requires url or b64Json to be set. An Image with
     * every field null can be built.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Extra keys in a provider's image object are ignored, so new response fields do not break
     * parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * The url field needs no field annotation because its name equals the JSON key. b64_json
         * and revised_prompt differ from their Java names.
         */
        private @Nullable String url;

        @JsonProperty("b64_json")
        private @Nullable String b64Json;

        @JsonProperty("revised_prompt")
        private @Nullable String revisedPrompt;

        @JsonProperty("url")
        public Builder withUrl(final @Nullable String url) {
            this.url = url;
            return this;
        }

        @JsonProperty("b64_json")
        public Builder withB64Json(final @Nullable String b64Json) {
            this.b64Json = b64Json;
            return this;
        }

        @JsonProperty("revised_prompt")
        public Builder withRevisedPrompt(final @Nullable String revisedPrompt) {
            this.revisedPrompt = revisedPrompt;
            return this;
        }

        /**
         * Values pass through unchanged, so revisedPrompt keeps the provider's text exactly. Null
         * fields are dropped when the record is written back to JSON.
         */
        public Image build() {
            return new Image(url, b64Json, revisedPrompt);
        }
    }
}
