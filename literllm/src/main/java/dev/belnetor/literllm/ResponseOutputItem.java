/*
 * Keeps one output item as its type string plus a map, so any item kind can be read without a
 * class per kind. On reading, Jackson sends type to withItemType and each other key to
 * contentEntry. On writing, the any-getter flattens the map back beside type.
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
 * Output item keyed by {@code type}. All other fields of the item land in {@link #content()}.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ResponseOutputItem.Builder.class)
public record ResponseOutputItem(@JsonProperty("type") String itemType, @JsonAnyGetter Map<String, Object> content) {

    public static Builder builder() {
        return new Builder();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonPOJOBuilder(withPrefix = "with")
    public static final class Builder {
        @JsonProperty("type")
        private String itemType;

        /**
         * Each builder gets a fresh mutable map. build() hands this same map to the record without
         * copying it.
         */
        private Map<String, Object> content = new HashMap<>();

        @JsonProperty("type")
        public Builder withItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        /**
         * Hidden from Jackson so that only contentEntry receives entries during deserialization.
         * Entries added afterwards go into the map passed here.
         */
        @JsonIgnore
        public Builder withContent(Map<String, Object> content) {
            this.content = content;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value, so the last occurrence in the JSON wins.
         */
        @JsonAnySetter
        public Builder contentEntry(String key, Object value) {
            this.content.put(key, value);
            return this;
        }

        public ResponseOutputItem build() {
            return new ResponseOutputItem(itemType, content);
        }
    }
}
