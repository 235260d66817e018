/*
 * Starts a ProviderServer, points a client at its baseUrl using the same key, sends one chat
 * request, then streams the same request and prints both replies, with any command-line words,
 * joined by spaces, taking the place of the default prompt.
 */
package dev.belnetor.literllm;

import dev.belnetor.literllm.provider.ProviderServer;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/** The README's example: a client against the provider stand-in (started here), one chat and one stream. */
public final class ChatExample {
    public static void main(String[] args) throws Exception {
        var server = ProviderServer.start(0, "demo-key");
        // The key here has to match the one given to ProviderServer.start; ClientTest shows a
        // different key gets a 401.
        try (var client = LiterLlm.createClient("demo-key", server.baseUrl(), 30L, 1, null)) {
            var request = ChatCompletionRequest.builder().withModel("gpt-4o")
                    .withMessages(List.of(new Message.User(new UserMessage(UserContent.of(
                            args.length > 0 ? String.join(" ", args) : "Hello from Java"), null))))
                    .build();
            // orElse("") prints an empty reply instead of throwing when asString yields nothing.
            System.out.println("chat:   " + client.chat(request).choices().get(0).message().content().asString().orElse(""));
            try (var chunks = LiterLlm.chatStream(client, request)) {
                // Chunks whose delta content is null are dropped, and the rest are joined with "|"
                // so the points where the reply was split stay visible.
                System.out.println("stream: " + chunks.map(c -> c.choices().get(0).delta().content())
                        .filter(Objects::nonNull).collect(Collectors.joining("|")));
            }
        } finally {
            // Stopping the server in finally runs even when a request throws, and it comes after
            // try-with-resources has already closed the client.
            server.stop();
        }
    }
}
