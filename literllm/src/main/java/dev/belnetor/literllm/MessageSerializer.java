/*
 * Writes a Message as one flat JSON object, the reverse of MessageDeserializer. The variant is
 * matched to its role string, "role" is written first, and then the inner record's fields are
 * copied alongside it. A User whose value serializes to {"content":"Hello"} therefore comes out as
 * {"role":"user","content":"Hello"}.
 */
package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * Serializer for internally-tagged variants of {@link Message}.
 *
<p>Merges the discriminator field with the inner record's fields into a flat JSON object.
*/
class MessageSerializer extends StdSerializer<Message> {

    private static final long serialVersionUID = 1L;
    /**
     * This private mapper, not the one driving the outer write, converts the inner record. Its
     * NON_NULL setting drops null fields of the inner record from the output, and its snake_case
     * setting names the fields.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().registerModule(new Jdk8Module()).setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE).setSerializationInclusion(JsonInclude.Include.NON_NULL);

    MessageSerializer() {
        super(Message.class);
    }

    @Override
    public void serialize(final Message value, final JsonGenerator gen, final SerializerProvider provider) throws IOException {
        final String tag;
        final Object inner;

 if (value instanceof Message.System variantSystem) {
            tag = "system";
            inner = variantSystem.value();
        } else if (value instanceof Message.User variantUser) {
            tag = "user";
            inner = variantUser.value();
        } else if (value instanceof Message.Assistant variantAssistant) {
            tag = "assistant";
            inner = variantAssistant.value();
        } else if (value instanceof Message.Tool variantTool) {
            tag = "tool";
            inner = variantTool.value();
        } else if (value instanceof Message.Developer variantDeveloper) {
            tag = "developer";
            inner = variantDeveloper.value();
        } else if (value instanceof Message.Function variantFunction) {
            tag = "function";
            inner = variantFunction.value();
        } else {
            throw new JsonMappingException(gen, "Unknown Message variant: " + value.getClass().getName());
        }

        gen.writeStartObject();
        gen.writeStringField("role", tag);

        // A variant holding a null value is written as just {"role": tag}.
        if (inner != null) {
            // Convert inner value to a tree and write its fields flat into this object
            final JsonNode tree = MAPPER.valueToTree(inner);
            // If the inner value converts to anything other than a JSON object, none of it is
            // written, and the output holds only the role.
            if (tree.isObject()) {
                final Iterator<Map.Entry<String, JsonNode>> fieldIterator = tree.fields();
                while (fieldIterator.hasNext()) {
                    final Map.Entry<String, JsonNode> field = fieldIterator.next();
                    // Each field's name and value are copied one by one, so the fields land in the
                    // same object as "role" instead of in a nested one.
                    gen.writeFieldName(field.getKey());
                    gen.writeTree(field.getValue());
                }
            }
        }

        gen.writeEndObject();
    }
}
