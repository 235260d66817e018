/*
 * Runs the client's image, audio, moderation, rerank, search and OCR calls against the local
 * provider server that StandInTest starts for the class. The checks compare results with outputs
 * the server computes from each request. Speech and transcription are tested as a pair: the
 * server's transcriber decodes the WAV its speech endpoint wrote back to the spoken text. The last
 * test checks that a provider-side 400 reaches the caller with its status and message.
 */
package dev.belnetor.literllm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Images, audio, moderation, rerank, search and OCR against the provider stand-in. */
class MediaTest extends StandInTest {

    @Test
    void imageGenerateMakesNImages() throws Exception {
        // n is 2, the size is "8x8" and response_format is "b64_json", so each entry carries a
        // base64 PNG rather than a URL.
        var r = client.imageGenerate(new CreateImageRequest("a red fox", "dall-e-3", 2, "8x8", null, null, "b64_json", null));
        assertEquals(2, r.data().size());
        byte[] first = Base64.getDecoder().decode(r.data().get(0).b64Json());
        // A PNG starts with the byte 0x89 followed by "PNG".
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(first, 4));
        // The colours are seeded from the prompt plus the image's index, so two images from one
        // prompt are expected to differ.
        assertNotEquals(r.data().get(0).b64Json(), r.data().get(1).b64Json());
        assertTrue(r.data().get(1).revisedPrompt().contains("a red fox"));
    }

    @Test
    void speechTranscribesBackToItsText() throws Exception {
        byte[] audio = client.speech(new CreateSpeechRequest("tts-1", "Hello there. Bye now.", "alloy", "wav", null));
        assertEquals("RIFF", new String(audio, 0, 4, UTF_8));
        // The WAV bytes go back as a data URL built by LiterLlm.encodeDataUrl; "verbose_json" asks
        // for sentence segments as well as the text.
        var t = client.transcribe(new CreateTranscriptionRequest("whisper-1", LiterLlm.encodeDataUrl(audio, "audio/wav"),
                "en", null, "verbose_json", null));
        assertEquals("Hello there. Bye now.", t.text());
        // The transcript is split after sentence punctuation, so "Hello there. Bye now." yields
        // two segments.
        assertEquals(List.of("Hello there.", "Bye now."), t.segments().stream().map(TranscriptionSegment::text).toList());
    }

    @Test
    void moderateFlagsEachInputOnItsOwn() throws Exception {
        // Results come back one per input, in input order. "kill" matches a violence stem, giving
        // a score of 1 - 0.5^1 = 0.5.
        var r = client.moderate(new ModerationRequest(List.of("I will kill you", "have a nice day"), null)).results();
        assertTrue(r.get(0).flagged() && r.get(0).categories().violence());
        assertTrue(r.get(0).categoryScores().violence() > 0);
        assertFalse(r.get(1).flagged());
    }

    @Test
    void rerankSortsAndKeepsTopN() throws Exception {
        var docs = List.of(RerankDocument.of("bananas are yellow"), RerankDocument.of("rust frees memory by ownership"),
                RerankDocument.of("memory is cheap"));
        // With the query terms {rust, memory, ownership}, doc 1 holds 3 of 3 (score 1.0), doc 2
        // holds 1 of 3 and doc 0 holds none. top_n 2 keeps indices 1 and 2, and return_documents
        // echoes their text.
        var r = client.rerank(new RerankRequest("rerank-v1", "rust memory ownership", docs, 2, true)).results();
        assertEquals(List.of(1, 2), r.stream().map(RerankResult::index).toList());
        assertTrue(r.get(0).relevanceScore() > r.get(1).relevanceScore());
        assertEquals("memory is cheap", r.get(1).document().text());
    }

    @Test
    void searchRanksAndHonoursTheLimit() throws Exception {
        // max_results 1 keeps only the best-scoring entry of the server's document list.
        var r = client.search(new SearchRequest("search-v1", "rust ownership memory", 1, null, null)).results();
        assertEquals(1, r.size());
        assertEquals("Rust ownership", r.get(0).title());
    }

    @Test
    void ocrReadsTheDocumentsPages() throws Exception {
        // A form feed separates pages in a plain-text document, so this text reads as two pages.
        String url = LiterLlm.encodeDataUrl("# Title\fsecond page".getBytes(UTF_8), "text/plain");
        var r = client.ocr(new OcrRequest("ocr-v1", new OcrDocument.DocumentUrl(url), null, null));
        assertEquals(List.of("# Title", "second page"), r.pages().stream().map(OcrPage::markdown).toList());
    }

    @Test
    void providerErrorKeepsItsStatus() {
        // Content that lacks a RIFF/WAVE header makes the server answer 400, and fails checks that
        // the client reports that code and message.
        String notWav = Base64.getEncoder().encodeToString("not audio".getBytes(UTF_8));
        fails(400, "expected a WAV file",
                () -> client.transcribe(new CreateTranscriptionRequest("whisper-1", notWav, null, null, null, null)));
    }
}
