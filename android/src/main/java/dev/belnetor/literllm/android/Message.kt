package dev.belnetor.literllm.android

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

/**
 * A chat message in a conversation.  Internally-tagged on the `role` field via custom
 * Jackson serdes.
 */
@JsonSerialize(using = MessageSerializer::class)
@JsonDeserialize(using = MessageDeserializer::class)
sealed class Message {
    /**
     * Each variant wraps one payload type; the `role` string is not stored here but derived from
     * the variant when serializing and read back by the deserializer.
     */
    data class System(val message: SystemMessage) : Message()
    data class User(val message: UserMessage) : Message()
    data class Assistant(val message: AssistantMessage) : Message()
    data class Tool(val message: ToolMessage) : Message()
    data class Developer(val message: DeveloperMessage) : Message()
    data class Function(val message: FunctionMessage) : Message()
}
