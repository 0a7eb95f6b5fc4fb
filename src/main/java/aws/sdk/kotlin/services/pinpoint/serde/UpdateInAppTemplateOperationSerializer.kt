/*
 * Builds the HTTP request that updates an in-app template: a PUT to
 * /v1/templates/{templateName}/inapp. It can add create-new-version and version query parameters
 * and carries a JSON body. serialize fills a new builder with method, path, query, body and
 * Content-Type in that order and returns it. A null template request becomes {}.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.UpdateInAppTemplateRequest
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class UpdateInAppTemplateOperationSerializer : HttpSerializer.NonStreaming<UpdateInAppTemplateRequest> {
    public override fun serialize(context: ExecutionContext, input: UpdateInAppTemplateRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.PUT
        builder.url {
            // A null name throws before any segment is added; name promo gives
            // /v1/templates/promo/inapp.
            require(input.templateName != null) { "templateName is bound to the URI and must not be null" }
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("templates"))
                add(PercentEncoding.SmithyLabel.encode("${input.templateName}"))
                add(PercentEncoding.Path.encode("inapp"))
            }
            // Parameters are given decoded and SmithyLabel-encoded. A null property is omitted, so
            // version v2 with a null createNewVersion gives only version=v2, and false becomes
            // create-new-version=false.
            parameters.decodedParameters(PercentEncoding.SmithyLabel) {
                input.createNewVersion?.let { add("create-new-version", it.toString()) }
                input.version?.let { add("version", it) }
            }
        }
        input.inAppTemplateRequest?.let {
            val payload = serializeInAppTemplateRequestPayload(it)
            builder.body = HttpBody.fromBytes(payload)
        }
        // setMissing keeps an existing Content-Type; the {} fallback below runs after this check
        // and sets the header itself.
        if (builder.body !is HttpBody.Empty) { builder.headers.setMissing("Content-Type", "application/json") }
        // a missing payload is sent as an empty JSON object
        if (input.inAppTemplateRequest == null) { builder.body = HttpBody.fromBytes("{}".encodeToByteArray()); builder.headers.setMissing("Content-Type", "application/json") }
        return builder
    }
}
