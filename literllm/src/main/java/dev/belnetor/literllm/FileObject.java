/*
 * Describes one stored file as a record that Jackson reads through the nested Builder, matching
 * each JSON key to a with-method and ignoring unknown keys. Only status may be null; when their
 * keys are absent, the string fields default to empty strings and the two long fields to 0. When
 * the record is written, NON_ABSENT omits status if it is null. bytes and created_at are
 * primitives and are always written, so an absent value comes back out as 0.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * File object.
 *
 * @param id Id
 * @param object Object
 * @param bytes Bytes
 * @param createdAt Created at
 * @param filename Filename
 * @param purpose Purpose
 * @param status Status
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = FileObject.Builder.class)
public record FileObject(
    @JsonProperty("id") String id,
    @JsonProperty("object") String object,
    @JsonProperty("bytes") long bytes,
    @JsonProperty("created_at") long createdAt,
    @JsonProperty("filename") String filename,
    @JsonProperty("purpose") String purpose,
    @JsonProperty("status") @Nullable String status
) {

    /** Create a new builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Id. */
    @JsonProperty("id")
    public String id() {
        return id;
    }

    /** Object. */
    @JsonProperty("object")
    public String object() {
        return object;
    }

    /** Bytes. */
    @JsonProperty("bytes")
    public long bytes() {
        // Primitive long, so a reply without a bytes key cannot be told apart from a file reported
        // as 0 bytes.
        return bytes;
    }

    /** Created at. */
    @JsonProperty("created_at")
    public long createdAt() {
        // Read from and written to the JSON key created_at; like bytes, it defaults to 0 when the
        // key is missing.
        return createdAt;
    }

    /** Filename. */
    @JsonProperty("filename")
    public String filename() {
        return filename;
    }

    /** Purpose. */
    @JsonProperty("purpose")
    public String purpose() {
        return purpose;
    }

    /** Status. */
    @JsonProperty("status")
    public @Nullable String status() {
        return status;
    }

    /** Fluent builder for {@link FileObject}. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String id = "";
        private String object = "";
        private long bytes = 0L;
        /**
         * Carries the same snake_case name as withCreatedAt, so the field and the setter refer to
         * one JSON property.
         */
        @JsonProperty("created_at") private long createdAt = 0L;
        private String filename = "";
        private String purpose = "";
        private String status = null;

        /** Id. */
        @JsonProperty("id")
        public Builder withId(String value) {
            this.id = value;
            return this;
        }
        /** Object. */
        @JsonProperty("object")
        public Builder withObject(String value) {
            this.object = value;
            return this;
        }
        /** Bytes. */
        @JsonProperty("bytes")
        public Builder withBytes(long value) {
            this.bytes = value;
            return this;
        }
        /** Created at. */
        @JsonProperty("created_at")
        public Builder withCreatedAt(long value) {
            this.createdAt = value;
            return this;
        }
        /** Filename. */
        @JsonProperty("filename")
        public Builder withFilename(String value) {
            this.filename = value;
            return this;
        }
        /** Purpose. */
        @JsonProperty("purpose")
        public Builder withPurpose(String value) {
            this.purpose = value;
            return this;
        }
        /** Status. */
        @JsonProperty("status")
        public Builder withStatus(@Nullable String value) {
            this.status = value;
            return this;
        }
        /**
         * Passes the fields in the record's component order; swapping bytes and createdAt here
         * would still compile, since both are long, but would store each value in the other's
         * slot.
         */
        public FileObject build() {
            return new FileObject(id, object, bytes, createdAt, filename, purpose, status);
        }
    }
}
