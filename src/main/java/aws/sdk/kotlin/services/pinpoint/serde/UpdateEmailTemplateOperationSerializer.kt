/*
 * Builds the HTTP request that updates an email template: a PUT to
 * /v1/templates/{templateName}/email. It may carry the create-new-version and version query
 * parameters and has a JSON body. serialize sets the method, then the path, query, body and
 * Content-Type on a fresh builder and returns it. A null template request is sent as {}.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.UpdateEmailTemplateRequest
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class UpdateEmailTemplateOperationSerializer : HttpSerializer.NonStreaming<UpdateEmailTemplateRequest> {
    public override fun serialize(context: ExecutionContext, input: UpdateEmailTemplateRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.PUT
        builder.url {
            // A null name throws before the path is built; name welcome yields
            // /v1/templates/welcome/email.
            require(input.templateName != null) { "templateName is bound to the URI and must not be null" }
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("templates"))
                add(PercentEncoding.SmithyLabel.encode("${input.templateName}"))
                add(PercentEncoding.Path.encode("email"))
            }
            // Values are passed decoded and encoded with SmithyLabel. A null property adds no
            // parameter, so createNewVersion true with a null version gives only
            // create-new-version=true.
            parameters.decodedParameters(PercentEncoding.SmithyLabel) {
                input.createNewVersion?.let { add("create-new-version", it.toString()) }
                input.version?.let { add("version", it) }
            }
        }
        input.emailTemplateRequest?.let {
            val payload = serializeEmailTemplateRequestPayload(it)
            builder.body = HttpBody.fromBytes(payload)
        }
        // Runs before the {} fallback, so the fallback must set Content-Type itself; setMissing
        // keeps any existing value.
        if (builder.body !is HttpBody.Empty) { builder.headers.setMissing("Content-Type", "application/json") }
        // a missing payload is sent as an empty JSON object
        if (input.emailTemplateRequest == null) { builder.body = HttpBody.fromBytes("{}".encodeToByteArray()); builder.headers.setMissing("Content-Type", "application/json") }
        return builder
    }
}
