/*
 * Builds the HTTP request that updates an application's GCM channel: a PUT to
 * /v1/apps/{applicationId}/channels/gcm. Its JSON body is the serialized channel request, or {}
 * when that request is null. serialize sets method, path, body and then Content-Type on a new
 * builder and returns it.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.UpdateGcmChannelRequest
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class UpdateGcmChannelOperationSerializer : HttpSerializer.NonStreaming<UpdateGcmChannelRequest> {
    public override fun serialize(context: ExecutionContext, input: UpdateGcmChannelRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.PUT
        builder.url {
            // Fails with IllegalArgumentException before the path exists; applicationId abc yields
            // /v1/apps/abc/channels/gcm.
            require(input.applicationId != null) { "applicationId is bound to the URI and must not be null" }
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("apps"))
                // The only variable segment, so it alone uses label encoding.
                add(PercentEncoding.SmithyLabel.encode("${input.applicationId}"))
                add(PercentEncoding.Path.encode("channels"))
                add(PercentEncoding.Path.encode("gcm"))
            }
        }
        // Serialized bytes become the body; a null request leaves the body to the {} fallback
        // below.
        input.gcmChannelRequest?.let {
            val payload = serializeGcmChannelRequestPayload(it)
            builder.body = HttpBody.fromBytes(payload)
        }
        // This check precedes the fallback, which sets Content-Type for its own body; setMissing
        // keeps any header already present.
        if (builder.body !is HttpBody.Empty) { builder.headers.setMissing("Content-Type", "application/json") }
        // a missing payload is sent as an empty JSON object
        if (input.gcmChannelRequest == null) { builder.body = HttpBody.fromBytes("{}".encodeToByteArray()); builder.headers.setMissing("Content-Type", "application/json") }
        return builder
    }
}
