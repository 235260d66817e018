/*
 * Represents one typed part of assistant output as a sealed set of four records, so a switch over
 * a part can be exhaustive. Jackson picks the record from the type key, so
 * {"type":"refusal","refusal":"no"} becomes Refusal, and it writes the same key back when
 * serializing.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The tag is consumed during lookup and not passed to the record, and a tag outside the four
 * listed names maps to no record.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", visible = false)
@JsonSubTypes({
    @JsonSubTypes.Type(value = AssistantPart.Text.class, name = "text"),
    @JsonSubTypes.Type(value = AssistantPart.Refusal.class, name = "refusal"),
    @JsonSubTypes.Type(value = AssistantPart.OutputImage.class, name = "output_image"),
    @JsonSubTypes.Type(value = AssistantPart.OutputAudio.class, name = "output_audio"),
})
@JsonIgnoreProperties(ignoreUnknown = true)
public sealed interface AssistantPart
        permits AssistantPart.Text, AssistantPart.Refusal, AssistantPart.OutputImage, AssistantPart.OutputAudio {

    record Text(@JsonProperty("text") String text) implements AssistantPart {
        /**
         * Each overridden accessor repeats its component's key, so reading and writing both use
         * the same name.
         */
        @Override
        @JsonProperty("text")
        public String text() {
            return text;
        }
    }

    record Refusal(@JsonProperty("refusal") String refusal) implements AssistantPart {
        @Override
        @JsonProperty("refusal")
        public String refusal() {
            return refusal;
        }
    }

    record OutputImage(@JsonProperty("image_url") ImageUrl imageUrl) implements AssistantPart {
        @Override
        @JsonProperty("image_url")
        public ImageUrl imageUrl() {
            return imageUrl;
        }
    }

    record OutputAudio(@JsonProperty("audio") AudioContent audio) implements AssistantPart {
        @Override
        @JsonProperty("audio")
        public AudioContent audio() {
            return audio;
        }
    }
}
