/*
 * Builds the GET request for a single segment of an application, encoding both identifiers into
 * the URL path with no query string or body. Both values are required and are checked before the
 * path is built.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetSegmentRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetSegmentOperationSerializer : HttpSerializer.NonStreaming<GetSegmentRequest> {
    override fun serialize(context: ExecutionContext, input: GetSegmentRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        val url = builder.url
        // requireNotNull throws IllegalArgumentException if applicationId or segmentId is null.
        val path_applicationId = requireNotNull(input.applicationId) { "applicationId is bound to the URI and must not be null" }
        val path_segmentId = requireNotNull(input.segmentId) { "segmentId is bound to the URI and must not be null" }
        // "a1" and "s1" give /v1/apps/a1/segments/s1; the segment id follows the literal
        // "segments".
        url.path.encodedSegments {
            add(PercentEncoding.Path.encode("v1"))
            add(PercentEncoding.Path.encode("apps"))
            add(PercentEncoding.SmithyLabel.encode(path_applicationId.toString()))
            add(PercentEncoding.Path.encode("segments"))
            add(PercentEncoding.SmithyLabel.encode(path_segmentId.toString()))
        }
        return builder
    }
}
