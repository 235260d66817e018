/*
 * Closed set of stream wire formats, each constant carrying the lowercase string used in JSON;
 * Jackson writes getValue() and reads through fromValue().
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum StreamFormat {
  Sse("sse"),
  AwsEventStream("aws_event_stream"),
  ;

  private final String value;

  StreamFormat(final String value) {
    this.value = value;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  /**
   * Matches without regard to case, so "SSE" gives Sse; null or unknown text throws
   * IllegalArgumentException.
   */
  @JsonCreator
  public static StreamFormat fromValue(String value) {
    for (StreamFormat e : values()) {
      if (e.value.equalsIgnoreCase(value)) {
        return e;
      }
    }
    throw new IllegalArgumentException("Unknown StreamFormat value: " + value);
  }

  @Override
  public String toString() {
    return value;
  }
}
