/*
 * Maps the three auth header styles to their wire tags and matches incoming tags without regard to
 * case.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/// HTTP auth-header style.
///
/// Wire form is the lowercase tag: `"bearer"`, `"apikey"`, `"none"`.
public enum AuthHeaderFormat {
    Bearer("bearer"),
    ApiKey("apikey"),
    None("none");

    private final String value;

    AuthHeaderFormat(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static AuthHeaderFormat fromValue(final String value) {
        for (final AuthHeaderFormat e : values()) {
            // The match ignores case, so "Bearer" and "BEARER" both give Bearer, while a null
            // input matches nothing and reaches the throw.
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown AuthHeaderFormat value: " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
