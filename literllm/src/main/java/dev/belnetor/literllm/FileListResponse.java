/*
 * Holds one page of a file listing as a record filled by the nested Builder, which Jackson calls
 * for each key it reads. The JSON key has_more is bound to hasMore through both the builder field
 * annotation and withHasMore. Missing object or data keys fall back to an empty string and an
 * empty immutable list. A missing has_more stays null and is left out again when the record is
 * written.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * File list response.
 *
 * @param object Object
 * @param data Data
 * @param hasMore Has more
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = FileListResponse.Builder.class)
public record FileListResponse(
    @JsonProperty("object") String object,
    @JsonProperty("data") List<FileObject> data,
    @JsonProperty("has_more") @Nullable Boolean hasMore
) {

    /** Create a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Object. */
    @JsonProperty("object")
    public String object() {
        return object;
    }

    /** Data. */
    @JsonProperty("data")
    @SuppressWarnings("EI_EXPOSE_REP")
    public List<FileObject> data() {
        // Returns the list exactly as the builder received it, not a copy.
        return data;
    }

    /** Has more. */
    @JsonProperty("has_more")
    public @Nullable Boolean hasMore() {
        // Boxed Boolean, so it has three states: true, false, or null when the reply carried no
        // has_more key; unboxing null throws NullPointerException.
        return hasMore;
    }

    /** Fluent builder for {@link FileListResponse}. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String object = "";
        private List<FileObject> data = List.of();
        @JsonProperty("has_more") private Boolean hasMore = null;

        /** Object. */
        @JsonProperty("object")
        public Builder withObject(String value) {
            this.object = value;
            return this;
        }
        /** Data. */
        @JsonProperty("data")
        public Builder withData(List<FileObject> value) {
            this.data = value;
            return this;
        }
        /** Has more. */
        @JsonProperty("has_more")
        public Builder withHasMore(@Nullable Boolean value) {
            this.hasMore = value;
            return this;
        }
        public FileListResponse build() {
            return new FileListResponse(object, data, hasMore);
        }
    }
}
