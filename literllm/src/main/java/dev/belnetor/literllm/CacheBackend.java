/*
 * Lists the cache backends, of which only memory exists; Jackson writes each as its lowercase
 * value and reads it back through fromValue.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** Where cached responses are kept. */
public enum CacheBackend {
    Memory("memory");

    private final String value;

    CacheBackend(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static CacheBackend fromValue(final String value) {
        for (final CacheBackend e : values()) {
            // Matching ignores case, so "MEMORY" also gives Memory; a value with no match throws.
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown CacheBackend value: " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
