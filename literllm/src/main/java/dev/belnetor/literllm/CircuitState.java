/*
 * Three breaker states, each tied to a lowercase string that Jackson writes via getValue and reads
 * via fromValue; toString returns the same string.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * State of a circuit breaker.
 */
public enum CircuitState {
    
    Closed("closed"),
    
    Open("open"),
    
    HalfOpen("halfopen");

    private final String value;

    CircuitState(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Matches case-insensitively, so "HALFOPEN" gives HalfOpen; null or unmatched input ends in
     * IllegalArgumentException.
     */
    @JsonCreator
    public static CircuitState fromValue(String value) {
        for (CircuitState e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown CircuitState value: " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
