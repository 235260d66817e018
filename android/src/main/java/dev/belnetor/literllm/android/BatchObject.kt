/*
 * Carries one batch's fields as plain data, each with a default, so an instance can be built from
 * any subset of them.
 */
package dev.belnetor.literllm.android

/**
 * When no status is given, status starts at VALIDATING.
 */
data class BatchObject(
    val id: String = "",
    val `object`: String = "",
    val endpoint: String = "",
    val inputFileId: String = "",
    val completionWindow: String = "",
    val status: BatchStatus = BatchStatus.VALIDATING,
    val outputFileId: String? = null,
    val errorFileId: String? = null,
    val createdAt: Long = 0L,
    val completedAt: Long? = null,
    val failedAt: Long? = null,
    val expiredAt: Long? = null,
    val requestCounts: BatchRequestCounts? = null,
    val metadata: Any? = null
)
