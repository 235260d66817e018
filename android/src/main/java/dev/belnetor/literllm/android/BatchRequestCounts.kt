/*
 * Holds three request tallies, each defaulting to zero.
 */
package dev.belnetor.literllm.android

data class BatchRequestCounts(
    val total: Long = 0L,
    val completed: Long = 0L,
    val failed: Long = 0L
)
