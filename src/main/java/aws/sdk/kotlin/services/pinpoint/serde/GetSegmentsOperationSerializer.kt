/*
 * Builds the GET request that lists an application's segments. The application id goes into the
 * path, and the paging fields become optional query parameters. It differs from the single-segment
 * request only in leaving the segment id out of the path and in adding the query.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetSegmentsRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetSegmentsOperationSerializer : HttpSerializer.NonStreaming<GetSegmentsRequest> {
    override fun serialize(context: ExecutionContext, input: GetSegmentsRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        val url = builder.url
        // A null applicationId throws IllegalArgumentException before the URL is written.
        val path_applicationId = requireNotNull(input.applicationId) { "applicationId is bound to the URI and must not be null" }
        // "a1" gives /v1/apps/a1/segments, with no segment id after the literal.
        url.path.encodedSegments {
            add(PercentEncoding.Path.encode("v1"))
            add(PercentEncoding.Path.encode("apps"))
            add(PercentEncoding.SmithyLabel.encode(path_applicationId.toString()))
            add(PercentEncoding.Path.encode("segments"))
        }
        // Only fields that are set are added. With pageSize and token both null the request has no
        // query string, and any values that are set are passed through as given.
        url.parameters.decodedParameters(PercentEncoding.SmithyLabel) {
            input.pageSize?.let { it ->
                add("page-size", it)
            }
            input.token?.let { it ->
                add("token", it)
            }
        }
        return builder
    }
}
