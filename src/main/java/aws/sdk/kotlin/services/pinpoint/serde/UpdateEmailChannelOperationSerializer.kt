/*
 * Builds the HTTP request that updates an application's email channel: a PUT to
 * /v1/apps/{applicationId}/channels/email whose body holds the serialized channel request.
 * serialize fills a fresh HttpRequestBuilder in a fixed order (method, path, body, Content-Type)
 * and returns it unsent. When no channel request is given, the body is an empty JSON object.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.UpdateEmailChannelRequest
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

/**
 * Holds no fields, so one instance can serve every call; each call works on its own new builder.
 */
internal class UpdateEmailChannelOperationSerializer : HttpSerializer.NonStreaming<UpdateEmailChannelRequest> {
    public override fun serialize(context: ExecutionContext, input: UpdateEmailChannelRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.PUT
        builder.url {
            // Throws IllegalArgumentException before any segment is added; applicationId abc
            // yields /v1/apps/abc/channels/email.
            require(input.applicationId != null) { "applicationId is bound to the URI and must not be null" }
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("apps"))
                // The id is encoded as a label value, while the fixed segments use plain path
                // encoding.
                add(PercentEncoding.SmithyLabel.encode("${input.applicationId}"))
                add(PercentEncoding.Path.encode("channels"))
                add(PercentEncoding.Path.encode("email"))
            }
        }
        input.emailChannelRequest?.let {
            val payload = serializeEmailChannelRequestPayload(it)
            builder.body = HttpBody.fromBytes(payload)
        }
        // setMissing leaves any Content-Type already present; the fallback below sets the header
        // for its own body.
        if (builder.body !is HttpBody.Empty) { builder.headers.setMissing("Content-Type", "application/json") }
        // a missing payload is sent as an empty JSON object
        if (input.emailChannelRequest == null) { builder.body = HttpBody.fromBytes("{}".encodeToByteArray()); builder.headers.setMissing("Content-Type", "application/json") }
        return builder
    }
}
