package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** How a provider authenticates; the same tags as AuthHeaderFormat. */
public enum AuthType {
    Bearer("bearer"),
    ApiKey("apikey"),
    None("none");

    private final String value;

    AuthType(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static AuthType fromValue(final String value) {
        for (final AuthType e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown AuthType value: " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
