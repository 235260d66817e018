/*
 * Holds one moderation result's numeric score per category. @JsonProperty maps the JSON keys that
 * contain slashes or hyphens, such as "self-harm/intent", onto camel-case properties. Every score
 * defaults to 0.0, so an instance can be built with only some scores given.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonProperty

data class ModerationCategoryScores(
    val sexual: Double = 0.0,
    val hate: Double = 0.0,
    val harassment: Double = 0.0,
    @JsonProperty("self-harm") val selfHarm: Double = 0.0,
    @JsonProperty("sexual/minors") val sexualMinors: Double = 0.0,
    @JsonProperty("hate/threatening") val hateThreatening: Double = 0.0,
    @JsonProperty("violence/graphic") val violenceGraphic: Double = 0.0,
    @JsonProperty("self-harm/intent") val selfHarmIntent: Double = 0.0,
    @JsonProperty("self-harm/instructions") val selfHarmInstructions: Double = 0.0,
    @JsonProperty("harassment/threatening") val harassmentThreatening: Double = 0.0,
    val violence: Double = 0.0,
)
