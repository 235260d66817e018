package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Reasoning-effort hint for chat completions. Wire as a lowercase string.
 */
public enum ReasoningEffort {
  /** Wire value {@code low}. */
  Low("low"),
  /** Wire value {@code medium}. */
  Medium("medium"),
  /** Wire value {@code high}. */
  High("high");

  /** Wire string emitted in JSON. */
  private final String value;

  ReasoningEffort(final String value) {
    this.value = value;
  }

  /** Wire string emitted in JSON. */
  @JsonValue
  public String getValue() {
    return value;
  }

  /**
   * Parse the wire string into a constant. Matching is case-insensitive.
   *
   * @param value wire string
   * @return matching constant
   * @throws IllegalArgumentException if no constant matches
   */
  @JsonCreator
  public static ReasoningEffort fromValue(final String value) {
    // The scan is linear over three constants. equalsIgnoreCase returns false for null, so null
    // input reaches the throw.
    for (ReasoningEffort e : values()) {
      if (e.value.equalsIgnoreCase(value)) {
        return e;
      }
    }
    // For an unknown string, Jackson reports this as a deserialization failure.
    throw new IllegalArgumentException("Unknown ReasoningEffort value: " + value);
  }

  /**
   * Return the wire string.
   *
   * @return wire string
   */
  @Override
  public String toString() {
    // This returns the wire form, not the constant name: High prints "high".
    return value;
  }
}
