/*
 * Maps each upload purpose to its wire string, which Jackson writes through getValue and reads
 * back through fromValue; matching is case-insensitive, and an unknown or null string throws
 * IllegalArgumentException, because equalsIgnoreCase(null) is false for every constant.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/** Purpose of an uploaded file. */
public enum FilePurpose {
    ASSISTANTS("assistants"),
    BATCH("batch"),
    /**
     * The wire forms mix separators: this one uses a hyphen while USER_DATA uses an underscore, so
     * a new constant must copy the exact string the server expects rather than derive it from the
     * constant name.
     */
    FINE_TUNE("fine-tune"),
    VISION("vision"),
    USER_DATA("user_data");

    private final String value;

    FilePurpose(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    @JsonCreator
    public static FilePurpose fromValue(final String value) {
        for (final FilePurpose e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown FilePurpose value: " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
