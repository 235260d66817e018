/*
 * Immutable record of a model's id, object, created value and owner. It is written to JSON under
 * those keys, with "owned_by" for the owner, and NON_ABSENT leaves out null fields. Reading goes
 * through the with-prefixed Builder setters, and the builder ignores unknown keys.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

/**
 * A single model object returned by a provider.
 */
@JsonInclude(JsonInclude.Include.NON_ABSENT)
@JsonDeserialize(builder = ModelObject.Builder.class)
public record ModelObject(@JsonProperty("id") String id, @JsonProperty("object") String object,
		@JsonProperty("created") long created, @JsonProperty("owned_by") String ownedBy) {

	public static Builder builder() {
		return new Builder();
	}

	@JsonProperty("id")
	public String id() {
		return id;
	}

	@JsonProperty("object")
	public String object() {
		return object;
	}

	@JsonProperty("created")
	public long created() {
		return created;
	}

	@JsonProperty("owned_by")
	public String ownedBy() {
		return ownedBy;
	}

	/**
	 * Builder for {@link ModelObject}.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonPOJOBuilder(withPrefix = "with", buildMethodName = "build")
	public static final class Builder {
		private String id;
		private String object;
		/**
		 * Because this field is a primitive, JSON without "created" builds a record with 0.
		 */
		private long created;
		@JsonProperty("owned_by")
		private String ownedBy;

		@JsonProperty("id")
		public Builder withId(final String value) {
			this.id = value;
			return this;
		}

		@JsonProperty("object")
		public Builder withObject(final String value) {
			this.object = value;
			return this;
		}

		@JsonProperty("created")
		public Builder withCreated(final long value) {
			this.created = value;
			return this;
		}

		@JsonProperty("owned_by")
		public Builder withOwnedBy(final String value) {
			this.ownedBy = value;
			return this;
		}

		/**
		 * Nothing is validated here, so a String field that was never set stays null in the
		 * record.
		 */
		public ModelObject build() {
			return new ModelObject(id, object, created, ownedBy);
		}
	}
}
