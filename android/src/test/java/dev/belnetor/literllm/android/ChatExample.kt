/*
 * Sends one chat request over JNI to a local ProviderServer and prints the reply text, using the
 * command-line words as the question or a fixed greeting when there are none.
 */
package dev.belnetor.literllm.android

import dev.belnetor.literllm.Message
import dev.belnetor.literllm.UserContent
import dev.belnetor.literllm.UserMessage
import dev.belnetor.literllm.provider.ProviderServer
import kotlinx.coroutines.runBlocking

/** Starts the provider stand-in, creates a client against it through JNI, chats and prints the reply. */
fun main(args: Array<String>) {
    val server = ProviderServer.start(0, "demo-key")
    val question = args.joinToString(" ").ifEmpty { "Hello from Kotlin" }
    try {
        // The client gets the same key the server was started with, a 30-second timeout and 2
        // retries; use closes the client before the finally block stops the server.
        DefaultClient(LiterLlmBridge.nativeCreateClient("demo-key", server.baseUrl(), 30, 2, null)).use { client ->
            val req = ChatCompletionRequest.builder().withModel("gpt-4o-mini")
                .withMessages(listOf(Message.User(UserMessage(UserContent.of(question), null)))).build()
            println(runBlocking { client.chat(req) }.choices[0].message.content?.text())
        }
    } finally {
        server.stop()
    }
}
