/*
 * Turns a flat JSON object into one of the six Message variants, choosing the variant from its
 * "role" string. The whole object is first read into a tree, the role is checked and removed, and
 * the rest is handed to the chosen inner record's own deserializer through the context.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * Deserializer for internally-tagged variants of {@link Message}.
 *
<p>Buffers the payload into a JsonNode, reads the discriminator field, then delegates to the inner record deserializer.
*/
class MessageDeserializer extends StdDeserializer<Message> {

    private static final long serialVersionUID = 1L;

    MessageDeserializer() {
        super(Message.class);
    }

    @Override
    public Message deserialize(final JsonParser parser, final DeserializationContext ctx) throws IOException {
        final ObjectNode node = parser.getCodec().readTree(parser);
        final JsonNode tagNode = node.get("role");
        // An absent role and an explicit JSON null role both fail here, before any variant is
        // tried.
        if (tagNode == null || tagNode.isNull()) {
            throw new JsonMappingException(parser, "Missing discriminator field: role");
        }
        // asText turns a non-string role into text, so a role of 1 becomes "1" and then fails at
        // the default branch.
        final String tagValue = tagNode.asText();
        // The role is stripped so the inner record is read only from its own fields.
        node.remove("role");

        return switch (tagValue) {
            case "system" -> new Message.System(ctx.readTreeAsValue(node, SystemMessage.class));

            case "user" -> new Message.User(ctx.readTreeAsValue(node, UserMessage.class));

            case "assistant" -> new Message.Assistant(ctx.readTreeAsValue(node, AssistantMessage.class));

            case "tool" -> new Message.Tool(ctx.readTreeAsValue(node, ToolMessage.class));

            case "developer" -> new Message.Developer(ctx.readTreeAsValue(node, DeveloperMessage.class));

            case "function" -> new Message.Function(ctx.readTreeAsValue(node, FunctionMessage.class));

            default -> throw new JsonMappingException(parser, "Unknown Message discriminator: " + tagValue);
        };
    }
}
