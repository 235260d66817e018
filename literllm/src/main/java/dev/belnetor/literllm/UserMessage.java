/*
 * Models a user message as an immutable record whose JSON is read through the nested builder and
 * written from the record accessors, with a null name left out of the output.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/** A user message with its content and an optional name. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = UserMessage.Builder.class)
public record UserMessage(@JsonProperty("content") UserContent content,
                          @JsonProperty("name") @Nullable String name) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonProperty("content")
    public UserContent content() {
        return content;
    }

    @JsonProperty("name")
    public @Nullable String name() {
        return name;
    }

    /**
     * Unknown JSON properties are skipped instead of failing deserialisation, so only content and
     * name reach the setters.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
    public static final class Builder {
        /**
         * Content starts null and build does not check it, so a JSON object without content yields
         * a message whose content is null.
         */
        private UserContent content;
        private @Nullable String name;

        @JsonProperty("content")
        public Builder withContent(UserContent value) {
            this.content = value;
            return this;
        }

        @JsonProperty("name")
        public Builder withName(@Nullable String value) {
            this.name = value;
            return this;
        }

        public UserMessage build() {
            return new UserMessage(content, name);
        }
    }
}
