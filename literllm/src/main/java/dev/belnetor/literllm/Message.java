package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.jspecify.annotations.Nullable;

/**
 * Chat completion message in a conversation.
 *
 * <p>
 * Internally tagged. Each variant deserialises from / serialises to a JSON
 * object whose `role` field names the discriminant.
 *
 * <p>
 * ```json { "role": "user", "content": "Hello" }
 *
 * <p>
 * { "role": "assistant", "content": "Hi there!", "tool_calls": [{ "id":
 * "call_1", "type": "function", "function": { "name": "search", "arguments":
 * "{}" } }] }
 *
 * <p>
 * { "role": "system", "content": "You are a helpful assistant." } ```
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = MessageDeserializer.class)
@JsonSerialize(using = MessageSerializer.class)
public sealed interface Message permits Message.System, Message.User, Message.Assistant, Message.Tool,
		Message.Developer, Message.Function {

	/**
	 * System
	 */
	record System(SystemMessage value) implements Message {
	}

	/**
	 * User
	 */
	record User(UserMessage value) implements Message {
	}

	/**
	 * Assistant
	 */
	record Assistant(AssistantMessage value) implements Message {
	}

	/**
	 * Tool
	 */
	record Tool(ToolMessage value) implements Message {
	}

	/**
	 * Developer
	 */
	record Developer(DeveloperMessage value) implements Message {
	}

	/**
	 * Function
	 */
	record Function(FunctionMessage value) implements Message {
	}

	/**
	 * Each accessor returns the payload only for its own variant and null for all others. At most
	 * one of them is non-null for a given message, so callers can test each in turn instead of
	 * using instanceof.
	 */
	default @Nullable SystemMessage system() {
		return this instanceof System variant ? variant.value() : null;
	}

	default @Nullable UserMessage user() {
		return this instanceof User variant ? variant.value() : null;
	}

	default @Nullable AssistantMessage assistant() {
		return this instanceof Assistant variant ? variant.value() : null;
	}

	default @Nullable ToolMessage tool() {
		return this instanceof Tool variant ? variant.value() : null;
	}

	default @Nullable DeveloperMessage developer() {
		return this instanceof Developer variant ? variant.value() : null;
	}

	default @Nullable FunctionMessage function() {
		return this instanceof Function variant ? variant.value() : null;
	}
}
