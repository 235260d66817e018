package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** What happens when a budget limit is reached: hard rejects the request, soft only reports it. */
public enum Enforcement {
    Hard("hard"),
    Soft("soft");

    private final String value;

    Enforcement(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static Enforcement fromValue(final String value) {
        for (final Enforcement e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown Enforcement value: " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
