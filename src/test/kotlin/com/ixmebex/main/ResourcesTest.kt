package com.ixmebex.main

import com.ixmebex.main.source.resources.constants.StringConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun stringConstantsReadThePackagedResources() {
        // MainApp hands its context to StringConstants; the values come from the resource APK by R.java's ids
        assertEquals("MyPropane", StringConstants.appSource)
        assertEquals("mypropane", StringConstants.businessId)
        assertTrue(StringConstants.propaneApp)
        assertTrue(StringConstants.whiteLabeled)
    }
}
