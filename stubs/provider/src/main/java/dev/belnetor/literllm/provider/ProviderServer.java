// Stand-in for the LLM providers' servers: an OpenAI-style HTTP API on 127.0.0.1 whose every answer
// is computed from the request. This file serves HTTP, checks the key, routes, and keeps files,
// batches and responses in memory; Answers computes the stateless endpoints.
package dev.belnetor.literllm.provider;

import static dev.belnetor.literllm.provider.Answers.M;
import static dev.belnetor.literllm.provider.Answers.bad;
import static dev.belnetor.literllm.provider.Answers.need;
import static dev.belnetor.literllm.provider.Answers.now;
import static dev.belnetor.literllm.provider.Answers.obj;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProviderServer {
    private static final Pattern STORED =
            Pattern.compile("/(files|batches|responses)(?:/([^/]+)(?:/(content|cancel))?)?");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** An error answer: the status and the OpenAI-style error body. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String message, String code) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A non-JSON answer. */
    record Raw(String type, byte[] data) {}

    /** One multipart/form-data field. */
    record Part(String filename, byte[] data) {
        String text() {
            return new String(data, UTF_8);
        }
    }

    private final HttpServer server;
    private final String apiKey;
    private long seq;
    private final Map<String, ObjectNode> files = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    private final Map<String, ObjectNode> batches = new LinkedHashMap<>();
    private final Map<String, ObjectNode> responses = new HashMap<>();

    private ProviderServer(int port, String apiKey) throws IOException {
        this.apiKey = apiKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newVirtualThreadPerTaskExecutor());
        server.start();
    }

    /** Starts serving on 127.0.0.1:port (0 = any free port); a null apiKey accepts every request. */
    public static ProviderServer start(int port, String apiKey) {
        try {
            return new ProviderServer(port, apiKey);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v1";
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: [port [apiKey]]. */
    public static void main(String[] args) {
        ProviderServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : null);
        System.out.println("listening on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            ApiError err;
            try {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (apiKey != null && !("Bearer " + apiKey).equals(auth)
                        && !apiKey.equals(ex.getRequestHeaders().getFirst("x-api-key"))) {
                    throw new ApiError(401, "Incorrect API key provided", "invalid_api_key");
                }
                route(ex);
                return;
            } catch (ApiError e) {
                err = e;
            } catch (JsonProcessingException e) {
                err = new ApiError(400, "We could not parse the JSON body of your request: " + e.getOriginalMessage(),
                        "invalid_json");
            } catch (IllegalArgumentException e) {
                err = new ApiError(400, String.valueOf(e.getMessage()), null);
            } catch (Exception e) {
                err = new ApiError(500, "The server had an error: " + e, null);
            }
            ObjectNode body = obj("message", err.getMessage(), "type",
                    err.status < 500 ? "invalid_request_error" : "server_error");
            body.put("code", err.code);
            send(ex, err.status, "application/json", M.writeValueAsBytes(obj("error", body)));
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        String p = path.startsWith("/v1/") ? path.substring(3) : "";
        Object out = switch (m + " " + p) {
            case "GET /models" -> Answers.models();
            case "POST /audio/speech" -> new Raw("audio/wav", Answers.speech(json(in)));
            case "POST /audio/transcriptions" -> Answers.transcribe(multipart(type, in));
            case "POST /chat/completions", "POST /embeddings", "POST /images/generations", "POST /moderations",
                 "POST /rerank", "POST /search", "POST /ocr" -> {
                JsonNode body = json(in);
                yield p.equals("/chat/completions") && body.path("stream").asBoolean() ? stream(ex, body)
                        : Answers.post(p, body);
            }
            default -> stored(m, p, query(ex.getRequestURI().getRawQuery()), type, in);
        };
        if (out instanceof Raw r) {
            send(ex, 200, r.type(), r.data());
        } else if (out != null) {
            send(ex, 200, "application/json", M.writeValueAsBytes(out));
        }
    }

    /** Writes the chat reply as server-sent chunks: the role, one chunk a word, the finish reason. */
    private static Object stream(HttpExchange ex, JsonNode req) throws IOException {
        ObjectNode full = Answers.chat(req);
        JsonNode choice = full.get("choices").get(0);
        List<ObjectNode> deltas = new ArrayList<>(List.of(obj("role", "assistant", "content", "")));
        // The lookahead split keeps each word's leading space, so joining the chunks restores the
        // reply exactly.
        for (String piece : choice.path("message").path("content").asText().split("(?= )")) {
            if (!piece.isEmpty()) deltas.add(obj("content", piece));
        }
        deltas.add(obj());
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream o = ex.getResponseBody();
        for (int i = 0; i < deltas.size(); i++) {
            boolean last = i == deltas.size() - 1;
            // With include_usage this stub puts usage on the finish chunk. The OpenAI API instead
            // sends it in an extra chunk whose choices array is empty.
            o.write(("data: " + M.writeValueAsString(obj("id", full.get("id"), "object", "chat.completion.chunk",
                    "created", full.get("created"), "model", full.get("model"), "choices", List.of(obj("index", 0,
                            "delta", deltas.get(i), "finish_reason", last ? choice.get("finish_reason") : null)),
                    "usage", last && req.path("stream_options").path("include_usage").asBoolean()
                            ? full.get("usage") : null)) + "\n\n").getBytes(UTF_8));
            o.flush();
        }
        o.write("data: [DONE]\n\n".getBytes(UTF_8));
        return null;
    }

    /** Files, batches and responses, kept in memory. */
    private synchronized Object stored(String m, String p, Map<String, String> q, String type, byte[] in)
            throws IOException {
        Matcher r = STORED.matcher(p);
        if (!r.matches()) throw new ApiError(404, "Unknown request URL: " + m + " /v1" + p, "unknown_url");
        String id = r.group(2);
        return switch (m + " " + r.group(1) + (id == null ? "" : "/id") + (r.group(3) == null ? "" : "/" + r.group(3))) {
            case "POST files" -> {
                Map<String, Part> form = multipart(type, in);
                Part file = form.get("file"), purpose = form.get("purpose");
                if (file == null || purpose == null) throw bad("Missing required parameter: 'file' and 'purpose'");
                yield store(Objects.requireNonNullElse(file.filename(), "upload.bin"), purpose.text(), file.data());
            }
            case "GET files" -> page(files.values().stream()
                    .filter(f -> !q.containsKey("purpose") || q.get("purpose").equals(f.get("purpose").asText())).toList(),
                    q, false);
            case "GET files/id" -> find(files, id, "File");
            case "GET files/id/content" -> {
                find(files, id, "File");
                yield new Raw("application/octet-stream", contents.get(id));
            }
            case "DELETE files/id" -> {
                find(files, id, "File");
                files.remove(id);
                contents.remove(id);
                yield obj("id", id, "object", "file", "deleted", true);
            }
            case "POST batches" -> createBatch(json(in));
            case "GET batches" -> page(batches.values(), q, true);
            case "GET batches/id" -> {
                ObjectNode b = find(batches, id, "Batch");
                switch (b.get("status").asText()) {
                    // Status advances one step per GET (validating, then in_progress, then
                    // completed by the next poll), unlike the OpenAI Batch API, where a batch
                    // progresses on its own over time whether or not it is polled.
                    case "validating" -> b.put("status", "in_progress");
                    // All of the batch's lines are answered at once inside this request, under the
                    // object's lock.
                    case "in_progress" -> complete(b);
                    case "cancelling" -> b.put("status", "cancelled");
                    default -> { }
                }
                yield b;
            }
            case "POST batches/id/cancel" -> {
                ObjectNode b = find(batches, id, "Batch");
                if (!List.of("validating", "in_progress", "cancelling").contains(b.get("status").asText())) {
                    throw bad("Cannot cancel a batch with status '" + b.get("status").asText() + "'");
                }
                yield b.put("status", "cancelling");
            }
            case "POST responses" -> createResponse(json(in));
            case "GET responses/id" -> find(responses, id, "Response");
            // Only a response still in progress can be cancelled, and every response here is finished.
            case "POST responses/id/cancel" ->
                    throw bad("Cannot cancel a " + find(responses, id, "Response").get("status").asText() + " response");
            default -> throw new ApiError(404, "Unknown request URL: " + m + " /v1" + p, "unknown_url");
        };
    }

    private ObjectNode store(String filename, String purpose, byte[] data) {
        // Ids come from one counter shared by files, batches, batch requests and responses, so
        // they are sequential, unlike the OpenAI API's opaque ids.
        String id = "file-" + ++seq;
        ObjectNode f = obj("id", id, "object", "file", "bytes", data.length, "created_at", now(),
                "filename", filename, "purpose", purpose, "status", "processed");
        files.put(id, f);
        contents.put(id, data);
        return f;
    }

    private static ObjectNode find(Map<String, ObjectNode> map, String id, String what) {
        ObjectNode o = map.get(id);
        if (o == null) throw new ApiError(404, "No such " + what + " object: " + id, "not_found");
        return o;
    }

    /** A list page, newest first, after the "after" id, at most "limit" long. */
    private static ObjectNode page(Collection<ObjectNode> all, Map<String, String> q, boolean ids) {
        List<ObjectNode> l = new ArrayList<>(all);
        Collections.reverse(l);
        int from = 0;
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).get("id").asText().equals(q.get("after"))) from = i + 1;
        }
        l = l.subList(from, l.size());
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : ids ? 20 : 10000;
        List<ObjectNode> data = l.subList(0, Math.max(0, Math.min(limit, l.size())));
        ObjectNode r = obj("object", "list", "data", data, "has_more", data.size() < l.size());
        if (ids && !data.isEmpty()) {
            r.set("first_id", data.getFirst().get("id"));
            r.set("last_id", data.getLast().get("id"));
        }
        return r;
    }

    private ObjectNode createBatch(JsonNode req) {
        String input = need(req, "input_file_id").asText();
        find(files, input, "File");
        long lines = new String(contents.get(input), UTF_8).lines().filter(l -> !l.isBlank()).count();
        String id = "batch_" + ++seq;
        ObjectNode b = obj("id", id, "object", "batch", "endpoint", need(req, "endpoint").asText(),
                "input_file_id", input, "completion_window", req.path("completion_window").asText("24h"),
                "status", "validating", "created_at", now(),
                "request_counts", obj("total", lines, "completed", 0, "failed", 0), "metadata", req.get("metadata"));
        batches.put(id, b);
        return b;
    }

    /** Answers each input line as its url's endpoint would, into an output file (and an error file). */
    private void complete(ObjectNode b) throws IOException {
        StringBuilder out = new StringBuilder(), errors = new StringBuilder();
        long total = 0, failed = 0;
        for (String line : new String(contents.get(b.get("input_file_id").asText()), UTF_8).lines().toList()) {
            if (line.isBlank()) continue;
            total++;
            String custom = null;
            ObjectNode response;
            try {
                JsonNode l = M.readTree(line);
                custom = l.path("custom_id").asText(null);
                String url = l.path("url").asText(b.get("endpoint").asText());
                response = obj("status_code", 200, "body", Answers.post(url.replaceFirst("^/v1", ""), l.get("body")));
            } catch (ApiError | JsonProcessingException | IllegalArgumentException e) {
                failed++;
                response = obj("status_code", e instanceof ApiError a ? a.status : 400,
                        "body", obj("error", obj("message", e.getMessage(), "type", "invalid_request_error")));
            }
            boolean ok = response.get("status_code").asInt() == 200;
            (ok ? out : errors).append(M.writeValueAsString(
                    obj("id", "batch_req_" + ++seq, "custom_id", custom, "response", response))).append('\n');
        }
        String id = b.get("id").asText();
        b.put("output_file_id", store(id + "_output.jsonl", "batch_output", out.toString().getBytes(UTF_8))
                .get("id").asText());
        if (failed > 0) {
            b.put("error_file_id", store(id + "_error.jsonl", "batch_output", errors.toString().getBytes(UTF_8))
                    .get("id").asText());
        }
        b.put("status", "completed").put("completed_at", now());
        b.set("request_counts", obj("total", total, "completed", total - failed, "failed", failed));
    }

    /** A response whose output is the chat reply to its input. */
    private ObjectNode createResponse(JsonNode req) {
        Answers.Turn turn = Answers.read(need(req, "input"));
        Answers.Reply reply = Answers.reply(turn.last(), req.path("max_output_tokens"));
        String id = "resp_" + ++seq;
        ObjectNode r = obj("id", id, "object", "response", "created_at", now(), "model", req.path("model").asText(),
                "status", reply.finish().equals("length") ? "incomplete" : "completed",
                "output", List.of(obj("type", "message", "id", "msg_" + seq,
                        "status", "completed", "role", "assistant", "content",
                        List.of(obj("type", "output_text", "text", reply.text(), "annotations", List.of())))),
                "usage", obj("input_tokens", turn.tokens(), "output_tokens", reply.words(),
                        "total_tokens", turn.tokens() + reply.words()));
        responses.put(id, r);
        return r;
    }

    private static JsonNode json(byte[] in) throws IOException {
        JsonNode n = M.readTree(in);
        if (n == null || !n.isObject()) throw bad("The request body must be a JSON object");
        return n;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }

    /** Splits a multipart/form-data body into its fields by name. */
    static Map<String, Part> multipart(String type, byte[] in) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !b.find()) throw bad("Expected a multipart/form-data body");
        Map<String, Part> parts = new HashMap<>();
        for (String p : new String(in, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = p.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = p.substring(0, h);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (!name.find()) continue;
            byte[] data = p.substring(h + 4, p.endsWith("\r\n") ? p.length() - 2 : p.length()).getBytes(ISO_8859_1);
            parts.put(name.group(1), new Part(file.find() ? new String(file.group(1).getBytes(ISO_8859_1), UTF_8) : null, data));
        }
        return parts;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
