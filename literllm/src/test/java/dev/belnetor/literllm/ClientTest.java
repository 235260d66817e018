/*
 * Runs the client against the shared local server and client from the parent class, covering a
 * plain chat, a client built from JSON config, streaming with an early close, embeddings, the
 * model list, and how provider and config errors surface. The server echoes the last user message
 * as "You said: ...", and the reply assertions depend on that. Each test builds its requests with
 * ask and reads the text with reply.
 */
package dev.belnetor.literllm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

/** Client creation, chat, streaming, embeddings and models against the provider stand-in. */
class ClientTest extends StandInTest {

    @Test
    void chatRepliesToTheLastUserMessage() throws Exception {
        var r = client.chat(ask("gpt-4o", "hello there"));
        assertEquals("You said: hello there", reply(r));
        assertEquals("gpt-4o", r.model());
        assertEquals(FinishReason.Stop, r.choices().get(0).finishReason());
        assertEquals(5L, r.usage().promptTokens());
    }

    @Test
    void clientFromJsonChatsAndCloses() throws Exception {
        try (var c = LiterLlm.createClientFromJson(
                "{\"api_key\":\"test-key\",\"base_url\":\"" + server.baseUrl() + "\",\"timeout_secs\":5}")) {
            assertEquals("You said: from json", reply(c.chat(ask("gpt-4o-mini", "from json"))));
            // The extra close before the try's own close checks that closing a client twice
            // doesn't throw.
            c.close(); // closed again by the try
        }
    }

    @Test
    void streamChunksJoinToTheReply() throws Exception {
        List<ChatCompletionChunk> chunks;
        try (var s = LiterLlm.chatStream(client, ask("gpt-4o", "stream me please"))) {
            chunks = s.toList();
        }
        // More than three chunks shows the reply really came in pieces, not as one chunk; if the
        // check fails, the chunk list goes into the message.
        assertTrue(chunks.size() > 3, chunks::toString);
        assertEquals("You said: stream me please", chunks.stream().map(c -> c.choices().get(0).delta().content())
                .filter(Objects::nonNull).collect(Collectors.joining()));
        // getLast needs a List with Java 21's sequenced-collection methods; only the final chunk
        // is expected to carry the Stop finish reason.
        assertEquals(FinishReason.Stop, chunks.getLast().choices().get(0).finishReason());
        // Closing a stream before its end frees it: only the chunk already read ahead is left.
        var early = client.chatStream(ask("gpt-4o", "stop early please"));
        var it = early.iterator();
        it.next();
        early.close();
        int left = 0;
        // This drains the iterator after close: the loop header advances it and the body only
        // counts, so left is the number of chunks still delivered.
        for (; it.hasNext(); it.next()) left++;
        assertEquals(1, left);
    }

    @Test
    void embedGivesOneVectorPerInput() throws Exception {
        var r = client.embed(new EmbeddingRequest("text-embedding-3-small", List.of("cats purr", "stocks fell"), null));
        // Two inputs must give two vectors in input order (the second has index 1), each of the
        // expected length 8, and different texts must give different vectors.
        assertEquals(2, r.data().size());
        assertEquals(1, r.data().get(1).index());
        assertEquals(8, r.data().get(0).embedding().size());
        assertNotEquals(r.data().get(0).embedding(), r.data().get(1).embedding());
    }

    @Test
    void listModelsNamesTheServedModels() throws Exception {
        var ids = client.listModels().data().stream().map(ModelObject::id).toList();
        // Only two ids are checked, so the server may list more models without breaking this test.
        assertTrue(ids.contains("gpt-4o") && ids.contains("whisper-1"), ids::toString);
    }

    @Test
    void providerAndConfigErrorsSurface() throws Exception {
        try (var wrong = LiterLlm.createClient("wrong-key", server.baseUrl(), 30L, 0, null)) {
            fails(401, "Incorrect API key provided", () -> wrong.chat(ask("gpt-4o", "hi")));
            // The lambda never reads from the returned stream, so the 401 for the wrong key is
            // expected to come from the chatStream call itself.
            fails(401, "Incorrect API key provided", () -> wrong.chatStream(ask("gpt-4o", "hi")));
        }
        // Truncated JSON config is expected to surface as a ConversionErrorException mentioning
        // "malformed", not as a parser exception.
        failsWrapped(ConversionErrorException.class, "malformed", () -> LiterLlm.createClientFromJson("{\"api_key\":"));
    }
}
