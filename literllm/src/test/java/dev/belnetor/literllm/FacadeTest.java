/*
 * Covers static helpers on LiterLlm that need no full chat flow: data URL encoding and decoding,
 * runtime custom providers, the provider registry, price-table costs, token counting, bound checks
 * and crypto provider setup. The custom provider test sends real HTTP calls to the inherited
 * server, so routing by model prefix and the auth header choice are checked end to end. Provider
 * registration is global state, so the test removes its entry before it ends.
 */
package dev.belnetor.literllm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The LiterLlm facade's own jobs: data URLs, custom providers, registry, cost, tokens, bounds, TLS init. */
class FacadeTest extends StandInTest {

    @Test
    void dataUrlRoundTrips() throws Exception {
        // The bytes include a newline and a non-ASCII character, which takes two bytes in UTF-8,
        // so the round trip covers content that isn't plain ASCII text.
        byte[] bytes = "hi there\n\u00ff".getBytes(UTF_8);
        String url = LiterLlm.encodeDataUrl(bytes, "text/plain");
        assertTrue(url.startsWith("data:text/plain;base64,"), url);
        var d = LiterLlm.decodeDataUrl(url);
        assertEquals("text/plain", d.mime());
        assertArrayEquals(bytes, d.data());
        // With no MIME argument, the encoder falls back to application/octet-stream, and the
        // decoder reports that back.
        var plain = LiterLlm.decodeDataUrl(LiterLlm.encodeDataUrl(bytes));
        assertEquals("application/octet-stream", plain.mime());
        assertArrayEquals(bytes, plain.data());
    }

    @Test
    void badDataUrlIsInvalidInput() {
        // These are two separate failures: a string without the base64 data URL form, and a valid
        // prefix followed by '$', which isn't in the base64 alphabet.
        failsWrapped(InvalidInputException.class, "not a base64 data URL", () -> LiterLlm.decodeDataUrl("hello"));
        failsWrapped(InvalidInputException.class, "invalid base64",
                () -> LiterLlm.decodeDataUrl("data:text/plain;base64,a$c="));
    }

    @Test
    void customProviderRoutesItsPrefixWithItsAuth() throws Exception {
        try (var c = LiterLlm.createClient("test-key")) {
            // Registration lives on LiterLlm, not on the client, yet the client made before it
            // still routes "stub/" models to the server; the reply's model, gpt-4o, shows the
            // prefix isn't part of the name the server answers for.
            LiterLlm.registerCustomProvider(new CustomProviderConfig("stub", server.baseUrl(), AuthHeaderFormat.ApiKey,
                    List.of("stub/")));
            var r = c.chat(ask("stub/gpt-4o", "routed"));
            assertEquals("You said: routed", reply(r));
            assertEquals("gpt-4o", r.model());
            // Registering the same name again replaces the entry, and with AuthHeaderFormat.None
            // the server no longer gets the key, so it answers 401.
            LiterLlm.registerCustomProvider(new CustomProviderConfig("stub", server.baseUrl(), AuthHeaderFormat.None,
                    List.of("stub/")));
            fails(401, "Incorrect API key provided", () -> c.chat(ask("stub/gpt-4o", "no key")));
            // unregister reports whether it removed an entry: true the first time and false once
            // the entry is gone, after which the prefix no longer resolves to any provider.
            assertTrue(LiterLlm.unregisterCustomProvider("stub"));
            assertFalse(LiterLlm.unregisterCustomProvider("stub"));
            fails(1, "no provider for model stub/gpt-4o", () -> c.chat(ask("stub/gpt-4o", "gone")));
        }
    }

    @Test
    void providerRegistry() throws Exception {
        var caps = LiterLlm.capabilities("openai");
        assertTrue(caps.vision() && caps.functionCalling());
        assertFalse(caps.videoIn());
        var openai = LiterLlm.allProviders().stream().filter(p -> p.name().equals("openai")).findFirst().orElseThrow();
        assertTrue(openai.modelPrefixes().contains("gpt-"), openai::toString);
        assertTrue(LiterLlm.complexProviderNames().contains("anthropic"));
        assertFalse(LiterLlm.complexProviderNames().contains("openai"));
        // An unknown provider name raises InvalidInputException naming it, whereas an unknown
        // model in the cost functions below gives null.
        failsWrapped(InvalidInputException.class, "unknown provider: nope", () -> LiterLlm.capabilities("nope"));
    }

    @Test
    void costFromThePriceTable() throws Exception {
        // Costs are doubles and are compared within 1e-9; a model missing from the price table
        // gives null from both variants rather than zero or an exception.
        assertEquals(12.5, LiterLlm.completionCost("openai/gpt-4o", 1_000_000, 1_000_000), 1e-9);
        assertEquals(1.875, LiterLlm.completionCostWithCache("openai/gpt-4o", 1_000_000, 500_000, 0), 1e-9);
        assertNull(LiterLlm.completionCost("nobody/unknown-model", 10, 10));
        assertNull(LiterLlm.completionCostWithCache("nobody/unknown-model", 10, 5, 10));
    }

    @Test
    void tokenCounts() throws Exception {
        long text = LiterLlm.countTokens("gpt-4o", "hello world, again");
        assertTrue(text > 0);
        // Counting the whole request gives more tokens than the bare text, so the request count
        // includes more than the message text.
        assertTrue(LiterLlm.countRequestTokens("gpt-4o", ask("gpt-4o", "hello world, again")) > text);
        LiterLlm.clear();
        // After clear, the same text must give the same count, so clearing doesn't change results.
        assertEquals(text, LiterLlm.countTokens("gpt-4o", "hello world, again"));
        // An empty model name is rejected with InvalidInputException instead of being counted.
        failsWrapped(InvalidInputException.class, "needs a model", () -> LiterLlm.countTokens("", "x"));
    }

    @Test
    void checkBoundNamesTheContext() throws Exception {
        // With 90 and 100 fixed, 10 passes and 20 fails, and the error message must carry the
        // context name passed as the first argument.
        LiterLlm.checkBound("prompt buffer", 90, 10, 100);
        failsWrapped(InvalidInputException.class, "prompt buffer", () -> LiterLlm.checkBound("prompt buffer", 90, 20, 100));
    }

    @Test
    void ensureCryptoProviderTwice() throws Exception {
        LiterLlm.ensureCryptoProvider();
        // The second call checks that repeating it doesn't throw, so callers can invoke it without
        // tracking whether it already ran.
        LiterLlm.ensureCryptoProvider();
    }
}
