/*
 * Turns a GetExportJobsRequest into a GET request that lists one application's export jobs. The
 * application ID goes into a path segment, and the optional paging values go into query
 * parameters.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetExportJobsRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetExportJobsOperationSerializer : HttpSerializer.NonStreaming<GetExportJobsRequest> {
    override fun serialize(context: ExecutionContext, input: GetExportJobsRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        builder.url {
            // The fixed segments surround the label in this order, giving
            // /v1/apps/{applicationId}/jobs/export.
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("apps"))
                // A null ID throws IllegalArgumentException, which escapes serialize, because the
                // path label is required.
                if (input.applicationId == null) throw kotlin.IllegalArgumentException("applicationId is bound to the URI and must not be null") else add(PercentEncoding.SmithyLabel.encode(input.applicationId.toString()))
                add(PercentEncoding.Path.encode("jobs"))
                add(PercentEncoding.Path.encode("export"))
            }
            // Each parameter is added only when its field is non-null. For example, pageSize "10"
            // with no token gives ?page-size=10, and two nulls give no query string at all.
            parameters.decodedParameters(PercentEncoding.SmithyLabel) {
                    input.pageSize?.let { add("page-size", it) }
                    input.token?.let { add("token", it) }
                }
        }

        return builder
    }
}
