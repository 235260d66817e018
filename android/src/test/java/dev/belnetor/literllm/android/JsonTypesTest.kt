/*
 * Round-trips the sealed JSON types through a snake_case Jackson mapper, checking both the tags
 * that are written and the variant picked when reading. check compares JSON trees, so key order
 * does not matter, and then reads the expected text back into an equal value; rejects expects a
 * mapping error. Tagged types carry a role or type key, while untagged ones are told apart by JSON
 * shape alone.
 */
package dev.belnetor.literllm.android

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.JsonMappingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.PropertyNamingStrategies
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class JsonTypesTest {
    // DefaultClient's configuration; nulls are left out only to keep the expected JSON short.
    private val mapper = ObjectMapper().registerModule(Jdk8Module()).findAndRegisterModules()
        .setPropertyNamingStrategy(PropertyNamingStrategies.SNAKE_CASE)
        .setDefaultPropertyInclusion(JsonInclude.Include.NON_NULL)

    private inline fun <reified T> check(value: T, json: String) {
        // writerFor(T) makes Jackson write through the declared base type, as it would for a field
        // of that type, rather than through the runtime variant class.
        assertEquals(mapper.readTree(json), mapper.readTree(mapper.writerFor(T::class.java).writeValueAsString(value)))
        assertEquals(value, mapper.readValue(json, T::class.java))
    }

    private inline fun <reified T> rejects(json: String) {
        assertThrows<JsonMappingException> { mapper.readValue(json, T::class.java) }
    }

    @Test
    fun taggedTypesWriteAndReadTheirTag() {
        check<Message>(Message.System(SystemMessage(UserContent.Text("be brief"))), """{"role":"system","content":"be brief"}""")
        check<Message>(
            Message.User(UserMessage(UserContent.Parts(listOf(ContentPart.Text("hi"), ContentPart.ImageUrl(ImageUrl("http://h/a.png", null)))))),
            """{"role":"user","content":[{"type":"text","text":"hi"},{"type":"image_url","image_url":{"url":"http://h/a.png"}}]}""",
        )
        val parts = AssistantContent.Parts(listOf(AssistantPart.Text("a"), AssistantPart.Refusal("no"), AssistantPart.Text("b")))
        check<Message>(
            Message.Assistant(AssistantMessage(parts)),
            """{"role":"assistant","content":[{"type":"text","text":"a"},{"type":"refusal","refusal":"no"},{"type":"text","text":"b"}]}""",
        )
        // text() joins only the text parts, "a" + "b" = "ab", skipping the refusal between them.
        assertEquals("ab", parts.text())
        // Parts written through their own classes, as in a plain list, keep their tags.
        assertEquals(
            mapper.readTree("""[{"type":"text","text":"hi"},{"type":"refusal","refusal":"no"}]"""),
            mapper.valueToTree<JsonNode>(listOf(ContentPart.Text("hi"), AssistantPart.Refusal("no"))),
        )
        check<Message>(Message.Tool(ToolMessage("42", "call_1")), """{"role":"tool","content":"42","tool_call_id":"call_1"}""")
        // DeveloperMessage is the Java record, so its content is built with the Java
        // UserContent.of.
        check<Message>(Message.Developer(DeveloperMessage(dev.belnetor.literllm.UserContent.of("x"), null)), """{"role":"developer","content":"x"}""")
        check<ResponseFormat>(ResponseFormat.JsonObject, """{"type":"json_object"}""")
        check<ResponseFormat>(
            ResponseFormat.JsonSchema(JsonSchemaFormat("r", null, mapOf("type" to "object"), true)),
            """{"type":"json_schema","json_schema":{"name":"r","schema":{"type":"object"},"strict":true}}""",
        )
        // The tag is matched exactly: "User" with a capital U is not the user role.
        rejects<Message>("""{"role":"User","content":"x"}""")
        // An unknown type tag is rejected rather than skipped.
        rejects<ContentPart>("""{"type":"video","video":"v"}""")
        rejects<ResponseFormat>("""{"type":"xml"}""")
    }

    @Test
    fun assistantMessageAccessorsReadTheContent() {
        val parts = mapper.readValue(
            """{"content":[{"type":"text","text":"a"},{"type":"output_image","image_url":{"url":"http://h/i.png"}},""" +
                """{"type":"output_audio","audio":{"data":"UklG","format":"wav"}},{"type":"text","text":"b"}],"refusal":"no"}""",
            AssistantMessage::class.java,
        )
        // Image and audio parts sit between the two text parts, yet text() still yields "ab";
        // refusalText comes from the separate refusal key.
        assertEquals("ab", parts.text())
        assertEquals("no", parts.refusalText())
        assertEquals(listOf("http://h/i.png"), parts.outputImages().map { it.url() })
        assertEquals(listOf("wav"), parts.outputAudio().map { it.format() })
        val text = mapper.readValue("""{"content":"plain"}""", AssistantMessage::class.java)
        // Plain string content is its own text, with no refusal and empty image and audio lists.
        assertEquals(listOf("plain", null), listOf(text.text(), text.refusalText()))
        assertEquals(listOf(emptyList<Any>(), emptyList()), listOf(text.outputImages(), text.outputAudio()))
        // A message built with no content gives null text.
        assertEquals(null, AssistantMessage().text())
    }

    @Test
    fun untaggedTypesPickTheVariantByShape() {
        // A JSON string reads as Mode, Single or Text, an array as Multiple, and an object as
        // Specific or Object.
        check<ToolChoice>(ToolChoice.Mode(ToolChoiceMode.REQUIRED), "\"required\"")
        check<ToolChoice>(
            ToolChoice.Specific(SpecificToolChoice(ToolType.FUNCTION, SpecificFunction("f"))),
            """{"type":"function","function":{"name":"f"}}""",
        )
        check<StopSequence>(StopSequence.Single("x"), "\"x\"")
        check<StopSequence>(StopSequence.Multiple(listOf("a", "b")), """["a","b"]""")
        check<ModerationInput>(ModerationInput.Single("x"), "\"x\"")
        check<ModerationInput>(ModerationInput.Multiple(listOf("a", "b")), """["a","b"]""")
        check<RerankDocument>(RerankDocument.Text("t"), "\"t\"")
        check<RerankDocument>(RerankDocument.Object("o"), """{"text":"o"}""")
        // Shapes that no variant accepts fail: a boolean, a number, an object where only strings
        // or arrays fit, and an array of documents.
        rejects<ToolChoice>("true")
        rejects<StopSequence>("5")
        rejects<ModerationInput>("""{"text":"x"}""")
        rejects<RerankDocument>("[\"t\"]")
    }
}
