package dev.belnetor.literllm;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

/**
 * Intent prototype spec; the embedding is optional and omitted from JSON when null.
 */
public record IntentPrototype(String name, @JsonInclude(JsonInclude.Include.NON_NULL) List<Double> embedding, String model) {
    /**
     * The accessor repeats the NON_NULL rule, so a null embedding is omitted whichever annotation
     * Jackson reads.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public List<Double> embedding() {
        return embedding;
    }
}
