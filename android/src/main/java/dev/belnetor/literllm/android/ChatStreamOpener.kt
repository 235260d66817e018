package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.CoroutineScope

/** Opens the native chat stream for [DefaultClient.chatStream]; returns the stream handle. */
internal class ChatStreamOpener(
    private val client: DefaultClient,
    private val mapper: ObjectMapper,
    private val req: ChatCompletionRequest,
) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long =
        LiterLlmBridge.nativeDefaultClientChatStreamStart(client.handle, mapper.writeValueAsString(req))
}
