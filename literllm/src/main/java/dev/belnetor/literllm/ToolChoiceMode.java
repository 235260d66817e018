/*
 * Closed set of the three tool-choice modes, each with its lowercase wire string; Jackson writes
 * getValue() and reads through fromValue().
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ToolChoiceMode {
  Auto("auto"),
  Required("required"),
  None("none"),
  ;

  private final String value;

  ToolChoiceMode(final String value) {
    this.value = value;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  /**
   * Matches without regard to case, so "AUTO" gives Auto; unknown text or null throws
   * IllegalArgumentException.
   */
  @JsonCreator
  public static ToolChoiceMode fromValue(String value) {
    for (ToolChoiceMode e : values()) {
      if (e.value.equalsIgnoreCase(value)) {
        return e;
      }
    }
    throw new IllegalArgumentException("Unknown ToolChoiceMode value: " + value);
  }

  @Override
  public String toString() {
    return value;
  }
}
