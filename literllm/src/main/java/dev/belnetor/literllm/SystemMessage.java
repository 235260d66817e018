/*
 * Immutable message of a required UserContent plus an optional name; Jackson reads it through
 * Builder and writes it with a null name left out.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import org.jspecify.annotations.Nullable;

@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = SystemMessage.Builder.class)
public record SystemMessage(
    @JsonProperty("content") UserContent content,
    @JsonProperty("name") @Nullable String name) {

  public static Builder builder() {
    return new Builder();
  }

  @JsonProperty("content")
  public UserContent content() {
    return content;
  }

  @JsonProperty("name")
  @Nullable
  public String name() {
    return name;
  }

  /**
   * Unknown keys are ignored on read; with-setters can run in any order, and a repeated call
   * overwrites the earlier value.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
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

    /**
     * Callers must call withContent before build(); the field is passed on as it is, so leaving it
     * unset yields a record whose content is null.
     */
    public SystemMessage build() {
      return new SystemMessage(content, name);
    }
  }
}
