/*
 * Builds the HTTP GET request that reads an application's event stream settings. The application
 * ID is the only value taken from the request, and it goes into the URL path. No query string,
 * headers or body are added.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetEventStreamRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetEventStreamOperationSerializer : HttpSerializer.NonStreaming<GetEventStreamRequest> {
    override fun serialize(context: ExecutionContext, input: GetEventStreamRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        // Segments are appended in the order written, so the path reads
        // /v1/apps/{applicationId}/eventstream; for applicationId "abc" it becomes
        // /v1/apps/abc/eventstream.
        builder.url {
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("apps"))
                // A null ID throws IllegalArgumentException, and the builder is never returned,
                // because the path cannot be formed without this label.
                if (input.applicationId == null) throw kotlin.IllegalArgumentException("applicationId is bound to the URI and must not be null") else add(PercentEncoding.SmithyLabel.encode(input.applicationId.toString()))
                add(PercentEncoding.Path.encode("eventstream"))
            }
        }

        return builder
    }
}
