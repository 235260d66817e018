/*
 * One moderation verdict: the flagged boolean together with its categories and category scores.
 */
package dev.belnetor.literllm.android

data class ModerationResult(
    val flagged: Boolean,
    val categories: ModerationCategories,
    val categoryScores: ModerationCategoryScores,
)
