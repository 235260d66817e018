/*
 * Maps the eight batch lifecycle states to their snake_case wire tags, writing the tag on output
 * and matching it without regard to case on input.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum BatchStatus {
    Validating("validating"),
    Failed("failed"),
    InProgress("in_progress"),
    Finalizing("finalizing"),
    Completed("completed"),
    Expired("expired"),
    Cancelling("cancelling"),
    Cancelled("cancelled");

    private final String value;

    BatchStatus(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static BatchStatus fromValue(final String value) {
        for (final BatchStatus e : values()) {
            // For example, "IN_PROGRESS" resolves to InProgress, while an unlisted tag or null
            // reaches the throw below.
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown BatchStatus value: " + value);
    }

    @Override
    public String toString() {
        // Prints the wire tag, so InProgress shows as in_progress.
        return value;
    }
}
