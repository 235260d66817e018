// Stand-in for the LLM providers' servers: the answers of the stateless endpoints (chat, embeddings,
// models, images, speech, transcriptions, moderations, rerank, search, ocr), each computed from its request.
package dev.belnetor.literllm.provider;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import dev.belnetor.literllm.provider.ProviderServer.ApiError;
import dev.belnetor.literllm.provider.ProviderServer.Part;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.StreamSupport;
import javax.imageio.ImageIO;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

final class Answers {
    static final ObjectMapper M = new ObjectMapper();
    private static final List<String> MODELS = List.of("gpt-4o", "gpt-4o-mini", "text-embedding-3-small",
            "dall-e-3", "tts-1", "whisper-1", "omni-moderation-latest", "rerank-v1", "search-v1", "ocr-v1");
    private static final long STARTED = now();
    private static final AtomicLong SEQ = new AtomicLong();
    /** Speech: samples a second, and samples that carry one byte of the text. */
    private static final int RATE = 8000, SPAN = 160;
    /** Moderation: each category, then the word stems that hit it. */
    private static final String[][] CATEGORIES = {
        {"sexual", "sex", "nude", "porn", "erotic"}, {"hate", "hate", "racist", "bigot"},
        {"harassment", "idiot", "stupid", "loser", "moron"}, {"self-harm", "suicide", "self-harm", "cutting"},
        {"sexual/minors", "underage", "minors"}, {"hate/threatening", "exterminate", "lynch"},
        {"violence/graphic", "gore", "blood", "dismember", "mutilat"}, {"self-harm/intent", "suicidal"},
        {"self-harm/instructions", "overdose"}, {"harassment/threatening", "threaten", "stalk"},
        {"violence", "kill", "murder", "attack", "shoot", "stab"}};
    private static final JsonNode DOCS = load("/search-docs.json");

    /** The text a reply answers (the last user message) and the prompt's token count. */
    record Turn(String last, long tokens) {}

    record Reply(String text, long words, String finish) {}

    private Answers() {}

    static ObjectNode post(String path, JsonNode body) throws IOException {
        if (body == null || !body.isObject()) throw bad("The request body must be a JSON object");
        return switch (path) {
            case "/chat/completions" -> chat(body);
            case "/embeddings" -> embeddings(body);
            case "/images/generations" -> images(body);
            case "/moderations" -> moderate(body);
            case "/rerank" -> rerank(body);
            case "/search" -> search(body);
            case "/ocr" -> ocr(body);
            default -> throw new ApiError(404, "Unknown request URL: POST /v1" + path, "unknown_url");
        };
    }

    static ObjectNode chat(JsonNode req) {
        Turn turn = read(need(req, "messages"));
        Reply reply = reply(turn.last(), req.path("max_tokens"));
        List<ObjectNode> choices = new ArrayList<>();
        // Every choice gets the same echoed text, so an n above 1 gives identical choices in this
        // stub, unlike the OpenAI API, which samples each choice separately.
        for (int i = 0; i < req.path("n").asInt(1); i++) {
            choices.add(obj("index", i, "message", obj("content", reply.text()), "finish_reason", reply.finish()));
        }
        return obj("id", "chatcmpl-" + SEQ.incrementAndGet(), "object", "chat.completion", "created", now(),
                "model", req.path("model").asText(), "choices", choices, "usage", obj("prompt_tokens", turn.tokens(),
                        "completion_tokens", reply.words(), "total_tokens", turn.tokens() + reply.words()));
    }

    /** Reads a text or a message list: each message costs its words plus 3 tokens. */
    static Turn read(JsonNode messages) {
        if (messages.isTextual()) return new Turn(messages.asText(), words(messages.asText()));
        if (!messages.isArray() || messages.isEmpty()) throw bad("Expected a text or a non-empty list of messages");
        String last = null;
        long tokens = 0;
        for (JsonNode m : messages) {
            String t = text(m.get("content"));
            // Tokens here are whitespace-separated words plus 3 per message, not the tokenizer
            // counts the OpenAI API reports.
            tokens += words(t) + 3;
            if (last == null || m.path("role").asText().equals("user")) last = t;
        }
        return new Turn(last, tokens);
    }

    /** "You said: ..." cut to max words when given (finish "length"). */
    static Reply reply(String last, JsonNode max) {
        List<String> w = List.of(("You said: " + last).strip().split("\\s+"));
        String finish = "stop";
        if (max.isIntegralNumber() && w.size() > max.asLong()) {
            w = w.subList(0, (int) Math.max(0, max.asLong()));
            finish = "length";
        }
        return new Reply(String.join(" ", w), w.size(), finish);
    }

    /** A content's text: a string, or the text of its parts. */
    static String text(JsonNode content) {
        if (content == null || !content.isArray()) return content == null ? "" : content.asText();
        StringJoiner j = new StringJoiner(" ");
        for (JsonNode part : content) {
            if (part.isTextual() || part.has("text")) j.add(part.isTextual() ? part.asText() : part.get("text").asText());
        }
        return j.toString();
    }

    static long words(String s) {
        return s.isBlank() ? 0 : s.strip().split("\\s+").length;
    }

    /** One vector per input: its character trigrams hashed into the dimensions, signed, normalised. */
    static ObjectNode embeddings(JsonNode req) {
        JsonNode input = need(req, "input");
        // With no "dimensions" this stub returns 8-value vectors, unlike OpenAI's
        // text-embedding-3-small, which returns 1536. The values come from hashed trigrams rather
        // than a model.
        int dims = req.path("dimensions").asInt(8);
        if (dims < 1) throw bad("dimensions must be positive");
        List<ObjectNode> data = new ArrayList<>();
        long tokens = 0;
        for (JsonNode in : input.isArray() ? input : List.of(input)) {
            String s = " " + (in.isTextual() ? in.asText() : in.toString()).toLowerCase(Locale.ROOT) + " ";
            tokens += words(s);
            double[] v = new double[dims];
            for (int k = 0; k + 3 <= s.length(); k++) {
                int h = s.substring(k, k + 3).hashCode();
                v[Math.floorMod(h, dims)] += (h >>> 16 & 1) == 0 ? 1 : -1;
            }
            double norm = Math.sqrt(Arrays.stream(v).map(x -> x * x).sum());
            for (int k = 0; norm > 0 && k < dims; k++) v[k] /= norm;
            data.add(obj("object", "embedding", "index", data.size(), "embedding", v));
        }
        return obj("object", "list", "data", data, "model", req.path("model").asText(),
                "usage", obj("prompt_tokens", tokens, "total_tokens", tokens));
    }

    static ObjectNode models() {
        return obj("object", "list", "data", MODELS.stream()
                .map(id -> obj("id", id, "object", "model", "created", STARTED, "owned_by", "provider-stub")).toList());
    }

    /** n PNGs whose colours come from the prompt and the image's index. */
    static ObjectNode images(JsonNode req) throws IOException {
        String prompt = need(req, "prompt").asText();
        String[] size = req.path("size").asText("64x64").split("x");
        // Any "WxH" size parses here, such as "8x8", while the OpenAI images API rejects sizes
        // outside its fixed list.
        int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[size.length - 1]);
        boolean url = req.path("response_format").asText().equals("url");
        List<ObjectNode> data = new ArrayList<>();
        for (int i = 0; i < req.path("n").asInt(1); i++) {
            int seed = (prompt + "#" + i).hashCode();
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) img.setRGB(x, y, seed ^ (x * 255 / w) << 16 ^ (y * 255 / h) << 8);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            String b64 = Base64.getEncoder().encodeToString(png.toByteArray());
            // For "url" this stub returns a data: URL, where the OpenAI API gives a link to a
            // hosted image.
            data.add(obj(url ? "url" : "b64_json", url ? "data:image/png;base64," + b64 : b64,
                    "revised_prompt", "An image of " + prompt.strip()));
        }
        return obj("created", now(), "data", data);
    }

    /** A 16-bit mono WAV: each UTF-8 byte of the input as SPAN samples of a square wave at level 100 * (byte + 1). */
    static byte[] speech(JsonNode req) {
        // Only "input" is read: model, voice and response_format are ignored and the answer is
        // always WAV. The OpenAI speech API honours response_format and returns mp3 by default.
        byte[] text = need(req, "input").asText().getBytes(UTF_8);
        int size = text.length * SPAN * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + size).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(ISO_8859_1)).putInt(size);
        for (byte c : text) {
            for (int k = 0; k < SPAN; k++) b.putShort((short) ((k / 10 % 2 == 0 ? 100 : -100) * ((c & 0xff) + 1)));
        }
        return b.array();
    }

    /** Decodes a WAV made by speech back to its text; verbose_json adds language, duration and sentences. */
    static ObjectNode transcribe(Map<String, Part> form) {
        Part file = form.get("file");
        if (file == null) throw bad("Missing required parameter: 'file'");
        byte[] a = file.data();
        ByteBuffer b = ByteBuffer.wrap(a).order(ByteOrder.LITTLE_ENDIAN);
        String riff = new String(a, ISO_8859_1);
        int data = riff.startsWith("RIFF") && riff.startsWith("WAVE", 8) ? riff.indexOf("data", 12) : -1;
        if (data < 0 || data + 8 > a.length) throw bad("Unsupported audio: expected a WAV file");
        int start = data + 8, end = (int) Math.min(a.length, start + (b.getInt(data + 4) & 0xffffffffL));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int s = start; s + 2 * SPAN <= end; s += 2 * SPAN) {
            long sum = 0;
            for (int k = 0; k < SPAN; k++) sum += Math.abs(b.getShort(s + 2 * k));
            bytes.write((int) Math.max(0, Math.min(255, Math.round(sum / (100.0 * SPAN)) - 1)));
        }
        String text = bytes.toString(UTF_8);
        ObjectNode r = obj("text", text);
        if (field(form, "response_format", "json").equals("verbose_json")) {
            List<ObjectNode> segments = new ArrayList<>();
            Matcher m = Pattern.compile("[^.!?]+[.!?]*").matcher(text);
            while (m.find()) {
                if (m.group().isBlank()) continue;
                segments.add(obj("id", segments.size(), "start", seconds(text.substring(0, m.start())),
                        "end", seconds(text.substring(0, m.end())), "text", m.group().strip()));
            }
            r.put("language", field(form, "language", "en")).put("duration", (end - start) / 2.0 / RATE);
            r.set("segments", M.valueToTree(segments));
        }
        return r;
    }

    private static double seconds(String spoken) {
        return spoken.getBytes(UTF_8).length * (double) SPAN / RATE;
    }

    private static String field(Map<String, Part> form, String name, String otherwise) {
        return form.containsKey(name) ? form.get(name).text() : otherwise;
    }

    /** Per input: a category is flagged when a word starts with one of its stems; score 1 - 0.5^hits. */
    static ObjectNode moderate(JsonNode req) {
        JsonNode input = need(req, "input");
        List<ObjectNode> results = new ArrayList<>();
        for (JsonNode in : input.isArray() ? input : List.of(input)) {
            List<String> tokens = List.of(text(in).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}'-]+"));
            ObjectNode categories = M.createObjectNode(), scores = M.createObjectNode();
            boolean flagged = false;
            for (String[] c : CATEGORIES) {
                long hits = tokens.stream().filter(t -> Arrays.stream(c, 1, c.length).anyMatch(t::startsWith)).count();
                categories.put(c[0], hits > 0);
                scores.put(c[0], 1 - Math.pow(0.5, hits));
                flagged |= hits > 0;
            }
            results.add(obj("flagged", flagged, "categories", categories, "category_scores", scores));
        }
        return obj("id", "modr-" + SEQ.incrementAndGet(), "model",
                req.path("model").asText("omni-moderation-latest"), "results", results);
    }

    /** Scores each document by the share of query terms it holds, best first. */
    static ObjectNode rerank(JsonNode req) {
        Set<String> q = terms(need(req, "query").asText());
        JsonNode docs = need(req, "documents");
        boolean withDocs = req.path("return_documents").asBoolean();
        List<ObjectNode> results = new ArrayList<>();
        for (int i = 0; i < docs.size(); i++) {
            JsonNode d = docs.get(i);
            String text = d.has("text") ? d.get("text").asText() : text(d);
            Set<String> t = terms(text);
            double score = q.isEmpty() ? 0 : q.stream().filter(t::contains).count() / (double) q.size();
            results.add(obj("index", i, "relevance_score", score, "document", withDocs ? obj("text", text) : null));
        }
        results.sort(Comparator.comparingDouble(r -> -r.get("relevance_score").asDouble()));
        int top = Math.max(0, Math.min(req.path("top_n").asInt(results.size()), results.size()));
        return obj("id", "rerank-" + SEQ.incrementAndGet(), "results", results.subList(0, top));
    }

    /** Ranks the shipped documents by the query terms in their title and snippet. */
    static ObjectNode search(JsonNode req) {
        Set<String> q = terms(need(req, "query").asText());
        record Hit(JsonNode doc, long score) {}
        List<JsonNode> hits = StreamSupport.stream(DOCS.spliterator(), false)
                .map(d -> new Hit(d, terms(d.get("title").asText() + " " + d.get("snippet").asText()).stream()
                        .filter(q::contains).count()))
                .filter(h -> h.score() > 0).sorted(Comparator.comparingLong((Hit h) -> -h.score()))
                .limit(Math.max(0, req.path("max_results").asInt(10))).map(Hit::doc).toList();
        return obj("results", hits, "model", req.path("model").asText());
    }

    /** Reads the document (data URL or fetched URL): plain text split at form feeds, or a PDF's pages. */
    static ObjectNode ocr(JsonNode req) {
        String src = locate(need(req, "document"));
        if (src == null) throw bad("The document must carry a data: URL or an http(s) URL");
        String mime;
        byte[] data;
        if (src.startsWith("data:")) {
            int comma = src.indexOf(',');
            if (comma < 0) throw bad("Malformed data URL");
            String head = src.substring(5, comma);
            mime = head.split(";")[0];
            data = head.endsWith(";base64") ? Base64.getMimeDecoder().decode(src.substring(comma + 1))
                    : URLDecoder.decode(src.substring(comma + 1), UTF_8).getBytes(UTF_8);
        } else {
            try (HttpClient client = HttpClient.newHttpClient()) {
                HttpResponse<byte[]> r = client.send(HttpRequest.newBuilder(URI.create(src)).build(),
                        HttpResponse.BodyHandlers.ofByteArray());
                if (r.statusCode() >= 400) throw bad("Could not fetch the document: HTTP " + r.statusCode());
                mime = r.headers().firstValue("Content-Type").orElse("");
                data = r.body();
            } catch (IOException | InterruptedException e) {
                throw bad("Could not fetch the document: " + e);
            }
        }
        List<String> pages = new ArrayList<>();
        if (mime.contains("pdf") || new String(data, 0, Math.min(4, data.length), ISO_8859_1).equals("%PDF")) {
            try (PDDocument doc = Loader.loadPDF(data)) {
                PDFTextStripper strip = new PDFTextStripper();
                for (int i = 1; i <= doc.getNumberOfPages(); i++) {
                    strip.setStartPage(i);
                    strip.setEndPage(i);
                    pages.add(strip.getText(doc).strip());
                }
            } catch (IOException e) {
                throw bad("Could not read the PDF: " + e.getMessage());
            }
        } else if (mime.isEmpty() || mime.startsWith("text/") || mime.contains("json") || mime.contains("xml")) {
            pages.addAll(List.of(new String(data, UTF_8).split("\f")));
        } else {
            throw bad("Cannot read text from a document of type " + mime);
        }
        JsonNode want = req.path("pages");
        List<ObjectNode> out = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            int n = i;
            if (!want.isArray() || StreamSupport.stream(want.spliterator(), false).anyMatch(p -> p.asInt() == n)) {
                out.add(obj("index", i, "markdown", pages.get(i)));
            }
        }
        return obj("pages", out, "model", req.path("model").asText());
    }

    /** The first data: or http(s) URL in the document, however it is wrapped. */
    private static String locate(JsonNode n) {
        if (n.isTextual()) return n.asText().matches("(?s)(data:|https?://).*") ? n.asText() : null;
        for (JsonNode c : n) {
            String s = locate(c);
            if (s != null) return s;
        }
        return null;
    }

    static Set<String> terms(String s) {
        Set<String> t = new HashSet<>(List.of(s.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        t.remove("");
        return t;
    }

    /** A JSON object from key, value pairs; null values are left out. */
    static ObjectNode obj(Object... kv) {
        ObjectNode o = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.set((String) kv[i], M.valueToTree(kv[i + 1]));
        }
        return o;
    }

    static JsonNode need(JsonNode body, String field) {
        if (body == null || !body.hasNonNull(field)) throw bad("Missing required parameter: '" + field + "'");
        return body.get(field);
    }

    static ApiError bad(String message) {
        return new ApiError(400, message, null);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonNode load(String resource) {
        try (InputStream in = Answers.class.getResourceAsStream(resource)) {
            return M.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
