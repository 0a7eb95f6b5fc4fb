/*
 * Serializes a GetInAppTemplateRequest into a GET request for one in-app template. The template is
 * named in the path, and an optional version is sent as a query parameter.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.GetInAppTemplateRequest
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class GetInAppTemplateOperationSerializer : HttpSerializer.NonStreaming<GetInAppTemplateRequest> {
    override fun serialize(context: ExecutionContext, input: GetInAppTemplateRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.GET
        builder.url {
            // The path is /v1/templates/{templateName}/inapp; for example, the name "welcome"
            // gives /v1/templates/welcome/inapp.
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("templates"))
                // The template name is the required path label; when it is null,
                // IllegalArgumentException is thrown instead of a request being built.
                if (input.templateName == null) throw kotlin.IllegalArgumentException("templateName is bound to the URI and must not be null") else add(PercentEncoding.SmithyLabel.encode(input.templateName.toString()))
                add(PercentEncoding.Path.encode("inapp"))
            }
            // The version is added only when it is non-null. For example, version "2" yields
            // ?version=2, and a null version leaves the query string empty.
            parameters.decodedParameters(PercentEncoding.SmithyLabel) {
                    input.version?.let { add("version", it) }
                }
        }

        return builder
    }
}
