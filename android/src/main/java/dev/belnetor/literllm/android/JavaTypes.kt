/*
 * Each alias gives code in this Kotlin package a short name for a class of the Java package
 * dev.belnetor.literllm, so files such as DefaultClientTest can write FinishReason or
 * FileListQuery with no import. A Kotlin typealias adds no new type: a value built through the
 * alias is the Java class itself, so equality, Jackson annotations and builders all come from the
 * Java declaration.
 */
package dev.belnetor.literllm.android

// Types the Kotlin files name that the Java part holds.
typealias AudioContent = dev.belnetor.literllm.AudioContent
typealias AuthConfig = dev.belnetor.literllm.AuthConfig
typealias BatchListQuery = dev.belnetor.literllm.BatchListQuery
typealias ChatCompletionChunk = dev.belnetor.literllm.ChatCompletionChunk
typealias ChatCompletionRequest = dev.belnetor.literllm.ChatCompletionRequest
typealias CreateSpeechRequest = dev.belnetor.literllm.CreateSpeechRequest
typealias CreateTranscriptionRequest = dev.belnetor.literllm.CreateTranscriptionRequest
typealias DeleteResponse = dev.belnetor.literllm.DeleteResponse
typealias DeveloperMessage = dev.belnetor.literllm.DeveloperMessage
typealias DocumentContent = dev.belnetor.literllm.DocumentContent
typealias EmbeddingRequest = dev.belnetor.literllm.EmbeddingRequest
typealias EmbeddingResponse = dev.belnetor.literllm.EmbeddingResponse
typealias FileListQuery = dev.belnetor.literllm.FileListQuery
typealias FileListResponse = dev.belnetor.literllm.FileListResponse
typealias FileObject = dev.belnetor.literllm.FileObject
/**
 * The tests reach FilePurpose constants such as USER_DATA, VISION and BATCH through this alias
 * when they create files.
 */
typealias FilePurpose = dev.belnetor.literllm.FilePurpose
typealias FinishReason = dev.belnetor.literllm.FinishReason
typealias FunctionCall = dev.belnetor.literllm.FunctionCall
typealias FunctionDefinition = dev.belnetor.literllm.FunctionDefinition
typealias FunctionMessage = dev.belnetor.literllm.FunctionMessage
typealias ImageUrl = dev.belnetor.literllm.ImageUrl
typealias ImagesResponse = dev.belnetor.literllm.ImagesResponse
typealias JsonSchemaFormat = dev.belnetor.literllm.JsonSchemaFormat
typealias ModerationCategories = dev.belnetor.literllm.ModerationCategories
typealias OcrRequest = dev.belnetor.literllm.OcrRequest
typealias OcrResponse = dev.belnetor.literllm.OcrResponse
typealias PromptTokensDetails = dev.belnetor.literllm.PromptTokensDetails
typealias RerankResultDocument = dev.belnetor.literllm.RerankResultDocument
