/*
 * Runs files, batches and responses through their full life cycle against the shared server. Files
 * are uploaded as base64 text through upload, then listed, paged, read back and deleted. A JSONL
 * batch input file becomes a batch, and its output file is parsed line by line. Responses are
 * created, retrieved and cancelled. The client is static and shared, so listings can also see
 * files and batches made by other steps.
 */
package dev.belnetor.literllm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Files, batches and responses, which the provider stand-in keeps in memory. */
class FilesBatchesResponsesTest extends StandInTest {

    /**
     * The text is encoded as UTF-8 and then base64, the form CreateFileRequest takes for content,
     * and the name becomes the filename reported back.
     */
    static FileObject upload(String text, FilePurpose purpose, String name) throws Exception {
        return client.createFile(new CreateFileRequest(Base64.getEncoder().encodeToString(text.getBytes(UTF_8)), purpose, name));
    }

    @Test
    void fileLifeCycle() throws Exception {
        var a = upload("alpha", FilePurpose.ASSISTANTS, "a.txt");
        var b = upload("beta!", FilePurpose.ASSISTANTS, "b.txt");
        // bytes counts decoded content: "alpha" is 5 bytes, not the 8 characters of its base64
        // form.
        assertEquals(5, a.bytes());
        assertEquals("b.txt", b.filename());
        var listed = client.listFiles(new FileListQuery("assistants", null, null)).data();
        // Files list newest first, so b, uploaded second, comes before a.
        assertEquals(List.of(b.id(), a.id()), listed.stream().map(FileObject::id).toList());
        // A limit of 1 returns one file with hasMore true, since at least two assistants files
        // exist.
        var page = client.listFiles(new FileListQuery("assistants", 1, null));
        assertEquals(1, page.data().size());
        assertTrue(page.hasMore());
        // A null query lists every purpose; the check is >= 2 rather than an exact count because
        // other tests upload files to the same server.
        assertTrue(client.listFiles(null).data().size() >= 2);
        assertArrayEquals("alpha".getBytes(UTF_8), client.fileContent(a.id()));
        assertEquals(a.id(), client.retrieveFile(a.id()).id());
        assertTrue(client.deleteFile(a.id()).deleted());
        // Once deleted, both the metadata lookup and the content lookup answer 404.
        fails(404, "No such File object", () -> client.retrieveFile(a.id()));
        fails(404, "No such File object", () -> client.fileContent(a.id()));
    }

    @Test
    void batchLifeCycle() throws Exception {
        // Each line is one JSONL batch request (custom_id, method, endpoint and a chat body), and
        // its two %s slots take the id and the user text; the trailing \n makes the two formatted
        // lines join into two records.
        String line = "{\"custom_id\":\"%s\",\"method\":\"POST\",\"url\":\"/v1/chat/completions\",\"body\":"
                + "{\"model\":\"gpt-4o\",\"messages\":[{\"role\":\"user\",\"content\":\"%s\"}]}}\n";
        String input = upload(line.formatted("q1", "first") + line.formatted("q2", "second"), FilePurpose.BATCH, "in.jsonl").id();
        var req = new CreateBatchRequest(input, "/v1/chat/completions", "24h", null);
        var created = client.createBatch(req);
        assertEquals(BatchStatus.Validating, created.status());
        // Short polling values keep this wait quick; the batch starts Validating and is expected
        // to reach Completed with both requests done.
        var done = client.waitForBatch(created.id(), new WaitForBatchConfig(0.01, 0.05, 2f, 10.0));
        assertEquals(BatchStatus.Completed, done.status());
        assertEquals(2, done.requestCounts().completed());
        var answers = new ArrayList<String>();
        // The output file has one JSON line per request, each reduced to its custom_id and the
        // reply at /response/body/choices/0/message/content, so the expected list also checks
        // output order.
        for (String l : new String(client.fileContent(done.outputFileId()), UTF_8).lines().toList()) {
            var n = JsonUtil.fromJson(l, JsonNode.class);
            answers.add(n.get("custom_id").asText() + ": " + n.at("/response/body/choices/0/message/content").asText());
        }
        assertEquals(List.of("q1: You said: first", "q2: You said: second"), answers);

        // A second batch from the same request is cancelled at once: cancelBatch returns
        // Cancelling, and a later retrieve already shows Cancelled.
        var other = client.createBatch(req);
        assertEquals(BatchStatus.Cancelling, client.cancelBatch(other.id()).status());
        assertEquals(BatchStatus.Cancelled, client.retrieveBatch(other.id()).status());
        assertEquals(BatchStatus.Completed, client.fetchBatchForPolling(created.id()).status());
        // Batches list newest first, so a limit of 1 returns only other, and passing other's id as
        // the second argument returns the batch created before it.
        var newest = client.listBatches(new BatchListQuery(1, null));
        assertEquals(List.of(other.id()), newest.data().stream().map(BatchObject::id).toList());
        assertTrue(newest.hasMore());
        assertEquals(created.id(), client.listBatches(new BatchListQuery(1, other.id())).data().get(0).id());
        // The default config (interval 0, no timeout) polls until the batch finishes.
        var byDefault = client.waitForBatch(client.createBatch(req).id(), WaitForBatchConfig.builder().build());
        assertEquals(BatchStatus.Completed, byDefault.status());
        // An explicit JSON null for timeout_secs must read as null rather than being replaced by a
        // default.
        assertNull(JsonUtil.fromJson("{\"initial_interval_secs\":0.01,\"timeout_secs\":null}", WaitForBatchConfig.class)
                .timeoutSecs());
        // A batch whose input file doesn't exist fails with the file's 404 at creation, instead of
        // producing a failed batch.
        fails(404, "No such File object",
                () -> client.createBatch(new CreateBatchRequest("file-none", "/v1/chat/completions", "24h", null)));
    }

    @Test
    void responseLifeCycle() throws Exception {
        // Only the model and the input are given; the five nulls leave the other fields unset.
        var r = client.createResponse(new CreateResponseRequest("gpt-4o", "tell me", null, null, null, null, null));
        assertEquals("completed", r.status());
        assertEquals("message", r.output().get(0).itemType());
        // The output item's content is checked only for the echoed reply text, not for its exact
        // structure.
        assertTrue(r.output().get(0).content().get("content").toString().contains("You said: tell me"));
        assertEquals(r.output(), client.retrieveResponse(r.id()).output());
        // A response is already completed when created, so cancelling it gives 400, while an
        // unknown id gives 404.
        fails(400, "Cannot cancel a completed response", () -> client.cancelResponse(r.id()));
        fails(404, "No such Response object", () -> client.cancelResponse("resp_none"));
    }
}
