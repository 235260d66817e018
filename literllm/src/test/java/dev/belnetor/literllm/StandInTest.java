package dev.belnetor.literllm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belnetor.literllm.provider.ProviderServer;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.function.Executable;

/** Starts the provider stand-in and a client pointed at it, for each test class. */
abstract class StandInTest {
    static ProviderServer server;
    static DefaultClient client;

    @BeforeAll
    static void start() throws Exception {
        server = ProviderServer.start(0, "test-key");
        client = LiterLlm.createClient("test-key", server.baseUrl(), 30L, 0, null);
    }

    @AfterAll
    static void stop() {
        client.close();
        server.stop();
    }

    static ChatCompletionRequest ask(String model, String text) {
        return ChatCompletionRequest.builder().withModel(model)
                .withMessages(List.of(new Message.User(new UserMessage(UserContent.of(text), null)))).build();
    }

    static String reply(ChatCompletionResponse r) {
        return r.choices().get(0).message().content().asString().orElseThrow();
    }

    /** A DefaultClient error: the code and message as the native side set them. */
    static void fails(int code, String message, Executable call) {
        var e = assertThrows(LiterLlmRsException.class, call);
        assertEquals(code, e.getCode(), e.getMessage());
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }

    /** A LiterLlmRs error: its catch wraps the native error as the cause. */
    static void failsWrapped(Class<? extends LiterLlmRsException> type, String message, Executable call) {
        var cause = assertInstanceOf(type, assertThrows(LiterLlmRsException.class, call).getCause());
        assertTrue(cause.getMessage().contains(message), cause.getMessage());
    }
}
