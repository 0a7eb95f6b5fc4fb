/*
 * Builds a GET request for an application's GCM channel from a GetGcmChannelRequest. Only the
 * method and the path are set, and the application ID is the one variable segment.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetGcmChannelRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetGcmChannelOperationSerializer : HttpSerializer.NonStreaming<GetGcmChannelRequest> {
    override fun serialize(context: ExecutionContext, input: GetGcmChannelRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        builder.url {
            // The path is /v1/apps/{applicationId}/channels/gcm; for example, ID "abc" produces
            // /v1/apps/abc/channels/gcm.
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("apps"))
                // A null ID stops serialization with IllegalArgumentException, so no path is ever
                // built with that segment missing.
                if (input.applicationId == null) throw kotlin.IllegalArgumentException("applicationId is bound to the URI and must not be null") else add(PercentEncoding.SmithyLabel.encode(input.applicationId.toString()))
                add(PercentEncoding.Path.encode("channels"))
                add(PercentEncoding.Path.encode("gcm"))
            }
        }

        return builder
    }
}
