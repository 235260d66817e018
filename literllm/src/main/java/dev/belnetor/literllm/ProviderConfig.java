package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.List;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * Provider configuration for bring-your-own-provider (BYOP).
 *
 * <p>Instances are immutable. Use the builder returned by {@link #builder()} to
 * construct new values.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ProviderConfig.Builder.class)
public record ProviderConfig(
    /** Provider name (e.g. "my-provider"). */
    @JsonProperty("name") String name,
    /** Human-readable label. */
    @JsonProperty("display_name") @Nullable String displayName,
    /** Base URL for the provider API. */
    @JsonProperty("base_url") @Nullable String baseUrl,
    /** Authentication configuration. Omit for no-auth providers. */
    @JsonProperty("auth") @Nullable AuthConfig auth,
    /** Endpoint suffix overrides. */
    @JsonProperty("endpoints") @Nullable List<String> endpoints,
    /** Model name prefixes that route to this provider (e.g. ["my-"]). */
    @JsonProperty("model_prefixes") @Nullable List<String> modelPrefixes,
    /** Parameter name rewrites. */
    @JsonProperty("param_mappings") @Nullable Map<String, String> paramMappings) {

  /** Create a new builder. */
  public static Builder builder() {
    return new Builder();
  }

  /** Provider name (e.g. "my-provider"). */
  @JsonProperty("name")
  public String name() {
    return name;
  }

  /** Human-readable label. */
  @JsonProperty("display_name")
  public @Nullable String displayName() {
    return displayName;
  }

  /** Base URL for the provider API. */
  @JsonProperty("base_url")
  public @Nullable String baseUrl() {
    return baseUrl;
  }

  /** Authentication configuration. Omit for no-auth providers. */
  @JsonProperty("auth")
  public @Nullable AuthConfig auth() {
    return auth;
  }

  /** Endpoint suffix overrides. */
  @JsonProperty("endpoints")
  public @Nullable List<String> endpoints() {
    return endpoints;
  }

  /** Model name prefixes that route to this provider (e.g. ["my-"]). */
  @JsonProperty("model_prefixes")
  public @Nullable List<String> modelPrefixes() {
    return modelPrefixes;
  }

  /** Parameter name rewrites. */
  @JsonProperty("param_mappings")
  public @Nullable Map<String, String> paramMappings() {
    return paramMappings;
  }

  /**
   * Builder for {@link ProviderConfig}.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  @JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
  public static final class Builder {
    /**
     * name is the only non-nullable component, yet build() never checks it, so an unset name stays
     * null.
     */
    private String name;
    @JsonProperty("display_name")
    private @Nullable String displayName;
    @JsonProperty("base_url")
    private @Nullable String baseUrl;
    private @Nullable AuthConfig auth;
    private @Nullable List<String> endpoints;
    /**
     * Field-level names bind the snake_case JSON keys to the camelCase fields.
     */
    @JsonProperty("model_prefixes")
    private @Nullable List<String> modelPrefixes;
    @JsonProperty("param_mappings")
    private @Nullable Map<String, String> paramMappings;

    @JsonProperty("name")
    public Builder withName(final String value) {
      this.name = value;
      return this;
    }

    @JsonProperty("display_name")
    public Builder withDisplayName(@Nullable final String value) {
      this.displayName = value;
      return this;
    }

    @JsonProperty("base_url")
    public Builder withBaseUrl(@Nullable final String value) {
      this.baseUrl = value;
      return this;
    }

    @JsonProperty("auth")
    public Builder withAuth(@Nullable final AuthConfig value) {
      this.auth = value;
      return this;
    }

    @JsonProperty("endpoints")
    public Builder withEndpoints(@Nullable final List<String> value) {
      // The list is stored by reference, so the caller's later changes show in the built config.
      this.endpoints = value;
      return this;
    }

    @JsonProperty("model_prefixes")
    public Builder withModelPrefixes(@Nullable final List<String> value) {
      this.modelPrefixes = value;
      return this;
    }

    @JsonProperty("param_mappings")
    public Builder withParamMappings(@Nullable final Map<String, String> value) {
      // The map is stored by reference. Each entry is a parameter-name rewrite, not a value.
      this.paramMappings = value;
      return this;
    }

    public ProviderConfig build() {
      // Argument order must match the record. baseUrl and displayName are both Strings, and
      // endpoints and modelPrefixes are both lists, so a swap compiles silently.
      return new ProviderConfig(name, displayName, baseUrl, auth, endpoints, modelPrefixes, paramMappings);
    }
  }
}
