/*
 * Builds the GET request for a journey's date-range KPI by turning the request object into a URL
 * path and an optional query string, with no body. serialize first checks the three path fields,
 * then writes the path segments in a fixed order, then adds query parameters only for fields that
 * are set. The filled builder is returned to the caller.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetJourneyDateRangeKpiRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding
import aws.smithy.kotlin.runtime.time.TimestampFormat

internal class GetJourneyDateRangeKpiOperationSerializer : HttpSerializer.NonStreaming<GetJourneyDateRangeKpiRequest> {
    override fun serialize(context: ExecutionContext, input: GetJourneyDateRangeKpiRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        val url = builder.url
        // Each path value must be present: requireNotNull throws IllegalArgumentException with
        // this message before any segment is written.
        val path_applicationId = requireNotNull(input.applicationId) { "applicationId is bound to the URI and must not be null" }
        val path_journeyId = requireNotNull(input.journeyId) { "journeyId is bound to the URI and must not be null" }
        val path_kpiName = requireNotNull(input.kpiName) { "kpiName is bound to the URI and must not be null" }
        // The order of the adds is the path order, so applicationId "a1", journeyId "j1" and
        // kpiName "k1" give /v1/apps/a1/journeys/j1/kpis/daterange/k1.
        url.path.encodedSegments {
            add(PercentEncoding.Path.encode("v1"))
            add(PercentEncoding.Path.encode("apps"))
            add(PercentEncoding.SmithyLabel.encode(path_applicationId.toString()))
            add(PercentEncoding.Path.encode("journeys"))
            add(PercentEncoding.SmithyLabel.encode(path_journeyId.toString()))
            add(PercentEncoding.Path.encode("kpis"))
            add(PercentEncoding.Path.encode("daterange"))
            add(PercentEncoding.SmithyLabel.encode(path_kpiName.toString()))
        }
        // Null fields add nothing, so a request with none of them set yields no query string. Both
        // times are written as ISO 8601 text, and nextToken and pageSize are passed through as
        // given.
        url.parameters.decodedParameters(PercentEncoding.SmithyLabel) {
            input.endTime?.let { it ->
                add("end-time", it.format(TimestampFormat.ISO_8601))
            }
            input.nextToken?.let { it ->
                add("next-token", it)
            }
            input.pageSize?.let { it ->
                add("page-size", it)
            }
            input.startTime?.let { it ->
                add("start-time", it.format(TimestampFormat.ISO_8601))
            }
        }
        return builder
    }
}
