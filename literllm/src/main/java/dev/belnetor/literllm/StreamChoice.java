/*
 * One choice in a streamed chunk: its position, the delta it carries and an optional finish
 * reason. Jackson builds it through the builder, and a null finish_reason is omitted on writing.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = StreamChoice.Builder.class)
public record StreamChoice(
    @JsonProperty("index") int index,
    @JsonProperty("delta") StreamDelta delta,
    @JsonProperty("finish_reason") @Nullable FinishReason finishReason) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        /**
         * index is a primitive, so a chunk without it reads as choice 0. delta stays null if it is
         * absent.
         */
        private int index;
        private StreamDelta delta;

        /**
         * Null when finish_reason is absent or JSON null. NON_ABSENT then omits it when the record
         * is written.
         */
        @JsonProperty("finish_reason")
        private @Nullable FinishReason finishReason;

        @JsonProperty("index")
        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        @JsonProperty("delta")
        public Builder withDelta(StreamDelta delta) {
            this.delta = delta;
            return this;
        }

        @JsonProperty("finish_reason")
        public Builder withFinishReason(@Nullable FinishReason finishReason) {
            this.finishReason = finishReason;
            return this;
        }

        public StreamChoice build() {
            return new StreamChoice(index, delta, finishReason);
        }
    }
}
