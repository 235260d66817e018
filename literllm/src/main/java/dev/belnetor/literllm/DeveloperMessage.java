/*
 * Holds a developer message that Jackson reads through the builder, skipping unknown keys, and
 * writes without a null name.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

/** A developer-role message: instructions like a system message; content required, name optional. */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = DeveloperMessage.Builder.class)
public record DeveloperMessage(
    @JsonProperty("content") UserContent content,
    @JsonProperty("name") @Nullable String name) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * Content has no default, and build checks nothing, so JSON without content builds a message
     * whose content is null.
     */
    private UserContent content;
    private @Nullable String name;

    @JsonProperty("content")
    public Builder withContent(UserContent value) {
      this.content = value;
      return this;
    }

    /**
     * A missing or null name stays null and is left out when the record is written.
     */
    @JsonProperty("name")
    public Builder withName(@Nullable String value) {
      this.name = value;
      return this;
    }

    public DeveloperMessage build() {
      return new DeveloperMessage(content, name);
    }
  }
}
