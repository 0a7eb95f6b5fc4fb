/*
 * Builds the GET request that fetches one journey, placing the request's two identifiers in the
 * URL path and sending no query string or body. Both identifiers are checked before the path is
 * written, so a missing one fails the call early.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetJourneyRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetJourneyOperationSerializer : HttpSerializer.NonStreaming<GetJourneyRequest> {
    override fun serialize(context: ExecutionContext, input: GetJourneyRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        val url = builder.url
        // A null applicationId or journeyId makes requireNotNull throw IllegalArgumentException,
        // which stops the call before the URL is touched.
        val path_applicationId = requireNotNull(input.applicationId) { "applicationId is bound to the URI and must not be null" }
        val path_journeyId = requireNotNull(input.journeyId) { "journeyId is bound to the URI and must not be null" }
        // User values go through label encoding while fixed literals use path encoding; "a1" and
        // "j1" give /v1/apps/a1/journeys/j1.
        url.path.encodedSegments {
            add(PercentEncoding.Path.encode("v1"))
            add(PercentEncoding.Path.encode("apps"))
            add(PercentEncoding.SmithyLabel.encode(path_applicationId.toString()))
            add(PercentEncoding.Path.encode("journeys"))
            add(PercentEncoding.SmithyLabel.encode(path_journeyId.toString()))
        }
        return builder
    }
}
