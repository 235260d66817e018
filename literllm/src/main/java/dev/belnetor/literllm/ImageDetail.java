/*
 * Maps three image detail levels to lowercase wire strings. Jackson writes a level through
 * getValue and reads one back through fromValue.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Level of detail to use when processing an image.
 */
public enum ImageDetail {
    Low("low"),
    High("high"),
    Auto("auto");

    private final String value;

    ImageDetail(final String value) {
        this.value = value;
    }

    @JsonValue
    public String getValue() {
        return value;
    }

    /**
     * Matching ignores case, so "HIGH" yields High. Any unmatched input, including null, for which
     * equalsIgnoreCase returns false, ends in IllegalArgumentException.
     */
    @JsonCreator
    public static ImageDetail fromValue(String value) {
        for (ImageDetail e : values()) {
            if (e.value.equalsIgnoreCase(value)) {
                return e;
            }
        }
        throw new IllegalArgumentException("Unknown ImageDetail value: " + value);
    }

    @Override
    public String toString() {
        return value;
    }
}
