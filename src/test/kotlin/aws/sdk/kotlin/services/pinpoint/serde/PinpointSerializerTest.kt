/*
 * Checks that serializing an UpdateEndpoint request gives a PUT to a path built from the
 * application and endpoint ids, and that the body is an empty JSON object when no payload is set.
 */
package aws.sdk.kotlin.services.pinpoint.serde

import aws.sdk.kotlin.services.pinpoint.model.UpdateEndpointRequest
import aws.smithy.kotlin.runtime.http.HttpBody
import aws.smithy.kotlin.runtime.http.HttpMethod
import aws.smithy.kotlin.runtime.operation.ExecutionContext
import org.junit.Assert.assertEquals
import org.junit.Test

class PinpointSerializerTest {

    @Test
    fun updateEndpointPutsToTheLabelledPath() {
        val request = UpdateEndpointOperationSerializer().serialize(
            ExecutionContext(),
            UpdateEndpointRequest { applicationId = "app-1"; endpointId = "device/1" }
        )
        assertEquals(HttpMethod.PUT, request.method)
        // The slash inside the endpoint id is encoded as %2F, so the id stays one path segment.
        assertEquals("/v1/apps/app-1/endpoints/device%2F1", request.url.path.build().encoded)
        // a missing payload goes as an empty JSON object
        assertEquals("{}", (request.body as HttpBody.Bytes).bytes().decodeToString())
    }
}
