/*
 * Builds the GET request for a push template, placing the template name inside the path and
 * sending an optional version as the only query parameter. The name is checked first, then the
 * path is written, then the query.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetPushTemplateRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetPushTemplateOperationSerializer : HttpSerializer.NonStreaming<GetPushTemplateRequest> {
    override fun serialize(context: ExecutionContext, input: GetPushTemplateRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        val url = builder.url
        // A null templateName throws IllegalArgumentException here, before the URL is changed.
        val path_templateName = requireNotNull(input.templateName) { "templateName is bound to the URI and must not be null" }
        // The name sits between the literals "templates" and "push", so "t1" gives
        // /v1/templates/t1/push.
        url.path.encodedSegments {
            add(PercentEncoding.Path.encode("v1"))
            add(PercentEncoding.Path.encode("templates"))
            add(PercentEncoding.SmithyLabel.encode(path_templateName.toString()))
            add(PercentEncoding.Path.encode("push"))
        }
        // When version is null no parameter is added, and the URL ends at the path.
        url.parameters.decodedParameters(PercentEncoding.SmithyLabel) {
            input.version?.let { it ->
                add("version", it)
            }
        }
        return builder
    }
}
