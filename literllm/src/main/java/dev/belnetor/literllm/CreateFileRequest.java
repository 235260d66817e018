/*
 * Carries an upload request: the file as a string, its purpose and an optional file name. It is
 * built through builder() or by Jackson via the Builder, and written through the annotated
 * accessors.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Top-level request type for creating a file.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = CreateFileRequest.Builder.class)
public record CreateFileRequest(
    @JsonProperty("file") String file,
    @JsonProperty("purpose") FilePurpose purpose,
    @JsonProperty("filename") @Nullable String filename
) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("file")
    public String file() {
        return file;
    }

    @JsonProperty("purpose")
    public FilePurpose purpose() {
        return purpose;
    }

    /**
     * A null filename is dropped from the written JSON instead of appearing as null.
     */
    @JsonProperty("filename")
    public @Nullable String filename() {
        return filename;
    }

    /**
     * Extra keys in incoming JSON are ignored, and keys that never appear leave their fields null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String file;
        private FilePurpose purpose;
        private @Nullable String filename;

        @JsonProperty("file")
        public Builder withFile(String value) {
            this.file = value;
            return this;
        }

        @JsonProperty("purpose")
        public Builder withPurpose(FilePurpose value) {
            this.purpose = value;
            return this;
        }

        @JsonProperty("filename")
        public Builder withFilename(@Nullable String value) {
            this.filename = value;
            return this;
        }

        /**
         * No validation here: file and purpose may be null if their with-methods were never
         * called.
         */
        public CreateFileRequest build() {
            return new CreateFileRequest(file, purpose, filename);
        }
    }
}
