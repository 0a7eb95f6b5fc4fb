/*
 * Maps a GetImportJobsRequest onto a GET request that lists one application's import jobs. The
 * application ID goes into the path, and page-size and token go into the query string when they
 * are given.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetImportJobsRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetImportJobsOperationSerializer : HttpSerializer.NonStreaming<GetImportJobsRequest> {
    override fun serialize(context: ExecutionContext, input: GetImportJobsRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        builder.url {
            // The segments are added in sequence and produce /v1/apps/{applicationId}/jobs/import.
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("apps"))
                // This label is required: a null applicationId raises IllegalArgumentException
                // before any query parameter is set.
                if (input.applicationId == null) throw kotlin.IllegalArgumentException("applicationId is bound to the URI and must not be null") else add(PercentEncoding.SmithyLabel.encode(input.applicationId.toString()))
                add(PercentEncoding.Path.encode("jobs"))
                add(PercentEncoding.Path.encode("import"))
            }
            // Each value is passed as given under the SmithyLabel encoding. With token "t1" and no
            // pageSize, only ?token=t1 appears.
            parameters.decodedParameters(PercentEncoding.SmithyLabel) {
                    input.pageSize?.let { add("page-size", it) }
                    input.token?.let { add("token", it) }
                }
        }

        // The returned builder has a method, a path and an optional query, with no body attached.
        return builder
    }
}
