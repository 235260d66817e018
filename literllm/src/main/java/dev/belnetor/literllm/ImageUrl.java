package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Reference to an image URL within a content part.
 *
 * @param url URL or base64-encoded image data
 * @param detail optional resolution hint
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ImageUrl.Builder.class)
public record ImageUrl(@JsonProperty("url") String url, @JsonProperty("detail") @Nullable ImageDetail detail) {
    /**
     * Reference to an image URL within a content part.
     *
     * @param url URL or base64-encoded image data
     * @param detail optional resolution hint
     */
    public ImageUrl {
    }

    /**
     * url is not checked. Calling build() without withUrl yields a null url, which NON_ABSENT then
     * omits on serialization.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unknown keys inside image_url are skipped rather than rejected.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String url;
        /**
         * A null detail means no hint. It is left out of the JSON rather than sent as an explicit
         * null.
         */
        private @Nullable ImageDetail detail;

        @JsonProperty("url")
        public Builder withUrl(final String url) {
            this.url = url;
            return this;
        }

        @JsonProperty("detail")
        public Builder withDetail(final @Nullable ImageDetail detail) {
            this.detail = detail;
            return this;
        }

        public ImageUrl build() {
            return new ImageUrl(url, detail);
        }
    }
}
