/*
 * Single-constant enum for the tool type, written as "function" through getValue() and read
 * through fromValue().
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ToolType {
  Function("function"),
  ;

  private final String value;

  ToolType(final String value) {
    this.value = value;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  /**
   * Matches without regard to case, so "Function" is accepted; any other string or null throws
   * IllegalArgumentException.
   */
  @JsonCreator
  public static ToolType fromValue(String value) {
    for (ToolType e : values()) {
      if (e.value.equalsIgnoreCase(value)) {
        return e;
      }
    }
    throw new IllegalArgumentException("Unknown ToolType value: " + value);
  }

  @Override
  public String toString() {
    return value;
  }
}
