/*
 * Lists why a choice stopped, and each constant carries its lowercase tag, which Jackson writes
 * via getValue, parses via fromValue and toString also returns, so string concatenation shows the
 * wire tag rather than the constant name.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** Why a choice stopped generating. Wire form is the lowercase tag. */
public enum FinishReason {
    Stop("stop"),
    Length("length"),
    ToolCalls("tool_calls"),
    ContentFilter("content_filter"),
    FunctionCall("function_call");

    private final String value;

    FinishReason(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static FinishReason fromValue(final String value) {
        // The scan ignores case, so "STOP" and "stop" both give Stop, but any tag not listed here
        // throws rather than mapping to null, and a reply carrying such a finish reason then fails
        // to deserialize.
        for (final FinishReason e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown FinishReason value: " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
