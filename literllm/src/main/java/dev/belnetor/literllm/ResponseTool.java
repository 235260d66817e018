/*
 * Jackson reads a tool object through the builder, sending type to withToolType and each remaining
 * key to configEntry, which collects them in one map. build() passes that map to the record
 * without copying. On writing, the any-getter spreads the entries back at the same level as type.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Tool available to a Responses API call. The tag value lives in {@link #toolType()} and the
 * remaining config fields are held in {@link #config()}.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ResponseTool.Builder.class)
public record ResponseTool(@JsonProperty("type") String toolType, @JsonAnyGetter Map<String, Object> config) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        @JsonProperty("type")
        private String toolType;

        /**
         * Each builder starts with its own mutable map. withConfig swaps in the caller's map, and
         * configEntry then writes into that one.
         */
        private Map<String, Object> config = new HashMap<>();

        @JsonProperty("type")
        public Builder withToolType(String toolType) {
            this.toolType = toolType;
            return this;
        }

        @JsonIgnore
        public Builder withConfig(Map<String, Object> config) {
            this.config = config;
            return this;
        }

        /**
         * Called once per unmatched key. A repeated key replaces the earlier value.
         */
        @JsonAnySetter
        public Builder configEntry(String key, Object value) {
            this.config.put(key, value);
            return this;
        }

        public ResponseTool build() {
            return new ResponseTool(toolType, config);
        }
    }
}
