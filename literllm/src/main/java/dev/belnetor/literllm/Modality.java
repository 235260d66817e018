/*
 * Enum of output kinds, each tied to a lowercase wire string that Jackson both writes and reads.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Output modality emitted by a model.
 */
public enum Modality {
	/**
	 * Text
	 */
	Text("text"),
	/**
	 * Audio
	 */
	Audio("audio"),
	/**
	 * Image
	 */
	Image("image");

	private final String value;

	Modality(final String value) {
		this.value = value;
	}

	@JsonValue
	public String getValue() {
		return value;
	}

	/**
	 * The match ignores case, so "AUDIO" gives Audio. An unknown string, or null, throws
	 * IllegalArgumentException.
	 */
	@JsonCreator
	public static Modality fromValue(final String value) {
		for (final Modality e : values()) {
			if (e.value.equalsIgnoreCase(value)) {
				return e;
			}
		}
		throw new IllegalArgumentException("Unknown Modality value: " + value);
	}

	@Override
	public String toString() {
		return value;
	}
}
