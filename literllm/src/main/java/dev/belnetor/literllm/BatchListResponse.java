/*
 * Models one page of batch records together with its optional paging fields. It is read from JSON
 * through the builder and written with null fields omitted. The builder starts data as an empty
 * list, so a response lacking the data key still yields a usable empty list rather than null.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = BatchListResponse.Builder.class)
public record BatchListResponse(
        @JsonProperty("object") String object,
        @JsonProperty("data") List<BatchObject> data,
        @JsonProperty("has_more") @Nullable Boolean hasMore,
        @JsonProperty("first_id") @Nullable String firstId,
        @JsonProperty("last_id") @Nullable String lastId) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        private String object;
        /**
         * List.of() is immutable, so adding to data from a response that lacked the key throws
         * UnsupportedOperationException. An explicit JSON null or withData(null) replaces this
         * default with null.
         */
        private List<BatchObject> data = List.of();
        /**
         * Boxed Boolean, so an absent has_more stays null rather than reading as false.
         */
        @JsonProperty("has_more")
        private @Nullable Boolean hasMore;
        @JsonProperty("first_id")
        private @Nullable String firstId;
        @JsonProperty("last_id")
        private @Nullable String lastId;

        @JsonProperty("object")
        public Builder withObject(final String value) {
            this.object = value;
            return this;
        }

        @JsonProperty("data")
        public Builder withData(final List<BatchObject> value) {
            this.data = value;
            return this;
        }

        @JsonProperty("has_more")
        public Builder withHasMore(@Nullable final Boolean value) {
            this.hasMore = value;
            return this;
        }

        @JsonProperty("first_id")
        public Builder withFirstId(@Nullable final String value) {
            this.firstId = value;
            return this;
        }

        @JsonProperty("last_id")
        public Builder withLastId(@Nullable final String value) {
            this.lastId = value;
            return this;
        }

        /**
         * Passes the list reference as given, without copying, so later changes to a caller's
         * mutable list show through the record.
         */
        public BatchListResponse build() {
            return new BatchListResponse(object, data, hasMore, firstId, lastId);
        }
    }
}
