package dev.belnetor.literllm.android

import kotlinx.coroutines.CoroutineScope

/** Reads the next chunk's JSON of a native chat stream; null at its end. */
internal class ChatStreamChunkReader(
    private val streamHandle: Long,
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? =
        LiterLlmBridge.nativeDefaultClientChatStreamNext(streamHandle)
}
