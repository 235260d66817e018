/*
 * Holds one entry of a completion result: its position, the assistant's message and an optional
 * finish reason. Jackson writes it through the annotated accessors and reads it by filling a
 * Builder through its with-methods and then calling build(). The static builder() gives callers
 * the same path.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/**
 * Null components, such as a missing finish reason, are left out of the JSON rather than written
 * as null.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = Choice.Builder.class)
public record Choice(
    @JsonProperty("index") int index,
    @JsonProperty("message") AssistantMessage message,
    @JsonProperty("finish_reason") @Nullable FinishReason finishReason
) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("index")
    public int index() {
        return index;
    }

    @JsonProperty("message")
    public AssistantMessage message() {
        return message;
    }

    @JsonProperty("finish_reason")
    public @Nullable FinishReason finishReason() {
        return finishReason;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * A primitive, so JSON without an index key builds a Choice with index 0.
         */
        private int index;
        private AssistantMessage message;
        @JsonProperty("finish_reason") private @Nullable FinishReason finishReason;

        @JsonProperty("index")
        public Builder withIndex(int value) {
            this.index = value;
            return this;
        }

        @JsonProperty("message")
        public Builder withMessage(AssistantMessage value) {
            this.message = value;
            return this;
        }

        @JsonProperty("finish_reason")
        public Builder withFinishReason(@Nullable FinishReason value) {
            this.finishReason = value;
            return this;
        }

        /**
         * No checks here, so an unset message stays null in the record.
         */
        public Choice build() {
            return new Choice(index, message, finishReason);
        }
    }
}
