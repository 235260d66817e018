package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;

/** JSON utility for converting JSON to Java objects. */
public final class JsonUtil {

    /**
     * A single shared mapper, configured once at class load and only read afterwards. SNAKE_CASE
     * maps camelCase names to snake_case keys, NON_NULL drops nulls on write, and enum names match
     * regardless of case.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new Jdk8Module())
            .findAndRegisterModules()
            .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS, true);

    private JsonUtil() {
        // Utility class
    }

    /**
     * Deserialize a JSON string to an object of the given type.
     *
     * @param json        the JSON string
     * @param targetClass the target type
     * @param <T>         the target type
     * @return the deserialized object
     * @throws LiterLlmRsException if JSON parsing fails
     */
    public static <T> T fromJson(final String json, final Class<T> targetClass) throws LiterLlmRsException {
        try {
            return MAPPER.readValue(json, targetClass);
        } catch (final Exception e) {
            // Every exception, including a null json argument, is rethrown as LiterLlmRsException.
            // The message carries the target type name and the cause is kept.
            throw new LiterLlmRsException("Failed to parse " + targetClass.getSimpleName() + " from JSON: " + e.getMessage(), e);
        }
    }
}
