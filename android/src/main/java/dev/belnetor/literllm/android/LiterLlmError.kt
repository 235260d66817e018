/*
 * A sealed hierarchy of exceptions with one case per kind of failure, each carrying its own fields
 * such as a status, a retry delay, a header name or a key. Because the class is sealed, a when
 * over a LiterLlmError can cover every case without an else branch, and the data-class cases
 * compare equal by their fields.
 */
package dev.belnetor.literllm.android

import kotlin.time.Duration

sealed class LiterLlmError(message: String) : Exception(message) {
    /**
     * Defaults shared by every case; no case here overrides them, so each reports statusCode 0 and
     * isTransient false.
     */
    open val statusCode: Short = 0
    open val isTransient: Boolean = false
    open val errorType: String = ""

    /**
     * Cases that override message return their constructor argument from message, not the text
     * handed to the Exception constructor.
     */
    data class Authentication(override val message: String, val status: Short) : LiterLlmError("authentication failed: {message}")

    data class RateLimited(override val message: String, val retryAfter: Duration?) : LiterLlmError("rate limited: {message}")

    data class BadRequest(override val message: String, val status: Short) : LiterLlmError("bad request: {message}")

    data class ContextWindowExceeded(override val message: String) : LiterLlmError("context window exceeded: {message}")

    data class ContentPolicy(override val message: String) : LiterLlmError("content policy violation: {message}")

    data class NotFound(override val message: String) : LiterLlmError("not found: {message}")

    data class ServerError(override val message: String, val status: Short) : LiterLlmError("server error: {message}")

    data class ServiceUnavailable(override val message: String, val status: Short) : LiterLlmError("service unavailable: {message}")

    /**
     * Being an object, this is one shared instance wherever a timeout is raised.
     */
    object Timeout : LiterLlmError("request timeout")

    data class Streaming(override val message: String) : LiterLlmError("streaming error: {message}")

    /**
     * Builds its text from its fields: endpoint "embeddings" and provider "p" give "provider p
     * does not support embeddings".
     */
    data class EndpointNotSupported(val endpoint: String, val provider: String) : LiterLlmError("provider $provider does not support $endpoint")

    data class InvalidHeader(val name: String, val reason: String) : LiterLlmError("invalid header \"$name\": $reason")

    data class Serialization(val field0: String) : LiterLlmError("serialization error: $field0")

    data class BudgetExceeded(override val message: String, val model: String?) : LiterLlmError("budget exceeded: {message}")

    data class HookRejected(override val message: String) : LiterLlmError("hook rejected: {message}")

    data class InternalError(override val message: String) : LiterLlmError("internal error: {message}")

    data class OutboundForbidden(val url: String, val reason: String) : LiterLlmError("outbound request to $url forbidden: $reason")

    data class IdempotencyConflict(val key: String) : LiterLlmError("idempotency conflict: key '$key' was already used with a different request body")

    data class IdempotencyInFlight(val key: String) : LiterLlmError("idempotency key '$key' is currently in-flight; retry after the first request completes")
}
