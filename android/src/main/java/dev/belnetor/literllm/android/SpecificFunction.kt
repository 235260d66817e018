/*
 * Holds the name of the one function a tool choice points to.
 */
package dev.belnetor.literllm.android

data class SpecificFunction(
    val name: String = "",
)
