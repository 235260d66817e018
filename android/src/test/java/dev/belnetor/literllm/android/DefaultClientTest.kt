/*
 * Runs each DefaultClient call end to end through the JNI bridge against one ProviderServer that
 * serves the whole class, checking decoded results and the error types mapped from HTTP statuses.
 * The companion object holds that server and a shared client. Tests build requests with ask and
 * the b64 helpers, block on suspend calls with runBlocking, and rely on the server's echo reply
 * "You said: …". Tests that need another key or must close their client make a fresh one with
 * connect. Because the client and server are shared, files or batches created by one test stay
 * visible to the others.
 */
package dev.belnetor.literllm.android

import dev.belnetor.literllm.OcrDocument
import dev.belnetor.literllm.provider.ProviderServer
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.util.Base64
import dev.belnetor.literllm.Message as JavaMessage
import dev.belnetor.literllm.UserContent as JavaUserContent
import dev.belnetor.literllm.UserMessage as JavaUserMessage

class DefaultClientTest {
    companion object {
        private val server = ProviderServer.start(0, "test-key")
        private val client = connect("test-key")

        private fun connect(key: String) =
            DefaultClient(LiterLlmBridge.nativeCreateClient(key, server.baseUrl(), -1, -1, null))

        @JvmStatic
        @AfterAll
        fun stop() {
            // The client is closed first, while the server it points at still exists.
            client.close()
            server.stop()
        }
    }

    private fun ask(text: String) = ChatCompletionRequest.builder().withModel("gpt-4o-mini")
        .withMessages(listOf(JavaMessage.User(JavaUserMessage(JavaUserContent.of(text), null)))).build()

    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())

    private fun b64(b: ByteArray) = Base64.getEncoder().encodeToString(b)

    @Test
    fun chat(): Unit = runBlocking {
        val r = client.chat(ask("héllo 😀"))
        assertEquals("You said: héllo 😀", r.choices[0].message.content?.text())
        assertEquals(FinishReason.Stop, r.choices[0].finishReason)
        // The third usage count is the sum of the first two: 5 + 4 = 9.
        assertEquals(Usage(5, 4, 9), r.usage)
    }

    @Test
    fun chatStream(): Unit = runBlocking {
        val chunks = client.chatStream(ask("one two three")).toList()
        // More than three chunks shows that the reply was streamed in pieces; joining each delta,
        // with null content taken as empty text, rebuilds the full reply.
        assertTrue(chunks.size > 3)
        assertEquals("You said: one two three", chunks.joinToString("") { it.choices()[0].delta().content() ?: "" })
        assertEquals(FinishReason.Stop, chunks.last().choices()[0].finishReason())
    }

    @Test
    fun embed(): Unit = runBlocking {
        val r = client.embed(EmbeddingRequest.builder().withModel("text-embedding-3-small").withInput(listOf("cat", "dog")).build())
        assertEquals(listOf(0, 1), r.data().map { it.index() })
        assertNotEquals(r.data()[0].embedding(), r.data()[1].embedding())
    }

    @Test
    fun listModelsThenClose(): Unit = runBlocking {
        connect("test-key").use {
            assertTrue(it.listModels().data.any { m -> m.id == "gpt-4o" && m.ownedBy.isNotEmpty() })
            // The test passes only if a second close on an already closed client does not throw.
            it.close() // closed again by use
        }
    }

    @Test
    fun wrongKeyIsAuthentication() {
        connect("wrong-key").use {
            // The server was started with test-key, so wrong-key gets a 401, which
            // LiterLlmBridge.error maps to Authentication carrying that status.
            val e = assertThrows<LiterLlmError.Authentication> { runBlocking { it.chat(ask("hi")) } }
            assertEquals(LiterLlmError.Authentication("Incorrect API key provided", 401), e)
        }
    }

    @Test
    fun imageGenerate(): Unit = runBlocking {
        val r = client.imageGenerate(CreateImageRequest("a red fox", n = 2, size = "8x8", responseFormat = "b64_json"))
        assertEquals(listOf("An image of a red fox", "An image of a red fox"), r.data().map { it.revisedPrompt() })
        assertNotEquals(r.data()[0].b64Json(), r.data()[1].b64Json())
        // A PNG file begins with one byte followed by the letters PNG, so bytes 1 to 3 of the
        // decoded image read PNG.
        assertEquals("PNG", String(Base64.getDecoder().decode(r.data()[0].b64Json()), 1, 3))
    }

    @Test
    fun speechTranscribesBack(): Unit = runBlocking {
        val audio = client.speech(CreateSpeechRequest.builder().withModel("tts-1").withInput("Hi there. Bye.").withVoice("alloy").build())
        // The speech bytes go back in as a base64 file, and verbose_json is requested so that the
        // answer carries segments, here one per sentence.
        val t = client.transcribe(
            CreateTranscriptionRequest.builder().withModel("whisper-1").withFile(b64(audio)).withResponseFormat("verbose_json").build(),
        )
        assertEquals("Hi there. Bye.", t.text)
        assertEquals(listOf("Hi there.", "Bye."), t.segments?.map { it.text })
    }

    @Test
    fun moderate(): Unit = runBlocking {
        val r = client.moderate(ModerationRequest(ModerationInput.Multiple(listOf("I will kill you", "a nice day"))))
        // Results come in input order, so only the first, violent text is flagged.
        assertEquals(listOf(true, false), r.results.map { it.flagged })
        assertTrue(r.results[0].categories.violence())
        assertEquals(0.5, r.results[0].categoryScores.violence)
    }

    @Test
    fun rerank(): Unit = runBlocking {
        val docs = listOf(RerankDocument.Text("slow boats"), RerankDocument.Object("fast red cars"), RerankDocument.Text("fast boats"))
        val r = client.rerank(RerankRequest("rerank-v1", "fast cars", docs, topN = 2, returnDocuments = true))
        // With topN = 2 only two results come back. The indexes point into docs, so 1 is "fast red
        // cars" and 2 is "fast boats", and returnDocuments lets the object variant's text be read
        // back.
        assertEquals(listOf(1, 2), r.results.map { it.index })
        assertEquals("fast red cars", r.results[0].document?.text())
    }

    @Test
    fun search(): Unit = runBlocking {
        val r = client.search(SearchRequest("search-v1", "rust ownership memory", maxResults = 1))
        assertEquals(listOf("Rust ownership"), r.results.map { it.title })
    }

    @Test
    fun ocr(): Unit = runBlocking {
        val doc = OcrDocument.DocumentUrl("data:text/plain;base64," + b64("page one\u000cpage two"))
        val r = client.ocr(OcrRequest.builder().withModel("ocr-v1").withDocument(doc).build())
        assertEquals(listOf("page one", "page two"), r.pages().map { it.markdown() })
    }

    @Test
    fun fileLifeCycle(): Unit = runBlocking {
        val a = client.createFile(CreateFileRequest(b64("alpha"), FilePurpose.USER_DATA, "a.txt"))
        val b = client.createFile(CreateFileRequest(b64("beta"), FilePurpose.VISION, "b.txt"))
        // alpha is 5 bytes, the size reported after the base64 upload is decoded.
        assertEquals(5, a.bytes())
        // Only a has purpose user_data, so filtering on it lists a alone. The unfiltered list can
        // also hold files from other tests, which is why containsAll is used.
        assertEquals(listOf(a.id()), client.listFiles(FileListQuery("user_data", null, null)).data().map { it.id() })
        assertTrue(client.listFiles().data().map { it.id() }.containsAll(listOf(a.id(), b.id())))
        assertEquals("b.txt", client.retrieveFile(b.id()).filename())
        assertArrayEquals("alpha".toByteArray(), client.fileContent(a.id()))
        assertTrue(client.deleteFile(a.id()).deleted())
        assertThrows<LiterLlmError.NotFound> { runBlocking { client.retrieveFile(a.id()) } }
    }

    @Test
    fun batchLifeCycle(): Unit = runBlocking {
        // Two JSON lines, each a chat request tagged by its custom_id, form the batch input file.
        val lines = listOf("alpha", "beta").joinToString("\n") {
            """{"custom_id":"$it","method":"POST","url":"/v1/chat/completions","body":{"messages":[{"role":"user","content":"$it"}]}}"""
        }
        val input = client.createFile(CreateFileRequest(b64(lines), FilePurpose.BATCH, "in.jsonl"))
        val req = CreateBatchRequest(input.id(), "/v1/chat/completions", "24h")
        val batch = client.createBatch(req)
        assertEquals(BatchStatus.VALIDATING, batch.status)
        // The batch starts as VALIDATING, is IN_PROGRESS on the first poll and is COMPLETED once
        // waitForBatch returns.
        assertEquals(BatchStatus.IN_PROGRESS, client.fetchBatchForPolling(batch.id).status)
        val done = client.waitForBatch(batch.id, WaitForBatchConfig(0.01, 0.05, 2f, 10.0))
        assertEquals(BatchStatus.COMPLETED, done.status)
        assertEquals(BatchRequestCounts(2, 2, 0), done.requestCounts)
        val out = String(client.fileContent(done.outputFileId!!))
        assertTrue(out.contains("You said: alpha") && out.contains("You said: beta"))
        val other = client.createBatch(req)
        // Cancelling reports CANCELLING at first; a later retrieve shows CANCELLED.
        assertEquals(BatchStatus.CANCELLING, client.cancelBatch(other.id).status)
        assertEquals(BatchStatus.CANCELLED, client.retrieveBatch(other.id).status)
        // The query with 1 yields only the newest batch, other.
        assertEquals(listOf(other.id), client.listBatches(BatchListQuery(1, null)).data.map { it.id })
    }

    @Test
    fun responseLifeCycle(): Unit = runBlocking {
        val r = client.createResponse(CreateResponseRequest("gpt-4o", "good morning"))
        assertEquals("completed", r.status)
        assertTrue(r.output[0].content.toString().contains("You said: good morning"))
        assertEquals(r, client.retrieveResponse(r.id))
        // A completed response can no longer be cancelled: the provider's 400.
        assertEquals(400.toShort(), assertThrows<LiterLlmError.BadRequest> { runBlocking { client.cancelResponse(r.id) } }.status)
    }
}
