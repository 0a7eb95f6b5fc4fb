/*
 * Builds the HTTP request that updates one endpoint of an application: a PUT to
 * /v1/apps/{applicationId}/endpoints/{endpointId}. The serialized endpoint request is the JSON
 * body. serialize sets method, path and body in that order on a new builder, then Content-Type,
 * and returns it. A missing endpoint request falls back to an empty JSON object.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.UpdateEndpointRequest
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.http.operation.HttpSerializer
import aws.smithy.kotlin.runtime.http.request.HttpRequestBuilder
import aws.smithy.kotlin.runtime.http.request.url
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import aws.smithy.kotlin.runtime.text.encoding.PercentEncoding

internal class UpdateEndpointOperationSerializer : HttpSerializer.NonStreaming<UpdateEndpointRequest> {
    public override fun serialize(context: ExecutionContext, input: UpdateEndpointRequest): HttpRequestBuilder {
        val builder = HttpRequestBuilder()
        builder.method = HttpMethod.PUT
        builder.url {
            // Both ids are checked before any segment is added, so a null in either throws and no
            // partial path is built. applicationId a1 with endpointId e1 gives
            // /v1/apps/a1/endpoints/e1.
            require(input.applicationId != null) { "applicationId is bound to the URI and must not be null" }
            require(input.endpointId != null) { "endpointId is bound to the URI and must not be null" }
            path.encodedSegments {
                add(PercentEncoding.Path.encode("v1"))
                add(PercentEncoding.Path.encode("apps"))
                add(PercentEncoding.SmithyLabel.encode("${input.applicationId}"))
                add(PercentEncoding.Path.encode("endpoints"))
                // Each id goes through label encoding, unlike the fixed words around it.
                add(PercentEncoding.SmithyLabel.encode("${input.endpointId}"))
            }
        }
        // Replaces the builder's body only when a request is present; otherwise the fallback below
        // supplies {}.
        input.endpointRequest?.let {
            val payload = serializeEndpointRequestPayload(it)
            builder.body = HttpBody.fromBytes(payload)
        }
        // setMissing never overwrites a Content-Type that is already set.
        if (builder.body !is HttpBody.Empty) { builder.headers.setMissing("Content-Type", "application/json") }
        // a missing payload is sent as an empty JSON object
        if (input.endpointRequest == null) { builder.body = HttpBody.fromBytes("{}".encodeToByteArray()); builder.headers.setMissing("Content-Type", "application/json") }
        return builder
    }
}
